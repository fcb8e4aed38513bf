// Stands in for Firebase Auth's AuthCredential: the provider token it was made from.
package com.google.firebase.auth;

public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
