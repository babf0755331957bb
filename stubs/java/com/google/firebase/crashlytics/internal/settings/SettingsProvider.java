package com.google.firebase.crashlytics.internal.settings;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Firebase Crashlytics' SettingsProvider (one of the types the crash-report builder
 * calls; see the README): the crash-report settings in force. getSettingsSync() returns them at
 * once, without waiting: read from the settings file kept in the app's files folder (JSON,
 * {"features": {"collect_build_ids": true}}), or the defaults (build ids not collected) when there
 * is no readable file. The file is read again only after it changes.
 */
public class SettingsProvider {
    public static final String SETTINGS_FILE_NAME = "session_report_settings.json";

    private final File settingsFile;
    private Settings cached;
    private long cachedModified = -1L;

    public SettingsProvider(Context context) {
        this.settingsFile = new File(context.getFilesDir(), SETTINGS_FILE_NAME);
    }

    /**
     * In Crashlytics, SettingsProvider is an interface whose implementation returns settings
     * fetched from the Crashlytics servers and cached, with more feature flags than
     * collectBuildIds. This stub only reads the local file or falls back to defaults.
     */
    public synchronized Settings getSettingsSync() {
        final long modified = settingsFile.isFile() ? settingsFile.lastModified() : 0L;
        if (cached == null || modified != cachedModified) {
            cached = load();
            cachedModified = modified;
        }
        return cached;
    }

    private Settings load() {
        if (!settingsFile.isFile()) {
            return new Settings(new FeatureFlagData(false));
        }
        try (InputStream in = new FileInputStream(settingsFile)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            final JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            final JSONObject features = json.optJSONObject("features");
            final boolean collectBuildIds = features != null && features.optBoolean("collect_build_ids", false);
            return new Settings(new FeatureFlagData(collectBuildIds));
        } catch (IOException | JSONException e) {
            return new Settings(new FeatureFlagData(false));
        }
    }

    /** The settings: the feature flags. */
    public static final class Settings {
        public final FeatureFlagData featureFlagData;

        Settings(FeatureFlagData featureFlagData) {
            this.featureFlagData = featureFlagData;
        }
    }

    /** The feature flags: whether native build ids go into ANR reports. */
    public static final class FeatureFlagData {
        public final boolean collectBuildIds;

        FeatureFlagData(boolean collectBuildIds) {
            this.collectBuildIds = collectBuildIds;
        }
    }
}
