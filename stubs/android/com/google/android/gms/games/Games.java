// Stands in for Play Games' entry point: the Api that a GoogleApiClient adds to reach Play Games.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games {
    public static final Api<?> API = new Api<Object>();
}
