// Stands in for the AdMost SDK's interstitial: ads never fill, so a refresh fails later on the main thread.
package admost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import admost.sdk.listener.AdMostAdListener;

public class AdMostInterstitial {
    private final AdMostAdListener listener;

    public AdMostInterstitial(Activity activity, String zone, AdMostAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every refresh fails here, unlike the SDK.
     */
    public void refreshAd(boolean autoShow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(0);
            }
        });
    }
}
