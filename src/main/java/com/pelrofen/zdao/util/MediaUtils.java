/*
 * Reads media durations in milliseconds. Audio goes through a MediaPlayer prepared on a local file
 * path, and video through a MediaMetadataRetriever on a Uri resolved with the application context.
 * Both release their native object in finally and return 0 when reading fails.
 */
package com.pelrofen.zdao.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.File;

public class MediaUtils {
    public int getAudioDuration(File file) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so this call blocks until the file has been parsed.
            mp.prepare();
            int duration = mp.getDuration();
            // Caps the result at 60000 ms, so a 75-second clip reports 60000.
            if (duration > 60000) {
                duration = 60000;
            }

            return duration;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }

        return 0;
    }

    public int getVideoDuration(Uri videoUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(ZDaoApplicationLike.getAppContext(), videoUri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is milliseconds as text.
            return NumberUtils.parseInt(durationStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release declares IOException, hence its own try inside finally.
                mmr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
