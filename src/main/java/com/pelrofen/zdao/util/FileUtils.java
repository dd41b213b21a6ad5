/*
 * Reads, writes, copies and deletes files, assets and uris. Reading goes through one path:
 * readText and readAsset open a stream and pass it to readAll, which drains it through copy into
 * memory and decodes it as UTF-8. writeText encodes with the same charset, so a file it writes
 * reads back unchanged. Failures become null or false, not exceptions. deleteFile works into
 * folders before deleting the folder itself, and the deleteDir overloads only lead to it.
 */
package com.pelrofen.zdao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plain file work: text files in UTF-8, assets, copying streams and deleting. Reading answers null
 * (not an exception) when the file cannot be read, so callers can fall back to a default.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies the whole input into the output; neither stream is closed. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Each read fills at most 8192 bytes, so a 20,000-byte stream takes three writes of 8192,
        // 8192 and 3616 bytes.
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // The output stays open here, so flushing makes sure a buffered output holds every byte
        // before the caller uses it.
        out.flush();
        return total;
    }

    public static boolean fileExists(String path) {
        // A null or empty path answers false without touching the disk.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Whether the file a uri names is there: a file uri is checked on disk, a content uri by
     * opening it through the resolver. False for null and for a uri that cannot be opened.
     */
    public static boolean isFileExistsWithUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        // A file uri carries a plain path, so the disk check is used; every other scheme goes
        // through the resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return fileExists(uri.getPath());
        }
        // Opening the descriptor read-only is the existence test. The try block closes the
        // descriptor at once, and any failure, a security refusal included, counts as absent.
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String readText(String path) {
        if (!fileExists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes (or, with append, adds) the text; the folders on the way are made. */
    public static boolean writeText(String text, String path, boolean append) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are made first, and the write is not tried when that fails. A
        // path with no parent, such as a bare name, skips this step.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            // Null text writes no bytes but still creates the file, or truncates it when append is
            // false, and the call answers true.
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The text of an asset; a null context means the application's. Null when it is missing. */
    public static String readAsset(Context context, String name) {
        // Falls back to the application context, so callers that have no context can still read
        // assets.
        Context c = context != null ? context : ZDaoApplicationLike.getAppContext();
        try (InputStream in = c.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles can answer null on an I/O error. The children are then skipped, and the
            // delete of a non-empty folder below fails and answers false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The results of the child deletes are ignored; only the folder's own delete
                    // decides the answer.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteFile(new File(path));
    }
}
