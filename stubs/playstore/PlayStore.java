// A stand-in for the Play Store's app details page, on this machine: the real store can't be
// reached here. It serves /store/apps/details?id=<appId> for the apps it is given, 404 for others.
// Run by itself: java stubs/playstore/PlayStore.java <port> <appId>=<version> ...
package playstore;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlayStore {

    /** Starts the store on the given port (0 picks a free one), listing each app id's version. */
    public static HttpServer start(int port, Map<String, String> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/store/apps/details", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // An app is found only when the query is exactly id=<appId>, because a trailing
            // parameter such as &hl=en becomes part of the id and gives 404, unlike the real
            // store, which accepts further parameters.
            String id = query != null && query.startsWith("id=") ? query.substring(3) : null;
            String version = versions.get(id);
            byte[] page = version == null ? new byte[0] : ("<html><head><title>" + id
                    + "</title></head><body>\n<h1>" + id + "</h1>\n<div itemprop=\"softwareVersion\"> "
                    + version + " </div>\n<div itemprop=\"operatingSystems\">Android 5.0 and up</div>\n"
                    + "<div itemprop=\"description\">Details of " + id + " as the store shows them.</div>\n"
                    + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, page.length == 0 ? -1 : page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], pair[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), versions);
        System.out.println("Play Store stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/store/apps/details?id=");
    }
}
