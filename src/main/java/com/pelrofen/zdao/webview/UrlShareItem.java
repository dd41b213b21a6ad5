/*
 * Holds the data shared for a web page and prepares its thumbnail image. parseFromHtmlString takes
 * page metadata read from a WebView, resolves the image reference against the page URL and writes
 * the result into the caller's item. saveThumbToFile then picks a cache file derived from the
 * image address and, when there is an address, downloads it on a thread pool. The background task
 * checks the file and sets mIsThumbOK, so isThumbOk stays false until that task succeeds. With no
 * image address and no existing file, the item is instead marked as needing a page snapshot.
 */
package com.pelrofen.zdao.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.pelrofen.zdao.util.ImageUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Url 分享model
 */
public class UrlShareItem implements Serializable {
    private final static String TAG = "UrlShareItem";
    public String title;
    public String url;
    public String description;
    // 缩略图的图片地址
    public String thumbUrl;
    // 图片URL的下载地址 		图片（若下载话则为本地文件路径）
    public String thumb;
    public String content;
    // 标记是否需要进行webView截屏
    private boolean mIsNeedSnapshot = false;
    // 标记Webview是否加载完成
    private boolean mIsWebviewLoadFinish = false;
    /**
     * Becomes true only after a downloaded file passes ImageUtil.isValidImage; it is written from
     * the pool thread, not the caller's.
     */
    private boolean mIsThumbOK = false;

    public UrlShareItem() {
    }

