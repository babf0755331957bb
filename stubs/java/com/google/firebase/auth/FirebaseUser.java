/*
 * A plain value class with a public constructor, unlike Firebase's abstract FirebaseUser.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for Firebase Authentication's signed-in user: the values its provider gave.
 */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String phoneNumber;
    private final boolean emailVerified;
    private final Uri photoUrl;

    public FirebaseUser(String uid, String displayName, String email, String phoneNumber, boolean emailVerified, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.emailVerified = emailVerified;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
