// Stand-in for the task web page SDK's ad server (the host behind ApiClient.API_HOST): a small HTTP server on
// 127.0.0.1 that answers the share-app-ids request from the ids it keeps and serves the share images it hosts.
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start with {@code AdServer.start(0)} (0 = a free port), set the system property "mdui.api.url" to
 * {@code url() + "/api/"}, and {@link #stop()} it afterwards.
 * GET /api/ads/getThirdShareAppids answers {"code":0,"msg":"ok","data":{"wechat_share_id":…,"moment_share":…}};
 * GET /images/NAME answers an image put with {@link #putImage}.
 */
public final class AdServer {
    private final HttpServer http;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile String wechatShareId = "";
    private volatile int momentShare = 0;

    private AdServer(HttpServer http) {
        this.http = http;
    }

    public static AdServer start(int port) {
        try {
            AdServer server = new AdServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The WeChat app id shares go out with, and 1 if sharing to moments is offered. */
    public void setShareAppIds(String wechatShareId, int momentShare) {
        this.wechatShareId = wechatShareId;
        this.momentShare = momentShare;
    }

    /** Hosts a PNG image; returns its URL. */
    public String putImage(String name, byte[] png) {
        images.put(name, png);
        return url() + "/images/" + name;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/ads/getThirdShareAppids")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("wechat_share_id", wechatShareId);
                data.put("moment_share", momentShare);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("code", 0);
                reply.put("msg", "ok");
                reply.put("data", data);
                String json = new Gson().toJson(reply);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                send(ex, 200, "image/png", images.get(path.substring(8)));
            } else {
                send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
