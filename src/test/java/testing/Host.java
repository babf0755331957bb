/*
 * Reproduces the setup Android does at process start: it sets the runtime's VM name and creates
 * every content provider the manifest declares.
 */
package testing;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does at the app's process start and Robolectric leaves lazy or otherwise: its runtime's name, and
 * creating the manifest's content providers.
 */
public final class Host {
    private Host() {
    }

    /**
     * The VM name Android's runtime reports: Retrofit then delivers callbacks on the main looper, as in the app's
     * process (on another VM it calls them on OkHttp's threads). Needed before Retrofit is first used.
     */
    public static void androidRuntime() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void startProcess() throws Exception {
        androidRuntime();
        // GET_PROVIDERS fills in the providers field, which the loop below walks.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        // providers is null when the manifest declares none, and then there is nothing to create.
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            // Class.forName throws if a declared class is missing. Each provider is registered
            // under its manifest authority so content resolvers can reach it.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }
}
