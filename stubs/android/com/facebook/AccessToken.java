// Stands in for the Facebook SDK's AccessToken: signed out at start.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token, userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers are called at once here, not by a later broadcast as in the Facebook SDK.
        if (old != accessToken) {
            for (AccessTokenTracker tracker : AccessTokenTracker.live) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }
}
