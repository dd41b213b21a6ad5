/*
 * Builds Android VIEW intents that open a local file with an app suited to its type.
 * createOpenIntent takes the text after the last dot, lowercased, and createIntentForExtension
 * dispatches on it to one builder per type. Most builders set a fixed MIME type on a Uri from
 * getFileUri, which gives a FileProvider content Uri on Android N and later and a file Uri before
 * that; the PDF builder instead targets the app's own PdfPreviewActivity. Unknown extensions yield
 * null, so callers must check the result before starting it.
 */
package com.pelrofen.zdao.im.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.PdfPreviewActivity;

import java.io.File;
import java.util.Locale;

public class FileOpenUtil {
    /**
     * Example: "Notes.DOCX" gives "docx", which leads to a Word intent.
     */
    public static Intent createOpenIntent(String fileName) {
        String fileExt = getFileExtension(fileName);
        return createIntentForExtension(fileName, fileExt);
    }

    public static Intent createIntentForExtension(String fileName, String fileExt) {
        // Comparisons are exact and lowercase, so an extension passed in directly must already be
        // lowercase; for example "PNG" falls through to null while "png" gives an image intent.
        if ("m4a".equals(fileExt) || "mp3".equals(fileExt) || "mid".equals(fileExt)
                || "xmf".equals(fileExt) || "ogg".equals(fileExt) || "wav".equals(fileExt)) {
            return createAudioIntent(fileName);
        } else if ("3gp".equals(fileExt) || "mp4".equals(fileExt)) {
            return createVideoIntent(fileName);
        } else if ("jpg".equals(fileExt) || "gif".equals(fileExt) || "png".equals(fileExt) ||
                "jpeg".equals(fileExt) || "bmp".equals(fileExt)) {
            return createImageIntent(fileName);
        } else if ("apk".equals(fileExt)) {
            return createApkInstallIntent(fileName);
        } else if ("ppt".equals(fileExt) || "pptx".equals(fileExt)) {
            return createPptIntent(fileName);
        } else if ("xls".equals(fileExt) || "xlsx".equals(fileExt)) {
            return createExcelIntent(fileName);
        } else if ("doc".equals(fileExt) || "docx".equals(fileExt)) {
            return createWordIntent(fileName);
        } else if ("pdf".equals(fileExt)) {
            return createPdfIntent(fileName);
        } else if ("chm".equals(fileExt)) {
            return createChmIntent(fileName);
        } else if ("txt".equals(fileExt)) {
            return createTextIntent(fileName, false);
        }
        // Reached for any extension not listed above, including the empty one produced by a name
        // that ends in a dot.
        return null;
    }

    public static String getFileExtension(String fileName) {
        // With no dot, lastIndexOf returns -1 and substring(0) keeps the whole name, so "README"
        // becomes "readme"; lowercasing uses the device's default locale.
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
    }

    /**
     * Must receive the same intent that will be launched, because on N and later it adds the
     * read-grant flag to that intent. The FileProvider authority is the package name plus
     * ".fileprovider", and FileProvider throws IllegalArgumentException for a file outside its
     * configured paths.
     */
    private static Uri getFileUri(Intent intent, File baseFile) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(ZDaoApplicationLike.getAppContext(),
                    ZDaoApplicationLike.getAppContext().getPackageName() + ".fileprovider", baseFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(baseFile);
        }
        return data;
    }

    public static Intent createApkInstallIntent(String path) {
        LogUtil.info("OpenFileUtil", "apk install file: " + path);
        Context context = ZDaoApplicationLike.getAppContext();
        Uri uri = Uri.parse(path);
        File baseFile = new File(uri.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = getFileUri(intent, baseFile);
        context.grantUriPermission(context.getPackageName(), data,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent be started from the application context or any other
        // non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createAudioIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike the document builders, the audio and video builders add no CATEGORY_DEFAULT or
        // NEW_TASK; they set CLEAR_TOP and two int extras that are both 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    public static Intent createVideoIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    public static Intent createImageIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    public static Intent createTextIntent(String fileNmae, boolean isUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With isUrl true, the string is parsed directly as a Uri, with no FileProvider wrapping
        // or read grant; createIntentForExtension always passes false.
        if (isUrl) {
            Uri uri = Uri.parse(fileNmae);
            intent.setDataAndType(uri, "text/plain");
        } else {
            Uri uri = getFileUri(intent, new File(fileNmae));
            intent.setDataAndType(uri, "text/plain");
        }
        return intent;
    }

    public static Intent createPdfIntent(String fileName) {
        // Opens inside the app's PdfPreviewActivity and passes the raw file name without going
        // through getFileUri.
        return PdfPreviewActivity.Companion.createIntent(ZDaoApplicationLike.getAppContext(), fileName);
    }

    public static Intent createWordIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getFileUri(intent, new File(fileName));
        // Used for both doc and docx; the PowerPoint and Excel builders likewise use one MIME type
        // for their old and new formats.
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    public static Intent createPptIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    public static Intent createExcelIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    public static Intent createChmIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getFileUri(intent, new File(fileName));
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

}
