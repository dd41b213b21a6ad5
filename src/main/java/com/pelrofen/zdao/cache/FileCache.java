/*
 * Saves and looks up files in four disk caches, one per kind (bitmaps, documents, voice clips and
 * video frames), each a DiskLruCache in its own folder under the external or internal app cache
 * folder. Every read and write opens the cache for one folder, does a single operation and closes
 * it again, so no cache object is kept between calls. All writers funnel into writeToCache, which
 * streams data into an editor under a name from SignUtils.sign. Lookups list the folder and match
 * file names that contain that name. Voice downloads and video frame extraction run
 * asynchronously, on the HTTP client's queue and on a thread pool; bitmap and document saves run
 * on the caller's thread.
 */
package com.pelrofen.zdao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.file.util.InputStreamCallback;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import app.cardauth.SignUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Singleton that stores files in separate disk caches per kind under the app cache folder. Entries
 * are keyed by names produced by SignUtils.sign from the url or path.
 */
public class FileCache {
    private final String tag = FileCache.class.getSimpleName();

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static FileCache instance;

    private FileCache() {

    }

    public static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public boolean hasDigitalDocument(String url) {
        return existsInCache("cache_limit_digital_document", url);
    }

    public boolean hasVoice(String url) {
        return existsInCache("cache_limit_voice", url);
    }

    /**
     * Uses the argument unchanged, unlike the other getters, which pass it through SignUtils.sign first.
     * That matches the key that saveBitmap hands to its callback.
     */
    public File getBitmapFile(String url) {
        return findCachedFile("cache_limit_bitmap", url);
    }

    public File getDigitalDocumentFile(String encodedUrl) {
        return findCachedFile("cache_limit_digital_document", SignUtils.sign(encodedUrl));
    }

    public File getVideoFrameFile(String encodedUrl) {
        return findCachedFile("cache_limit_video_frame", SignUtils.sign(encodedUrl));
    }

    public File getVoiceFile(String encodedUrl) {
        return findCachedFile("cache_limit_voice", SignUtils.sign(encodedUrl));
    }

    /**
     * True only when the signed url is non-empty, the cache folder can be opened and a file whose
     * name contains it is found and still exists.
     */
    private boolean existsInCache(String cacheDirectoryName, String url) {
        String name = SignUtils.sign(url);
        File cachedFile = findCachedFile(cacheDirectoryName, name);
        return cachedFile != null && cachedFile.exists();
    }

    /**
     * Stores the bitmap as a PNG under a fresh short uuid rather than a url, on the calling
     * thread. The callback receives the signed uuid, which is the form getBitmapFile expects. A
     * null bitmap is ignored and the callback is never called.
     */
    public void saveBitmap(Bitmap bitmap, final ResultCallback2<String> resultCallback) {
        if (bitmap != null) {
            String uuid = ShortUuidUtil.generateShortUuid();
            InputStream stream = BitmapUtils.bitmapToPngStream(bitmap);
            writeBitmap(uuid, stream, resultCallback);
        }
    }

