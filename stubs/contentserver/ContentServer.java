package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lib.wallpaper.data.CategoryData;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the wallpaper content server (the real one can't be had): a small HTTP server on
 * loopback, at the port of the base address it is given, that answers every path of the
 * catalogue (CategoryData's entries, and "Thumb/" + entry + ".jpg" for their thumbnails) with a
 * placeholder file of that type made here: a solid JPEG, a solid GIF, or a minimal MP4 header.
 * Leading slashes are ignored, as links join the base and the entry with "//". Anything else: 404.
 * Run alone: {@code java -cp <classes> contentserver.ContentServer http://127.0.0.1:8765}.
 */
public class ContentServer {
    private final HttpServer server;
    private final String basePath;
    private final Set<String> entries = new HashSet<>();
    private final byte[] image = picture(108, 192, new Color(0x3F51B5), "jpg");
    private final byte[] thumbnail = picture(96, 96, new Color(0x4CAF50), "jpg");
    private final byte[] gif = picture(96, 96, new Color(0xFF9800), "gif");
    private final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'm', 'd', 'a', 't'};

    private ContentServer(URI base) throws IOException {
        basePath = base.getPath() == null ? "" : base.getPath().replaceAll("/+$", "");
        for (Field field : CategoryData.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String[].class) {
                try {
                    for (String entry : (String[]) field.get(null)) entries.add(entry);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext("/", this::handle);
    }

    public static ContentServer start(String baseUrl) throws IOException {
        ContentServer contentServer = new ContentServer(URI.create(baseUrl));
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The request target as sent: "//4KPhoto/..." would otherwise be read as an authority.
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "");
        if (path.startsWith(basePath)) path = path.substring(basePath.length());
        path = path.replaceAll("^/+", "");
        byte[] body = null;
        String type = null;
        if (!exchange.getRequestMethod().equals("GET")) {
            path = "";
        }
        if (path.startsWith("Thumb/") && path.endsWith(".jpg")
                && entries.contains(path.substring(6, path.length() - 4))) {
            body = thumbnail;
            type = "image/jpeg";
        } else if (entries.contains(path)) {
            if (path.endsWith(".jpg")) {
                body = image;
                type = "image/jpeg";
            } else if (path.endsWith(".gif")) {
                body = gif;
                type = "image/gif";
            } else if (path.endsWith(".mp4")) {
                body = video;
                type = "video/mp4";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] picture(int width, int height, Color color, String format) {
        BufferedImage picture = new BufferedImage(width, height,
                format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = picture.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: ContentServer <base url, e.g. http://127.0.0.1:8765>");
            System.exit(2);
        }
        start(args[0]);
        System.out.println("Serving the catalogue at " + args[0]);
    }
}
