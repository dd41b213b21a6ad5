package lib.image.download;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Fetches a contact's avatar when the file at its local path can't be read. It travels with the
 * contact (ContactData is Serializable), so it is Serializable too.
 */
public interface ImageDownloader extends Serializable {

    /** Downloads the image for {@code path}; null when it can't be had. Runs off the UI thread. */
    Bitmap download(String path);
}
