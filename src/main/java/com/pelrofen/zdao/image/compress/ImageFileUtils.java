/*
 * Static helpers for image paths: an extension lookup, a JPEG name test that ImageCompressor2 uses
 * to decide whether to read EXIF data, and a size check against a limit given in kilobytes.
 */
package com.pelrofen.zdao.image.compress;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageFileUtils {

  private static List<String> SUPPORTED_EXTENSIONS = new ArrayList<String>();

  static {
    SUPPORTED_EXTENSIONS.add("jpg");
    SUPPORTED_EXTENSIONS.add("jpeg");
    SUPPORTED_EXTENSIONS.add("png");
    SUPPORTED_EXTENSIONS.add("webp");
    SUPPORTED_EXTENSIONS.add("gif");
  }

  /**
   * Returns everything from the last dot on, dot included, so "a/b.png" gives ".png"; null or
   * empty input gives ".jpg".
   */
  static String getExtension(String filename) {
    return TextUtils.isEmpty(filename) ? ".jpg"
        : filename.substring(filename.lastIndexOf("."), filename.length());
  }

  static boolean isJpgFile(String filename) {
    if (TextUtils.isEmpty(filename) || filename.lastIndexOf(".") < 0) {
      return false;
    }

    // Lowercasing lets ".JPG" match; the contains test accepts any extension holding jpg or jpeg.
    String ext = filename.substring(filename.lastIndexOf("."), filename.length()).toLowerCase();

    return ext.contains("jpg") || ext.contains("jpeg");
  }


  /**
   * 根据文件大小，判断是否需要进行压缩
   */
  static boolean needsCompress(int maxSize, String imagePath) {
    // A limit of zero or less skips the checks and always reports that compression is needed.
    if (maxSize > 0) {
      File file = new File(imagePath);
      if (!file.exists()) {
        return false;
      }

      // maxSize << 10 turns kilobytes into bytes: 200 gives 204800, so a 150 KB file is left
      // alone.
      if (file.length() <= (maxSize << 10)) {
        return false;
      }
    }
    return true;
  }

}
