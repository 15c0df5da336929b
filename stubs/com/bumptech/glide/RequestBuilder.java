// Stand-in for Glide 4's RequestBuilder (com.bumptech.glide): loads a drawable resource, a file/URI or an
// http(s) URL on a small background executor, applies the transformation and sets the bitmap on the
// ImageView from the main thread. A failed load leaves the view as it was.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final String TAG = "Glide";
    private static final int MAX_SIDE = 2048;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Finished bitmaps by request key, so rebinding a list row does not load again. */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The last request each view was given (main thread only); older results for that view are dropped. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context) {
        // The application context is always kept, so loads are not tied to an activity's or
        // fragment's lifecycle as Glide's are.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RequestBuilder load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder load(Uri uri) {
        model = uri;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        // Each call replaces the whole options object here, so a second apply without a transform
        // drops the first one; Glide's apply merges the new options into those already set.
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        LATEST.put(view, this);
        // A null model leaves the view's current image in place here; Glide treats it as a failed
        // load and shows the fallback, error or placeholder drawable.
        if (model == null) {
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            start(view);
        } else {
            // Not laid out yet: read the size after the next layout pass.
            view.post(() -> {
                if (LATEST.get(view) == this) {
                    start(view);
                }
            });
        }
    }

    private void start(final ImageView view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        final Transformation<Bitmap> transformation = options.getTransformation();
        final String key = model + "|" + width + "x" + height + "|" + transformation;
        // Only this in-memory cache is consulted; unlike Glide there is no disk cache, so an
        // evicted URL is downloaded again.
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode(Math.max(width, height));
                if (bitmap != null && transformation != null) {
                    int outWidth = width > 0 ? width : bitmap.getWidth();
                    int outHeight = height > 0 ? height : bitmap.getHeight();
                    bitmap = transformation.transform(bitmap, outWidth, outHeight);
                }
            } catch (Exception | OutOfMemoryError e) {
                Log.w(TAG, "load failed: " + model, e);
                return;
            }
            if (bitmap == null) {
                Log.w(TAG, "could not decode: " + model);
                return;
            }
            final Bitmap result = bitmap;
            CACHE.put(key, result);
            MAIN.post(() -> {
                if (LATEST.get(view) == this) {
                    view.setImageBitmap(result);
                }
            });
        });
    }

    private Bitmap decode(int targetSide) throws IOException {
        if (model instanceof Integer) {
            return decodeResource((Integer) model);
        }
        byte[] data = readAll(open());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int limit = targetSide > 0 ? targetSide : MAX_SIDE;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= limit) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }

    /** Bitmap resources decode directly; other drawables (shapes, vectors) are drawn at their own size. */
    private Bitmap decodeResource(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private InputStream open() throws IOException {
        String text = model.toString();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(text).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            return connection.getInputStream();
        }
        if (model instanceof String && text.startsWith("/")) {
            return new FileInputStream(text);
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(text));
        if (in == null) {
            throw new IOException("no stream for " + text);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
