// Stands in for the AdMost SDK's ad listener.
package admost.sdk.listener;

public interface AdMostAdListener {
    void onReady(String network, int ecpm);

    void onStatusChanged(int statusCode);

    void onFail(int errorCode);

    void onDismiss(String message);

    void onShown(String network);

    void onClicked(String network);

    void onComplete(String network);
}
