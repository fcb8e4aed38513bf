// Stands in for Firebase Auth's FirebaseUser: one user per email, no photo.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String name, email;

    FirebaseUser(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getUid() {
        // Same email, same uid; Firebase assigns uids itself.
        return "uid" + Integer.toHexString(email.hashCode());
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
