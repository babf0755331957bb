package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine's loopback that
 * answers the paths of the app's API interfaces (package api) with the same envelope {status, message, data}.
 * A request carries the form fields api_key and data; data is the JSON request encrypted as app.util.AesResult
 * does it (Base64 with line breaks of an IV of 16 hex characters followed by the AES/CBC/PKCS5 ciphertext), and
 * a reply's data is the JSON answer encrypted the same way. Its port and keys are settings: the system properties
 * (or upper-case environment variables) torlaria.stub.port, torlaria.api.key and torlaria.aes.key, the same ones
 * the native config library reads. It keeps its state in memory (Store), seeded from stubs/data/catalog.json.
 * Started in-process by the tests, as a process by the README's start command (main). The handlers run one at a
 * time (they share the Store); a reply object's "message" is repeated in the envelope's message.
 */
public class StubBackend {
    /** One endpoint: gets the decrypted request, answers the payload to encrypt, or throws StubError. */
    public interface Handler {
        JsonElement handle(JsonObject request) throws StubError;
    }

    /** A refusal the envelope reports with status "error" and this message. */
    public static class StubError extends Exception {
        public StubError(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;
    private final String apiKey;
    private final String aesKey;
    public final Store store;
    private ProviderPages providers;

    private StubBackend(int port) throws IOException {
        apiKey = setting("torlaria.api.key", null);
        aesKey = setting("torlaria.aes.key", null);
        if (apiKey == null || aesKey == null) throw new IllegalStateException("set torlaria.api.key and torlaria.aes.key");
        store = new Store();
        Endpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/live/", exchange -> LiveEndpoints.stream(store, exchange));
        http.createContext("/", this::serve);
        http.createContext("/payment", exchange -> PlanEndpoints.checkout(store, exchange));
        http.createContext("/downloads/", this::download);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0: any free port). */
    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    /** Starts the server at the port of the torlaria.stub.port setting. */
    public static StubBackend start() throws IOException {
        return start(Integer.parseInt(setting("torlaria.stub.port", "18765")));
    }

    public static void main(String[] args) throws Exception {
        StubBackend backend = start();
        System.out.println("StubBackend: listening on http://127.0.0.1:" + backend.port() + "/");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (providers != null) providers.stop();
    }

    /** The stream providers' pages, started at their first use. */
    public synchronized ProviderPages providers() throws StubError {
        try {
            if (providers == null) providers = new ProviderPages();
        } catch (Exception e) {
            throw new StubError("Páginas dos provedores indisponíveis: " + e.getMessage());
        }
        return providers;
    }

    /** Registers the handler of a path such as "app/fetchConfig". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    static String setting(String property, String fallback) {
        String value = System.getProperty(property);
        if (value == null) value = System.getenv(property.toUpperCase().replace('.', '_'));
        return value != null ? value : fallback;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Integer httpStatus;
        synchronized (store) {
            httpStatus = store.httpStatus.get(path);
        }
        if (httpStatus != null) {
            exchange.sendResponseHeaders(httpStatus, -1);
            exchange.close();
            return;
        }
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Handler handler = handlers.get(path);
            if (handler == null) throw new StubError("Caminho desconhecido: " + path);
            if (!apiKey.equals(form.get("api_key"))) throw new StubError("Chave de API inválida");
            JsonObject request = new JsonObject();
            String data = form.get("data");
            if (data != null && !data.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(decrypt(data));
                if (parsed.isJsonObject()) request = parsed.getAsJsonObject();
            }
            JsonElement reply;
            synchronized (store) {
                reply = handler.handle(request);
            }
            // the envelope repeats the inner reply's message (some callers show the envelope's)
            JsonElement message = reply.isJsonObject() ? reply.getAsJsonObject().get("message") : null;
            envelope.addProperty("status", "success");
            envelope.addProperty("message", message != null && message.isJsonPrimitive() ? message.getAsString() : "");
            envelope.addProperty("data", encrypt(GSON.toJson(reply)));
        } catch (StubError e) {
            envelope.addProperty("status", "error");
            envelope.addProperty("message", e.getMessage());
        } catch (Exception e) {
            envelope.addProperty("status", "error");
            envelope.addProperty("message", "Requisição inválida: " + e.getMessage());
        }
        byte[] body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The files the app downloads (the update APK that apk_version_info links): Store.downloads by name, else 404. */
    private void download(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (store) {
            file = store.downloads.get(exchange.getRequestURI().getPath().substring("/downloads/".length()));
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        if (file != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        }
        exchange.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Encrypts as AesResult.encrypt: a random IV of 16 hex characters ahead of the ciphertext, Base64 with line breaks. */
    public String encrypt(String text) throws Exception {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) hex.append(String.format("%02X", b));
        byte[] iv = hex.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
        return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(all) + "\n";
    }

    /** Decrypts what AesResult.encrypt made: the first 16 bytes are the IV. */
    public String decrypt(String data) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
