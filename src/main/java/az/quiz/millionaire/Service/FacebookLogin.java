/*
 * Drives Facebook sign-in and then the app's own server login. Both login paths end in
 * SuccessComplete: a LoginButton wired by SetFacebookButton, or a call to Login. SuccessComplete
 * installs the token and runs GetMeAndLogin, which fetches the profile through FacebookHelper and
 * caches name and email in LocalDataHelper. It then calls WebServiceBusiness.UserLogin and raises
 * onFacebookLoginComplete from that callback. The host activity must forward its results to
 * callbackManager, as the SDK requires, or neither login path finishes. When the current token
 * changes to null, the cached name and email are set to empty strings and the logout listener
 * fires.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;

import az.quiz.millionaire.Util.BaseActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;

public class FacebookLogin {
    private static final String TAG = "FacebookLogin";

    /**
     * Public so the hosting activity can pass its activity results here.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    LocalDataHelper localDataHelper=new LocalDataHelper(UtilHelper.context);
    public OnSuccessLogout mSuccessLogoutListener;
    public OnSuccessLogin mSuccessLoginListener;
    public void setOnSuccessLogin(OnSuccessLogin eventListener)
    {
        mSuccessLoginListener = eventListener;
    }
    public void setOnSuccessLogout(OnSuccessLogout eventListener)
    {
        mSuccessLogoutListener = eventListener;
    }
    public FacebookLogin() {
        // The SDK tracker starts listening when it is constructed, so each FacebookLogin instance
        // reacts to token changes. Only a change to a null token, meaning logout, is handled;
        // refreshed or replaced tokens are ignored.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookEmail,"");
                    localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookName,"");
                    if(mSuccessLogoutListener!=null)mSuccessLogoutListener.onFacebookLogoutComplete();
                }
            }
        };
    }

    public void SetFacebookButton(LoginButton loginButton) {
        // Cancel and error are only logged, and neither listener is called for them.
        loginButton.setPermissions(Arrays.asList("email", "public_profile"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                BaseActivity.ilog(TAG, "facebook:onSuccess:" + loginResult);
                SuccessComplete(loginResult);
            }

            @Override
            public void onCancel() {
                BaseActivity.ilog(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                BaseActivity.ilog(TAG, "facebook:onError", error.toString());
            }
        });
    }

    public void Login(Activity activity) {
        // If a token already exists, nothing happens and no login listener fires. A caller that is
        // already signed in must call GetMeAndLogin itself to reach the server login.
        if(AccessToken.getCurrentAccessToken()==null) {//check current log status
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            SuccessComplete(loginResult);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        }
                    });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    public void SuccessComplete(final LoginResult loginResult)
    {
        // The token must be installed first, because FacebookHelper reads the current token when
        // it builds the "me" request.
        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
        GetMeAndLogin();
    }

    public void GetMeAndLogin()
    {
        BaseActivity.ilog(TAG, "GetMeAndLogin");
        final FacebookHelper helper = new FacebookHelper();
        helper.setOnCompleteEventListener(new FacebookHelper.OnCompleteEventListener() {
            @Override
            public void onEvent(GraphResponse response) {
                // A null response, a null body or a JSONException ends silently, with no listener
                // called and nothing cached.
                try {
                    if (response != null) {
                        if (response.getJSONObject() != null) {
                            String Name=null;
                            String Email=null;
                            // A missing "name" or "email" leaves the previously cached value in
                            // place instead of clearing it.
                            if (response.getJSONObject().has("name")) {
                                Name = response.getJSONObject().getString("name");
                                localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookName, Name);
                            }
                            if (response.getJSONObject().has("email")) {
                                Email = response.getJSONObject().getString("email");
                                localDataHelper.SetData(LocalDataHelper.KeyCacheFacebookEmail, Email);
                            }
                            // The server login runs whether or not name and email were present.
                            // The login listener is called only from onLoginSuccess.
                            WebServiceBusiness webServiceBusiness=new WebServiceBusiness();
                            webServiceBusiness.SetOnWebServiceBusinessCallback(new WebServiceBusiness.OnWebServiceBusinessCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    if(mSuccessLoginListener!=null)mSuccessLoginListener.onFacebookLoginComplete();
                                }
                            });
                            webServiceBusiness.UserLogin(true,false);
                        }
                    }
                } catch (JSONException ex) {
                }
            }
        });
        helper.GetMe();
    }
    public interface OnSuccessLogin {
        void onFacebookLoginComplete();
    }
    public interface OnSuccessLogout {
        void onFacebookLogoutComplete();
    }
}
