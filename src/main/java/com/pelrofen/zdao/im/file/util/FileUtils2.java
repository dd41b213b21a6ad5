/*
 * Reads a file's size and formats byte counts as readable strings with a 1024-based unit.
 */
package com.pelrofen.zdao.im.file.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils2 {
    public static long getFileSize(File file) {
        if (!isValidFile(file)) {
            return -1;
        }
        return file.length();
    }

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Picks the unit from the base-1024 logarithm; 1536 gives 1, so 1536/1024 = 1.5 is printed
        // without decimals as "2 KB", while 1023 gives "1023 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#");
        return decimalFormat.format(size / Math.pow(1024, digitGroups))
                + " " + units[digitGroups];
    }

    public static boolean isValidFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return false;
        }
        return true;
    }
}
