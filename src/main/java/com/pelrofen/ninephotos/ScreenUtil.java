/*
 * Reads the screen width in pixels from the context's display metrics for NinePhotosView2.
 */
package com.pelrofen.ninephotos;

import android.content.Context;
import android.util.DisplayMetrics;

class ScreenUtil {

  public static int getScreenWidth(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels;
  }


}
