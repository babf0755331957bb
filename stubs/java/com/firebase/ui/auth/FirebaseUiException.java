/*
 * Without a message, the code alone gives text such as "Sign-in error 1" for code 1.
 */
package com.firebase.ui.auth;

/**
 * Stand-in for FirebaseUI Auth's exception (library not served by the registry): an error of the sign-in
 * flow with its code from {@link ErrorCodes}.
 */
public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        this(errorCode, "Sign-in error " + errorCode);
    }

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
