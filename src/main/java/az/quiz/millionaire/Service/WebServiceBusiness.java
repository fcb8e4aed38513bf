package az.quiz.millionaire.Service;

import android.util.Log;

import az.quiz.millionaire.webmodel.PwmReqUserLogin;
import az.quiz.millionaire.webmodel.PwmRespUserLogin;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Sends the login request. The callback is called only on a successful answer.
 */
public class WebServiceBusiness {

    OnWebServiceBusinessCallback mCallback;

    public interface OnWebServiceBusinessCallback {
        void onLoginSuccess();
    }

    public void SetOnWebServiceBusinessCallback(OnWebServiceBusinessCallback callback) {
        mCallback = callback;
    }

    /**
     * Logs in to the score server. The name is sent only for a social login or when the guest
     * has just set it, so a plain login keeps the name stored on the server.
     */
    public void UserLogin(boolean isSocialLogin, boolean isSetUsername) {
        final LocalDataHelper localDataHelper = UtilHelper.localDataHelper;
        PwmReqUserLogin logindata = new PwmReqUserLogin();
        logindata.setFbId(UtilHelper.GetFbId());
        logindata.setGoogleId(UtilHelper.GetGoogleUserId());
        logindata.setAppId(UtilHelper.GetWebServiceAppId());
        logindata.setDeviceId(UtilHelper.GetDeviceId());
        logindata.setUserEmail(UtilHelper.GetEmailAddress());
        if (isSocialLogin || isSetUsername) {
            // The club chosen in UpdateClubActivity travels after "#:"
            String club = localDataHelper.GetData(LocalDataHelper.CacheClubName);
            // A club of one character or none is left off. For example, a name of "Player" with
            // the club "Club" is sent as "Player#:Club".
            if (club.length() > 1) {
                logindata.setUserName(UtilHelper.GetUsername() + "#:" + club);
            } else {
                logindata.setUserName(UtilHelper.GetUsername());
            }
        }
        logindata.setUserInfo(BillingHelper.GetUserBillingInfo());
        logindata.setUserPhotoUrl(UtilHelper.GetPictureUrl());
        logindata.setUserId(UtilHelper.GetUserId());

        // The request carries the UtilHelper values as they are at call time.
        new WebServiceClientVolley().userLogin(logindata, new Response.Listener<PwmRespUserLogin>() {
            @Override
            public void onResponse(PwmRespUserLogin response) {
                // The cached id is replaced only when the server sent one, so an answer without an
                // id keeps the earlier id.
                if (response.getUserId() != null) {
                    localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, String.valueOf(response.getUserId()));
                }
                // the name and city the server knows (MyScores, GameOver and the city button show them)
                localDataHelper.SetData(LocalDataHelper.KeyGuestName, response.getUserName());
                localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, response.getUserCity());
                // The flag is set before the callback runs, so the callback already sees the user
                // as logged in.
                localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "1");
                if (mCallback != null) {
                    mCallback.onLoginSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is stored and the callback is not called, so the earlier
                // cached values remain.
                Log.e("UserLogin", String.valueOf(error));
            }
        });
    }
}
