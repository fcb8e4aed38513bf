// Stands in for the Facebook SDK's LoginManager: a login cancels unless the device holds an account,
// then succeeds with a token for it, made current. The result comes later on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import device.DeviceAccount;
import device.SignInTokens;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) return;
                if (DeviceAccount.email == null) {
                    cb.onCancel();
                    return;
                }
                // The id is 100000000000000 plus the email hash (0 to 4294967295), not an id
                // Facebook assigns.
                String userId = String.valueOf(100000000000000L + (DeviceAccount.email.hashCode() & 0xffffffffL));
                AccessToken token = new AccessToken(SignInTokens.issue("facebook", DeviceAccount.name, DeviceAccount.email), userId);
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            }
        });
    }
}
