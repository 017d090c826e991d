/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the routes the app
 * calls (Apis and HttpRequests post forms to <base>Api/Module/action) with the envelope
 * {"status","info","data"}, doing the work on its own in-memory store (Store), seeded from
 * seed.json. It also serves uploaded files (GET /uploads/<name>) and picture codes
 * (GET /captcha/<key>.png). SMS codes are printed on the console.
 * Start: start(port) in process (0 = any free port; returns the bound port), or
 * main [port] (default 8080). The app finds it through -Dyunlu.url=http://127.0.0.1:<port>/.
 */
package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        int bound = http.getAddress().getPort();
        final Store data;
        try {
            data = new Store("http://127.0.0.1:" + bound + "/");
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        final Routes routes = new Routes(data);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex, data, routes);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(Form.UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        server = http;
        store = data;
        System.out.println("[backend stand-in] listening on http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        store = null;
    }

    /** The running server's store (null when stopped), e.g. to read the codes it issued. */
    public static synchronized Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend stand-in] point the app at it with -Dyunlu.url=http://127.0.0.1:" + port + "/");
    }

    private static void serve(HttpExchange ex, Store data, Routes routes) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/Api/")) {
            Form form = Form.read(ex);
            JsonObject answer = routes.handle(path.substring("/Api/".length()), form);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such route: " + path).getBytes(Form.UTF8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(answer).getBytes(Form.UTF8));
        } else if (path.startsWith("/uploads/") || path.startsWith("/captcha/")) {
            Store.File file;
            synchronized (data) {
                file = path.startsWith("/uploads/") ? data.upload(path.substring("/uploads/".length()))
                        : data.captcha(path.substring("/captcha/".length()));
            }
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(Form.UTF8));
            } else {
                send(ex, 200, file.type, file.bytes);
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(Form.UTF8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
