// Stands in for xUtils' BitmapUtils: loads image URLs into ImageViews off the main thread, cached in memory and on disk.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context ctx) {
        this(ctx, null);
    }

    public BitmapUtils(Context ctx, String cachePath) {
        File dir = cachePath == null ? null : new File(cachePath);
        cacheDir = dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite() ? dir : ctx.getCacheDir();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public void display(final ImageView view, final String url) {
        PENDING.put(view, url);
        Bitmap cached = url == null ? null : MEMORY.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (url == null || url.length() == 0) {
            show(view, failedImage);
            return;
        }
        show(view, loadingImage);
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bmp = load(url);
                main.post(new Runnable() {
                    public void run() {
                        if (bmp != null) {
                            MEMORY.put(url, bmp);
                        }
                        if (!url.equals(PENDING.get(view))) {
                            return;
                        }
                        if (bmp != null) {
                            view.setImageBitmap(bmp);
                        } else {
                            show(view, failedImage);
                        }
                    }
                });
            }
        });
    }

    public void clearCache(String url) {
        clearMemoryCache(url);
        clearDiskCache(url);
    }

    public void clearDiskCache(String url) {
        diskFile(url).delete();
    }

    public void clearMemoryCache(String url) {
        MEMORY.remove(url);
    }

    private static void show(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    private Bitmap load(String url) {
        File file = diskFile(url);
        try {
            if (file.isFile()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                if (bmp != null) {
                    return bmp;
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = buf.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    private File diskFile(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return new File(cacheDir, sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
