// Stands in for AdMob's FullScreenContentCallback (ads never fill, so it is never called).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
