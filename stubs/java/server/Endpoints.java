package server;

import com.google.gson.JsonObject;

/**
 * The stub backend's endpoints, by the paths of the app's API interfaces.
 */
class Endpoints {
    static void register(StubBackend backend) {
        Store store = backend.store;

        // remote configuration: the app_config, ads_config, payment_config and apk_version_info of the catalogue
        backend.on("app/fetchConfig", request -> {
            if (!"com.torlaria.tv".equals(request.has("package_name") ? request.get("package_name").getAsString() : null)) {
                throw new StubBackend.StubError("Aplicativo desconhecido");
            }
            return store.catalog.getAsJsonObject("config").deepCopy();
        });
    }
}
