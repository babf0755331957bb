/*
 * A bundle holding error_code reads as that error even when it also has a uid, and one with
 * neither reads as UNKNOWN_ERROR.
 */
package com.firebase.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Stand-in for FirebaseUI Auth's sign-in result (library not served by the registry). A sign-in screen
 * returns it as a Bundle under {@link #EXTRA_IDP_RESPONSE}: either the signed-in user's values (uid, name,
 * email, phone, verified flag, photo) or an error code. Reading a result that carries a user makes
 * that user the Firebase stand-in's current user; no result (the user left the screen) reads as null.
 */
public class IdpResponse {
    public static final String EXTRA_IDP_RESPONSE = "extra_idp_response";
    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EMAIL_VERIFIED = "email_verified";
    public static final String KEY_PHOTO_URL = "photo_url";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MESSAGE = "error_message";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** The result a sign-in screen returned, or null when it returned none (cancelled). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) return null;
        Bundle extras = resultIntent.getBundleExtra(EXTRA_IDP_RESPONSE);
        if (extras == null) return null;

        if (extras.containsKey(KEY_ERROR_CODE)) {
            int code = extras.getInt(KEY_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR);
            String message = extras.getString(KEY_ERROR_MESSAGE);
            FirebaseUiException error = message != null ? new FirebaseUiException(code, message) : new FirebaseUiException(code);
            return new IdpResponse(error);
        }

        String uid = extras.getString(KEY_UID);
        if (uid == null || uid.isEmpty()) {
            return new IdpResponse(new FirebaseUiException(ErrorCodes.UNKNOWN_ERROR, "Sign-in result without a user"));
        }
        String photo = extras.getString(KEY_PHOTO_URL);
        FirebaseUser user = new FirebaseUser(uid,
                extras.getString(KEY_NAME, ""),
                extras.getString(KEY_EMAIL, ""),
                extras.getString(KEY_PHONE, ""),
                extras.getBoolean(KEY_EMAIL_VERIFIED, false),
                photo != null ? Uri.parse(photo) : null);
        // FirebaseUI's own IdpResponse signs nobody in; here parsing the result is what makes the
        // user current.
        FirebaseAuth.getInstance().setCurrentUser(user);
        return new IdpResponse(null);
    }

    public FirebaseUiException getError() {
        return error;
    }
}