    /**
     * Skips when there is no address to fetch or the thumbnail is already ready. The work runs
     * later on the thread pool, so the item's state changes after this method returns.
     */
    private static void downloadIcon(final UrlShareItem shareItem) {
        if (shareItem == null || shareItem.thumbUrl == null || shareItem.mIsThumbOK) {
            LogUtil.info(TAG, "downLoadIcon() not execute by illegal arguement");
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isValid = WebViewUtils.downloadIcon(shareItem.thumbUrl, shareItem.thumb);
                // A failed download leaves whatever is at thumb in place and only marks the
                // thumbnail not ready.
                if (!isValid) {
                    shareItem.setThumbOK(isValid);
                    return;
                }
                try {
                    File generateFile = new File(shareItem.thumb);
                    if (!ImageUtil.isValidImage(generateFile)) {
                        LogUtil.info(TAG, "getImagePath image invalid!");
                        //删除文件，保持缓存干净
                        if (!generateFile.delete()) {
                            LogUtil.error(TAG, "delete File failed! " + "downloadIcon()");
                        }
                        shareItem.setThumbOK(false);
                    } else {
                        shareItem.setThumbOK(true);
                    }
                } catch (Exception e) {
                    // Any error while checking the file also leaves the thumbnail not ready.
                    shareItem.setThumbOK(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析webview的HTML信息
     *
     * @param view        webview，为了确定缓存路径
     * @param shareItem   原始的item
     */
    public static void parseFromHtmlString(WebView view, String url, String title, String description,
                                           String thumbImg, UrlShareItem shareItem) {
        if (shareItem == null) {
            LogUtil.info(TAG, "pareseFromHtmlString illegal argurement " + shareItem
                    + ", title = " + title + "url" + url);
            return;
        }
        // An inline base64 image has no address to download, so it is dropped and the thumbnail
        // takes the no-image path.
        if (thumbImg != null && thumbImg.startsWith("data:image")) {// 过滤base64的图片
            thumbImg = null;
        }
        long startTime = System.currentTimeMillis();
        // The net effect of copying into item and back is this: url, title, description and
        // thumbUrl on shareItem are replaced, while thumb, the three flags and content keep their
        // earlier values.
        UrlShareItem item = new UrlShareItem();
        item.url = url;
        item.title = title;
        item.description = description;
        item.thumbUrl = WebViewUtils.calculateIconUrl(url, thumbImg);
        item.thumb = shareItem.thumb;
        item.mIsThumbOK = shareItem.mIsThumbOK;
        item.mIsNeedSnapshot = shareItem.mIsNeedSnapshot;
        item.mIsWebviewLoadFinish = shareItem.mIsWebviewLoadFinish;

        // 将本地的shareItem更新
        shareItem.url = item.url;
        shareItem.title = item.title;
        shareItem.description = item.description;
        shareItem.thumbUrl = item.thumbUrl;
        shareItem.thumb = item.thumb;
        shareItem.mIsThumbOK = item.mIsThumbOK;
        shareItem.mIsNeedSnapshot = item.mIsNeedSnapshot;
        shareItem.mIsWebviewLoadFinish = item.mIsWebviewLoadFinish;
        // view must be non-null, because its context locates the cache directory.
        saveThumbToFile(shareItem, view);
        long endTime = System.currentTimeMillis();
        LogUtil.info(TAG, "url = " + shareItem.url + ", title = " + shareItem.title
                + ", des = " + shareItem.description + ", thumb = " + shareItem.thumbUrl
                + "; isLoadfinish =  cost " + (endTime - startTime));
    }

    private static void saveThumbToFile(UrlShareItem item, WebView webview) {
        // The result is null when thumbUrl is empty; otherwise it is one fixed file per image
        // address, so the same image always maps to the same file.
        String tempThumbPath = WebViewUtils.getThumbPath(webview.getContext(), item.thumbUrl);

        // Example: thumb holds the file for an earlier image, and the new thumbUrl maps to another
        // file. The paths differ, so the ready flag is cleared, but thumb itself is kept and the
        // new download writes to that earlier path.
        if (!TextUtils.equals(item.thumb, tempThumbPath) && !TextUtils.isEmpty(item.thumb)) {
            // 当前路径和已有路径不一样，判定为没准备好;
            item.mIsThumbOK = false;
        }
        if (!item.mIsThumbOK) {// 当前还没下载好缩图
            //缩略图地址为空，使用临时路径
            if (TextUtils.isEmpty(item.thumb)) {
                item.thumb = tempThumbPath;
            }

            // thumb is always non-empty once thumbUrl is set, because the temp path fills it, so
            // this branch runs for every non-empty image address.
            if (!TextUtils.isEmpty(item.thumbUrl) && !TextUtils.isEmpty(item.thumb)) {
                //url 和临时路径都不空的情况下才下载icon
                downloadIcon(item);
            } else if (!TextUtils.isEmpty(item.thumb)) {
                // 检查本地已经有图片了没
                File bitmapFile = new File(item.thumb);
                // Reached only when there is no image address but a thumb path remains from
                // before; an existing file there is reused as it is.
                if (bitmapFile.exists()) {
                    return;
                }
                // 缩略图无法下载或者HTML里头没抓到thumbImag情况下的处理
                item.mIsNeedSnapshot = true;
                // The snapshot flag is set either way, but the snapshot is taken now only if the
                // page has already finished loading.
                if (item.mIsWebviewLoadFinish) {// Webview已经加载完成，直接截屏
                    item.getWebSnapshotAsThumb(webview);
                    LogUtil.info(TAG, "saveThumbToFile use snapshot item.mIsNeedSnapshot = " + item.mIsNeedSnapshot);
                }
            } else {//临时路径为空也认为有错误
                LogUtil.info(TAG, "error thumb file path; return");
            }
        }
    }

    public boolean isThumbOk() {
        return mIsThumbOK;
    }

    /**
     * Called by the background download task with its final result.
     */
    public void setThumbOK(boolean thumbOK) {
        this.mIsThumbOK = thumbOK;
    }

    @Override
    public String toString() {
        return "UrlShareItem{" + "title='" + title + '\'' + ", url='" + url + '\'' + ", description='" + description
                + '\'' + ", thumbUrl='" + thumbUrl + '\'' + ", thumb='" + thumb + '\'' + '}';
    }

    public void getWebSnapshotAsThumb(final WebView webview) {
        //TODO 暂时不处理特殊情况
    }
}
