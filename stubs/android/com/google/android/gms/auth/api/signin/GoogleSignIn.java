// Stands in for Play services' GoogleSignIn: the picker's result (extras "name", "email") gives the
// account with an id token issued for it; no result, or no email, is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import device.SignInTokens;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            // 12501: sign-in cancelled
            return new Task<GoogleSignInAccount>(null, new ApiException(12501));
        }
        String token = SignInTokens.issue("google", data.getStringExtra("name"), data.getStringExtra("email"));
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(token), null);
    }
}
