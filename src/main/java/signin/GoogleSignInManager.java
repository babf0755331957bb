package signin;

import android.content.Context;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;

/**
 * The app's entry to FirebaseUI's AuthUI: the sign-in intent for the chosen providers, and sign-out.
 */
public class GoogleSignInManager {
    private static final GoogleSignInManager INSTANCE = new GoogleSignInManager();

    public static GoogleSignInManager getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        return AuthUI.getInstance().signOut(context);
    }
}
