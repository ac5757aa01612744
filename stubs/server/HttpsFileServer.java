package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the servers behind the app's URLs (updates.example, vendor.example, app.example):
 * a small HTTPS server on the JDK's com.sun.net.httpserver.HttpsServer that answers GET with the
 * files of a folder. The request's host name picks a sub-folder, so
 * https://updates.example/app/version is answered from root/updates.example/app/version. A path
 * with no file behind it gets 404, any other method 405.
 *
 * The certificate and its key come from a PKCS12 key store; the client JVM must trust that
 * certificate (javax.net.ssl.trustStore) and resolve the host names to this machine
 * (jdk.net.hosts.file). The URLs carry no port, so for them the server listens on 443.
 */
public final class HttpsFileServer implements AutoCloseable {
    private final Path root;
    private final HttpsServer server;

    public HttpsFileServer(Path root, int port, Path keyStore, char[] password) throws Exception {
        this.root = root;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            // The Host header may carry a port after the name.
            String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            Path file = root.resolve(host).resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            // -1 tells the exchange that an empty file has no body at all.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Stops the server at once, dropping any exchange still open. */
    @Override
    public void close() {
        server.stop(0);
    }
}
