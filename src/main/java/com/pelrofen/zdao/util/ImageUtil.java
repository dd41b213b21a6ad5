/*
 * Detects image type from the file's leading signature bytes rather than its extension, and loads
 * bank icons from the app's assets. Each is* check opens the file, reads a fixed-size header,
 * compares it and closes the file; any exception, including a missing file, yields false. isImage
 * tries JPEG, PNG then GIF, and isValidImage adds a bounds-only BitmapFactory decode on top of
 * that.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public enum ImageType {
        GIF, PNG, JPG
    }

    public static boolean isGif(String path) {
        boolean isGif = false;
        byte[] signature = {'G', 'I', 'F'};
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            // Six bytes must be readable though only the first three, "GIF", are compared, so a
            // shorter file is rejected.
            byte[] cheack = new byte[6];
            int len = fis.read(cheack);
            if (len < 6) {
                return false;
            }
            for (int i = 0; i < 3; ++i) {
                if (cheack[i] != signature[i]) {
                    return false;
                }
            }
            isGif = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isGif;
    }

    public static boolean isJpeg(String path) {
        boolean isJpeg = false;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            byte[] cheack = new byte[2];
            int len = fis.read(cheack);
            if (len < 2) {
                return false;
            }
            // The first two bytes must be 0xFF 0xD8, the start-of-image marker every JPEG file
            // begins with.
            if (cheack[0] != (byte) 0xff) {
                return false;
            }
            if (cheack[1] != (byte) 0xd8) {
                return false;
            }
            isJpeg = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isJpeg;
    }

    public static boolean isPng(String path) {
        boolean isPng = false;
        // The full eight-byte PNG file signature; all eight bytes must match.
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0X0A, 0x1A, 0x0A};
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            byte[] check = new byte[8];
            int longth = fis.read(check);
            if (longth < 8) {
                return false;
            }
            for (int i = 0; i < check.length; i++) {
                if (check[i] != signature[i]) {
                    return false;
                }
            }
            isPng = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isPng;
    }

    public static boolean isImage(String path) {
        // Short-circuits, so a JPEG opens the file once while a GIF or a non-image opens it three
        // times.
        return isJpeg(path) || isPng(path) || isGif(path);
    }

    /**
     * 检查指定路径下的图片是否被支持
     */
    public static boolean isValidImage(final File file) {
        boolean ret = false;
        if (file.exists() && isImage(file.getAbsolutePath())) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Bounds-only decoding reads the header without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // A failed decode leaves outWidth and outHeight at -1, so a file with an image
            // signature but an unreadable header is rejected.
            ret = !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
        }
        return ret;
    }

    public static void loadBankIcon(Context context, GetBankCardList.Data.Bank bank,
            ImageView imageView) {
        // The icon is named after the bank id, e.g. id 12 gives "bank_icon/12_s.png"; a missing
        // asset is only printed and leaves the ImageView unchanged.
        String iconName = "bank_icon/" + bank.getBankId() + "_s.png";
        try {
            InputStream inputStream = context.getAssets().open(iconName);
            Drawable drawable = Drawable.createFromStream(inputStream, "src");
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
