/*
 * Needs no initialised FirebaseApp, unlike Firebase's getInstance, which then throws.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served by the registry).
 * A sign-in service is not rebuilt: nobody is signed in until the FirebaseUI stand-in's sign-in result
 * says so, and signOut forgets that user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Called by the FirebaseUI stand-in when a sign-in result carries a user. */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
