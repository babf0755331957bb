/*
 * Keeps a local SQLite copy of the signed-in user, their plan, the active profile, the remote
 * configuration and received notifications, in five tables that onCreate builds on first open.
 * Each public method opens the helper's database, runs one statement or query, copies values
 * between rows and the model objects through their getters and setters, and closes the cursor and
 * database in a finally block, so no handle stays open between calls. Readers always return a
 * fresh object or list, even for an empty table, and for the single-record tables the last row
 * scanned wins. When the stored schema version differs from the one passed to the constructor,
 * every table is dropped and rebuilt empty, the Firebase user is signed out and the login_status
 * and profile_status preference flags are reset to false.
 */
package app.session;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import app.model.Settings2;

import com.firebase.ui.auth.AuthUI;

import java.util.ArrayList;
import java.util.List;

import app.model2.ProfileInfo;
import app.model2.User;
import app.model2.UserPackage;

import app.config.AppConfig2;
import app.config.RemoteConfig;
import app.config.PaymentConfig;
import app.config.AdsConfig;

/**
 * Extending SQLiteOpenHelper lets the framework choose between onCreate, onUpgrade and onDowngrade
 * the first time a database is opened, by comparing the version stored in the file with the one
 * given to super. Everything that opens the database here goes through getReadableDatabase or
 * getWritableDatabase, so any of the public methods can be the one that triggers those hooks.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept only for the version-change hooks, which need it for the AuthUI sign-out and for the
     * login_status and profile_status preference files; none of the table methods read it.
     */
    private final Context context;

    public AppDatabaseHelper(Context context) {
        // Opens or creates com.torlaria.tv.db with schema version 136 and the default cursor
        // factory. A change to any CREATE statement below only reaches installed copies if this
        // number changes: a device holding 135 runs onUpgrade, one holding a higher number runs
        // onDowngrade, and both wipe every table instead of migrating rows, so raising the number
        // also discards the stored user and signs them out.
        super(context, "com.torlaria.tv.db", null, 136);
        this.context = context;
    }

    // === CREATE TABLES ===

    private String createUserTable() {
        // One row per stored user. The two verify flags and the adult-content flag are integers
        // read back as value > 0, so 1 means true and 0 means false; an explicit NULL written by
        // insertUser overrides DEFAULT 0, but getInt reads NULL as 0, so it still means false.
        // user_id is TEXT and is the column the update methods match on, separate from the
        // generated id.
        return "CREATE TABLE IF NOT EXISTS user_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "user_name TEXT," +
            "user_email TEXT," +
            "user_email_verify INTEGER DEFAULT 0," +
            "user_phone TEXT," +
            "user_phone_verify INTEGER DEFAULT 0," +
            "status TEXT," +
            "user_profile_image TEXT," +
            "user_token TEXT," +
            "user_date TEXT," +
            "user_reference_code TEXT," +
            "user_adult_content INTEGER DEFAULT 0," +
            "user_id TEXT)";
    }

    private String createConfigurationTable() {
        // The remote configuration flattened into one wide row. id is INTEGER PRIMARY KEY without
        // AUTOINCREMENT, so its value comes from insertConfiguration rather than being generated.
        // Every column name here must equal the string used in getConfiguration,
        // insertConfiguration and updateConfiguration: reads go through getColumnIndexOrThrow,
        // which throws IllegalArgumentException for a name the table lacks, and a write naming a
        // missing column makes the whole statement fail.
        return "CREATE TABLE IF NOT EXISTS configurations (" +
            "id INTEGER PRIMARY KEY," +
            "menu TEXT," +
            "notification TEXT," +
            "notification_purchase TEXT," +
            "login_email INTEGER DEFAULT 0," +
            "login_facebook INTEGER DEFAULT 0," +
            "login_google INTEGER DEFAULT 0," +
            "login_amazon INTEGER DEFAULT 0," +
            "login_phone INTEGER DEFAULT 0," +
            "login_token INTEGER DEFAULT 0," +
            "genre_show INTEGER DEFAULT 0," +
            "country_show INTEGER DEFAULT 0," +
            "anti_vpn_enable INTEGER DEFAULT 0," +
            "check_device INTEGER DEFAULT 0," +
            "ads_enable TEXT," +
            "ad_network_name TEXT," +
            "admob_app_id TEXT," +
            "admob_banner_id TEXT," +
            "admob_interstitial_id TEXT," +
            "admob_native_id TEXT," +
            "applovin_banner_id TEXT," +
            "applovin_secondary_banner_id TEXT," +
            "applovin_mrec_id TEXT," +
            "applovin_native_id TEXT," +
            "applovin_player_id TEXT," +
            "applovin_others_player_id TEXT," +
            "applovin_player_delay TEXT," +
            "applovin_reward_id TEXT," +
            "applovin_reward_delay TEXT," +
            "applovin_interstitial_id TEXT," +
            "applovin_interstitial_delay TEXT," +
            "applovin_muted TEXT," +
            "applovin_retry TEXT," +
            "applovin_switch TEXT," +
            "ad_player TEXT," +
            "ironsource_key TEXT," +
            "ironsource_interstitial_id TEXT," +
            "ironsource_banner_id TEXT," +
            "ironsource_reward_id TEXT," +
            "ironsource_mrec_id TEXT," +
            "telegram_url TEXT," +
            "language_allow TEXT," +
            "google_client_id TEXT," +
            "google_cloud_project_id TEXT," +
            "device_blocks TEXT," +
            "limit_page_episodes TEXT," +
            "user_agent TEXT," +
            "verify_email INTEGER DEFAULT 0," +
            "verify_phone INTEGER DEFAULT 0," +
            "phone_verification TEXT," +
            "domains_name TEXT," +
            "domains_not_allowed TEXT," +
            "server_tester_domains TEXT," +
            "request_play_store_rating INTEGER DEFAULT 0," +
            "alert_title TEXT," +
            "alert_message TEXT," +
            "alert_button_name TEXT," +
            "alert_button_type TEXT," +
            "network_type TEXT," +
            "cdn_global_status TEXT," +
            "number_contact TEXT," +
            "recaptcha_enable TEXT," +
            " recaptcha_site_key TEXT," +
            "site_url TEXT," +
            "terms_url TEXT," +
            "dmca_url TEXT," +
            "discord_url TEXT," +
            "payment_api_url TEXT," +
            "email_contact TEXT," +
            "intro_image_portrait TEXT," +
            "intro_image_landscape TEXT," +
            "intro_title_text TEXT," +
            "intro_subtitle_text TEXT," +
            "profile_range TEXT," +
            "support_url TEXT," +
            "afiliation_label TEXT," +
            "afiliation_text TEXT," +
            "afiliation_alert TEXT," +
            "afiliation_copy_message TEXT," +
            "popup_enable INTEGER DEFAULT 0," +
            "popup_time TEXT," +
            "popup_delay TEXT," +
            "popup_plan_ads_enable TEXT," +
            "popup_plan_ads_label TEXT," +
            "popup_plan_ads_text TEXT," +
            "popup_plan_ads_button TEXT," +
            "popup_plan_ads_background TEXT," +
            "popup_plan_plus_enable TEXT," +
            "popup_plan_plus_label TEXT," +
            "popup_plan_plus_text TEXT," +
            "popup_plan_plus_button TEXT," +
            "popup_plan_plus_background TEXT," +
            "popup_plan_premium_enable TEXT," +
            "popup_plan_premium_label TEXT," +
            "popup_plan_premium_text TEXT," +
            "popup_plan_premium_button TEXT," +
            "popup_plan_premium_background TEXT," +
            "payment_text_displays TEXT)";
    }

    /**
     * Stores the user's plan. plan_id and plan_expire_time are INTEGER columns read back with
     * getInt and getLong respectively, so plan_expire_time keeps its full 64-bit value on the way
     * back, while plan_expire_date holds a separate text form that is stored and returned
     * unchanged.
     */
    private String createPlanTable() {
        return "CREATE TABLE IF NOT EXISTS plan_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "plan_status TEXT," +
            "plan_title TEXT," +
            "plan_id INTEGER," +
            "plan_expire_time INTEGER," +
            "plan_expire_date TEXT," +
            "plan_displays TEXT," +
            "plan_type TEXT)";
    }

    /**
     * notification_id is AUTOINCREMENT, so each insert gets a higher id and ids are not reused
     * even after clearNotifications empties the table. getNotifications does not sort on this id;
     * it relies on the row order of a plain scan to list the newest entries first.
     */
    private String createNotificationTable() {
        return "CREATE TABLE IF NOT EXISTS notification_table (" +
            "notification_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "notification_title TEXT," +
            "notification_message TEXT," +
            "notification_time TEXT," +
            "notification_type TEXT," +
            "notification_data TEXT)";
    }

    /**
     * Holds the active profile. Both a generated id and a text profile_id taken from the model are
     * stored, but no method here filters on either column, because getProfile reads the whole
     * table into one object.
     */
    private String createProfileTable() {
        return "CREATE TABLE IF NOT EXISTS profile_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "profile_name TEXT," +
            "profile_photo TEXT," +
            "profile_photo_id TEXT," +
            "profile_photo_frame TEXT," +
            "profile_photo_frame_id TEXT," +
            "profile_user_id TEXT," +
            "profile_share_id TEXT," +
            "profile_share_token TEXT," +
            "profile_email_share TEXT," +
            "profile_type TEXT," +
            "profile_pin TEXT," +
            "profile_id TEXT)";
    }

    // === DELETE TABLE DATA ===

    public void clearUsers() {
        // Deletes every row but keeps the table and its AUTOINCREMENT counter in sqlite_sequence,
        // so ids keep growing: after rows 1 to 3 are cleared the next insertUser gets id 4. The
        // finally block closes the database even when execSQL throws; db is still null there only
        // if opening the database itself failed, and the null check skips the close in that case.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from user_table");
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    public void clearConfigurations() {
        // Clearing is what allows insertConfiguration to store a row under an id that is already
        // present, because that id is the primary key and is taken from the argument rather than
        // generated; updateConfiguration is the alternative that keeps the existing row and
        // overwrites its columns.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from configurations");
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    public void clearPlans() {
        // Empties plan_table. getPlan copies every row into the same object, so with several rows
        // the one scanned last decides the result; clearing before insertPlan keeps the table at
        // one row and the returned plan unambiguous.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from plan_table");
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    public void clearNotifications() {
        // Removes all stored notifications at once; there is no per-row delete in this class, so
        // this is the only way the notification list ever shrinks.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from notification_table");
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    public void clearProfiles() {
        // Empties profile_table. As with plans, getProfile returns the last row scanned, so
        // clearing before insertProfile is what keeps exactly one profile stored.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from profile_table");
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    // === COUNT TABLE DATA ===

    public int countUsers() {
        // Counts rows by running SELECT * and asking the cursor for its size, which makes the
        // cursor step through the whole result set; an empty table gives 0. The return expression
        // is evaluated before the finally block runs, so closing the cursor and database
        // afterwards does not change the value returned.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM user_table", null);
            return cursor.getCount();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Same counting pattern for the configuration table. A result of 0 is the case in which
     * getConfiguration returns a RemoteConfig to which it has attached none of its three
     * sub-configs.
     */
    public int countConfigurations() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM configurations", null);
            return cursor.getCount();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Row count of plan_table: 0 when no plan has been saved or after clearPlans, and more than 1
     * only if insertPlan ran several times without a clear in between.
     */
    public int countPlans() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM plan_table", null);
            return cursor.getCount();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
    }

    // === GET TABLE DATA ===

    public User getUser() {
        // Starts from a new User so the method never returns null: with an empty table the caller
        // receives whatever defaults the User constructor sets, with none of the setters below
        // having run.
        User user = new User();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM user_table", null);
            // moveToFirst returns false for an empty result, which skips the loop. Otherwise every
            // row is written into the same object, so when several rows exist the last row scanned
            // wins; for example rows for user_id 7 and then 9 yield a User whose fields all come
            // from the row for 9.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow ties each read to the schema in createUserTable: a
                    // renamed or missing column throws IllegalArgumentException here instead of
                    // quietly reading a different column or a default.
                    user.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                    user.setName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
                    user.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("user_email")));
                    // Flags are stored as integers and turned back into booleans with > 0, so 1
                    // gives true, while 0 or a NULL column, which getInt returns as 0, gives
                    // false.
                    user.setEmailVerify(cursor.getInt(cursor.getColumnIndexOrThrow("user_email_verify")) > 0);
                    user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("user_phone")));
                    user.setPhoneVerify(cursor.getInt(cursor.getColumnIndexOrThrow("user_phone_verify")) > 0);
                    user.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("user_profile_image")));
                    user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("user_token")));
                    user.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    user.setDate(cursor.getString(cursor.getColumnIndexOrThrow("user_date")));
                    user.setReferenceCode(cursor.getString(cursor.getColumnIndexOrThrow("user_reference_code")));
                    user.setAdultContent(cursor.getInt(cursor.getColumnIndexOrThrow("user_adult_content")) > 0);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed before the database it came from. Both null checks cover the
            // case where getReadableDatabase or rawQuery threw, leaving the reference unset, so
            // the finally block does not raise a second exception over the first.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return user;
    }

    public RemoteConfig getConfiguration() {
        // The three sub-configs are created up front but attached to remoteConfig only inside the
        // loop, so if the table is empty the returned RemoteConfig has none of them set by this
        // method.
        RemoteConfig remoteConfig = new RemoteConfig();
        AppConfig2 appConfig = new AppConfig2();
        AdsConfig adsConfig = new AdsConfig();
        PaymentConfig paymentConfig = new PaymentConfig();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM configurations", null);

            // As in the other single-record readers, each row overwrites the same three objects,
            // so with several configuration rows the values of the row scanned last are the ones
            // returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    appConfig.setMenu(cursor.getString(cursor.getColumnIndexOrThrow("menu")));
                    appConfig.setNotification(cursor.getString(cursor.getColumnIndexOrThrow("notification")));
                    appConfig.setNotificationPurchase(cursor.getString(cursor.getColumnIndexOrThrow("notification_purchase")));
                    // number_contact is read into the NumberPurchase property, and both writers
                    // store getNumberPurchase into the same column, so the value round-trips even
                    // though the names differ.
                    appConfig.setNumberPurchase(cursor.getString(cursor.getColumnIndexOrThrow("number_contact")));
                    appConfig.setLoginWithEmail(cursor.getInt(cursor.getColumnIndexOrThrow("login_email")) > 0);
                    appConfig.setLoginWithFacebook(cursor.getInt(cursor.getColumnIndexOrThrow("login_facebook")) > 0);
                    appConfig.setLoginWithGoogle(cursor.getInt(cursor.getColumnIndexOrThrow("login_google")) > 0);
                    appConfig.setLoginWithAmazon(cursor.getInt(cursor.getColumnIndexOrThrow("login_amazon")) > 0);
                    appConfig.setLoginWithPhone(cursor.getInt(cursor.getColumnIndexOrThrow("login_phone")) > 0);
                    appConfig.setLoginWithToken(cursor.getInt(cursor.getColumnIndexOrThrow("login_token")) > 0);
                    appConfig.setGenreVisible(cursor.getInt(cursor.getColumnIndexOrThrow("genre_show")) > 0);
                    appConfig.setCountryVisible(cursor.getInt(cursor.getColumnIndexOrThrow("country_show")) > 0);
                    // recaptcha_enable is declared TEXT but read with getInt. A stored "1"
                    // converts to 1 and gives true, while a value that is not a number converts to
                    // 0 and gives false.
                    appConfig.setRecaptchaEnable(cursor.getInt(cursor.getColumnIndexOrThrow("recaptcha_enable")) > 0);
                    appConfig.setAntiVpnEnable(cursor.getInt(cursor.getColumnIndexOrThrow("anti_vpn_enable")) > 0);
                    // The CREATE string has a space before this column's name; SQL ignores that
                    // whitespace, so the column is named recaptcha_site_key and this lookup finds
                    // it.
                    appConfig.setRecaptchaSiteKey(cursor.getString(cursor.getColumnIndexOrThrow("recaptcha_site_key")));
                    appConfig.setSiteUrl(cursor.getString(cursor.getColumnIndexOrThrow("site_url")));
                    appConfig.setPaymentApiUrl(cursor.getString(cursor.getColumnIndexOrThrow("payment_api_url")));
                    appConfig.setTermsUrl(cursor.getString(cursor.getColumnIndexOrThrow("terms_url")));
                    appConfig.setDmcaUrl(cursor.getString(cursor.getColumnIndexOrThrow("dmca_url")));
                    appConfig.setDiscordUrl(cursor.getString(cursor.getColumnIndexOrThrow("discord_url")));
                    appConfig.setEmailContact(cursor.getString(cursor.getColumnIndexOrThrow("email_contact")));
                    appConfig.setIntroImagePortrait(cursor.getString(cursor.getColumnIndexOrThrow("intro_image_portrait")));
                    appConfig.setIntroImageLandscape(cursor.getString(cursor.getColumnIndexOrThrow("intro_image_landscape")));
                    appConfig.setIntroTitleText(cursor.getString(cursor.getColumnIndexOrThrow("intro_title_text")));
                    appConfig.setIntroSubtitleText(cursor.getString(cursor.getColumnIndexOrThrow("intro_subtitle_text")));
                    appConfig.setProfileRange(cursor.getString(cursor.getColumnIndexOrThrow("profile_range")));
                    appConfig.setSupportUrl(cursor.getString(cursor.getColumnIndexOrThrow("support_url")));
                    appConfig.setAffiliationLabel(cursor.getString(cursor.getColumnIndexOrThrow("afiliation_label")));
                    appConfig.setAffiliationText(cursor.getString(cursor.getColumnIndexOrThrow("afiliation_text")));
                    appConfig.setAffiliationAlert(cursor.getString(cursor.getColumnIndexOrThrow("afiliation_alert")));
                    appConfig.setAffiliationCopyText(cursor.getString(cursor.getColumnIndexOrThrow("afiliation_copy_message")));
                    appConfig.setTelegramUrl(cursor.getString(cursor.getColumnIndexOrThrow("telegram_url")));
                    appConfig.setLanguageAllow(cursor.getString(cursor.getColumnIndexOrThrow("language_allow")));
                    appConfig.setGoogleClientId(cursor.getString(cursor.getColumnIndexOrThrow("google_client_id")));
                    appConfig.setGoogleCloudProjectId(cursor.getString(cursor.getColumnIndexOrThrow("google_cloud_project_id")));
                    appConfig.setDeviceBlocks(cursor.getString(cursor.getColumnIndexOrThrow("device_blocks")));
                    appConfig.setLimitPageEpisodes(cursor.getString(cursor.getColumnIndexOrThrow("limit_page_episodes")));
                    appConfig.setUserAgent(cursor.getString(cursor.getColumnIndexOrThrow("user_agent")));
                    appConfig.setVerifyEmail(cursor.getInt(cursor.getColumnIndexOrThrow("verify_email")) > 0);
                    appConfig.setVerifyPhone(cursor.getInt(cursor.getColumnIndexOrThrow("verify_phone")) > 0);
                    appConfig.setPhoneVerification(cursor.getString(cursor.getColumnIndexOrThrow("phone_verification")));
                    appConfig.setDomainsNameBlock(cursor.getString(cursor.getColumnIndexOrThrow("domains_name")));
                    appConfig.setDomainsNotAllowed(cursor.getString(cursor.getColumnIndexOrThrow("domains_not_allowed")));
                    appConfig.setServerTesterDomains(cursor.getString(cursor.getColumnIndexOrThrow("server_tester_domains")));
                    appConfig.setRequestPlayStoreRating(cursor.getInt(cursor.getColumnIndexOrThrow("request_play_store_rating")) > 0);
                    appConfig.setAlertTitle(cursor.getString(cursor.getColumnIndexOrThrow("alert_title")));
                    appConfig.setAlertMessage(cursor.getString(cursor.getColumnIndexOrThrow("alert_message")));
                    appConfig.setAlertButtonName(cursor.getString(cursor.getColumnIndexOrThrow("alert_button_name")));
                    appConfig.setAlertButtonType(cursor.getString(cursor.getColumnIndexOrThrow("alert_button_type")));
                    appConfig.setNetworkType(cursor.getString(cursor.getColumnIndexOrThrow("network_type")));
                    appConfig.setCdnGlobalStatus(cursor.getString(cursor.getColumnIndexOrThrow("cdn_global_status")));
                    appConfig.setCheckDevice(cursor.getInt(cursor.getColumnIndexOrThrow("check_device")) > 0);
                    // popup_enable is written from getPopupEnable by both insertConfiguration and
                    // updateConfiguration and is read back here through setPopupEnable2, as a
                    // boolean made with the same > 0 test as the other flags.
                    appConfig.setPopupEnable2(cursor.getInt(cursor.getColumnIndexOrThrow("popup_enable")) > 0);
                    appConfig.setPopupTime(cursor.getString(cursor.getColumnIndexOrThrow("popup_time")));
                    appConfig.setPopupDelay(cursor.getString(cursor.getColumnIndexOrThrow("popup_delay")));
                    appConfig.setPopupPlanAdsEnable(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_ads_enable")));
                    appConfig.setPopupPlanAdsLabel(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_ads_label")));
                    appConfig.setPopupPlanAdsText(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_ads_text")));
                    appConfig.setPopupPlanAdsButton(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_ads_button")));
                    appConfig.setPopupPlanAdsBackground(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_ads_background")));
                    appConfig.setPopupPlanPlusEnable(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_plus_enable")));
                    appConfig.setPopupPlanPlusLabel(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_plus_label")));
                    appConfig.setPopupPlanPlusText(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_plus_text")));
                    appConfig.setPopupPlanPlusButton(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_plus_button")));
                    appConfig.setPopupPlanPlusBackground(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_plus_background")));
                    appConfig.setPopupPlanPremiumEnable(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_premium_enable")));
                    appConfig.setPopupPlanPremiumLabel(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_premium_label")));
                    appConfig.setPopupPlanPremiumText(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_premium_text")));
                    appConfig.setPopupPlanPremiumButton(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_premium_button")));
                    appConfig.setPopupPlanPremiumBackground(cursor.getString(cursor.getColumnIndexOrThrow("popup_plan_premium_background")));
                    // Ad settings go into adsConfig. Every one of them is stored as TEXT and
                    // returned as a string, including the delay, muted, retry and switch values;
                    // this method does no parsing into numbers or booleans.
                    adsConfig.setAdsEnable(cursor.getString(cursor.getColumnIndexOrThrow("ads_enable")));
                    adsConfig.setMobileAdsNetwork(cursor.getString(cursor.getColumnIndexOrThrow("ad_network_name")));
                    adsConfig.setAdmobAppId(cursor.getString(cursor.getColumnIndexOrThrow("admob_app_id")));
                    adsConfig.setAdmobBannerAdsId(cursor.getString(cursor.getColumnIndexOrThrow("admob_banner_id")));
                    adsConfig.setAdmobInterstitialAdsId(cursor.getString(cursor.getColumnIndexOrThrow("admob_interstitial_id")));
                    adsConfig.setAdmobNativeAdsId(cursor.getString(cursor.getColumnIndexOrThrow("admob_native_id")));
                    adsConfig.setApplovinBannerId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_banner_id")));
                    adsConfig.setApplovinSecondaryBannerId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_secondary_banner_id")));
                    adsConfig.setApplovinMrecId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_mrec_id")));
                    adsConfig.setApplovinNativeId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_native_id")));
                    adsConfig.setApplovinPlayerId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_player_id")));
                    adsConfig.setApplovinOthersPlayerId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_others_player_id")));
                    adsConfig.setApplovinPlayerDelay(cursor.getString(cursor.getColumnIndexOrThrow("applovin_player_delay")));
                    adsConfig.setApplovinRewardId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_reward_id")));
                    adsConfig.setApplovinRewardDelay(cursor.getString(cursor.getColumnIndexOrThrow("applovin_reward_delay")));
                    adsConfig.setApplovinInterstitialId(cursor.getString(cursor.getColumnIndexOrThrow("applovin_interstitial_id")));
                    adsConfig.setApplovinInterstitialDelay(cursor.getString(cursor.getColumnIndexOrThrow("applovin_interstitial_delay")));
                    adsConfig.setApplovinMuted(cursor.getString(cursor.getColumnIndexOrThrow("applovin_muted")));
                    adsConfig.setApplovinRetry(cursor.getString(cursor.getColumnIndexOrThrow("applovin_retry")));
                    adsConfig.setApplovinSwitch(cursor.getString(cursor.getColumnIndexOrThrow("applovin_switch")));
                    adsConfig.setAdPlayer(cursor.getString(cursor.getColumnIndexOrThrow("ad_player")));
                    adsConfig.setIronsourceKey(cursor.getString(cursor.getColumnIndexOrThrow("ironsource_key")));
                    adsConfig.setIronsourceInterstitialPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("ironsource_interstitial_id")));
                    adsConfig.setIronsourceBannerPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("ironsource_banner_id")));
                    adsConfig.setIronsourceRewardPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("ironsource_reward_id")));
                    adsConfig.setIronsourceMrecPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("ironsource_mrec_id")));
                    // The payment part of the configuration has a single stored field, so
                    // paymentConfig carries only this value after the read.
                    paymentConfig.setPaymentTextDisplays(cursor.getString(cursor.getColumnIndexOrThrow("payment_text_displays")));
                    // Attaching the same three objects again on every row leaves remoteConfig
                    // pointing at them once; what matters is that with several rows their fields
                    // hold the values of the row scanned last.
                    remoteConfig.setAppConfig(appConfig);
                    remoteConfig.setAdsConfig(adsConfig);
                    remoteConfig.setPaymentConfig(paymentConfig);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return remoteConfig;
    }

    public List getNotifications() {
        // A raw List is returned; every element added below is a Settings2 built from one
        // notification row.
        List notifications = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM notification_table", null);
            // Reading starts at the last row and steps backward, reversing the query's row order.
            // For a plain scan of this rowid table that order is normally insertion order, so
            // notifications inserted as A, B, C come back as [C, B, A]. On an empty table
            // moveToLast returns false and the empty list is returned.
            if (cursor != null && cursor.moveToLast()) {
                do {
                    // Unlike the single-record readers, each row gets its own object, so every
                    // stored notification appears once in the list, duplicates included.
                    Settings2 notification = new Settings2();
                    notification.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("notification_title")));
                    notification.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("notification_message")));
                    notification.setType(cursor.getString(cursor.getColumnIndexOrThrow("notification_type")));
                    notification.setTime(cursor.getString(cursor.getColumnIndexOrThrow("notification_time")));
                    notification.setData(cursor.getString(cursor.getColumnIndexOrThrow("notification_data")));
                    notifications.add(notification);
                } while (cursor.moveToPrevious());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return notifications;
    }

    public ProfileInfo getProfile() {
        // Constructed with false; if profile_table is empty this object is returned without any
        // field set by the loop below.
        ProfileInfo profileInfo = new ProfileInfo(false);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM profile_table", null);
            // All rows go into the one ProfileInfo, so with more than one stored profile the last
            // row scanned decides every field returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    profileInfo.setProfileId(cursor.getString(cursor.getColumnIndexOrThrow("profile_id")));
                    profileInfo.setProfileName(cursor.getString(cursor.getColumnIndexOrThrow("profile_name")));
                    profileInfo.setProfilePin(cursor.getString(cursor.getColumnIndexOrThrow("profile_pin")));
                    profileInfo.setProfilePhoto(cursor.getString(cursor.getColumnIndexOrThrow("profile_photo")));
                    profileInfo.setProfilePhotoId(cursor.getString(cursor.getColumnIndexOrThrow("profile_photo_id")));
                    profileInfo.setProfileFrame(cursor.getString(cursor.getColumnIndexOrThrow("profile_photo_frame")));
                    profileInfo.setProfileFrameId(cursor.getString(cursor.getColumnIndexOrThrow("profile_photo_frame_id")));
                    profileInfo.setProfileUserId(cursor.getString(cursor.getColumnIndexOrThrow("profile_user_id")));
                    profileInfo.setProfileShareId(cursor.getString(cursor.getColumnIndexOrThrow("profile_share_id")));
                    profileInfo.setProfileShareToken(cursor.getString(cursor.getColumnIndexOrThrow("profile_share_token")));
                    profileInfo.setProfileEmailShare(cursor.getString(cursor.getColumnIndexOrThrow("profile_email_share")));
                    profileInfo.setProfileType(cursor.getString(cursor.getColumnIndexOrThrow("profile_type")));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return profileInfo;
    }

    public UserPackage getPlan() {
        // A fresh UserPackage is returned even when no plan is stored, so callers get an object
        // whose fields are whatever its constructor sets rather than null.
        UserPackage userPackage = new UserPackage();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM plan_table", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userPackage.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("plan_status")));
                    // plan_id is read with getInt and plan_expire_time with getLong to match the
                    // INTEGER columns; a NULL in either reads as 0.
                    userPackage.setPlanId(cursor.getInt(cursor.getColumnIndexOrThrow("plan_id")));
                    userPackage.setPackageTitle(cursor.getString(cursor.getColumnIndexOrThrow("plan_title")));
                    userPackage.setExpireDate(cursor.getString(cursor.getColumnIndexOrThrow("plan_expire_date")));
                    userPackage.setExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("plan_expire_time")));
                    userPackage.setPackageType(cursor.getString(cursor.getColumnIndexOrThrow("plan_type")));
                    userPackage.setDisplays(cursor.getString(cursor.getColumnIndexOrThrow("plan_displays")));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return userPackage;
    }

    // === INSERT TABLE DATA ===

    public void insertUser(User user) {
        // Adds a new row without touching existing ones, so calling it twice leaves two rows and
        // getUser then returns the one scanned last; clearUsers beforehand keeps a single row. The
        // generated id is left to AUTOINCREMENT and the row id that db.insert returns is not used.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_name", user.getName());
            values.put("user_email", user.getEmail());
            // Flag values are stored as the getters return them. If a getter returns a Boolean,
            // ContentValues stores it as 1 or 0, which the readers' > 0 test turns back into true
            // or false; a null is stored as NULL and later read as false.
            values.put("user_email_verify", user.getEmailVerify());
            values.put("user_phone", user.getPhone());
            values.put("user_phone_verify", user.getPhoneVerify());
            values.put("status", user.getStatus());
            values.put("user_profile_image", user.getImageUrl());
            values.put("user_token", user.getToken());
            values.put("user_date", user.getDate());
            values.put("user_reference_code", user.getReferenceCode());
            values.put("user_adult_content", user.isAdultContent());
            // user_id is the column that updateUserAdultContent and the two verify updates match
            // on, so it has to be set here for those updates to reach this row.
            values.put("user_id", user.getUserId());
            db.insert("user_table", null, values);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Appends a plan row. getPlan reads all rows into one object, so clearing with clearPlans
     * before this call keeps the stored plan unambiguous.
     */
    public void insertPlan(UserPackage userPackage) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("plan_status", userPackage.getStatus());
            values.put("plan_id", userPackage.getPlanId());
            values.put("plan_title", userPackage.getPackageTitle());
            values.put("plan_expire_date", userPackage.getExpireDate());
            values.put("plan_expire_time", userPackage.getExpireTime());
            values.put("plan_displays", userPackage.getDisplays());
            values.put("plan_type", userPackage.getPackageType());
            db.insert("plan_table", null, values);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Precondition: getAppConfig(), getAdsConfig() and getPaymentConfig() on the argument are
     * dereferenced without checks, so all three must be non-null or this throws
     * NullPointerException before anything is written.
     */
    public void insertConfiguration(RemoteConfig remoteConfig) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // id comes from remoteConfig.getStatus() instead of being generated. Because id is the
            // INTEGER PRIMARY KEY, inserting when a row with that id already exists violates the
            // key; db.insert then logs the error and returns -1 without throwing, and the old row
            // stays, so replacing it takes updateConfiguration or clearConfigurations first. A
            // null value here lets SQLite assign the next rowid.
            values.put("id", remoteConfig.getStatus());
            values.put("menu", remoteConfig.getAppConfig().getMenu());
            values.put("notification", remoteConfig.getAppConfig().getNotification());
            values.put("notification_purchase", remoteConfig.getAppConfig().getNotificationPurchase());
            values.put("login_email", remoteConfig.getAppConfig().getLoginWithEmail());
            values.put("login_facebook", remoteConfig.getAppConfig().getLoginWithFacebook());
            values.put("login_google", remoteConfig.getAppConfig().getLoginWithGoogle());
            values.put("login_amazon", remoteConfig.getAppConfig().getLoginWithAmazon());
            values.put("login_phone", remoteConfig.getAppConfig().getLoginWithPhone());
            values.put("login_token", remoteConfig.getAppConfig().getLoginWithToken());
            values.put("genre_show", remoteConfig.getAppConfig().getGenreVisible());
            values.put("country_show", remoteConfig.getAppConfig().getCountryVisible());
            values.put("number_contact", remoteConfig.getAppConfig().getNumberPurchase());
            values.put("recaptcha_enable", remoteConfig.getAppConfig().getRecaptchaEnable());
            values.put("recaptcha_site_key", remoteConfig.getAppConfig().getRecaptchaSiteKey());
            values.put("site_url", remoteConfig.getAppConfig().getSiteUrl());
            values.put("payment_api_url", remoteConfig.getAppConfig().getPaymentApiUrl());
            values.put("terms_url", remoteConfig.getAppConfig().getTermsUrl());
            values.put("dmca_url", remoteConfig.getAppConfig().getDmcaUrl());
            values.put("discord_url", remoteConfig.getAppConfig().getDiscordUrl());
            values.put("anti_vpn_enable", remoteConfig.getAppConfig().getAntiVpnEnable());
            values.put("email_contact", remoteConfig.getAppConfig().getEmailContact());
            values.put("intro_image_portrait", remoteConfig.getAppConfig().getIntroImagePortrait());
            values.put("intro_image_landscape", remoteConfig.getAppConfig().getIntroImageLandscape());
            values.put("intro_title_text", remoteConfig.getAppConfig().getIntroTitleText());
            values.put("intro_subtitle_text", remoteConfig.getAppConfig().getIntroSubtitleText());
            values.put("profile_range", remoteConfig.getAppConfig().getProfileRange());
            values.put("support_url", remoteConfig.getAppConfig().getSupportUrl());
            values.put("afiliation_label", remoteConfig.getAppConfig().getAffiliationLabel());
            values.put("afiliation_text", remoteConfig.getAppConfig().getAffiliationText());
            values.put("afiliation_alert", remoteConfig.getAppConfig().getAffiliationAlert());
            values.put("afiliation_copy_message", remoteConfig.getAppConfig().getAffiliationCopyText());
            values.put("telegram_url", remoteConfig.getAppConfig().getTelegramUrl());
            values.put("language_allow", remoteConfig.getAppConfig().getLanguageAllow());
            values.put("google_client_id", remoteConfig.getAppConfig().getGoogleClientId());
            values.put("google_cloud_project_id", remoteConfig.getAppConfig().getGoogleCloudProjectId());
            values.put("device_blocks", remoteConfig.getAppConfig().getDeviceBlocks());
            values.put("limit_page_episodes", remoteConfig.getAppConfig().getLimitPageEpisodes());
            values.put("user_agent", remoteConfig.getAppConfig().getUserAgent());
            values.put("verify_email", remoteConfig.getAppConfig().getVerifyEmail());
            values.put("verify_phone", remoteConfig.getAppConfig().getVerifyPhone());
            values.put("phone_verification", remoteConfig.getAppConfig().getPhoneVerification());
            values.put("domains_name", remoteConfig.getAppConfig().getDomainsNameBlock());
            values.put("domains_not_allowed", remoteConfig.getAppConfig().getDomainsNotAllowed());
            values.put("server_tester_domains", remoteConfig.getAppConfig().getServerTesterDomains());
            values.put("request_play_store_rating", remoteConfig.getAppConfig().getRequestPlayStoreRating());
            values.put("alert_title", remoteConfig.getAppConfig().getAlertTitle());
            values.put("alert_message", remoteConfig.getAppConfig().getAlertMessage());
            values.put("alert_button_name", remoteConfig.getAppConfig().getAlertButtonName());
            values.put("alert_button_type", remoteConfig.getAppConfig().getAlertButtonType());
            values.put("network_type", remoteConfig.getAppConfig().getNetworkType());
            values.put("cdn_global_status", remoteConfig.getAppConfig().getCdnGlobalStatus());
            values.put("check_device", remoteConfig.getAppConfig().getCheckDevice());
            values.put("popup_enable", remoteConfig.getAppConfig().getPopupEnable());
            values.put("popup_time", remoteConfig.getAppConfig().getPopupTime());
            values.put("popup_delay", remoteConfig.getAppConfig().getPopupDelay());
            values.put("popup_plan_ads_enable", remoteConfig.getAppConfig().getPopupPlanAdsEnable());
            values.put("popup_plan_ads_label", remoteConfig.getAppConfig().getPopupPlanAdsLabel());
            values.put("popup_plan_ads_text", remoteConfig.getAppConfig().getPopupPlanAdsText());
            values.put("popup_plan_ads_button", remoteConfig.getAppConfig().getPopupPlanAdsButton());
            values.put("popup_plan_ads_background", remoteConfig.getAppConfig().getPopupPlanAdsBackground());
            values.put("popup_plan_plus_enable", remoteConfig.getAppConfig().getPopupPlanPlusEnable());
            values.put("popup_plan_plus_label", remoteConfig.getAppConfig().getPopupPlanPlusLabel());
            values.put("popup_plan_plus_text", remoteConfig.getAppConfig().getPopupPlanPlusText());
            values.put("popup_plan_plus_button", remoteConfig.getAppConfig().getPopupPlanPlusButton());
            values.put("popup_plan_plus_background", remoteConfig.getAppConfig().getPopupPlanPlusBackground());
            values.put("popup_plan_premium_enable", remoteConfig.getAppConfig().getPopupPlanPremiumEnable());
            values.put("popup_plan_premium_label", remoteConfig.getAppConfig().getPopupPlanPremiumLabel());
            values.put("popup_plan_premium_text", remoteConfig.getAppConfig().getPopupPlanPremiumText());
            values.put("popup_plan_premium_button", remoteConfig.getAppConfig().getPopupPlanPremiumButton());
            values.put("popup_plan_premium_background", remoteConfig.getAppConfig().getPopupPlanPremiumBackground());
            values.put("ads_enable", remoteConfig.getAdsConfig().getAdsEnable());
            values.put("ad_network_name", remoteConfig.getAdsConfig().getMobileAdsNetwork());
            values.put("admob_app_id", remoteConfig.getAdsConfig().getAdmobAppId());
            values.put("admob_banner_id", remoteConfig.getAdsConfig().getAdmobBannerAdsId());
            values.put("admob_interstitial_id", remoteConfig.getAdsConfig().getAdmobInterstitialAdsId());
            values.put("admob_native_id", remoteConfig.getAdsConfig().getAdmobNativeAdsId());
            values.put("applovin_banner_id", remoteConfig.getAdsConfig().getApplovinBannerId());
            values.put("applovin_secondary_banner_id", remoteConfig.getAdsConfig().getApplovinSecondaryBannerId());
            values.put("applovin_mrec_id", remoteConfig.getAdsConfig().getApplovinMrecId());
            values.put("applovin_native_id", remoteConfig.getAdsConfig().getApplovinNativeId());
            values.put("applovin_player_id", remoteConfig.getAdsConfig().getApplovinPlayerId());
            values.put("applovin_others_player_id", remoteConfig.getAdsConfig().getApplovinOthersPlayerId());
            values.put("applovin_player_delay", remoteConfig.getAdsConfig().getApplovinPlayerDelay());
            values.put("applovin_reward_id", remoteConfig.getAdsConfig().getApplovinRewardId());
            values.put("applovin_reward_delay", remoteConfig.getAdsConfig().getApplovinRewardDelay());
            values.put("applovin_interstitial_id", remoteConfig.getAdsConfig().getApplovinInterstitialId());
            values.put("applovin_interstitial_delay", remoteConfig.getAdsConfig().getApplovinInterstitialDelay());
            values.put("applovin_muted", remoteConfig.getAdsConfig().getApplovinMuted());
            values.put("applovin_retry", remoteConfig.getAdsConfig().getApplovinRetry());
            values.put("applovin_switch", remoteConfig.getAdsConfig().getApplovinSwitch());
            values.put("ad_player", remoteConfig.getAdsConfig().getAdPlayer());
            values.put("ironsource_key", remoteConfig.getAdsConfig().getIronsourceKey());
            values.put("ironsource_interstitial_id", remoteConfig.getAdsConfig().getIronsourceInterstitialPlacementId());
            values.put("ironsource_banner_id", remoteConfig.getAdsConfig().getIronsourceBannerPlacementId());
            values.put("ironsource_reward_id", remoteConfig.getAdsConfig().getIronsourceRewardPlacementId());
            values.put("ironsource_mrec_id", remoteConfig.getAdsConfig().getIronsourceMrecPlacementId());
            values.put("payment_text_displays", remoteConfig.getPaymentConfig().getPaymentTextDisplays());

            // db.insert builds one INSERT from all the keys put above. A key naming a column the
            // table lacks makes the statement fail, which insert also reports only by logging and
            // returning -1, so nothing in this method signals that no row was written.
            db.insert("configurations", null, values);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Each call adds a new row with the next notification_id, so the same notification inserted
     * twice is listed twice by getNotifications, and rows accumulate until clearNotifications is
     * called.
     */
    public void insertNotification(Settings2 notification) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("notification_title", notification.getTitle());
            values.put("notification_message", notification.getMessage());
            values.put("notification_type", notification.getType());
            values.put("notification_time", notification.getTime());
            values.put("notification_data", notification.getData());
            db.insert("notification_table", null, values);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Appends a profile row. With more than one row getProfile returns whichever is scanned last,
     * so clearProfiles beforehand keeps a single stored profile.
     */
    public void insertProfile(ProfileInfo userProfile) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("profile_name", userProfile.getProfileName());
            values.put("profile_photo", userProfile.getProfilePhoto());
            values.put("profile_photo_id", userProfile.getProfilePhotoId());
            values.put("profile_photo_frame", userProfile.getProfileFrame());
            values.put("profile_photo_frame_id", userProfile.getProfileFrameId());
            values.put("profile_user_id", userProfile.getProfileUserId());
            values.put("profile_share_id", userProfile.getProfileShareId());
            values.put("profile_share_token", userProfile.getProfileShareToken());
            values.put("profile_email_share", userProfile.getProfileEmailShare());
            values.put("profile_type", userProfile.getProfileType());
            values.put("profile_pin", userProfile.getProfilePin());
            values.put("profile_id", userProfile.getProfileId());
            db.insert("profile_table", null, values);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    // === UPDATE TABLE DATA ===

    public void updateConfiguration(RemoteConfig remoteConfig, long configId) {
        // Writes the same set of columns as insertConfiguration except id, which selects the row
        // instead. configId is passed as a string, so 1 becomes "1", and SQLite converts that
        // argument with the INTEGER column's affinity before comparing, so it matches the row with
        // id 1. If no row has that id, nothing changes, no row is inserted, and the changed-row
        // count that update returns is not used.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("menu", remoteConfig.getAppConfig().getMenu());
            values.put("notification", remoteConfig.getAppConfig().getNotification());
            values.put("notification_purchase", remoteConfig.getAppConfig().getNotificationPurchase());
            values.put("login_email", remoteConfig.getAppConfig().getLoginWithEmail());
            values.put("login_facebook", remoteConfig.getAppConfig().getLoginWithFacebook());
            values.put("login_google", remoteConfig.getAppConfig().getLoginWithGoogle());
            values.put("login_amazon", remoteConfig.getAppConfig().getLoginWithAmazon());
            values.put("login_phone", remoteConfig.getAppConfig().getLoginWithPhone());
            values.put("login_token", remoteConfig.getAppConfig().getLoginWithToken());
            values.put("genre_show", remoteConfig.getAppConfig().getGenreVisible());
            values.put("country_show", remoteConfig.getAppConfig().getCountryVisible());
            values.put("number_contact", remoteConfig.getAppConfig().getNumberPurchase());
            values.put("recaptcha_enable", remoteConfig.getAppConfig().getRecaptchaEnable());
            values.put("anti_vpn_enable", remoteConfig.getAppConfig().getAntiVpnEnable());
            values.put("recaptcha_site_key", remoteConfig.getAppConfig().getRecaptchaSiteKey());
            values.put("payment_api_url", remoteConfig.getAppConfig().getPaymentApiUrl());
            values.put("site_url", remoteConfig.getAppConfig().getSiteUrl());
            values.put("terms_url", remoteConfig.getAppConfig().getTermsUrl());
            values.put("dmca_url", remoteConfig.getAppConfig().getDmcaUrl());
            values.put("discord_url", remoteConfig.getAppConfig().getDiscordUrl());
            values.put("email_contact", remoteConfig.getAppConfig().getEmailContact());
            values.put("intro_image_portrait", remoteConfig.getAppConfig().getIntroImagePortrait());
            values.put("intro_image_landscape", remoteConfig.getAppConfig().getIntroImageLandscape());
            values.put("intro_title_text", remoteConfig.getAppConfig().getIntroTitleText());
            values.put("intro_subtitle_text", remoteConfig.getAppConfig().getIntroSubtitleText());
            values.put("profile_range", remoteConfig.getAppConfig().getProfileRange());
            values.put("support_url", remoteConfig.getAppConfig().getSupportUrl());
            values.put("afiliation_label", remoteConfig.getAppConfig().getAffiliationLabel());
            values.put("afiliation_text", remoteConfig.getAppConfig().getAffiliationText());
            values.put("afiliation_alert", remoteConfig.getAppConfig().getAffiliationAlert());
            values.put("afiliation_copy_message", remoteConfig.getAppConfig().getAffiliationCopyText());
            values.put("telegram_url", remoteConfig.getAppConfig().getTelegramUrl());
            values.put("language_allow", remoteConfig.getAppConfig().getLanguageAllow());
            values.put("google_client_id", remoteConfig.getAppConfig().getGoogleClientId());
            values.put("google_cloud_project_id", remoteConfig.getAppConfig().getGoogleCloudProjectId());
            values.put("device_blocks", remoteConfig.getAppConfig().getDeviceBlocks());
            values.put("limit_page_episodes", remoteConfig.getAppConfig().getLimitPageEpisodes());
            values.put("user_agent", remoteConfig.getAppConfig().getUserAgent());
            values.put("verify_email", remoteConfig.getAppConfig().getVerifyEmail());
            values.put("verify_phone", remoteConfig.getAppConfig().getVerifyPhone());
            values.put("phone_verification", remoteConfig.getAppConfig().getPhoneVerification());
            values.put("domains_name", remoteConfig.getAppConfig().getDomainsNameBlock());
            values.put("domains_not_allowed", remoteConfig.getAppConfig().getDomainsNotAllowed());
            values.put("server_tester_domains", remoteConfig.getAppConfig().getServerTesterDomains());
            values.put("request_play_store_rating", remoteConfig.getAppConfig().getRequestPlayStoreRating());
            values.put("alert_title", remoteConfig.getAppConfig().getAlertTitle());
            values.put("alert_message", remoteConfig.getAppConfig().getAlertMessage());
            values.put("alert_button_name", remoteConfig.getAppConfig().getAlertButtonName());
            values.put("alert_button_type", remoteConfig.getAppConfig().getAlertButtonType());
            values.put("network_type", remoteConfig.getAppConfig().getNetworkType());
            values.put("cdn_global_status", remoteConfig.getAppConfig().getCdnGlobalStatus());
            values.put("check_device", remoteConfig.getAppConfig().getCheckDevice());
            values.put("popup_enable", remoteConfig.getAppConfig().getPopupEnable());
            values.put("popup_time", remoteConfig.getAppConfig().getPopupTime());
            values.put("popup_delay", remoteConfig.getAppConfig().getPopupDelay());
            values.put("popup_plan_ads_enable", remoteConfig.getAppConfig().getPopupPlanAdsEnable());
            values.put("popup_plan_ads_label", remoteConfig.getAppConfig().getPopupPlanAdsLabel());
            values.put("popup_plan_ads_text", remoteConfig.getAppConfig().getPopupPlanAdsText());
            values.put("popup_plan_ads_button", remoteConfig.getAppConfig().getPopupPlanAdsButton());
            values.put("popup_plan_ads_background", remoteConfig.getAppConfig().getPopupPlanAdsBackground());
            values.put("popup_plan_plus_enable", remoteConfig.getAppConfig().getPopupPlanPlusEnable());
            values.put("popup_plan_plus_label", remoteConfig.getAppConfig().getPopupPlanPlusLabel());
            values.put("popup_plan_plus_text", remoteConfig.getAppConfig().getPopupPlanPlusText());
            values.put("popup_plan_plus_button", remoteConfig.getAppConfig().getPopupPlanPlusButton());
            values.put("popup_plan_plus_background", remoteConfig.getAppConfig().getPopupPlanPlusBackground());
            values.put("popup_plan_premium_enable", remoteConfig.getAppConfig().getPopupPlanPremiumEnable());
            values.put("popup_plan_premium_label", remoteConfig.getAppConfig().getPopupPlanPremiumLabel());
            values.put("popup_plan_premium_text", remoteConfig.getAppConfig().getPopupPlanPremiumText());
            values.put("popup_plan_premium_button", remoteConfig.getAppConfig().getPopupPlanPremiumButton());
            values.put("popup_plan_premium_background", remoteConfig.getAppConfig().getPopupPlanPremiumBackground());
            values.put("ads_enable", remoteConfig.getAdsConfig().getAdsEnable());
            values.put("ad_network_name", remoteConfig.getAdsConfig().getMobileAdsNetwork());
            values.put("admob_app_id", remoteConfig.getAdsConfig().getAdmobAppId());
            values.put("admob_banner_id", remoteConfig.getAdsConfig().getAdmobBannerAdsId());
            values.put("admob_interstitial_id", remoteConfig.getAdsConfig().getAdmobInterstitialAdsId());
            values.put("admob_native_id", remoteConfig.getAdsConfig().getAdmobNativeAdsId());
            values.put("applovin_banner_id", remoteConfig.getAdsConfig().getApplovinBannerId());
            values.put("applovin_secondary_banner_id", remoteConfig.getAdsConfig().getApplovinSecondaryBannerId());
            values.put("applovin_mrec_id", remoteConfig.getAdsConfig().getApplovinMrecId());
            values.put("applovin_native_id", remoteConfig.getAdsConfig().getApplovinNativeId());
            values.put("applovin_player_id", remoteConfig.getAdsConfig().getApplovinPlayerId());
            values.put("applovin_others_player_id", remoteConfig.getAdsConfig().getApplovinOthersPlayerId());
            values.put("applovin_player_delay", remoteConfig.getAdsConfig().getApplovinPlayerDelay());
            values.put("applovin_reward_id", remoteConfig.getAdsConfig().getApplovinRewardId());
            values.put("applovin_reward_delay", remoteConfig.getAdsConfig().getApplovinRewardDelay());
            values.put("applovin_interstitial_id", remoteConfig.getAdsConfig().getApplovinInterstitialId());
            values.put("applovin_interstitial_delay", remoteConfig.getAdsConfig().getApplovinInterstitialDelay());
            values.put("applovin_muted", remoteConfig.getAdsConfig().getApplovinMuted());
            values.put("applovin_retry", remoteConfig.getAdsConfig().getApplovinRetry());
            values.put("applovin_switch", remoteConfig.getAdsConfig().getApplovinSwitch());
            values.put("ad_player", remoteConfig.getAdsConfig().getAdPlayer());
            values.put("ironsource_key", remoteConfig.getAdsConfig().getIronsourceKey());
            values.put("ironsource_interstitial_id", remoteConfig.getAdsConfig().getIronsourceInterstitialPlacementId());
            values.put("ironsource_banner_id", remoteConfig.getAdsConfig().getIronsourceBannerPlacementId());
            values.put("ironsource_reward_id", remoteConfig.getAdsConfig().getIronsourceRewardPlacementId());
            values.put("ironsource_mrec_id", remoteConfig.getAdsConfig().getIronsourceMrecPlacementId());
            values.put("payment_text_displays", remoteConfig.getPaymentConfig().getPaymentTextDisplays());

            db.update("configurations", values, "id = ?", new String[]{String.valueOf(configId)});
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Sets the adult-content flag on every row whose user_id text equals userId written in
     * decimal. Because user_id is a TEXT column the comparison is textual: userId 42 matches "42"
     * but not "042", and a row whose user_id is not a plain decimal number cannot be reached this
     * way. Readers treat any adultContent above 0 as true.
     */
    public void updateUserAdultContent(int adultContent, long userId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_adult_content", adultContent);
            db.update("user_table", values, "user_id = ?", new String[]{String.valueOf(userId)});
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Same matching rule as updateUserAdultContent. Passing 1 marks the email verified and 0
     * clears it, since getUser maps values above 0 to true; a negative value reads back as false.
     */
    public void updateUserEmailVerify(int emailVerify, long userId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_email_verify", emailVerify);
            db.update("user_table", values, "user_id = ?", new String[]{String.valueOf(userId)});
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Same matching rule as the other user updates, applied to user_phone_verify; if no stored
     * user_id equals the decimal form of userId, no row changes and nothing reports it.
     */
    public void updateUserPhoneVerify(int phoneVerify, long userId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_phone_verify", phoneVerify);
            db.update("user_table", values, "user_id = ?", new String[]{String.valueOf(userId)});
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Closes the helper and its cached database when the garbage collector finalizes this object.
     * When that happens is decided by the runtime; the per-method closes above already release the
     * database after every call.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    // === DATABASE METHODS ===

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called by SQLiteOpenHelper only when the file has no schema yet, and again from
        // onUpgrade and onDowngrade after the drops. The five tables have no foreign keys between
        // them, so their creation order does not matter, and IF NOT EXISTS keeps a repeated call
        // from failing.
        sqLiteDatabase.execSQL(createConfigurationTable());
        sqLiteDatabase.execSQL(createPlanTable());
        sqLiteDatabase.execSQL(createUserTable());
        sqLiteDatabase.execSQL(createProfileTable());
        sqLiteDatabase.execSQL(createNotificationTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs when the stored version is below 136, inside the transaction the helper opens for
        // the first getReadableDatabase or getWritableDatabase call after the app update, so
        // whichever table method runs first triggers it. All five tables are dropped and rebuilt
        // empty, discarding the saved user, plan, profile, configuration and notifications.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS configurations");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS plan_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS user_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notification_table");
        onCreate(sqLiteDatabase);

        // With the local user gone, the Firebase session is ended too, but only when a Firebase
        // user is current. FirebaseAuth's signOut takes effect at once; AuthUI's signOut returns a
        // Task that completes later, and the empty listener ignores its outcome, so a failure
        // there is not reported.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
            AuthUI.getInstance().signOut(this.context).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {

                }
            });
        }

        // login_status and profile_status live in separate preference files, each with a key of
        // the same name. Setting both to false matches the emptied tables; apply already updates
        // the in-memory values, so reads of these preferences made after this method see false.
        SharedPreferences sharedPreferencesStatus = this.context.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorStatus = sharedPreferencesStatus.edit();
        editorStatus.putBoolean("login_status", false);
        editorStatus.apply();
        editorStatus.commit();

        SharedPreferences sharedPreferencesProfile = this.context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorProfile = sharedPreferencesProfile.edit();
        editorProfile.putBoolean("profile_status", false);
        editorProfile.apply();
        editorProfile.commit();
    }

    /**
     * Handles a stored version above 136 the same way as onUpgrade. SQLiteOpenHelper's default
     * onDowngrade throws SQLiteException, so this override is what lets a newer database file open
     * here at all, at the cost of discarding every stored row.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS configurations");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS plan_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS user_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notification_table");
        onCreate(sqLiteDatabase);

        // As in onUpgrade, sign-out is skipped when no Firebase user is current, so a downgrade on
        // a signed-out device only rebuilds the tables and resets the two flags.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
            AuthUI.getInstance().signOut(this.context).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {

                }
            });
        }

        // Same reset as onUpgrade: both flags go to false in their own preference files, so login
        // and profile state agree with the empty tables created by onCreate just above.
        SharedPreferences sharedPreferencesStatus = this.context.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorStatus = sharedPreferencesStatus.edit();
        editorStatus.putBoolean("login_status", false);
        editorStatus.apply();
        editorStatus.commit();

        SharedPreferences sharedPreferencesProfile = this.context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorProfile = sharedPreferencesProfile.edit();
        editorProfile.putBoolean("profile_status", false);
        editorProfile.apply();
        editorProfile.commit();
    }

}
