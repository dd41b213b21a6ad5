/*
 * Shrinks Bitmaps by JPEG re-encoding, and in compressAndDownscale by subsampled decoding as well.
 * compressAndDownscale encodes once and reads only the image bounds. It then decodes again with a
 * sample size taken from the target width or height, and passes the result through
 * compressToLimit. compressToLimit picks a single JPEG quality from how many times the encoded
 * size exceeds the KB limit. decodeFileRgb565 decodes a file at full resolution in the two-byte
 * RGB_565 format.
 */
package com.pelrofen.zdao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片操作
 */

public class BitmapUtils2 {

    /**
     * 将图片压缩到指定大小
     *
     * @param image 要压缩的图片
     * @param limit 最大尺寸 单位KB
     * @return 压缩生成后的图片
     */
    public Bitmap compressToLimit(Bitmap image, String limit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size is measured in whole KB of a quality-100 JPEG, truncated by integer division.
        int curSize = baos.toByteArray().length / 1024;
        int percent = 0;
        Integer limitVal = NumberUtils.toInteger(limit);
        // Quality falls as the ratio of current size to limit grows. A ratio of 1 gives 51,
        // otherwise 100/ratio+1, so 350 KB against a 100 KB limit gives ratio 3 and quality 34. A
        // ratio of 0 leaves percent at 0, but then the size is under the limit and no re-encode
        // happens.
        if (curSize / limitVal > 0) {
            if (curSize / limitVal == 1) {
                percent = 51;
            } else {
                percent = 100 / (curSize / limitVal) + 1;
            }
        }
        // At or under the limit, the quality-100 bytes are decoded as they are. Otherwise exactly
        // one re-encode is made and its output is not measured again.
        if (curSize > limitVal) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, percent, baos);// 质量压缩
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 解析文件成图片
     */
    public Bitmap decodeFileRgb565(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public Bitmap compressAndDownscale(Bitmap bitmap, float width, float height, String limit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int curSize = baos.toByteArray().length / 1024;
        if (curSize > 1024) {//判断如果图片大于1M,进行压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. It consumes
        // the stream, which is why a fresh stream is built before the real decode.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = height;
        float ww = width;
        int be = 1;
        // Only the longer side is compared with its target, so a 4000x3000 image with width 800
        // gives 4000/800 = 5. Square images and images within the target keep a sample size of 1.
        // The decoder may round the sample size down to a power of two.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap res = BitmapFactory.decodeStream(isBm, null, newOpts);
        // The subsampled bitmap is then re-encoded toward the KB limit.
        res = compressToLimit(res, limit);
        return res;
    }
}
