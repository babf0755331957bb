/*
 * Holds a context and shows each message as a long Toast; showError, showSuccess, showMessage and
 * showInfo all go through show and look the same.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the user a short message.
 */
public class MessageHelper {
    private final Context context;

    public MessageHelper(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showError(String message) {
        show(message);
    }

    public void showSuccess(String message) {
        show(message);
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showInfo(String message) {
        show(message);
    }
}
