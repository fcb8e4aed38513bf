// Stands in for Play services' Api: names a service (such as Games.API) that a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api<O> {
}
