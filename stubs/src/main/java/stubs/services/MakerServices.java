// Stand-in for the plugin maker's web services (not reachable here), one small HTTP server on this
// machine:
//   GET  /licence  always refuses (403): this stand-in grants no licence.
//   POST /report   stores the report as reports/report-<n>.txt and answers with its number n.
//   GET  /version  answers the version the server was started with.
// Used as the JVM's http.proxyHost/http.proxyPort it also answers the plain-http avatar requests
// (path /avatar/<name>/<size>.png) with a small PNG drawn for that name.
package stubs.services;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class MakerServices {
    private MakerServices() {
    }

    /** Starts the services on the port (0 picks a free one) and returns the running server. */
    public static HttpServer start(int port, String version, File folder) throws IOException {
        File reports = new File(folder, "reports");
        reports.mkdirs();
        String[] existing = reports.list();
        AtomicInteger count = new AtomicInteger(existing == null ? 0 : existing.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/licence", ex -> answer(ex, 403, "refused"));
        server.createContext("/version", ex -> answer(ex, 200, version));
        server.createContext("/report", ex -> {
            if (!ex.getRequestMethod().equals("POST")) {
                answer(ex, 405, "POST only");
                return;
            }
            int n = count.incrementAndGet();
            Files.write(new File(reports, "report-" + n + ".txt").toPath(), ex.getRequestBody().readAllBytes());
            answer(ex, 200, String.valueOf(n));
        });
        server.createContext("/avatar/", ex -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts.length > 2 ? parts[2] : "?";
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 32, 32);
            g.setColor(Color.WHITE);
            g.drawString(name.substring(0, 1).toUpperCase(), 12, 21);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
