// Stands in for the AdMost SDK's entry point: nothing to initialise.
package admost.sdk.base;

public class AdMost {
    private static final AdMost instance = new AdMost();

    public static AdMost getInstance() {
        return instance;
    }

    public void init(AdMostConfiguration configuration) {
    }
}
