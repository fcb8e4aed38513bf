// Stands in for the Facebook SDK's AccessTokenTracker: tracks from construction on.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> live = new ArrayList<>();

    public AccessTokenTracker() {
        live.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
