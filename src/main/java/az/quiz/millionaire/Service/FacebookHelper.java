/*
 * Wraps asynchronous Graph API calls made with the current access token and passes each response
 * to one listener. BaseRequest builds a GraphRequest from any method, path and parameters. GetMe
 * uses it to ask "me" for name, email and id. GetFriends uses the SDK's friends request but
 * forwards only the GraphResponse and drops the parsed array. The listener must be set before a
 * request completes, because the callbacks read mListener only when the response arrives; with no
 * listener the response is discarded.
 */
package az.quiz.millionaire.Service;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;

public class FacebookHelper {
    LocalDataHelper localDataHelper=null;

    public FacebookHelper()
    {
        localDataHelper=new LocalDataHelper(UtilHelper.context);
    }

    /**
     * Only one listener is held. Setting another replaces it, even for requests already in flight,
     * since both callbacks read this field at completion time.
     */
    OnCompleteEventListener mListener;
    public interface OnCompleteEventListener {
        void onEvent(GraphResponse response);
    }
    public void setOnCompleteEventListener(OnCompleteEventListener eventListener)
    {
        mListener = eventListener;
    }

    public void BaseRequest(HttpMethod httpMethod,String Query,Bundle bundle)
    {
        // The token is read when the request is built, so a token set after this call does not
        // apply to it.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                Query,
                bundle,
                httpMethod,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if(mListener!=null)
                        {
                            mListener.onEvent(response);
                        }
                    }
                }
        );
        request.executeAsync();
    }

    public void GetMe()
    {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email,id");
        BaseRequest(HttpMethod.GET,"me",parameters);
    }

    /**
     * Substitutes the id into the public picture URL pattern; no request is made and no token is
     * attached.
     */
    public static String GetUserPhoto(String userId)
    {
        return String.format("https://graph.facebook.com/%s/picture?type=normal",userId);
    }

    public void GetFriends()
    {
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray jsonArray,
                            GraphResponse response) {
                        if(mListener!=null)
                        {
                            mListener.onEvent(response);
                        }
                    }
                });
        request.executeAsync();
    }

}
