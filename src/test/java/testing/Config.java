/*
 * Writes the stub's "config" catalog entry into the local database as the only stored
 * configuration, parsed into RemoteConfig and marked with status 1, as Session.signIn does with
 * the fetched one.
 */
package testing;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import app.config.RemoteConfig;
import app.session.AppDatabaseHelper;
import server.Store;

/** The remote configuration as the splash stores it, for the screens opened after it: the one the stub answers. */
public final class Config {
    private Config() {
    }

    public static void store(Store store) {
        RemoteConfig config = new Gson().fromJson(store.catalog.getAsJsonObject("config"), RemoteConfig.class);
        config.setStatus(1);
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // Clearing first leaves exactly one configuration row, so calling this again replaces the
        // earlier one.
        db.clearConfigurations();
        db.insertConfiguration(config);
    }
}
