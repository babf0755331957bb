package server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.UUID;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Part of the stub backend (the stand-in for the app's backend): the pages of the two stream providers that the
 * details screen scrapes (sources whose "functions" is "get_warezcdn" or "post_woovie"), on a port of their own on
 * 127.0.0.1 that speaks plain HTTP and HTTPS on the same port (the first byte tells a TLS handshake), as a provider
 * host answers both. They run in a process of their own (a plain JVM: the JDK's TLS, whatever security providers the
 * backend's host installed), started by the backend at their first use, reading the same catalogue. The HTTPS
 * certificate is self-signed, made at the first start by the JDK's keytool in a temporary folder; {@link #trustStore}
 * is a PKCS12 store (password "changeit") holding only that certificate, for a JVM that must trust it.
 *
 * get_warezcdn: /getEmbed.php?id=ID holds an iframe to getPlay.php?id=ID, which answers over HTTPS only with a
 * window.location.href redirect to the title's stream. post_woovie: POST /woovie.php?id=ID holds an iframe with the
 * stream's absolute URL. The answer of a path comes from the backend (its catalogue's streams).
 */
public class ProviderPages {
    private static File keyStore;
    private static final String PASSWORD = UUID.randomUUID().toString();
    private final Process process;
    private final int port;
    private ServerSocket server;
    private SSLContext tls;
    private Function<String, String> pages;

    /** Starts the pages' process and waits for its port. */
    ProviderPages() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ProviderPages.class.getName(), keyStore().getPath(), PASSWORD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("PORT ")) throw new IOException("the provider pages did not start");
        port = Integer.parseInt(line.substring(5).trim());
    }

    /** In the pages' process: args the key store and its password; prints "PORT n", ends when its input closes. */
    public static void main(String[] args) throws Exception {
        Store store = new Store();
        ProviderPages pages = new ProviderPages(new File(args[0]), args[1], request -> CatalogEndpoints.providerPage(store, request));
        System.out.println("PORT " + pages.server.getLocalPort());
        System.out.flush();
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    private ProviderPages(File keyFile, String password, Function<String, String> pages) throws Exception {
        this.pages = pages;
        this.process = null;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, password.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub", keys.getCertificate("stub"));
        try (OutputStream out = new FileOutputStream(new File(keyFile.getParentFile(), "trust.p12"))) {
            trust.store(out, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.port = server.getLocalPort();
        Thread accept = new Thread(this::accept, "stub-provider-pages");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return port;
    }

    void stop() {
        process.destroy();
    }

    /** The trust store with the pages' certificate (made by the pages' process). */
    public File trustStore() {
        return new File(keyStore.getParentFile(), "trust.p12");
    }

    /** The self-signed key pair of 127.0.0.1, made once per JVM with keytool. */
    private static synchronized File keyStore() throws Exception {
        if (keyStore != null) return keyStore;
        File dir = Files.createTempDirectory("stub-tls").toFile();
        dir.deleteOnExit();
        File file = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) throw new IOException("keytool failed");
        file.deleteOnExit();
        new File(dir, "trust.p12").deleteOnExit();
        keyStore = file;
        return file;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "stub-provider-page");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket plain) {
        try (Socket socket = plain) {
            InputStream raw = socket.getInputStream();
            int first = raw.read();
            boolean secure = first == 0x16;
            Socket channel = socket;
            InputStream in;
            if (secure) {
                // the byte read goes back to the TLS handshake
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[] {(byte) first}), true);
                ssl.setUseClientMode(false);
                channel = ssl;
                in = new BufferedInputStream(ssl.getInputStream());
            } else {
                in = new BufferedInputStream(new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) first}), raw));
            }
            String requestLine = line(in);
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
            }
            in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            // getPlay.php is the provider's https step: over plain http it is not there
            String html = parts.length < 2 || (parts[1].startsWith("/getPlay.php") && !secure) ? null : pages.apply(parts[0] + " " + parts[1]);
            byte[] body = (html != null ? html : "<html><body>Página não encontrada</body></html>").getBytes(StandardCharsets.UTF_8);
            OutputStream out = channel.getOutputStream();
            out.write(((html != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') line.append((char) c);
        return line.toString();
    }
}
