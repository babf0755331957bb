package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The stub backend's state, in memory: seeded from the catalogue data file stubs/data/catalog.json (on the class
 * path as /catalog.json), then changed by the requests.
 */
public class Store {
    public final JsonObject catalog;

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/catalog.json")) {
            if (in == null) throw new IOException("catalog.json is not on the class path");
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
