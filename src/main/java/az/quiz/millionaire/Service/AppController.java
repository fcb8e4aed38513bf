/*
 * Application object created once per process. onCreate publishes the static instance and passes
 * the app context to UtilHelper before loading settings. The class also lazily builds one Volley
 * queue that the whole app shares.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UtilHelper.SetContext(this);
        UtilHelper.LoadSettings();
    }

    /**
     * Null until onCreate has run.
     */
    public static AppController getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so two threads asking at once cannot both see null and build two queues.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public void trackEvent(String category, String action, String label) {
        // Only writes to the Android log, joined by " | ", and a null part prints as "null".
        Log.i("trackEvent", category + " | " + action + " | " + label);
    }

    /**
     * No app-open ad is ever loaded here, so the caller goes on at once.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        listener.onShowAdComplete();
    }
}
