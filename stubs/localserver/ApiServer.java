// Stand-in for the app's own server (the host behind ApiService.BASE_URL and TestRetrofitClient): a small
// HTTP server on 127.0.0.1 answering every ApiService path from memory; see Api for what each path does.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@code ApiServer.start(0)} (0 = a free port), point the app's clients at {@link #url()}, and
 * {@link #stop()} it afterwards. Answers use the app's envelope {"code": 200, "msg": ..., "data": ...};
 * a missing or unknown "token" header gets code 401, a refused request code 400.
 */
public final class ApiServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final byte[] APK = "stand-in apk".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api;

    private ApiServer(HttpServer http) {
        this.http = http;
        this.api = new Api(url());
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            server.http.createContext("/", server::handle);
            server.http.setExecutor(server.pool);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- for tests: what no request can do

    /** WeChat pay has no stand-in that reports back: this marks the user's card order paid and gives the card. */
    public void markCardPaid(int userId, int cardId) { synchronized (api) { api.markCardPaid(userId, cardId); } }

    /** Marks a task created with payType 1 paid, which puts it in the hall. */
    public void markTaskPaid(int taskId) { synchronized (api) { api.markTaskPaid(taskId); } }

    /** What home/release announces: a version above the app's own (1.0) brings the update dialog; "1" = forced. */
    public void setReleaseVersion(String androidNumber, String updateStatus) {
        synchronized (api) { api.setReleaseVersion(androidNumber, updateStatus); }
    }

    /** Credits money (yuan, e.g. "10.00") to a user's balance, e.g. to publish a task from the balance. */
    public void addMoney(int userId, String yuan) { synchronized (api) { api.addMoney(userId, yuan); } }

    /** The SMS code getBindPhoneCode "sent" to this phone, or null. */
    public String phoneCode(String phone) { synchronized (api) { return api.phoneCodes.get(phone); } }

    /** The user a token belongs to, or 0. */
    public int userId(String token) { synchronized (api) { return api.tokens.getOrDefault(token, 0); } }

    /** The balance of a user in yuan, e.g. "1.50". */
    public String balance(int userId) { synchronized (api) { return Api.yuan(api.users.get(userId).balance); } }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals(Api.APK_PATH)) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file;
                String type;
                synchronized (api) {
                    file = api.uploads.get(path.substring(7));
                    type = api.uploadTypes.get(path.substring(7));
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type, file);
                return;
            }
            Api.Req req = new Api.Req();
            req.path = path;
            List<String> tokens = ex.getRequestHeaders().get("token");
            if (tokens != null) for (String t : tokens) req.tokens.addAll(Arrays.asList(t.split(",")));
            parseForm(ex.getRequestURI().getRawQuery(), req);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            else parseForm(new String(body, StandardCharsets.UTF_8), req);
            String json;
            synchronized (api) { json = gson.toJson(api.answer(req)); }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Api.Req req) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) req.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become form fields; the part with a file name (or a non-text type) is the upload. */
    private static void parseMultipart(byte[] body, String boundary, Api.Req req) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            String partType = "";
            for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            if (file.find() || (!partType.isEmpty() && !partType.startsWith("text/"))) {
                if (req.file == null) {
                    req.file = content;
                    req.fileName = file.find(0) ? file.group(1) : name.find() ? name.group(1) : "";
                    if (!partType.isEmpty()) req.fileType = partType;
                }
            } else if (name.find()) {
                req.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
