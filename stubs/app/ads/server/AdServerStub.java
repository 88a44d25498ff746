// Stand-in for the ad server (http://config.example/webapi/): a small local HTTP server on
// 127.0.0.1 answering AdContainer's config, ad, click and tracking requests. Its banners are solid
// colour PNGs, sent Base64 encoded.
package app.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdServerStub {
    private static final Color[] COLORS = {
        new Color(0xF0, 0x80, 0x20), new Color(0x20, 0x60, 0xD0), new Color(0x30, 0xA0, 0x40)
    };

    /** Rotation interval sent with the config, in seconds. */
    public volatile int interval = 30;
    /** Banners in stock, shown in turn; with none an ad request gets "promotion_empty". */
    public volatile int banners = 3;
    /** When set, ad requests are refused with this error code. */
    public volatile String errorCode;
    /** The request paths, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Base address, ending in "/". */
    public final String url;

    private final HttpServer server;
    private int next;

    private AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static AdServerStub start() throws IOException {
        return new AdServerStub();
    }

    public int count(String path) {
        synchronized (requests) {
            return Collections.frequency(requests, path);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        exchange.getRequestBody().close();
        requests.add(path);
        String type = "application/json";
        String body;
        try {
            JSONObject json = new JSONObject();
            if (path.equals("iphone_get_config.php/")) {
                json.put("lotation_time", interval).put("key", UUID.randomUUID().toString());
            } else if (path.equals("iphone_get_ad.php/")) {
                adAnswer(json);
            } else if (path.equals("iphone_click.php/") || path.equals("iphone_track.php/")) {
                json.put("error_code", "0");
            } else {
                json = null;
            }
            body = json != null ? json.toString() : "<html><body>" + path + "</body></html>";
            if (json == null) {
                type = "text/html";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized void adAnswer(JSONObject json) throws JSONException, IOException {
        if (errorCode != null) {
            json.put("error_code", errorCode);
        } else if (banners == 0) {
            json.put("ad_type", "promotion_empty");
        } else {
            int no = next % banners + 1;
            next++;
            json.put("ad_type", "banner").put("banner_data", banner(no)).put("promotion_no", no)
                    .put("site_url", url + "promotion/" + no).put("click_price", "0").put("rank_num", no);
        }
    }

    /** A 320x50 banner in the promotion's colour, as Base64 PNG. */
    private static String banner(int no) throws IOException {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        int rgb = COLORS[(no - 1) % COLORS.length].getRGB();
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
