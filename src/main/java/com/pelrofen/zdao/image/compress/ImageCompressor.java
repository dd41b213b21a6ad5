/*
 * The builder holds the source file, the size limit and the listener. launch takes a snapshot of
 * the source and runs compress on a new thread, posting each listener call through a main-looper
 * Handler. compress asks ImageFileUtils.needsCompress whether the original can be used as it is.
 * Otherwise it writes a new file under the cache folder through ImageCompressor2.
 */
package com.pelrofen.zdao.image.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Shrinks a picture before it is shown or uploaded. Built with {@link #with(Context)}: load the file,
 * optionally set a size in KB at or under which the file is kept as it is, set a listener, launch.
 * The work runs off the main thread; the listener hears onStart, then onSuccess with the file to use
 * (the compressed copy in the cache folder, or the original) or onError, all on the main thread.
 */
public final class ImageCompressor {

    /**
     * Subfolder of the context's cache directory that holds every compressed copy.
     */
    private static final String CACHE_DIR = "image_compress";

    private ImageCompressor() {
    }

    public static ImageCompressorBuilder with(Context context) {
        return new ImageCompressorBuilder(context);
    }

    public static final class ImageCompressorBuilder {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private File source;
        /**
         * Limit in KB used when setIgnoreSize is never called.
         */
        private int ignoreSize = 100;
        private CompressListener listener;

        ImageCompressorBuilder(Context context) {
            // Prefers the application context, so the background thread does not keep a reference
            // to the caller's activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public ImageCompressorBuilder load(File file) {
            this.source = file;
            return this;
        }

        /** Files of at most this many KB are not compressed; 0 or less compresses every file. */
        public ImageCompressorBuilder setIgnoreSize(int sizeInKb) {
            this.ignoreSize = sizeInKb;
            return this;
        }

        public ImageCompressorBuilder setCompressListener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            // A load after launch does not change this run, but the listener is read only when
            // each post runs.
            final File file = source;
            // Posted before the thread starts and through the same main-thread queue as the
            // result, so onStart always arrives before onSuccess or onError.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
            new Thread(() -> {
                try {
                    File result = compress(file);
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }, "image-compress").start();
        }

        /** Compresses on the calling thread and returns the file to use. */
        File compress(File file) throws IOException {
            if (file == null || !file.exists()) {
                throw new IOException("image file not found: " + file);
            }
            String path = file.getAbsolutePath();
            if (!ImageFileUtils.needsCompress(ignoreSize, path)) {
                return file;
            }
            File dir = new File(context.getCacheDir(), CACHE_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The millisecond time plus a random number from 0 to 999 makes name clashes between
            // close compressions unlikely.
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            return new ImageCompressor2(path, out).compressToFile();
        }
    }
}
