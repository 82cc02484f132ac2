// A replacement of the policy-page server (policy-host.example): a small HTTP server on this machine
// that serves the app's two pages (Privacy-Policy.html, Terms.html beside this file) by the
// "pagename" of the code's URL. The app's http:// URLs stay as they are: the JVM reaches this server
// through its http.proxyHost / http.proxyPort settings, which the start command points here.
package policyhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PolicyServer {

    /** The folder holding the pages, relative to the project folder the build runs in. */
    static final File PAGES = new File(System.getProperty("user.dir"), "stubs/policyhost");

    private static HttpServer server;

    /** Starts the server once on a free local port and returns that port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/railway/dashboard/apppages", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        String page = null;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("pagename=")) page = pair.substring("pagename=".length());
            }
        }
        File file = page == null || !page.matches("[A-Za-z-]+") ? null : new File(PAGES, page + ".html");
        byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(file != null && file.isFile() ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
