/*
 * Only two of FirebaseUI's error codes exist here; the library defines more.
 */
package com.firebase.ui.auth;

/**
 * Stand-in for FirebaseUI Auth's error codes (library not served by the registry): the codes a failed
 * sign-in result carries.
 */
public final class ErrorCodes {
    /** Something went wrong that has no code of its own. */
    public static final int UNKNOWN_ERROR = 0;
    /** The device had no network connection. */
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
