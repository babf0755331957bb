package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stub backend (the stand-in for the app's backend): its state, in memory. Seeded from the catalogue
 * data file stubs/data/catalog.json (on the class path as /catalog.json): the catalogue itself (videos, genres,
 * lists, channels, plans, coupons, payment methods, avatars, home data, remote config) stays read-only in
 * {@link #catalog} (but for the update a test asks for, {@link #setApkVersion}); the accounts with their profiles, devices and subscriptions are objects here, changed by the
 * requests. The handlers run one at a time (StubBackend synchronizes on the store).
 *
 * The public methods at the end are for tests only and are not reachable over HTTP: in particular
 * {@link #grantPlan} is the only way an account gets a plan (no endpoint makes an account paid by itself).
 */
public class Store {
    public final JsonObject catalog;
    public final List<Account> accounts = new ArrayList<>();
    public final List<Profile> profiles = new ArrayList<>();
    /** Support requests (app/sendRequest), problem reports (report/sendReport), password resets asked (app/resetPassword). */
    public final List<JsonObject> supportRequests = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<String> passwordResets = new ArrayList<>();
    /** For tests: the sign-ins (login/*Login) answer "verification" to a request without a Play Integrity security_token and refuse one with it. */
    public boolean requireIntegrity;
    /** For tests: paths (such as "app/fetchConfig") answered with this HTTP status and no body instead of the envelope. */
    public final Map<String, Integer> httpStatus = new HashMap<>();
    /** Files served for download at /downloads/<name> (the update APK a test puts there). */
    public final Map<String, byte[]> downloads = new HashMap<>();
    /** Views per video or channel id (details and live view reports: "tv:" + the channel id). */
    public final Map<String, Integer> views = new HashMap<>();
    /** The requests of live streams (LiveEndpoints.stream): path and headers (lower-case names). */
    public final List<JsonObject> streamRequests = new ArrayList<>();
    private final Random random = new Random();
    private int nextAccountId = 1, nextProfileId = 1, nextSubscriptionId = 1, nextShareId = 1;

    /** An account: credentials, personal data, sign-in uids, plan, devices and subscriptions. */
    public static class Account {
        public String id, name, username, email, phone, password, birthDate, gender, joinDate, lastLogin, imageUrl;
        /** The user token the app sends as user_token/token, and the code of the token login (shown as device code). */
        public String token, loginCode;
        /** Sign-in uids by provider: "phone", "google", "facebook". */
        public final Map<String, String> uids = new HashMap<>();
        public boolean emailVerified, phoneVerified, adultContent, disabled, banned;
        /** The last e-mail code sent (app/sendEmailCode), and the phone code support hands out. */
        public String emailCode, phoneCode;
        public Plan plan;
        public final List<Device> devices = new ArrayList<>();
        public final List<Subscription> subscriptions = new ArrayList<>();
        /** Coupons redeemed (kept for the next checkout). */
        public final Set<String> coupons = new LinkedHashSet<>();
    }

    /** The plan an account has: the catalogue plan, its displays and when it ends (epoch milliseconds). */
    public static class Plan {
        public int planId;
        public String title, type, displays;
        public long expireAt;

        public boolean active() {
            return expireAt > System.currentTimeMillis();
        }
    }

    /** A profile of an account, with its lists. */
    public static class Profile {
        public String id, accountId, name, pin = "", photoId, frameId = "0", type = "0";
        /** "0" when not shared; else the share's id, and the e-mail of the account it is shared with. */
        public String shareId = "0", shareEmail = "";
        /** My list: video ids, the most recent first. */
        public final List<String> myList = new ArrayList<>();
        /** Continue watching: video id to where the profile stopped, the most recent first. */
        public final LinkedHashMap<String, Progress> history = new LinkedHashMap<>();
        public final Set<String> favouriteChannels = new LinkedHashSet<>();
        /** Watched episodes, as "seasonId|episodeId". */
        public final Set<String> watchedEpisodes = new LinkedHashSet<>();

        public boolean kids() {
            return "1".equals(type);
        }
    }

    /** Where a profile stopped in a title: the share watched (0-100), the episode (a movie's own id) and the source. */
    public static class Progress {
        public long progress;
        public String episodeId = "", sourceId = "0";
    }

    /** A device an account syncs from (app/syncAccount); disconnected ones are logged out at their next sync. */
    public static class Device {
        public String id, name, date, lastUpdate;
        public boolean connected = true;
    }

    public static class Subscription {
        public String id, planId, planTitle, price, start, expire, method, timestamp, status;
    }

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/catalog.json")) {
            if (in == null) throw new IOException("catalog.json is not on the class path");
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : catalog.getAsJsonArray("accounts")) seedAccount(e.getAsJsonObject());
    }

    private void seedAccount(JsonObject a) {
        Account account = new Account();
        account.id = a.get("user_id").getAsString();
        account.name = text(a, "name");
        account.username = text(a, "username");
        account.email = text(a, "email");
        account.phone = text(a, "phone");
        account.password = text(a, "password");
        account.birthDate = text(a, "birth_date");
        account.gender = text(a, "gender");
        account.joinDate = text(a, "join_date");
        account.lastLogin = "";
        account.imageUrl = text(a, "image_url");
        account.token = text(a, "token");
        account.loginCode = text(a, "login_code");
        account.phoneCode = text(a, "phone_code");
        account.emailVerified = a.has("email_verify") && a.get("email_verify").getAsBoolean();
        account.phoneVerified = a.has("phone_verify") && a.get("phone_verify").getAsBoolean();
        account.adultContent = a.has("adult_content") && a.get("adult_content").getAsBoolean();
        if (a.has("uids")) {
            for (Map.Entry<String, JsonElement> u : a.getAsJsonObject("uids").entrySet()) account.uids.put(u.getKey(), u.getValue().getAsString());
        }
        accounts.add(account);
        nextAccountId = Math.max(nextAccountId, Integer.parseInt(account.id) + 1);
        for (JsonElement e : a.getAsJsonArray("profiles")) {
            JsonObject p = e.getAsJsonObject();
            Profile profile = new Profile();
            profile.id = p.get("profile_id").getAsString();
            profile.accountId = account.id;
            profile.name = text(p, "name");
            profile.pin = text(p, "pin");
            profile.photoId = text(p, "photo");
            profile.frameId = text(p, "frame");
            profile.type = text(p, "type");
            for (JsonElement v : p.getAsJsonArray("my_list")) profile.myList.add(v.getAsString());
            for (JsonElement v : p.getAsJsonArray("history")) {
                Progress progress = new Progress();
                progress.progress = v.getAsJsonObject().get("progress").getAsLong();
                progress.sourceId = text(v.getAsJsonObject(), "source_id");
                progress.episodeId = text(v.getAsJsonObject(), "episode_id");
                profile.history.put(v.getAsJsonObject().get("video_id").getAsString(), progress);
            }
            for (JsonElement v : p.getAsJsonArray("favourite_channels")) profile.favouriteChannels.add(v.getAsString());
            profiles.add(profile);
            nextProfileId = Math.max(nextProfileId, Integer.parseInt(profile.id) + 1);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // --- look-ups ---

    Account accountById(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    Account accountByEmail(String email) {
        for (Account a : accounts) if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Account accountByUid(String provider, String uid) {
        for (Account a : accounts) if (uid.equals(a.uids.get(provider))) return a;
        return null;
    }

    Account accountByLoginCode(String code) {
        for (Account a : accounts) if (a.loginCode.equalsIgnoreCase(code.trim())) return a;
        return null;
    }

    Profile profile(String id) {
        for (Profile p : profiles) if (p.id.equals(id)) return p;
        return null;
    }

    /** The account's own profiles, then those shared with it. */
    List<Profile> profilesOf(Account account) {
        List<Profile> list = new ArrayList<>();
        for (Profile p : profiles) if (p.accountId.equals(account.id)) list.add(p);
        for (Profile p : profiles) if (!p.accountId.equals(account.id) && p.shareEmail.equalsIgnoreCase(account.email) && !account.email.isEmpty()) list.add(p);
        return list;
    }

    /** Whether the account owns the profile or has it shared with it. */
    boolean canUse(Account account, Profile profile) {
        return profilesOf(account).contains(profile);
    }

    /** An element of a catalogue array by the value of its key, or null. */
    JsonObject find(String array, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    JsonObject video(String id) {
        return find("videos", "id", id);
    }

    /** Every channel of every category, once each. */
    List<JsonObject> channels() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("channel_categories")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("channels")) {
                if (!list.contains(ch.getAsJsonObject())) list.add(ch.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject channel(String id) {
        for (JsonObject ch : channels()) if (ch.get("id").getAsString().equals(id)) return ch;
        return null;
    }

    /** The URL of an avatar photo or frame of the catalogue by its id, "" when none. */
    String avatarUrl(String type, String id) {
        for (JsonElement c : catalog.getAsJsonArray("avatar_categories")) {
            JsonObject category = c.getAsJsonObject();
            if (!category.get("type").getAsString().equalsIgnoreCase(type)) continue;
            String idKey = type.equalsIgnoreCase("FRAME") ? "frame_id" : "photo_id";
            String urlKey = type.equalsIgnoreCase("FRAME") ? "frame_url" : "photo_url";
            for (JsonElement p : category.getAsJsonArray("photos")) {
                if (p.getAsJsonObject().get(idKey).getAsString().equals(id)) return p.getAsJsonObject().get(urlKey).getAsString();
            }
        }
        return "";
    }

    // --- changes ---

    Account newAccount(String name, String email, String phone) {
        Account account = new Account();
        account.id = String.valueOf(nextAccountId++);
        account.name = name;
        account.username = "";
        account.email = email;
        account.phone = phone;
        account.password = "";
        account.birthDate = "";
        account.gender = "";
        account.joinDate = now("dd/MM/yyyy");
        account.lastLogin = "";
        account.imageUrl = "http://127.0.0.1/img/users/default.png";
        account.token = newCode(32);
        account.loginCode = newCode(8);
        account.phoneCode = String.valueOf(100000 + random.nextInt(900000));
        accounts.add(account);
        return account;
    }

    Profile newProfile(Account account) {
        Profile profile = new Profile();
        profile.id = String.valueOf(nextProfileId++);
        profile.accountId = account.id;
        profiles.add(profile);
        return profile;
    }

    String newShareId() {
        return String.valueOf(nextShareId++);
    }

    String newEmailCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String newCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        return code.toString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String date(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }

    // --- for tests only (not reachable over HTTP) ---

    /** The account of this e-mail, or null: its id, token, loginCode, emailCode, phoneCode, plan, devices ... */
    public Account account(String email) {
        return accountByEmail(email);
    }

    /** The account's own profiles and those shared with it. */
    public List<Profile> profilesOf(String email) {
        return profilesOf(accountByEmail(email));
    }

    /**
     * Gives the account of this e-mail the catalogue plan of this type ("ads", "plus", "premium") for so many days
     * (0 or less: a plan that has already expired), with an active subscription record. The only way an account
     * gets a plan.
     */
    public void grantPlan(String email, String type, int days) {
        Account account = accountByEmail(email);
        JsonObject catalogPlan = find("plans", "type", type);
        if (account == null || catalogPlan == null) throw new IllegalArgumentException("no account " + email + " or plan " + type);
        Plan plan = new Plan();
        plan.planId = catalogPlan.get("plan_id").getAsInt();
        plan.title = catalogPlan.get("name").getAsString();
        plan.type = type;
        plan.displays = catalogPlan.get("screens").getAsString();
        plan.expireAt = System.currentTimeMillis() + days * 86400000L;
        account.plan = plan;
        Subscription subscription = new Subscription();
        subscription.id = String.valueOf(nextSubscriptionId++);
        subscription.planId = String.valueOf(plan.planId);
        subscription.planTitle = plan.title;
        subscription.price = catalogPlan.get("price").getAsString();
        subscription.start = now("dd/MM/yyyy");
        subscription.expire = date(plan.expireAt);
        subscription.method = "teste";
        subscription.timestamp = now("dd/MM/yyyy HH:mm");
        subscription.status = plan.active() ? "1" : "0";
        account.subscriptions.add(0, subscription);
    }

    /**
     * Sets the apk_version_info the remote configuration (app/fetchConfig) answers from now on: a version_code above
     * the app's 136 asks for an update, skippable or mandatory, by the package installer in the app (apkInstall) or by
     * the link apkUrl.
     */
    public void setApkVersion(String versionCode, boolean skipable, boolean apkInstall, String apkUrl) {
        JsonObject info = catalog.getAsJsonObject("config").getAsJsonObject("apk_version_info");
        info.addProperty("version_code", versionCode);
        info.addProperty("is_skipable", skipable);
        info.addProperty("apk_install", apkInstall);
        info.addProperty("apk_url", apkUrl);
    }

    /** Marks the account banned (its next sync answers "banned"). */
    public void ban(String email) {
        accountByEmail(email).banned = true;
    }
}
