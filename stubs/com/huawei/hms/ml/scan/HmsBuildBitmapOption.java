// Stand-in for the Huawei HMS scan kit (com.huawei.hms.*), which Maven Central does not serve. Only
// the members the app calls.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/** How a code image is drawn: colours, margin (in modules), error correction and a centre logo. */
public class HmsBuildBitmapOption {

    public enum ErrorCorrectionLevel { L, M, Q, H }

    public final int backgroundColor;
    public final int color;
    public final int margin;
    public final ErrorCorrectionLevel errorCorrection;
    public final Bitmap logo;

    private HmsBuildBitmapOption(Creator c) {
        backgroundColor = c.backgroundColor;
        color = c.color;
        margin = c.margin;
        errorCorrection = c.errorCorrection;
        logo = c.logo;
    }

    public static class Creator {
        private int backgroundColor = Color.WHITE;
        private int color = Color.BLACK;
        private int margin = 1;
        private ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
        private Bitmap logo;

        public Creator setBitmapBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Creator setBitmapColor(int color) {
            this.color = color;
            return this;
        }

        public Creator setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Creator setQRErrorCorrection(ErrorCorrectionLevel level) {
            this.errorCorrection = level;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
