package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import app.error.ExceptionHandler;

import image.display.BitmapViewDisplayer;
import image.request.BitmapRequest;

import imageaware.ImageViewAware;

import listener.ImageListener;

import stream.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs into ImageViews: memory cache, then disk cache, then the network.
 */
public final class ImageLoader {
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 20000;

    private static volatile ImageLoader instance;

    /**
     * The configuration init set; null until then.
     */
    public volatile ImageLoaderConfig config;

    private ExecutorService executor;
    private Handler mainHandler;
    private final BitmapViewDisplayer displayer = new BitmapViewDisplayer();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first configuration is taken; later calls (each screen calls init when it opens)
     * keep it, so the caches live as long as the process.
     */
    public synchronized void init(ImageLoaderConfig config) {
        if (this.config != null) {
            return;
        }
        mainHandler = new Handler(Looper.getMainLooper());
        // Daemon threads, so pending loads never keep the process alive.
        executor = Executors.newFixedThreadPool(config.threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "image-loader");
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 2);
                return thread;
            }
        });
        this.config = config;
    }

    /**
     * Must be called on the main thread. A bitmap in memory is shown at once; otherwise the view
     * is emptied and the image is loaded in the background, so a failed load leaves it empty.
     * The listener is told only after a bitmap was set.
     */
    public void displayImage(String uri, ImageView imageView, ImageListener listener) {
        final ImageLoaderConfig config = this.config;
        String key = uri + "_" + config.displayOptions.getMaxWidth();
        // memoryPolicy 1: the decoded bitmap is kept in the memory cache.
        final BitmapRequest request = new BitmapRequest(key, uri, new ImageViewAware(imageView),
                config.memoryCache != null ? 1 : 0, listener, config.displayOptions);

        Bitmap cached = fromMemory(request, config);
        if (cached != null) {
            complete(request, cached);
            return;
        }
        displayer.display(null, (ImageViewAware) request.target);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(request, config);
                if (bitmap == null) {
                    return;
                }
                if (request.memoryPolicy != 0) {
                    config.memoryCache.putBitmap(request.key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        complete(request, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fromMemory(BitmapRequest request, ImageLoaderConfig config) {
        if (request.skipMemoryCache || config.memoryCache == null) {
            return null;
        }
        return config.memoryCache.getBitmap(request.key);
    }

    private void complete(BitmapRequest request, Bitmap bitmap) {
        ImageViewAware aware = (ImageViewAware) request.target;
        displayer.display(bitmap, aware);
        if (request.listener != null) {
            request.listener.onLoadingComplete(request.uri, aware.viewReference.get(), bitmap);
        }
    }

    /**
     * Runs on a loader thread. Returns null when the image could not be fetched or decoded.
     */
    private Bitmap load(BitmapRequest request, ImageLoaderConfig config) {
        File file = null;
        try {
            byte[] data = null;
            boolean fromDisk = false;
            if (config.diskCache != null) {
                file = config.diskCache.getFile(request.uri);
                fromDisk = file.exists();
            }
            if (!fromDisk) {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                InputStream inputStream = null;
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        ExceptionHandler.log(Log.WARN, null, "Image request failed (%d): %s", code, request.uri);
                        return null;
                    }
                    inputStream = connection.getInputStream();
                    if (file != null) {
                        // The download goes into the disk cache and is read back from there.
                        if (!config.diskCache.write(request.uri, inputStream, null)) {
                            return null;
                        }
                    } else {
                        data = readAll(inputStream);
                    }
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                    connection.disconnect();
                }
            }
            if (data == null) {
                InputStream fileStream = new FileInputStream(file);
                try {
                    data = readAll(fileStream);
                } finally {
                    StreamUtils.closeQuietly(fileStream);
                }
            }
            Bitmap bitmap = decode(data, request);
            if (bitmap == null) {
                ExceptionHandler.log(Log.WARN, null, "Image can't be decoded: %s", request.uri);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            ExceptionHandler.log(Log.WARN, e, "Image can't be loaded: %s", request.uri);
        }
        return null;
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StreamUtils.copy(inputStream, outputStream, null);
        return outputStream.toByteArray();
    }

    /**
     * Halves the size while the image stays at least maxWidth wide, then decodes with the
     * request's options.
     */
    private static Bitmap decode(byte[] data, BitmapRequest request) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sampleSize = 1;
        if (request.maxWidth > 0) {
            while (bounds.outWidth / (sampleSize * 2) >= request.maxWidth) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options options = request.decodeOptions;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
