// Stand-in for the raw-content web host that the app reads its settings, track feed, app list and
// images from, which can't be reached here. A JDK HTTP server on loopback answers each path with
// the file in stubs/raw named by the path's last segment (a 404 when there is none). start() also
// points every https address of this JVM at it, so the app's addresses stay as written; the port
// is kept in the system property rawhost.port, so each Robolectric sandbox finds the same server.
package stubhost;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public final class RawHost {
    private RawHost() {
    }

    /** The file that answers a path: its last segment, in stubs/raw or the folder rawhost.dir names. */
    public static File file(String path) {
        return new File(System.getProperty("rawhost.dir", "stubs/raw"), path.substring(path.lastIndexOf('/') + 1));
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("rawhost.port") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = file(exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("rawhost.port", String.valueOf(server.getAddress().getPort()));
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", Integer.getInteger("rawhost.port"), url.getFile()).openConnection();
            }
        });
    }
}
