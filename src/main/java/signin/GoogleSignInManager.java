package signin;

import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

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

    /** A sign-in intent builder (AuthUI's createSignInIntentBuilder). */
    public SignInBuilder builder() {
        return new SignInBuilder(AuthUI.getInstance().createSignInIntentBuilder());
    }

    public static class SignInBuilder {
        private final AuthUI.SignInIntentBuilder builder;

        SignInBuilder(AuthUI.SignInIntentBuilder builder) {
            this.builder = builder;
        }

        public SignInBuilder setAvailableProviders(List<ProviderConfig> providers) {
            List<AuthUI.IdpConfig> configs = new ArrayList<>();
            for (ProviderConfig provider : providers) configs.add(provider.idpConfig);
            builder.setAvailableProviders(configs);
            return this;
        }

        public SignInBuilder setSmartLock(boolean enabled) {
            builder.setIsSmartLockEnabled(enabled);
            return this;
        }

        public Intent build() {
            return builder.build();
        }
    }

    /** One sign-in provider (AuthUI's IdpConfig). */
    public static class ProviderConfig {
        private final AuthUI.IdpConfig idpConfig;

        ProviderConfig(AuthUI.IdpConfig idpConfig) {
            this.idpConfig = idpConfig;
        }

        public static class FacebookBuilder {
            private final AuthUI.IdpConfig.FacebookBuilder builder = new AuthUI.IdpConfig.FacebookBuilder();

            public FacebookBuilder setPermissions(List<String> permissions) {
                builder.setPermissions(permissions);
                return this;
            }

            public ProviderConfig build() {
                return new ProviderConfig(builder.build());
            }
        }

        public static class GoogleBuilder {
            private final AuthUI.IdpConfig.GoogleBuilder builder = new AuthUI.IdpConfig.GoogleBuilder();

            public GoogleBuilder setOptions(GoogleSignInOptions options) {
                builder.setSignInOptions(options);
                return this;
            }

            public ProviderConfig build() {
                return new ProviderConfig(builder.build());
            }
        }

        public static class PhoneBuilder {
            public ProviderConfig build() {
                return new ProviderConfig(new AuthUI.IdpConfig.PhoneBuilder().build());
            }
        }
    }
}
