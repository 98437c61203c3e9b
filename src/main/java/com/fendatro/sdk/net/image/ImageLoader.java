/*
 * Loads images into views by url. A cached bitmap is set at once; otherwise a worker downloads and
 * decodes it, and the main thread sets it only if the view's tag still equals that url. One
 * singleton pool and one cache serve all callers.
 */
package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: fetches an url on a worker thread and sets it on the view, unless the view has since been
 * given another url (grid rows are reused). With cache on, a loaded bitmap is kept in memory.
 */
public class ImageLoader {

    private static ImageLoader instance;
    /**
     * Two threads cap how many downloads run at once; further urls wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This LruCache has no sizeOf override, so it counts entries and keeps the 32 most recently
     * used bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageView view, final boolean isCache) {
        // The tag is set before the cache check, so any earlier load still running for this view
        // will find a different tag and drop its bitmap.
        view.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) return;
                // isCache only controls storing; a bitmap cached by another call is still served
                // from memory above.
                if (isCache) cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
