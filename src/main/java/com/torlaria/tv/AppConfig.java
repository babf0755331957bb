/*
 * Holds process-wide configuration. The constants are read once from the native library api_config
 * when the class is first used. The remaining fields are mutable public flags and session strings
 * that other code reads and overwrites directly.
 */
package com.torlaria.tv;

public abstract class AppConfig {
    static {
        System.loadLibrary("api_config");
    }

    public static final String apiServerUrl = getApiServerUrl();
    public static final String apiServerAlternative = getApiServerAlternative();
    public static final String apiKey = getApiKey();
    public static final String ivKey = getIvKey();
    public static final String youtubeApiKey = getYoutubeApiKey();
    public static final String ninjaKey = getNinjaKey();
    public static final String netSocksKey = getNetSocksKey();
    public static boolean adsEnabled = true;
    public static boolean premiumEnabled = false;
    public static boolean updateRequired = false;
    public static boolean maintenanceMode = false;
    public static String userToken = "";
    public static String userId = "";
    public static String deviceId = "";
    public static String sessionKey = "";
    public static String watchId = "";
    public static String liveTvId = "";
    public static String referId = "";
    public static boolean debugMode = false;
    public static boolean adultVerified = false;

    /**
     * Read by DevicesActivity through the AndroidAutoSize CustomAdapt callbacks: with width as the
     * base, the screen width counts as 1080 design units, so a view sized 540 fills half of it.
     */
    public static boolean isBaseOnWidth = true;
    public static int sizeInDp = 1080;

    public static final String telegramUrl = getTelegramUrl();


    // === Funções nativas ===
    public static native String getApiKey();
    public static native String getApiServerUrl();
    public static native String getApiServerAlternative();
    public static native String getIvKey();
    public static native String getYoutubeApiKey();
    public static native String getNinjaKey();
    public static native String getNetSocksKey();
    public static native String getTelegramUrl();
}
