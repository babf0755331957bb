package server;

import static server.Endpoints.account;
import static server.Endpoints.accountById;
import static server.Endpoints.num;
import static server.Endpoints.ok;
import static server.Endpoints.page;
import static server.Endpoints.profile;
import static server.Endpoints.refuse;
import static server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stub backend (the stand-in for the app's backend): the profiles of an account (list, create within
 * the plan's displays, edit, select, share with another account by e-mail, delete), the avatar catalogue, and the
 * lists of a profile: my list (the profile page), continue watching (the history screen) and watched episodes.
 * Replies about one profile are the app's ProfileInfo: status "success" with the profile, or "error" with a message.
 */
class ProfileEndpoints {
    static void register(StubBackend backend) {
        Store store = backend.store;

        backend.on("profile/getProfiles", request -> {
            Store.Account account = accountById(store, request);
            JsonArray list = new JsonArray();
            for (Store.Profile p : store.profilesOf(account)) list.add(profileInfo(store, p, "success", ""));
            JsonObject reply = ok("");
            reply.add("profiles", list);
            return reply;
        });

        backend.on("app/createProfile", request -> {
            Store.Account account = account(store, request);
            int displays = Integer.parseInt(PlanEndpoints.plan(account).get("displays").getAsString());
            long own = store.profiles.stream().filter(p -> p.accountId.equals(account.id)).count();
            if (own >= displays) return refuse("O seu plano só permite " + displays + (displays == 1 ? " perfil" : " perfis"));
            String error = checkForm(store, request);
            if (error != null) return refuse(error);
            Store.Profile profile = store.newProfile(account);
            fill(profile, request);
            return profileInfo(store, profile, "success", "Perfil criado com sucesso");
        });

        backend.on("app/editProfile", request -> {
            Store.Account account = account(store, request);
            Store.Profile profile = store.profile(str(request, "profile_id"));
            if (profile == null || !profile.accountId.equals(account.id)) return refuse("Perfil não encontrado");
            String error = checkForm(store, request);
            if (error != null) return refuse(error);
            fill(profile, request);
            return profileInfo(store, profile, "success", "Perfil atualizado com sucesso");
        });

        backend.on("app/selectProfile", request -> {
            Store.Account account = accountById(store, request);
            Store.Profile profile = store.profile(str(request, "profile_id"));
            if (profile == null || !store.canUse(account, profile)) return refuse("Perfil não encontrado");
            return profileInfo(store, profile, "success", "");
        });

        backend.on("app/shareProfile", request -> {
            Store.Account account = account(store, request);
            Store.Profile profile = store.profile(str(request, "profile_id"));
            Store.Account other = store.accountByEmail(str(request, "email"));
            if (profile == null || !profile.accountId.equals(account.id)) return refuse("Perfil não encontrado");
            if (other == null) return refuse("Não encontramos uma conta com este e-mail");
            if (other == account) return refuse("Você não pode compartilhar um perfil com a sua própria conta");
            profile.shareId = store.newShareId();
            profile.shareEmail = other.email;
            return profileInfo(store, profile, "success", "Perfil compartilhado com " + other.email);
        });

        // deletes an own profile; on a profile shared with the account, ends the sharing
        backend.on("app/deleteProfile", request -> {
            Store.Account account = account(store, request);
            Store.Profile profile = store.profile(str(request, "profile_id"));
            if (profile == null || !store.canUse(account, profile)) return refuse("Perfil não encontrado");
            if (profile.accountId.equals(account.id)) {
                store.profiles.remove(profile);
                return profileInfo(store, profile, "success", "Perfil excluído");
            }
            profile.shareId = "0";
            profile.shareEmail = "";
            return profileInfo(store, profile, "success", "Compartilhamento removido");
        });

        // the avatar catalogue: PHOTO and FRAME categories
        backend.on("app/fetchCategories", request -> avatars(store, request));
        backend.on("app/getAvatarCategories", request -> avatars(store, request));

        // my list, paged (the profile page of the main menu)
        backend.on("profile/fetchProfilePage", request -> {
            Store.Profile profile = profile(store, request);
            JsonArray items = new JsonArray();
            for (JsonObject v : page(CatalogEndpoints.byIds(store, profile, profile.myList), num(request, "page", 1))) {
                items.add(CatalogEndpoints.card(store, v, profile));
            }
            return items;
        });

        // continue watching (the history screen), split into movies and series
        backend.on("app/getMyList", request -> {
            Store.Profile profile = profile(store, request);
            JsonArray movies = new JsonArray(), series = new JsonArray();
            for (JsonObject v : CatalogEndpoints.byIds(store, profile, profile.history.keySet())) {
                (CatalogEndpoints.isSeries(v) ? series : movies).add(CatalogEndpoints.card(store, v, profile));
            }
            JsonObject reply = new JsonObject();
            reply.add("movies", movies);
            reply.add("series", series);
            return reply;
        });

        backend.on("app/clearMyList", request -> {
            Store.Profile profile = profile(store, request);
            if (profile.history.isEmpty()) return refuse("O histórico já está vazio");
            profile.history.clear();
            return ok("Histórico limpo");
        });

        backend.on("app/removeContinueWatching", request -> {
            Store.Profile profile = profile(store, request);
            if (profile.history.remove(str(request, "video_id")) == null) return refuse("Este título não está no histórico");
            return ok("Removido do histórico");
        });

        // toggles an episode watched; the message says which: "add" or "remove"
        backend.on("episode/markWatched", request -> {
            Store.Profile profile = profile(store, request);
            String key = str(request, "season_id") + "|" + str(request, "episode_id");
            boolean added = profile.watchedEpisodes.add(key);
            if (!added) profile.watchedEpisodes.remove(key);
            return ok(added ? "add" : "remove");
        });
    }

    /** The form of create and edit: a name, an avatar of the catalogue, a frame ("0" none), type 0/1, a PIN of 4+ digits or none. */
    private static String checkForm(Store store, JsonObject request) {
        String frame = str(request, "frame"), pin = str(request, "pin");
        if (str(request, "name").isEmpty()) return "Digite o nome do perfil";
        if (str(request, "name").length() > 20) return "O nome do perfil deve ter no máximo 20 caracteres";
        if (store.avatarUrl("PHOTO", str(request, "photo")).isEmpty()) return "Escolha um avatar";
        if (!frame.isEmpty() && !frame.equals("0") && store.avatarUrl("FRAME", frame).isEmpty()) return "Moldura inválida";
        if (!str(request, "type").matches("[01]")) return "Tipo de perfil inválido";
        if (!pin.isEmpty() && !pin.matches("\\d{4,}")) return "O PIN deve ter pelo menos 4 números";
        return null;
    }

    private static void fill(Store.Profile profile, JsonObject request) {
        profile.name = str(request, "name");
        profile.photoId = str(request, "photo");
        profile.frameId = str(request, "frame").isEmpty() ? "0" : str(request, "frame");
        profile.type = str(request, "type");
        profile.pin = str(request, "pin");
    }

    private static JsonArray avatars(Store store, JsonObject request) throws StubBackend.StubError {
        accountById(store, request);
        return store.catalog.getAsJsonArray("avatar_categories").deepCopy();
    }

    /** The app's ProfileInfo of a profile. */
    static JsonObject profileInfo(Store store, Store.Profile profile, String status, String message) {
        JsonObject o = Endpoints.reply(status, message);
        o.addProperty("profile_id", profile.id);
        o.addProperty("profile_name", profile.name);
        o.addProperty("profile_pin", profile.pin);
        o.addProperty("profile_photo", store.avatarUrl("PHOTO", profile.photoId));
        o.addProperty("profile_photo_id", profile.photoId);
        o.addProperty("profile_frame", store.avatarUrl("FRAME", profile.frameId));
        o.addProperty("profile_frame_id", profile.frameId);
        o.addProperty("profile_type", profile.type);
        o.addProperty("profile_user_id", profile.accountId);
        o.addProperty("profile_share_id", profile.shareId);
        o.addProperty("profile_email_share", profile.shareEmail);
        return o;
    }
}
