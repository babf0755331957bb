/*
 * Registers the catalogue handlers on the backend. Most of them first resolve the caller's profile
 * and keep only the titles that visible lets that profile see. They then sort and page that list
 * and render each title in one of two shapes: item, or card for the card grids. app/getDetails
 * adds one to store.views for the title or channel it opens, and for a title that count is added
 * into the "votes" of the details it returns.
 */
package server;

import static server.Endpoints.num;
import static server.Endpoints.ok;
import static server.Endpoints.page;
import static server.Endpoints.profile;
import static server.Endpoints.refuse;
import static server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the stub backend (the stand-in for the app's backend): the catalogue of movies and series. The home data,
 * the paged grids (movies, series, kids, animes, adult, lists of the home screen, genres, my list), the genres,
 * the search and problem reports. A kids profile sees only kids titles; adult titles appear only in the adult
 * grid, for an account that turned adult content on, on a profile that is not a kids one.
 *
 * The grids read their titles in two ways (see the callers): the natural one (KidsFragment, MoviesFragment,
 * ItemMovieActivity: id, title, poster ...) and the one where "title" is the id, "poster_url" the display title and
 * "name" the image (AdultBrowse, AnimeList, ProfileList, MyList fragments): {@link #item} and {@link #card}.
 */
class CatalogEndpoints {
    static void register(StubBackend backend) {
        Store store = backend.store;

        // the home screen: sliders, genres, features and event sections
        backend.on("app/request", request -> {
            Store.Profile profile = profile(store, request);
            JsonObject home = store.catalog.getAsJsonObject("home").deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement e : home.getAsJsonObject("home_section").getAsJsonArray("items")) {
                String type = e.getAsJsonObject().get("type").getAsString();
                JsonObject video = store.video(e.getAsJsonObject().get("id").getAsString());
                if (!(type.equals("movie") || type.equals("tvseries")) || (video != null && visible(profile, video))) items.add(e);
            }
            home.getAsJsonObject("home_section").add("items", items);
            home.add("genres", genres(store));
            return home;
        });

        // the movies, series and kids grids
        backend.on("catalog/getContent", request -> {
            Store.Profile profile = profile(store, request);
            String type = str(request, "type");
            Predicate<JsonObject> kind = type.equals("kids") ? v -> v.get("kids").getAsBoolean()
                    : type.equals("tvseries") ? v -> isSeries(v) : v -> !isSeries(v);
            List<JsonObject> list = videos(store, profile, kind);
            list.sort(Comparator.comparing((JsonObject v) -> v.get("added").getAsString()).reversed());
            return items(store, profile, page(sort(list, num(request, "order", 0)), num(request, "page", 1)), false);
        });

        // the lists opened from the home screen: custom lists, latest releases, trending, updated series, my list, a genre
        backend.on("catalog/request", request -> {
            Store.Profile profile = profile(store, request);
            String id = str(request, "id"), filter = str(request, "filter");
            List<JsonObject> list;
            switch (str(request, "type")) {
                case "custom":
                    JsonObject custom = store.find("lists", "id", id);
                    if (custom == null) throw new StubBackend.StubError("Lista não encontrada");
                    list = byIds(store, profile, custom.getAsJsonArray("items"));
                    break;
                case "my_list":
                    list = byIds(store, profile, profile.myList);
                    break;
                case "genre":
                    list = videos(store, profile, v -> v.getAsJsonArray("genres").contains(new JsonPrimitive(id)));
                    break;
                case "latest_year":
                    list = videos(store, profile, v -> true);
                    String year = list.stream().map(v -> v.get("release").getAsString()).max(String::compareTo).orElse("");
                    list.removeIf(v -> !v.get("release").getAsString().equals(year));
                    break;
                case "views_today":
                    list = sort(videos(store, profile, v -> true), 1);
                    break;
                case "update_tvseries":
                    list = videos(store, profile, CatalogEndpoints::isSeries);
                    list.sort(Comparator.comparing((JsonObject v) -> v.get("updated").getAsString()).reversed());
                    break;
                default:
                    throw new StubBackend.StubError("Lista desconhecida");
            }
            if (filter.equals("movie")) list.removeIf(CatalogEndpoints::isSeries);
            if (filter.equals("tvseries")) list.removeIf(v -> !isSeries(v));
            return items(store, profile, page(sort(list, num(request, "order", 0)), num(request, "page", 1)), false);
        });

        // the adult grid, by its category (sub_type)
        backend.on("catalog/fetch", request -> {
            Store.Profile profile = profile(store, request);
            Store.Account owner = store.accountById(profile.accountId);
            if (!owner.adultContent || profile.kids()) throw new StubBackend.StubError("Conteúdo adulto desativado nas configurações");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.catalog.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("adult").getAsBoolean() && v.get("adult_category").getAsString().equals(str(request, "sub_type"))) list.add(v);
            }
            return items(store, profile, page(sort(list, num(request, "order", 0)), num(request, "page", 1)), true);
        });

        backend.on("catalog/fetchAnimes", request -> {
            Store.Profile profile = profile(store, request);
            List<JsonObject> list = videos(store, profile, v -> v.get("anime").getAsBoolean());
            return items(store, profile, page(sort(list, num(request, "order", 0)), num(request, "page", 1)), true);
        });

        backend.on("genre/fetchGenres", request -> {
            profile(store, request);
            return genres(store);
        });

        // search by title or genre ("": the most watched), filter ""/"movie"/"tvseries"
        backend.on("app/search", request -> {
            Store.Profile profile = profile(store, request);
            String query = plain(str(request, "query")), filter = str(request, "filter");
            List<JsonObject> list = sort(videos(store, profile, v -> query.isEmpty() || plain(v.get("title").getAsString()).contains(query)
                    || plain(genreNames(store, v)).contains(query)), 1);
            if (filter.equals("movie")) list.removeIf(CatalogEndpoints::isSeries);
            if (filter.equals("tvseries")) list.removeIf(v -> !isSeries(v));
            JsonArray data = new JsonArray();
            for (JsonObject v : page(list, 1)) {
                JsonObject o = new JsonObject();
                o.addProperty("videos_id", v.get("id").getAsString());
                o.addProperty("title", v.get("title").getAsString());
                o.addProperty("description", v.get("description").getAsString());
                o.addProperty("slug", plain(v.get("title").getAsString()).replace(' ', '-'));
                o.addProperty("release", v.get("release").getAsString());
                o.addProperty("runtime", v.get("runtime").getAsString());
                o.addProperty("is_tvseries", isSeries(v) ? "1" : "0");
                o.addProperty("video_quality", v.get("quality").getAsString());
                o.addProperty("thumbnail_url", v.get("thumbnail").getAsString());
                o.addProperty("poster_url", v.get("poster").getAsString());
                o.addProperty("is_paid", v.get("paid").getAsBoolean() ? "1" : "0");
                o.addProperty("rating", v.get("age").getAsString());
                o.addProperty("rate_avaliation", v.get("rating").getAsString());
                o.addProperty("has_dub", v.get("has_dub").getAsBoolean());
                o.addProperty("has_leg", v.get("has_leg").getAsBoolean());
                o.addProperty("total_seasons", isSeries(v) ? v.getAsJsonArray("seasons").size() : 0);
                data.add(o);
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        // the details screen of a movie, a series or a channel (DetailsActivity)
        backend.on("app/getDetails", request -> {
            Store.Profile profile = profile(store, request);
            Store.Account owner = store.accountById(profile.accountId);
            String id = str(request, "id");
            if (str(request, "type").equals("tv")) {
                JsonObject channel = store.channel(id);
                if (channel == null) return refuse("Canal não encontrado");
                if (channel.get("paid").getAsBoolean() && !PlanEndpoints.entitled(owner, "plus", "premium")) return Endpoints.reply("block", "");
                store.views.merge("tv:" + id, 1, Integer::sum);
                return channelDetails(channel, backend.port());
            }
            JsonObject video = store.video(id);
            if (video == null) return refuse("Título não encontrado");
            boolean adultAllowed = video.get("adult").getAsBoolean() && owner.adultContent && !profile.kids();
            if (!visible(profile, video) && !adultAllowed) return refuse("Este título não está disponível para este perfil");
            if (video.get("paid").getAsBoolean() && !PlanEndpoints.entitled(owner)) return Endpoints.reply("block", "");
            store.views.merge(id, 1, Integer::sum);
            return details(backend, video, profile, owner);
        });

        // a problem reported on a title or channel
        backend.on("report/sendReport", request -> {
            profile(store, request);
            if (str(request, "report").isEmpty()) return refuse("Selecione o problema");
            JsonObject record = request.deepCopy();
            record.addProperty("date", Store.now("dd/MM/yyyy HH:mm"));
            store.reports.add(record);
            return ok("Obrigado! Vamos verificar o problema.");
        });
    }

    /**
     * The app's DetailsResponse of a movie or series ("auth_token" the title, "profile_name" the age rating,
     * "video_url" the backdrop). Seasons: a movie is one season with one episode named by its id; a series' seasons
     * have the ids "1", "2" ... and their episodes are named by their ids. Watched flags are the profile's
     * (episode/markWatched keys "season name|episode name"); the episode where it stopped carries "stream" and is the
     * default option. A premium server's URL ("premium" 1: premium plans, 2: plus and premium) is left out for an
     * account whose plan does not cover it.
     */
    private static JsonObject details(StubBackend backend, JsonObject video, Store.Profile profile, Store.Account owner) throws StubBackend.StubError {
        Store store = backend.store;
        String id = video.get("id").getAsString();
        Store.Progress progress = profile.history.get(id);
        JsonObject reply = ok("");
        reply.addProperty("video_url", video.get("backdrop").getAsString());
        reply.addProperty("auth_token", video.get("title").getAsString());
        reply.addProperty("source_url", video.has("trailer") ? video.get("trailer").getAsString() : "");
        reply.addProperty("referer", "");
        reply.addProperty("secure_flag", video.has("secure_flag") ? video.get("secure_flag").getAsString() : "1");
        reply.addProperty("profile_name", video.get("age").getAsString());
        reply.addProperty("duration", video.get("runtime").getAsString());
        reply.addProperty("description", video.get("description").getAsString());
        reply.addProperty("poster_url", video.get("poster").getAsString());
        reply.addProperty("favorite", profile.myList.contains(id));
        JsonObject rating = new JsonObject();
        rating.addProperty("score", video.get("rating").getAsString());
        rating.addProperty("votes", String.valueOf(video.get("views").getAsInt() + store.views.getOrDefault(id, 0)));
        reply.add("rating", rating);
        JsonArray seasons = new JsonArray();
        String selected = "1";
        if (isSeries(video)) {
            int number = 0;
            for (JsonElement e : video.getAsJsonArray("seasons")) {
                JsonObject season = e.getAsJsonObject();
                String seasonId = String.valueOf(++number);
                JsonArray episodes = new JsonArray();
                for (JsonElement ep : season.getAsJsonArray("episodes")) {
                    JsonObject episode = ep.getAsJsonObject();
                    if (progress != null && progress.episodeId.equals(episode.get("id").getAsString())) selected = seasonId;
                    episodes.add(episode(season.get("name").getAsString(), episode.get("id").getAsString(), episode.get("name").getAsString(),
                            episode.get("summary").getAsString(), episode.get("title").getAsString(), episode.getAsJsonArray("sources"), profile, progress, owner, backend));
                }
                seasons.add(season(seasonId, season.get("name").getAsString(), episodes));
            }
        } else {
            JsonArray episodes = new JsonArray();
            episodes.add(episode("Filme", id, video.get("title").getAsString(), video.get("description").getAsString(),
                    video.get("runtime").getAsString(), video.getAsJsonArray("sources"), profile, progress, owner, backend));
            seasons.add(season("1", "Filme", episodes));
        }
        reply.add("seasons", seasons);
        reply.addProperty("selected_key", selected);
        JsonArray genres = new JsonArray();
        for (JsonElement g : video.getAsJsonArray("genres")) {
            JsonObject genre = store.find("genres", "id", g.getAsString()), o = new JsonObject();
            if (genre == null) continue;
            o.addProperty("title", genre.get("id").getAsString());
            o.addProperty("name", genre.get("name").getAsString());
            o.addProperty("poster_url", genre.get("image").getAsString());
            genres.add(o);
        }
        reply.add("genres", genres);
        reply.add("cast", video.getAsJsonArray("cast").deepCopy());
        // related titles: the others of a same genre
        JsonArray related = new JsonArray();
        for (JsonObject other : videos(store, profile, v -> v != video)) {
            for (JsonElement g : video.getAsJsonArray("genres")) {
                if (other.getAsJsonArray("genres").contains(g)) {
                    JsonObject card = card(store, other, profile);
                    card.addProperty("quality", genreNames(store, other));
                    related.add(card);
                    break;
                }
            }
        }
        reply.add("episodes", related);
        // the reviews of the title
        reply.add("rating_options", video.has("reviews") ? video.getAsJsonArray("reviews").deepCopy() : new JsonArray());
        if (progress != null) {
            JsonObject option = new JsonObject();
            option.addProperty("value", progress.episodeId);
            reply.add("default_option", option);
        }
        return reply;
    }

    /**
     * A page of the stream providers (ProviderPages), "METHOD /path?id=ID": the embed page of get_warezcdn, its
     * player page and the page of post_woovie lead to the title's first direct stream; a title without one gets a
     * page without the iframe.
     */
    static String providerPage(Store store, String request) {
        String id = request.replaceAll(".*[?&]id=([^&]*).*", "$1"), stream = null;
        JsonObject video = store.video(id);
        if (video != null && video.has("sources")) {
            for (JsonElement e : video.getAsJsonArray("sources")) {
                if (!e.getAsJsonObject().has("functions") && stream == null) stream = e.getAsJsonObject().get("url").getAsString();
            }
        }
        if (request.startsWith("GET /getEmbed.php")) {
            return stream == null ? "<html><body><p>Vídeo indisponível</p></body></html>"
                    : "<html><body><iframe width=\"100%\" src=\"getPlay.php?id=" + id + "\" allowfullscreen></iframe></body></html>";
        }
        if (request.startsWith("GET /getPlay.php") && stream != null) {
            return "<html><head><script>window.location.href = '" + stream + "';</script></head></html>";
        }
        if (request.startsWith("POST /woovie.php") && stream != null) {
            return "<html><body><iframe frameborder=\"0\" src=\"" + stream + "\"></iframe></body></html>";
        }
        return null;
    }

    /** The details of a channel: one season whose one entry carries the channel's links. */
    private static JsonObject channelDetails(JsonObject channel, int port) {
        String id = channel.get("id").getAsString();
        JsonObject reply = ok("");
        reply.addProperty("video_url", channel.get("poster").getAsString());
        reply.addProperty("auth_token", channel.get("name").getAsString());
        reply.addProperty("source_url", "");
        reply.addProperty("referer", "");
        reply.addProperty("secure_flag", "1");
        reply.addProperty("profile_name", "L");
        reply.addProperty("duration", "Ao vivo");
        reply.addProperty("description", channel.get("description").getAsString());
        reply.addProperty("poster_url", channel.get("thumbnail").getAsString());
        reply.addProperty("selected_key", "1");
        JsonArray sources = new JsonArray();
        int n = 0;
        for (JsonElement e : channel.getAsJsonArray("sources")) {
            JsonObject link = e.getAsJsonObject();
            sources.add(source(id + "-" + (++n), link.get("label").getAsString(), LiveEndpoints.onServer(link.get("stream_url").getAsString(), port), link.get("stream_type").getAsString(), "0"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("name", id);
        entry.addProperty("label", channel.get("name").getAsString());
        entry.addProperty("summary", channel.get("description").getAsString());
        entry.addProperty("type", "Ao vivo");
        entry.add("sources", sources);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonArray seasons = new JsonArray();
        seasons.add(season("1", "Ao vivo", entries));
        reply.add("seasons", seasons);
        return reply;
    }

    private static JsonObject season(String id, String name, JsonArray episodes) {
        JsonObject season = new JsonObject();
        season.addProperty("id", id);
        season.addProperty("name", name);
        season.add("episodes", episodes);
        return season;
    }

    private static JsonObject episode(String seasonName, String name, String label, String summary, String type, JsonArray sources,
                                      Store.Profile profile, Store.Progress progress, Store.Account owner, StubBackend backend) throws StubBackend.StubError {
        JsonObject episode = new JsonObject();
        episode.addProperty("name", name);
        episode.addProperty("label", label);
        episode.addProperty("summary", summary);
        episode.addProperty("type", type);
        episode.addProperty("enabled", profile.watchedEpisodes.contains(seasonName + "|" + name));
        if (progress != null && progress.episodeId.equals(name)) {
            JsonObject stream = new JsonObject();
            stream.addProperty("progress", progress.progress);
            stream.addProperty("sourceId", progress.sourceId);
            episode.add("stream", stream);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : sources) {
            JsonObject s = e.getAsJsonObject();
            String tier = s.get("premium").getAsString();
            boolean allowed = tier.equals("1") ? PlanEndpoints.entitled(owner, "premium")
                    : !tier.equals("2") || PlanEndpoints.entitled(owner, "plus", "premium");
            // a provider page's URL is a path on the provider pages' own port, a /live/ stream one on the backend's
            String url = s.get("url").getAsString().startsWith("/") ? "http://127.0.0.1:" + backend.providers().port() + s.get("url").getAsString()
                    : LiveEndpoints.onServer(s.get("url").getAsString(), backend.port());
            JsonObject source = source(s.get("id").getAsString(), s.get("label").getAsString(), allowed ? url : "", s.get("format").getAsString(), tier);
            for (String key : new String[] {"functions", "headers", "cookies"}) if (s.has(key)) source.addProperty(key, s.get(key).getAsString());
            if (s.has("subtitle")) source.add("subtitle", s.get("subtitle").deepCopy());
            list.add(source);
        }
        episode.add("sources", list);
        return episode;
    }

    /** A playable source as the app's VideoSource. */
    private static JsonObject source(String id, String label, String url, String format, String tier) {
        JsonObject source = new JsonObject();
        source.addProperty("sources_id", id);
        source.addProperty("label", label);
        source.addProperty("file_url", url);
        source.addProperty("file_source", format);
        source.addProperty("source_origin", "local");
        source.addProperty("server_premium", tier);
        source.addProperty("headers", "");
        source.addProperty("cookies", "");
        source.addProperty("extra", "");
        source.addProperty("functions", "");
        source.add("subtitle", new JsonArray());
        return source;
    }

    static boolean isSeries(JsonObject video) {
        return video.get("type").getAsString().equals("tvseries");
    }

    /** Whether the profile may see the title in the lists: never adult ones; only kids ones on a kids profile. */
    static boolean visible(Store.Profile profile, JsonObject video) {
        return !video.get("adult").getAsBoolean() && (!profile.kids() || video.get("kids").getAsBoolean());
    }

    private static List<JsonObject> videos(Store store, Store.Profile profile, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.catalog.getAsJsonArray("videos")) {
            if (visible(profile, e.getAsJsonObject()) && which.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The titles of these ids, in that order, that the profile may see. */
    static List<JsonObject> byIds(Store store, Store.Profile profile, Iterable<?> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (Object id : ids) {
            JsonObject video = store.video(id instanceof JsonElement ? ((JsonElement) id).getAsString() : id.toString());
            if (video != null && visible(profile, video)) list.add(video);
        }
        return list;
    }

    /** The sort spinners' positions: 0 as listed, 1 most watched, 2 best rated, 3 by title. */
    private static List<JsonObject> sort(List<JsonObject> list, int order) {
        List<JsonObject> sorted = new ArrayList<>(list);
        if (order == 1) sorted.sort(Comparator.comparingInt((JsonObject v) -> v.get("views").getAsInt()).reversed());
        if (order == 2) sorted.sort(Comparator.comparingDouble((JsonObject v) -> v.get("rating").getAsDouble()).reversed());
        if (order == 3) sorted.sort(Comparator.comparing((JsonObject v) -> plain(v.get("title").getAsString())));
        return sorted;
    }

    private static JsonArray items(Store store, Store.Profile profile, List<JsonObject> videos, boolean cards) {
        JsonArray array = new JsonArray();
        for (JsonObject v : videos) array.add(cards ? card(store, v, profile) : item(store, v, profile));
        return array;
    }

    /** A title as KidsFragment, MoviesFragment and ItemMovieActivity read it. */
    static JsonObject item(Store store, JsonObject video, Store.Profile profile) {
        JsonObject o = new JsonObject();
        String series = isSeries(video) ? "1" : "0";
        o.addProperty("id", video.get("id").getAsString());
        o.addProperty("title", video.get("title").getAsString());
        o.addProperty("poster", video.get("poster").getAsString());
        o.addProperty("backdrop", video.get("backdrop").getAsString());
        o.addProperty("thumbnail", video.get("thumbnail").getAsString());
        o.addProperty("is_series", series);
        o.addProperty("is_tv_series", series);
        o.addProperty("rating", video.get("rating").getAsString());
        o.addProperty("release_date", video.get("release").getAsString());
        o.addProperty("release", video.get("release").getAsString());
        o.addProperty("genres", genreNames(store, video));
        o.addProperty("genre", genreNames(store, video));
        o.addProperty("runtime", video.get("runtime").getAsString());
        o.addProperty("duration", video.get("runtime").getAsString());
        o.addProperty("quality", video.get("quality").getAsString());
        o.addProperty("subtitle", video.get("age").getAsString());
        o.addProperty("favorite", profile.myList.contains(video.get("id").getAsString()));
        return o;
    }

    /**
     * A title as the card grids read it: "title" the id, "poster_url" the display title, "name" the image, "type"
     * "0"/"1", "subtitle" the age rating, "season" the rating, "index" the number of seasons, "stream" where the
     * profile stopped (if it did).
     */
    static JsonObject card(Store store, JsonObject video, Store.Profile profile) {
        JsonObject o = new JsonObject();
        String id = video.get("id").getAsString();
        o.addProperty("title", id);
        o.addProperty("poster_url", video.get("title").getAsString());
        o.addProperty("name", video.get("poster").getAsString());
        o.addProperty("type", isSeries(video) ? "1" : "0");
        o.addProperty("quality", video.get("quality").getAsString());
        o.addProperty("subtitle", video.get("age").getAsString());
        o.addProperty("season", video.get("rating").getAsString());
        o.addProperty("index", isSeries(video) ? video.getAsJsonArray("seasons").size() : 0);
        o.addProperty("favorite", profile.myList.contains(id));
        o.addProperty("loading", false);
        Store.Progress progress = profile.history.get(id);
        if (progress != null) {
            JsonObject stream = new JsonObject();
            stream.addProperty("progress", progress.progress);
            stream.addProperty("sourceId", progress.sourceId);
            o.add("stream", stream);
        }
        return o;
    }

    /** The genres as the genre grid and the home genre row read them: "title" the id, "poster_url" the name, "name" the image. */
    private static JsonArray genres(Store store) {
        JsonArray array = new JsonArray();
        for (JsonElement e : store.catalog.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("title", g.get("id").getAsString());
            o.addProperty("poster_url", g.get("name").getAsString());
            o.addProperty("name", g.get("image").getAsString());
            array.add(o);
        }
        return array;
    }

    static String genreNames(Store store, JsonObject video) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : video.getAsJsonArray("genres")) {
            JsonObject genre = store.find("genres", "id", id.getAsString());
            if (genre != null) names.add(genre.get("name").getAsString());
        }
        return String.join(", ", names);
    }

    /** Lower case without accents, for searching and sorting. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
