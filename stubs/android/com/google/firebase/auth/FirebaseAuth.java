// Stands in for Firebase Auth: a credential signs in only if the Facebook or Google stand-in issued its token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import device.SignInTokens;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] account = credential.token == null ? null : SignInTokens.account(credential.token);
        if (account == null) {
            return new Task<AuthResult>(null, new Exception("The supplied auth credential is malformed or has expired."));
        }
        currentUser = new FirebaseUser(account[0], account[1]);
        return new Task<AuthResult>(new AuthResult() { }, null);
    }
}
