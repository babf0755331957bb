package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stub backend (the stand-in for the app's backend): registers the endpoints of every area, by the
 * paths of the app's API interfaces, and holds the helpers they share: reading request fields, the inner reply
 * {status, message}, finding the account and the profile a request speaks for, paging.
 *
 * A business refusal (wrong password, unknown coupon, profile limit ...) is a success envelope whose inner reply
 * has the status "error" and a Portuguese message; StubError (an error envelope) is kept for protocol faults
 * (unknown account, invalid session) and for the callers that parse a bare list and show only the envelope.
 */
class Endpoints {
    static final int PAGE_SIZE = 24;

    static void register(StubBackend backend) {
        Store store = backend.store;

        // remote configuration: the app_config, ads_config, payment_config and apk_version_info of the catalogue
        backend.on("app/fetchConfig", request -> {
            if (!"com.torlaria.tv".equals(str(request, "package_name"))) {
                throw new StubBackend.StubError("Aplicativo desconhecido");
            }
            JsonObject config = store.catalog.getAsJsonObject("config").deepCopy();
            // the checkout page the app opens is this server's own (PlanEndpoints.checkout)
            config.getAsJsonObject("app_config").addProperty("payment_api_url", "http://127.0.0.1:" + backend.port());
            return config;
        });
        AccountEndpoints.register(backend);
        ProfileEndpoints.register(backend);
        CatalogEndpoints.register(backend);
        LiveEndpoints.register(backend);
        PlanEndpoints.register(backend);
    }

    // --- request fields ---

    /** A request field as text ("" when absent or null). */
    static String str(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    /** A request field as a number (sent as a number or as text), or the fallback. */
    static int num(JsonObject request, String key, int fallback) {
        try {
            return Integer.parseInt(str(request, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // --- inner replies ---

    static JsonObject reply(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject ok(String message) {
        return reply("success", message);
    }

    static JsonObject refuse(String message) {
        return reply("error", message);
    }

    // --- who the request speaks for ---

    /** The account of user_id (no token check). */
    static Store.Account accountById(Store store, JsonObject request) throws StubBackend.StubError {
        Store.Account account = store.accountById(str(request, "user_id"));
        if (account == null) throw new StubBackend.StubError("Conta não encontrada");
        return account;
    }

    /** The account of user_id whose user_token matches. */
    static Store.Account account(Store store, JsonObject request) throws StubBackend.StubError {
        Store.Account account = accountById(store, request);
        if (!account.token.equals(str(request, "user_token")) || account.disabled || account.banned) {
            throw new StubBackend.StubError("Sessão expirada, entre novamente");
        }
        return account;
    }

    /**
     * The profile of profile_id. When the request carries a token ("token", or "user_token") it must be the user
     * token of an account that owns the profile or has it shared with it.
     */
    static Store.Profile profile(Store store, JsonObject request) throws StubBackend.StubError {
        Store.Profile profile = store.profile(str(request, "profile_id"));
        if (profile == null) throw new StubBackend.StubError("Perfil não encontrado");
        String token = request.has("token") ? str(request, "token") : str(request, "user_token");
        if (request.has("token") || request.has("user_token")) {
            boolean allowed = false;
            for (Store.Account account : store.accounts) {
                if (account.token.equals(token) && !account.disabled && !account.banned && store.canUse(account, profile)) allowed = true;
            }
            if (!allowed) throw new StubBackend.StubError("Sessão expirada, entre novamente");
        }
        return profile;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }
}
