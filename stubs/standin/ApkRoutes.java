// Stand-in for the server that AppDownloadInstall downloads the game's APK from: GET /apk/<name>.apk[?size=N]
// answers N bytes (256 KB unless asked) made from the name, with their Content-Length, sent in parts over
// about 1.5 s as a real download is, so that the progress shows; any other name under /apk/ is not found (404).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

class ApkRoutes {
    static final int PARTS = 20;

    static void install(HttpServer s) {
        s.createContext("/apk/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/apk/".length());
            String size = StandInServer.params(ex).get("size");
            if (!name.endsWith(".apk")) {
                StandInServer.send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = new byte[size != null ? Integer.parseInt(size) : 256 * 1024];
            // The bytes are pseudo-random from the name's hash, so a name and size always give the
            // same body, not an installable package.
            new Random(name.hashCode()).nextBytes(data);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, data.length > 0 ? data.length : -1); // -1: an empty body, 0 would mean chunked
            try (OutputStream os = ex.getResponseBody()) {
                int part = (data.length + PARTS - 1) / PARTS;
                for (int off = 0; off < data.length; off += part) {
                    os.write(data, off, Math.min(part, data.length - off));
                    os.flush();
                    Thread.sleep(75);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
