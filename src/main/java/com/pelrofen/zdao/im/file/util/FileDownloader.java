/*
 * Streams an OkHttp response body into a file in a given directory and reports progress,
 * completion and errors on the main thread through overridable hooks. It is used as the Callback
 * of a call. onResponse stores that call, rejects cancelled or unsuccessful responses, then hands
 * the body to saveResponse, which writes it in 8 KB chunks. cancel stops the write loop at its
 * next chunk.
 */
package com.pelrofen.zdao.im.file.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FileDownloader implements Callback {

    /**
     * Bound to the main looper so every hook runs on the UI thread, whichever thread OkHttp calls
     * back on.
     */
    private Handler handler;
    private String dirPath;
    private String fileName;
    /**
     * Set only in onResponse; saveResponse and cancel read it, so cancel reaches the call only
     * after a response has arrived.
     */
    private Call call;

    public FileDownloader(String dirPath, String fileName) {
        handler = new Handler(Looper.getMainLooper());
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    private void saveResponse(Response response) {
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // Can be -1 when the length is unknown, in which case onComplete is posted once the
            // stream ends without cancellation.
            final long total = response.body().contentLength();
            long sum = 0;
            File dir = new File(this.dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File file = new File(dir, fileName);
            // Append is false, so an existing file with the same name is overwritten from the
            // start.
            fos = new FileOutputStream(file, false);
            while ((len = is.read(buf)) != -1) {
                // Checked before writing, so the chunk read right after cancellation is dropped.
                if (this.call.isCanceled()) {
                    break;
                }
                sum += len;
                fos.write(buf, 0, len);
                // Each posted Runnable captures the running total at its own moment, one post per
                // chunk; a 20000-byte body posts 8192, 16384 and 20000.
                final long finalSum = sum;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(total, finalSum);
                    }
                });
            }
            fos.flush();
            // only report completion when the whole body was written
            if (sum == total || (total < 0 && !this.call.isCanceled())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete(file);
                    }
                });
            }
        } catch (final Exception e) {
            // A read that fails because the caller cancelled is no error to report.
            if (this.call.isCanceled()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    public void onProgress(long total, long current) {
    }

    public void onComplete(File file) {
    }

    public void onError(Exception e) {
    }

    public void cancel() {
        if (this.call != null) {
            this.call.cancel();
        }
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    @Override
    public final void onResponse(Call call, final Response response) {
        // Stored first because saveResponse checks cancellation through this field.
        this.call = call;
        try {
            if (call.isCanceled()) {
                cancel();
                return;
            }

            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException carrying the HTTP message and reaches
                // the same onError path as a transport failure.
                onFailure(call, new IOException(response.message()));
                return;
            }
            saveResponse(response);
        } catch (Exception e) {
            onFailure(call, new IOException(response.message()));
        }
    }
}
