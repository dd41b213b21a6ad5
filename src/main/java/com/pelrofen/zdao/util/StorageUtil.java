/*
 * Reports the free bytes on external storage through StatFs, and whether that is more than 8 MB.
 */
package com.pelrofen.zdao.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * SDCard是否有足够空间
     */
    public static boolean hasEnoughStorage() {
        return getAvailableStorageSize() > 8 * 1024 * 1024;// 至少8M
    }

    /**
     * 获取SD卡的可用空间
     */
    public static long getAvailableStorageSize() {

        // Returns 0 when storage is not mounted or StatFs rejects the path, so hasEnoughStorage is
        // then false.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // SD卡不可用
            return 0;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = null;
        try {
            stat = new StatFs(path.getPath());
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return 0;
        }
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free blocks times block size; for example, 4096 free blocks of 4096 bytes gives 16 MB.
        return availableBlocks * blockSize;
    }
}
