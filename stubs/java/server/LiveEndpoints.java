package server;

import static server.Endpoints.num;
import static server.Endpoints.ok;
import static server.Endpoints.page;
import static server.Endpoints.profile;
import static server.Endpoints.reply;
import static server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub backend (the stand-in for the app's backend): live TV. The channel groups of the live player
 * (only for an account with an active plus or premium plan, as the app's own gate), a channel's programme
 * schedule, view reports, a profile's favourite channels, and the channel grids of the home screen (free channels
 * or one category). A paid channel's stream is left out for an account without such a plan.
 */
class LiveEndpoints {
    static void register(StubBackend backend) {
        Store store = backend.store;

        backend.on("app/fetchGroups", request -> {
            Store.Profile profile = profile(store, request);
            Store.Account owner = store.accountById(profile.accountId);
            if (!PlanEndpoints.entitled(owner, "plus", "premium")) throw new StubBackend.StubError("O seu plano não inclui TV ao vivo");
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.catalog.getAsJsonArray("channel_categories")) {
                JsonObject category = e.getAsJsonObject(), group = new JsonObject();
                group.addProperty("live_tv_category_id", category.get("id").getAsString());
                group.addProperty("title", category.get("title").getAsString());
                group.addProperty("description", category.get("description").getAsString());
                JsonArray channels = new JsonArray();
                for (JsonElement ch : category.getAsJsonArray("channels")) channels.add(channel(ch.getAsJsonObject(), profile, owner, backend.port()));
                group.add("channels", channels);
                groups.add(group);
            }
            return groups;
        });

        // the programme schedule of a channel
        backend.on("app/fetchChannels", request -> {
            profile(store, request);
            JsonObject channel = store.channel(str(request, "live_id"));
            if (channel == null) throw new StubBackend.StubError("Canal não encontrado");
            JsonArray schedule = new JsonArray();
            for (JsonElement e : channel.getAsJsonArray("schedule")) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("program_name", p.get("name").getAsString());
                o.addProperty("program_description", p.get("description").getAsString());
                o.addProperty("program_time_start", p.get("start").getAsString());
                o.addProperty("program_time_end", p.get("end").getAsString());
                schedule.add(o);
            }
            return schedule;
        });

        backend.on("app/sendViewStatus", request -> {
            profile(store, request);
            if (store.channel(str(request, "live_id")) == null) throw new StubBackend.StubError("Canal não encontrado");
            store.views.merge("tv:" + str(request, "live_id"), 1, Integer::sum);
            return ok("");
        });

        // adds or removes a favourite channel of the profile: status "added" or "removed"
        backend.on("profile/updateFavorite", request -> {
            Store.Profile profile = profile(store, request);
            String id = str(request, "live_id");
            if (store.channel(id) == null) return Endpoints.refuse("Canal não encontrado");
            if (profile.favouriteChannels.remove(id)) return reply("removed", "Canal removido dos favoritos");
            profile.favouriteChannels.add(id);
            return reply("added", "Canal adicionado aos favoritos");
        });

        // the channel grid of the home screen: id "" the free channels, else the channels of that category
        backend.on("app/getTvItems", request -> {
            Store.Profile profile = profile(store, request);
            Store.Account owner = store.accountById(profile.accountId);
            String id = str(request, "id");
            List<JsonObject> list = new ArrayList<>();
            if (id.isEmpty()) {
                for (JsonObject ch : store.channels()) if (!ch.get("paid").getAsBoolean()) list.add(ch);
            } else {
                JsonObject category = store.find("channel_categories", "id", id);
                if (category == null) throw new StubBackend.StubError("Categoria não encontrada");
                for (JsonElement ch : category.getAsJsonArray("channels")) list.add(ch.getAsJsonObject());
            }
            JsonArray channels = new JsonArray();
            for (JsonObject ch : page(list, num(request, "page", 1))) channels.add(channel(ch, profile, owner, backend.port()));
            return channels;
        });
    }

    /**
     * The app's Channel; a paid channel's streams only for a plus or premium plan. Its stream addresses on this
     * machine (http://127.0.0.1/live/...) are this server's (stream).
     */
    static JsonObject channel(JsonObject ch, Store.Profile profile, Store.Account owner, int port) {
        boolean paid = ch.get("paid").getAsBoolean();
        boolean playable = !paid || PlanEndpoints.entitled(owner, "plus", "premium");
        String id = ch.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("live_tv_id", id);
        o.addProperty("tv_name", ch.get("name").getAsString());
        o.addProperty("description", ch.get("description").getAsString());
        o.addProperty("slug", ch.get("slug").getAsString());
        o.addProperty("stream_from", ch.get("stream_from").getAsString());
        o.addProperty("stream_label", ch.get("stream_label").getAsString());
        o.addProperty("stream_url", playable ? onServer(ch.get("stream_url").getAsString(), port) : "");
        o.addProperty("headers", ch.has("headers") ? ch.get("headers").getAsString() : "");
        o.addProperty("cookies", "");
        o.addProperty("extra", "");
        o.addProperty("functions", "");
        o.addProperty("thumbnail_url", ch.get("thumbnail").getAsString());
        o.addProperty("poster_url", ch.get("poster").getAsString());
        o.addProperty("is_paid", paid ? "1" : "0");
        o.addProperty("wish_list", profile.favouriteChannels.contains(id));
        JsonArray sources = new JsonArray();
        for (JsonElement e : playable ? ch.getAsJsonArray("sources") : new JsonArray()) {
            JsonObject source = e.getAsJsonObject().deepCopy();
            source.addProperty("stream_url", onServer(source.get("stream_url").getAsString(), port));
            sources.add(source);
        }
        o.add("sources", sources);
        return o;
    }

    static String onServer(String url, int port) {
        return url.replace("http://127.0.0.1/live/", "http://127.0.0.1:" + port + "/live/");
    }

    /**
     * A channel's or a title's stream (GET /live/...): the stub has no media, so it answers 404 after keeping the request's path
     * and headers (Store.streamRequests), as a stream server's log would.
     */
    static void stream(Store store, HttpExchange exchange) throws IOException {
        JsonObject record = new JsonObject();
        record.addProperty("path", exchange.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            record.addProperty(header.getKey().toLowerCase(Locale.ROOT), String.join(",", header.getValue()));
        }
        synchronized (store) {
            store.streamRequests.add(record);
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
