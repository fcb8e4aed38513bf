// Stands in for the AdMost SDK's configuration.
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {
    private AdMostConfiguration() {
    }

    public static class Builder {
        public Builder(Activity activity, String appId) {
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration();
        }
    }
}
