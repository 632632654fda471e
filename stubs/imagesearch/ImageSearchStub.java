/*
 * Stand-in for the image search service that ImgPanel asks, which can't be had here. It answers
 * the same request shape (GET .../ajax/services/search/images?v=1.0&q=...&rsz=8&start=N) from a
 * folder of images that it serves itself: the results are the images whose file names hold every
 * word of the query, rsz of them from start, each with a thumbnail (tbUrl) and a full image
 * (unescapedUrl) on this server.
 *
 * Run alone:  java stubs/imagesearch/ImageSearchStub.java stubs/imagesearch/images 8089
 * and start the app with -Dmobile.science.test.imageSearchUrl=http://127.0.0.1:8089/ajax/services/search/images
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ImageSearchStub {
    public static final String SEARCH_PATH = "/ajax/services/search/images";

    private ImageSearchStub() {
    }

    /** Serves the images of folder on the loopback address; port 0 takes a free port. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SEARCH_PATH, exchange -> search(exchange, folder));
        server.createContext("/images/", exchange -> image(exchange, folder, false));
        server.createContext("/thumbs/", exchange -> image(exchange, folder, true));
        server.start();
        return server;
    }

    private static void search(HttpExchange exchange, File folder) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<String> words = Arrays.asList(query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+"));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int rsz = Integer.parseInt(query.getOrDefault("rsz", "4"));
        String[] names = folder.list();
        List<String> hits = Arrays.stream(names == null ? new String[0] : names)
                .filter(name -> words.stream().allMatch(name.toLowerCase(Locale.ROOT)::contains))
                .sorted()
                .skip(start)
                .limit(rsz)
                .collect(Collectors.toList());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{\"responseData\":{\"results\":[");
        for (int i = 0; i < hits.size(); i++) {
            json.append(i == 0 ? "" : ",")
                .append("{\"tbUrl\":\"").append(base).append("/thumbs/").append(hits.get(i))
                .append("\",\"unescapedUrl\":\"").append(base).append("/images/").append(hits.get(i)).append("\"}");
        }
        json.append("]},\"responseStatus\":200}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends an image of the folder; a thumbnail is the image at half its size. */
    private static void image(HttpExchange exchange, File folder, boolean thumbnail) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (thumbnail) {
            BufferedImage full = ImageIO.read(file);
            BufferedImage small = new BufferedImage(full.getWidth() / 2, full.getHeight() / 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(full, 0, 0, small.getWidth(), small.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            bytes = out.toByteArray();
        }
        send(exchange, 200, "image/png", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args.length > 0 ? args[0] : "stubs/imagesearch/images"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("image search stub on http://127.0.0.1:" + server.getAddress().getPort() + SEARCH_PATH);
    }
}
