package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the chat's pictures off the main thread and keeps the recent ones in memory. A source is
 * an http(s) URL, an app asset (file:///android_asset/...) or a local file path. A view asked
 * for another picture meanwhile keeps that one: the last request for a view wins.
 */
public class AsyncImageLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static AsyncImageLoader instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public interface OnLoadedListener {
        void onLoaded(Bitmap bitmap);
    }

    private Bitmap loadBitmap(String url) {
        try {
            InputStream in;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                in = connection.getInputStream();
            } else if (url.startsWith(ASSET_PREFIX)) {
                in = Constant.activity.getAssets().open(url.substring(ASSET_PREFIX.length()));
            } else {
                return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            return null;
        }
    }

    /**
     * Calls back on the main thread, with null when the picture can't be had, unless the view was
     * given another source meanwhile.
     */
    private void load(final View view, final String url, final OnLoadedListener listener) {
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            listener.onLoaded(null);
            return;
        }
        loadBitmapAsync(url, new OnLoadedListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (url.equals(view.getTag())) {
                    listener.onLoaded(bitmap);
                }
            }
        });
    }

    /**
     * Loads a picture for something that is not a view, calling back on the main thread (null
     * when it can't be had).
     */
    public void loadBitmapAsync(final String url, final OnLoadedListener listener) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.onLoaded(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Keeps the current picture if the new one can't be had.
     */
    public void setImageBitmapAsync(final ImageView view, String url) {
        load(view, url, new OnLoadedListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Clears the picture if the new one can't be had, so a reused view shows no stale one.
     */
    public void setImageBitmapAsyncError(final ImageView view, String url) {
        load(view, url, new OnLoadedListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    public void setBackgroundAsync(final View view, String url) {
        load(view, url, new OnLoadedListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                view.setBackground(bitmapToDrawable(bitmap));
            }
        });
    }

    public void setNinePathImageAsync(final View view, String url, final boolean fromUser) {
        load(view, url, new OnLoadedListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                view.setBackground(bitmapToNinePatchDrawable(fromUser, bitmap));
            }
        });
    }

    public Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(Constant.activity.getResources(), bitmap);
    }

    /**
     * A bubble picture that stretches in its middle. Pictures from assets or the net carry no
     * nine-patch chunk, so one is made: the stretched band leaves the corners and the tail
     * alone, and the tail sits on the right of the player's bubble and on the left of the GM's.
     */
    public static Drawable bitmapToNinePatchDrawable(boolean fromUser, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int left = fromUser ? w / 4 : w / 2;
            int right = fromUser ? w / 2 : w * 3 / 4;
            chunk = makeChunk(left, Math.max(right, left + 1), h / 3, Math.max(h * 2 / 3, h / 3 + 1));
        }
        return new NinePatchDrawable(Constant.activity.getResources(), bitmap, chunk, new Rect(), null);
    }

    /**
     * The serialized Res_png_9patch layout: one stretch band across and one down, three by three
     * regions with no fixed colours.
     */
    private static byte[] makeChunk(int left, int right, int top, int bottom) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int i = 0; i < 4; i++) {
            buffer.putInt(0);
        }
        buffer.putInt(0);
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
