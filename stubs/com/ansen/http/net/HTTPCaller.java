// Stand-in for ansen http's HTTPCaller (com.ansen.http.net): downloads a URL to a file with OkHttp on a
// background thread, reporting start, progress and finish through a ProgressUIListener on the main thread.
// A failed download is logged and its partial file removed; the listener then hears nothing more.
package com.ansen.http.net;

import android.util.Log;

import com.ansen.http.entity.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.github.lizhangqu.coreprogress.ProgressUIListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HTTPCaller {

    private static final long PROGRESS_INTERVAL_MS = 100;
    private static HTTPCaller instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "http-download");
        t.setDaemon(true);
        return t;
    });
    private HttpConfig config = new HttpConfig();
    private OkHttpClient client = buildClient(config);

    private HTTPCaller() {
    }

    public static synchronized HTTPCaller getInstance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public synchronized void setHttpConfig(HttpConfig config) {
        this.config = config;
        this.client = buildClient(config);
    }

    private static OkHttpClient buildClient(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!config.isAgent()) {
            builder.proxy(Proxy.NO_PROXY);
        }
        return builder.build();
    }

    /** headers may be null. */
    public void downloadFile(String url, final String savePath, Header[] headers, final ProgressUIListener listener) {
        final HttpConfig config;
        final OkHttpClient client;
        synchronized (this) {
            config = this.config;
            client = this.client;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            Log.e(config.getTagName(), "download: not an http(s) url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> field : config.getCommonFields().entrySet()) {
            urlBuilder.addQueryParameter(field.getKey(), field.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Header header : headers) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        final Request built = request.build();
        executor.execute(() -> {
            File file = new File(savePath);
            try {
                download(client, built, file, listener);
                if (config.isDebug()) {
                    Log.d(config.getTagName(), "download finished: " + built.url() + " -> " + savePath);
                }
            } catch (IOException e) {
                Log.e(config.getTagName(), "download failed: " + built.url(), e);
                file.delete();
            }
        });
    }

    private static void download(OkHttpClient client, Request request, File file, ProgressUIListener listener)
            throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            if (listener != null) {
                listener.onProgressStart(total);
            }
            long start = System.currentTimeMillis();
            long lastReport = start;
            long read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    long now = System.currentTimeMillis();
                    if (listener != null && now - lastReport >= PROGRESS_INTERVAL_MS && read != total) {
                        lastReport = now;
                        float percent = total > 0 ? read / (float) total : 0f;
                        listener.onProgressChanged(read, total, percent, speed(read, start, now));
                    }
                }
            }
            if (total > 0 && read != total) {
                throw new IOException("connection closed after " + read + " of " + total + " bytes");
            }
            if (listener != null) {
                listener.onProgressChanged(read, read, 1f, speed(read, start, System.currentTimeMillis()));
                listener.onProgressFinish();
            }
        }
    }

    private static float speed(long bytes, long startMs, long nowMs) {
        return bytes * 1000f / Math.max(nowMs - startMs, 1);
    }
}
