// Stands in for the Facebook SDK's LoginButton: a click runs the login (LoginManager) on its activity.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Continue with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                LoginManager.getInstance().logInWithReadPermissions(c instanceof Activity ? (Activity) c : null, permissions);
            }
        });
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The callback manager is ignored here, while the SDK registers the callback with it and
     * answers through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
