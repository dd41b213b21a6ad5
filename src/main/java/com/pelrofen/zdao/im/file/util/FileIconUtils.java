/*
 * Maps a file or file name to a drawable resource id by matching the lower-cased name's ending
 * against suffix string arrays for presentation, PDF, word-processing and spreadsheet files, in
 * three icon sizes. The arrays are read from the application's resources on every call through
 * getSuffixArray. The categories are tested in a fixed order (ppt, pdf, word, excel), and the
 * first match wins.
 */
package com.pelrofen.zdao.im.file.util;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.File;

public class FileIconUtils {

  private static boolean endsWithSuffix(String path, String[] suffixArray) {
    for (String suffix : suffixArray) {
      // Only the path is lower-cased, so a suffix entry containing upper-case letters never
      // matches; a null path matches nothing and falls through to the "none" icon.
      if (path != null && path.toLowerCase().endsWith(suffix)) {
        return true;
      }
    }
    return false;
  }

  public static int getFileIcon(File file) {
    // Directories get the folder icon whatever their name, e.g. a folder called "notes.pdf".
    if (file.isDirectory()) {
      return R.drawable.ic_folder;
    }
    return FileIconUtils.getIconByName(file.getName());
  }

  public static int getIconByName(String name) {
    if (endsWithSuffix(name, getSuffixArray(R.array.ppt_file_suffix))) {
      return R.drawable.ic_ppt;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.pdf_file_suffix))) {
      return R.drawable.ic_pdf;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.word_file_suffix))) {
      return R.drawable.ic_w;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.excel_file_suffix))) {
      return R.drawable.ic_e;
    } else {
      return R.drawable.ic_none;
    }
  }

  public static int getMaxIconByName(String name) {
    if (endsWithSuffix(name, getSuffixArray(R.array.ppt_file_suffix))) {
      return R.drawable.ic_max_ppt;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.pdf_file_suffix))) {
      return R.drawable.ic_max_pdf;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.word_file_suffix))) {
      return R.drawable.ic_max_w;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.excel_file_suffix))) {
      return R.drawable.ic_max_e;
    } else {
      return R.drawable.ic_max_none;
    }
  }

  public static int getMidIconByName(String name) {
    if (endsWithSuffix(name, getSuffixArray(R.array.ppt_file_suffix))) {
      return R.drawable.ic_mid_ppt;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.pdf_file_suffix))) {
      return R.drawable.ic_mid_pdf;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.word_file_suffix))) {
      return R.drawable.ic_mid_w;
    } else if (endsWithSuffix(name, getSuffixArray(R.array.excel_file_suffix))) {
      return R.drawable.ic_mid_x;
    } else {
      return R.drawable.ic_mid_none;
    }
  }

  public static String[] getSuffixArray(int arrayResId) {
    // Goes through the application context held by ZDaoApplicationLike, so that context must be
    // set before any lookup.
    return ZDaoApplicationLike.getAppContext().getResources().getStringArray(arrayResId);
  }

  public static boolean isOfficeFile(String name) {
    // True exactly when the icon methods would pick a non-"none" icon for the name.
    return endsWithSuffix(name, getSuffixArray(R.array.ppt_file_suffix)) || endsWithSuffix(name,
      getSuffixArray(R.array.pdf_file_suffix))
      || endsWithSuffix(name, getSuffixArray(R.array.word_file_suffix)) || endsWithSuffix(name,
      getSuffixArray(R.array.excel_file_suffix));
  }
}
