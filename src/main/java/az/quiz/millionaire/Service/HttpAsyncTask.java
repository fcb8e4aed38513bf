/*
 * Runs HttpHelper.GetURLResponse on the first address given and passes the body to the listener.
 * The listener is called on the background thread, not the UI thread, so it must be set before
 * execute.
 */
package az.quiz.millionaire.Service;

import android.os.AsyncTask;

public class HttpAsyncTask extends AsyncTask<String, Void, String> {

    public interface OnResponse {
        void onEvent(String response);
    }

    OnResponse onResponse = null;

    public void setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... address) {
        onResponse.onEvent(HttpHelper.GetURLResponse(address[0]));
        return "";
    }

    @Override
    protected void onPostExecute(String result) {

    }

}
