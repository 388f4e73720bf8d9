/*
 * Loads images by URL and caches them in a memory map and in files through FileOperationUtil.
 * loadImage tries the file cache on the calling thread first; on a miss it runs a network fetch on
 * CommonUtils.executorService. Both paths post the drawable through a Handler, which delivers it
 * to ImageCallback on the thread that called loadImage. After a successful download the bitmap is
 * stored in memory and on disk. The single instance is created with double-checked locking on a
 * volatile field, and the network path depends on the login and retry flags in CommonUtils.
 */
package com.talrotia.library.android.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.utilities.FileOperationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    private static volatile AsyncImageLoader instance = null;
    /**
     * Millisecond timestamp shared by all callers of CountReloadPageTime; it starts at 0.
     */
    private static long canTryHTTPTimer = 0;
    /**
     * Wrapped in a synchronized map because executor threads write to it while other threads read
     * it.
     */
    Map<String , BitmapDrawable> imageMap;

    private AsyncImageLoader() {
        imageMap = Collections.synchronizedMap(new HashMap<String, BitmapDrawable>());
    }

    /**
     * The volatile field and the second null check inside the lock ensure that only one instance
     * is built when several threads race here.
     */
    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            synchronized(AsyncImageLoader.class) {
                if (instance == null) {
                    instance = new AsyncImageLoader();
                }
            }
        }

        return instance;
    }

    /**
     * The next getInstance call builds a fresh instance with an empty memory map.
     */
    public static void recycle() {
        synchronized(AsyncImageLoader.class) {
            instance = null;
        }
    }

    public BitmapDrawable loadCacheMemoryImage(String imageUrl) {
        // Returns null on a miss. loadImage never reads this map, so callers have to check it
        // themselves before calling loadImage.
        return imageMap.containsKey(imageUrl) ? imageMap.get(imageUrl) : null;
    }

    public void loadImage(final int imageViewId, final String url, final ImageCallback callback) {
        // A Handler built with no Looper binds to the calling thread's Looper, so loadImage must
        // be called on a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                callback.setImage((BitmapDrawable)message.obj, imageViewId);
            }
        };
        if (!this.loadCacheFilesImage(handler, url)) {
            CommonUtils.executorService.submit(new Runnable() {
                public void run() {
                    Bitmap bitmap = AsyncImageLoader.loadImageViaNet(url);
                    if (bitmap == null) {
                        LogUtil.e("AsyncImageLoader", "load imge via network failed");
                    }

                    // A drawable is posted even when the bitmap is null, so the callback fires in
                    // every case; only non-null bitmaps are cached.
                    BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
                    Message message = handler.obtainMessage(0, bmpDrawable);
                    handler.sendMessage(message);

                    if (bitmap != null) {
                        imageMap.put(url, bmpDrawable);
                        FileOperationUtil.saveBitmap(url, bitmap);
                    }
                }
            });
        }
    }

    /**
     * On a file hit, posts the drawable, puts it in the memory map and returns true; otherwise
     * returns false and the caller goes to the network.
     */
    private boolean loadCacheFilesImage(Handler handler, String url) {
        Bitmap bitmap = FileOperationUtil.getImage(url);
        if (bitmap != null) {
            BitmapDrawable tempBitmapDrawable = new BitmapDrawable(bitmap);
            Message message = handler.obtainMessage(0, tempBitmapDrawable);
            handler.sendMessage(message);
            imageMap.put(url, tempBitmapDrawable);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null if connecting, reading or decoding throws; the stream is closed in finally
     * either way.
     */
    public static Bitmap loadImageViaNet(String url) {
        Object inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = getImage(url);
            bitmap = BitmapFactory.decodeStream((InputStream) inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    ((InputStream) inputStream).close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static InputStream getImage(String urlPath) throws IOException {
        URL url = new URL(urlPath);
        CountReloadPageTime();

        InputStream inputStream = null;
        HttpURLConnection con = null;

        // Connect when logged in, or when HTTP may be tried while not reconnecting
        if (!CommonUtils.isLoginOn && !CommonUtils.isReconneting && CommonUtils.canTryHTTP || CommonUtils.isLoginOn) {
            // Connect and read timeouts are 30000 ms each.
            con = (HttpURLConnection)url.openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.connect();
        }

        // con stays null when the login and retry flags block the connection, and the method then
        // returns null.
        if (con != null) {
            try {
                // Only HTTP 200 yields a stream; any other code leaves inputStream null, so the
                // finally block disconnects.
                if (con.getResponseCode() == 200) {
                    inputStream = con.getInputStream();
                }
            } finally {
                // On success the connection is left open for the caller to read, and the caller
                // closes the stream.
                if (inputStream == null) {
                    con.disconnect();
                }
            }
        }

        return inputStream;
    }

    /**
     * Does nothing while canTryHTTP is true. Otherwise it sets the flag again if more than 500 ms
     * have passed since canTryHTTPTimer, or else stamps the timer with the current time. Because
     * the timer starts at 0, the first call sets the flag at once.
     */
    public static void CountReloadPageTime() {
        if (!CommonUtils.canTryHTTP) {
            long count = System.currentTimeMillis();
            if (count - canTryHTTPTimer > 500L) {
                CommonUtils.canTryHTTP = true;
            } else {
                canTryHTTPTimer = System.currentTimeMillis();
            }
        }

    }

    /**
     * Called on the thread that called loadImage, with the view id passed through unchanged.
     */
    public interface ImageCallback {
        void setImage(BitmapDrawable drawable, int imageViewId);
    }
}
