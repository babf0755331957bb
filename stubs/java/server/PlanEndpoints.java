/*
 * Answers the app's plan, price, coupon and subscription requests from the in-memory Store and the
 * catalogue JSON, and in this stub no handler here records a payment or gives an account a plan:
 * checkout always serves an unpaid page (404 when the plan or account is unknown), a redeemed
 * coupon only lowers the prices that getPlanPrices quotes later, and cancelling a subscription
 * clears the account's plan when the plan ids match.
 */
package server;

import static server.Endpoints.account;
import static server.Endpoints.accountById;
import static server.Endpoints.num;
import static server.Endpoints.ok;
import static server.Endpoints.refuse;
import static server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub backend (the stand-in for the app's backend): plans, prices, coupons, payment methods and
 * subscriptions. Checkout stays unpaid: the payment page the app opens (checkout) only answers that no payment was
 * received, and no endpoint gives an account a plan (a redeemed coupon is kept as a discount for a next purchase);
 * only Store.grantPlan, called by a test, does. Cancelling a subscription ends its plan.
 */
class PlanEndpoints {
    static void register(StubBackend backend) {
        Store store = backend.store;

        // the account's plan (the app's UserPackage)
        backend.on("subscription/getSubscription", request -> plan(accountById(store, request)));

        backend.on("subscription/getSubscriptions", request -> {
            Store.Account account = account(store, request);
            JsonArray active = new JsonArray(), inactive = new JsonArray();
            for (Store.Subscription s : account.subscriptions) {
                boolean isActive = "1".equals(s.status) && account.plan != null && account.plan.active()
                        && s.planId.equals(String.valueOf(account.plan.planId));
                if (!isActive) s.status = "0";
                JsonObject o = new JsonObject();
                o.addProperty("subscription_id", s.id);
                o.addProperty("plan_id", s.planId);
                o.addProperty("plan_title", s.planTitle);
                o.addProperty("user_id", account.id);
                o.addProperty("price_amount", s.price);
                o.addProperty("paid_amount", s.price);
                o.addProperty("start_date", s.start);
                o.addProperty("expire_date", s.expire);
                o.addProperty("payment_method", s.method);
                o.addProperty("payment_info", "");
                o.addProperty("payment_timestamp", s.timestamp);
                o.addProperty("status", s.status);
                (isActive ? active : inactive).add(o);
            }
            JsonObject reply = ok("");
            reply.add("active_subscription", active);
            reply.add("inactive_subscription", inactive);
            return reply;
        });

        backend.on("subscription/cancelSubscription", request -> {
            Store.Account account = account(store, request);
            for (Store.Subscription s : account.subscriptions) {
                if (s.id.equals(str(request, "subscription_id"))) {
                    if (!"1".equals(s.status)) return refuse("Esta assinatura já está cancelada");
                    s.status = "0";
                    if (account.plan != null && s.planId.equals(String.valueOf(account.plan.planId))) account.plan = null;
                    return ok("Assinatura cancelada");
                }
            }
            return refuse("Assinatura não encontrada");
        });

        // the plan catalogue, optionally only the types listed in "only" ("PLUS,PREMIUM")
        backend.on("plan/getPlans", request -> {
            account(store, request);
            List<String> only = Arrays.asList(str(request, "only").toLowerCase(Locale.ROOT).split("\\s*,\\s*"));
            JsonArray plans = new JsonArray();
            for (JsonElement plan : store.catalog.getAsJsonArray("plans")) {
                String type = plan.getAsJsonObject().get("type").getAsString();
                if (str(request, "only").isEmpty() || only.contains(type)) plans.add(plan.deepCopy());
            }
            JsonObject reply = ok("");
            reply.add("package", plans);
            return reply;
        });

        backend.on("plan/getPaymentSettings", request -> {
            accountById(store, request);
            if (store.find("plans", "plan_id", str(request, "plan_id")) == null) return refuse("Plano não encontrado");
            JsonObject reply = ok("");
            reply.add("payment_settings_list", store.catalog.getAsJsonArray("payment_methods").deepCopy());
            return reply;
        });

        // the prices of a plan for so many displays, for 1, 6 and 12 months (subtotal, discount, total), less the coupon
        backend.on("plan/getPlanPrices", request -> {
            Store.Account account = accountById(store, request);
            JsonObject plan = store.find("plans", "plan_id", str(request, "plan_id"));
            if (plan == null) return refuse("Plano não encontrado");
            int displays = Math.max(num(request, "displays", 1), 1);
            int screens = plan.get("screens").getAsInt(), max = plan.get("screens_max").getAsInt();
            if (displays > max) return refuse("Este plano permite no máximo " + max + (max == 1 ? " tela" : " telas"));
            double month = plan.get("price").getAsDouble() + Math.max(displays - screens, 0) * plan.get("screens_price").getAsDouble();
            // the coupon applied on this screen, or the best one the account redeemed
            int couponPercent = 0;
            List<JsonObject> coupons = new ArrayList<>();
            coupons.add(store.find("coupons", "coupon_id", str(request, "coupon_id")));
            for (String code : account.coupons) coupons.add(coupon(store, code));
            for (JsonObject coupon : coupons) {
                if (coupon != null && couponFits(coupon, plan)) couponPercent = Math.max(couponPercent, coupon.get("percent").getAsInt());
            }
            String[] keys = {"subtotal", "discount", "total"};
            JsonObject reply = ok("");
            reply.addProperty("plan_name", plan.get("name").getAsString());
            JsonArray durations = store.catalog.getAsJsonArray("plan_durations");
            for (int i = 0; i < keys.length; i++) {
                JsonObject d = durations.get(i).getAsJsonObject();
                double price = month * d.get("months").getAsInt() * (100 - d.get("discount").getAsInt()) / 100.0 * (100 - couponPercent) / 100.0;
                reply.addProperty(keys[i], String.format(Locale.ROOT, "%.2f", price));
            }
            return reply;
        });

        backend.on("plan/validateCoupon", request -> {
            accountById(store, request);
            JsonObject plan = store.find("plans", "plan_id", str(request, "plan_id"));
            JsonObject coupon = coupon(store, str(request, "code"));
            if (plan == null) return refuse("Plano não encontrado");
            if (coupon == null) return refuse("Cupom inválido ou expirado");
            if (!couponFits(coupon, plan)) return refuse("Este cupom não vale para este plano");
            JsonObject reply = ok("Cupom aplicado: " + coupon.get("percent").getAsInt() + "% de desconto");
            reply.addProperty("coupon_id", coupon.get("coupon_id").getAsString());
            reply.addProperty("amount", coupon.get("percent").getAsString());
            return reply;
        });

        backend.on("coupon/redeem", request -> redeem(store, account(store, request), str(request, "coupon_code")));
        backend.on("app/redeemCode", request -> redeem(store, account(store, request), str(request, "code")));
    }

    /**
     * The checkout page (GET /payment?method=&planid=&userid=&email=&cpf=&displays=&duration=): the order as asked,
     * always unpaid, since payment is a billing service that is not rebuilt.
     */
    static void checkout(Store store, HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject plan;
        Store.Account account;
        synchronized (store) {
            plan = store.find("plans", "plan_id", query.getOrDefault("planid", ""));
            account = store.accountById(query.getOrDefault("userid", ""));
        }
        String html = plan == null || account == null
                ? "<html><body><h1>Pedido inválido</h1></body></html>"
                : "<html><body><h1>Pagamento pendente</h1><p>" + plan.get("name").getAsString() + ", "
                        + query.getOrDefault("displays", "1") + " tela(s), duração " + query.getOrDefault("duration", "1")
                        + ", via " + query.getOrDefault("method", "") + ".</p><p id=\"status\">unpaid</p>"
                        + "<p>Nenhum pagamento foi recebido.</p></body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(plan == null || account == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A coupon redeemed on the account: kept for its next purchase, where getPlanPrices applies it (it gives no plan). */
    private static JsonObject redeem(Store store, Store.Account account, String code) {
        JsonObject coupon = coupon(store, code);
        if (coupon == null) return refuse("Cupom inválido ou expirado");
        if (!account.coupons.add(coupon.get("code").getAsString())) return refuse("Você já resgatou este cupom");
        return ok("Cupom resgatado: " + coupon.get("percent").getAsInt() + "% de desconto na sua próxima assinatura");
    }

    private static JsonObject coupon(Store store, String code) {
        for (JsonElement c : store.catalog.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return c.getAsJsonObject();
        }
        return null;
    }

    private static boolean couponFits(JsonObject coupon, JsonObject plan) {
        JsonArray plans = coupon.getAsJsonArray("plans");
        return plans.size() == 0 || plans.contains(plan.get("plan_id"));
    }

    /** The account's plan as the app's UserPackage; "free" with one display when it has none. */
    static JsonObject plan(Store.Account account) {
        Store.Plan plan = account.plan;
        JsonObject reply = new JsonObject();
        reply.addProperty("status", plan == null ? "inactive" : plan.active() ? "active" : "expired");
        reply.addProperty("plan_id", plan == null ? 0 : plan.planId);
        reply.addProperty("package_title", plan == null ? "Gratuito" : plan.title);
        reply.addProperty("package_type", plan == null ? "free" : plan.type);
        reply.addProperty("displays", plan == null ? "1" : plan.displays);
        reply.addProperty("expire_date", plan == null ? "" : Store.date(plan.expireAt));
        reply.addProperty("expire_time", plan == null ? 0 : plan.expireAt / 1000);
        return reply;
    }

    /** Whether the account has an active plan, of one of these types when some are given. */
    static boolean entitled(Store.Account account, String... types) {
        if (account == null || account.plan == null || !account.plan.active()) return false;
        return types.length == 0 || Arrays.asList(types).contains(account.plan.type);
    }
}