    /**
     * Copies the file into the document cache on the calling thread, under the signed url, so
     * getDigitalDocumentFile(url) can find it later. A missing file is only printed and nothing is
     * stored.
     */
    public void saveDigitalDocument(String url, File file) {
        String encodedUrl = SignUtils.sign(url);
        // try-with-resources closes the stream even though copyStream closes it as well; closing
        // twice is harmless for a file stream.
        try (FileInputStream is = new FileInputStream(file)) {
            writeToCache("cache_limit_digital_document", is, encodedUrl, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once and does the work on a pool thread. It extracts one frame from a remote url
     * or a local file and stores it as a PNG in the video frame cache, keyed by the signed path,
     * which is the key getVideoFrameFile(path) looks for.
     */
    public void saveVideoFrame(final String path) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String encodedPath = SignUtils.sign(path);
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    // Paths starting with "http" use the network overload with an empty header
                    // table, while other non-empty paths are used only if the file exists. When
                    // neither applies, the frame request below has no source; the catch and the
                    // null check cover that outcome.
                    if (!CommonUtil.isEmptyString(path) && path.startsWith("http")) {
                        media.setDataSource(path, new Hashtable());
                    } else if (!CommonUtil.isEmptyString(path) && new File(path).exists()) {
                        media.setDataSource(new File(path).getAbsolutePath());
                    }
                    // Asks for the sync frame closest to time 0 microseconds, which is a keyframe
                    // at or near the start.
                    bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    media.release();
                } catch (Exception e) {
                    BuglyHelper.reportException(e);
                }
                if (bitmap != null) {
                    InputStream bitmapInputStream = BitmapUtils.bitmapToPngStream(bitmap);
                    writeToCache("cache_limit_video_frame", bitmapInputStream, encodedPath, null);
                } else {
                    LogUtil.error(tag,"saveVideoFrame bitmap获取失败 :" + path);
                    BuglyHelper.reportException(new Exception("saveVideoFrame bitmap获取失败 :" + path));
                }
            }
        });
    }

    /**
     * Only urls starting with http, in any case, are fetched, through the redirect client's async
     * queue. The body stream is written to the voice cache under the signed form of the url passed
     * to onStream. Any other url, including null, is ignored.
     */
    public void downloadVoice(final String url) {
        if (url != null && url.toLowerCase().startsWith("http")) {
            Call call = HttpClientManager.getInstance().getRedirectClient().newCall(new Request.Builder().url(url).build());
            call.enqueue(new InputStreamCallback() {
                @Override
                public void onStream(String url, InputStream inputStream) {
                    String encodedPath = SignUtils.sign(url);
                    writeToCache("cache_limit_voice", inputStream, encodedPath, null);
                }
            });
        }
    }

    /**
     * Picks the external cache folder when storage is mounted or not removable, and the internal
     * cache folder otherwise. The returned File is only a path; openDiskLruCache creates it when
     * missing.
     */
    private File getCacheDirectory(Context context, String fileName) {
        String cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir().getPath();
        } else {
            cacheDir = context.getCacheDir().getPath();
        }

        return new File(cacheDir + File.separator + fileName);
    }
    /**
     * cacheDirectoryName 为以下之一：
     cache_limit_bitmap
     cache_limit_digital_document
     cache_limit_voice
     cache_limit_video_frame
     */
    private File findCachedFile(String cacheDirectoryName, final String encodedFileName) {
        // Returns null for an empty name, for a cache that cannot be opened, or when nothing
        // matches. The match is a substring test on file names, so DiskLruCache's clean file key.0
        // and a temporary file from a write in progress both qualify, and which one comes first
        // depends on the listing order. The cache is opened only so that the folder and journal
        // exist, and it is closed before the folder is checked.
        if (CommonUtil.isEmptyString(encodedFileName)) {
            return null;
        }
        DiskLruCache cache = this.openDiskLruCache(cacheDirectoryName);

        if (cache != null) {
            File file = cache.getDirectory();

            final File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains(encodedFileName);
                }
            });
            CommonUtil.closeQuietly(cache);
            if (!CommonUtil.isEmptyArray(files)) {
                return files[0];
            }
        }
        return null;
    }
    /**
     * cacheDirectoryName 为以下之一：
     cache_limit_bitmap
     cache_limit_digital_document
     cache_limit_voice
     cache_limit_video_frame
     */
    private DiskLruCache openDiskLruCache(String cacheDirectoryName) {
        // Creates the folder when missing and opens a new DiskLruCache on it each call. Returns
        // null if the folder cannot be made or opening fails, and the caller must close the
        // returned cache.
        try {
            File cacheDirectory = getCacheDirectory(ZDaoApplicationLike.getAppContext(), cacheDirectoryName);
            boolean canWrite = false;
            //不存在则创建一个，
            if (!cacheDirectory.exists()) {
                canWrite = cacheDirectory.mkdir();
            }
            //引入磁盘lru缓存
            if (canWrite || cacheDirectory.exists()) {
                // The arguments are app version 61000, one value per entry, and a size limit of
                // 41943040 bytes (40 MiB). DiskLruCache discards a journal written with a
                // different app version, so changing 61000 empties the existing caches.
                return DiskLruCache.open(cacheDirectory, 61000, 1, 41943040L);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The name is signed here, so both the stored key and the value handed to the callback are in
     * the signed form.
     */
    private void writeBitmap(String encodedUrl, InputStream is, final ResultCallback2<String> resultCallback) {
        writeToCache("cache_limit_bitmap", is, SignUtils.sign(encodedUrl), resultCallback);
    }

    private void writeToCache(String cacheDirectoryName, InputStream inputStream, String encodeUrl, final ResultCallback2<String> resultCallback) {
        // A null stream is only reported: nothing is written and the callback is not called.
        if (inputStream == null) {
            BuglyHelper.reportException(new NullPointerException("inputStream is null"));
            return;
        }
        DiskLruCache cache = null;
        try {
            cache = this.openDiskLruCache(cacheDirectoryName);
            DiskLruCache.Editor editor = null;
            if (cache == null) {
                return;
            }
            // edit returns null while another edit of the same key is open. In that case nothing
            // is written and the callback is not called, but the journal is still flushed.
            editor = cache.edit(encodeUrl);

            if (editor != null) {
                // Index 0 is the only value slot, because the cache was opened with one value per
                // entry. copyStream closes both the editor stream and the input stream; commit
                // then publishes the file, while abort drops the partial one.
                if (copyStream(inputStream, editor.newOutputStream(0))) {
                    editor.commit();
                    if (resultCallback != null) {
                        resultCallback.onResult(encodeUrl);
                    }
                } else {
                    editor.abort();
                    if (resultCallback != null) {
                        resultCallback.onResult(encodeUrl);
                    }
                }
            }
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return when the cache is null, so each
            // opened cache is closed.
            CommonUtil.closeQuietly(cache);
        }
    }

    /**
     * Copies one byte at a time through 8 KiB buffers until read returns -1, then closes both
     * streams, which also flushes the buffered output. Returns false only when a read or write
     * throws, and errors while closing are printed.
     */
    private static boolean copyStream(InputStream in, OutputStream out) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(in, 8 * 1024);
            bos = new BufferedOutputStream(out, 8 * 1024);

            int data = bis.read();

            while (data != -1) {
                bos.write(data);
                data = bis.read();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
