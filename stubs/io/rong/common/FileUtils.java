// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no IM server is reached.
package io.rong.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class FileUtils {
    private FileUtils() {
    }

    /** Whether the file a file: or content: uri (or a plain path) names can be read. */
    public static boolean isFileExistsWithUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            if (context == null) {
                return false;
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                return fd != null;
            } catch (Exception e) {
                return false;
            }
        }
        String path = ContentResolver.SCHEME_FILE.equals(scheme) ? uri.getPath() : uri.toString();
        return path != null && new File(path).exists();
    }
}
