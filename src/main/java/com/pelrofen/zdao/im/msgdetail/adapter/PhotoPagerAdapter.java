/*
 * Pages through images given as local file paths or URLs, each shown in a zoomable PhotoView
 * inside an inflated page. When Glide delivers an image, glideListener decodes any QR code in it
 * and caches the text in imagePathCache, keyed by the request's model string. For non-local
 * images, a tap goes back and a long press opens a dialog to save the image or, when the cache
 * holds QR text for it, to scan it, which handleScanResult routes to a person, group or web page.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.TextWrapperEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CardQrCodeUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.UriUtil;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;
import com.pelrofen.zdao.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Activity activity;
    private List<String> imageUrls;
    /**
     * Maps an image's Glide model string to its decoded QR text; only successful decodes are
     * stored.
     */
    private HashMap<String, String> imagePathCache = new HashMap<>();

    public PhotoPagerAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null list yields a page with no image.
        String imageUrl = imageUrls == null ? null : imageUrls.get(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_photo_viewpager, container, false);
        PhotoView photoView = view.findViewById(R.id.iv_photo);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        if (!CommonUtil.isEmptyString(imageUrl)) {
            // Existing local files load directly and get no tap or long-press handlers; everything
            // else goes through loadImage and gets both.
            if (!CommonUtil.isEmptyString(imageUrl) && new File(imageUrl).exists()) {
                ImageLoader.loadImageWithSize(activity, imageUrl, 0, photoView, 0, glideListener);
            } else {
                loadImage(imageUrl, photoView, progressBar);
                photoView.setOnClickListener(this);
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(CommonUtil.getResString(R.string.save_image));
                        // The lookup key comes from CommonUtil.getImageUrl, so the scan option
                        // appears only when that key matches an entry glideListener stored.
                        final String key = CommonUtil.getImageUrl(imageUrl);
                        final String qrCode = imagePathCache.get(key);
                        if (!CommonUtil.isEmptyString(qrCode)) {
                            dataList.add(CommonUtil.getResString(R.string.scan_qrcode));
                        }
                        final BottomSelectDialog dialog = BottomSelectDialog.newInstance(dataList);
                        dialog.setListener(new BottomSelectDialog.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(String item) {
                                if (CommonUtil.isEqual(CommonUtil.getResString(R.string.save_image), item)) {
                                    // Saving is handed off by posting the URL in a
                                    // TextWrapperEvent to the default EventBus.
                                    EventBus.getDefault().post(new TextWrapperEvent(imageUrl));
                                    dialog.dismiss();
                                } else if (CommonUtil.isEqual(CommonUtil.getResString(R.string.scan_qrcode), item)) {
                                    handleScanResult(qrCode);
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Showing needs a FragmentActivity; a failed cast or show is printed, and
                        // the long press is still consumed.
                        try {
                            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "select_options");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        }
        // The page is added to the container and returned as its own key, which isViewFromObject
        // checks by identity and destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private RequestListener glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves Glide's default failure handling in place.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            final String url;
            if (model instanceof String) {
                url = (String) model;
            } else {
                url = model.toString();
            }
            // Each model is decoded until one decode succeeds; a null result is not cached, so
            // later loads of the same image try again.
            if (!CommonUtil.isEmptyString(url) && !imagePathCache.containsKey(url)) {
                Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                String text = CardQrCodeUtils.decodeQrCode(activity, bitmap);
                if (text != null) {
                    imagePathCache.put(url, text);
                }
            }
            // Returning false lets Glide still put the image into the target.
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        // A tap on a non-local page leaves the viewer as if Back were pressed.
        activity.onBackPressed();
    }

    private void loadImage(String url, PhotoView imageView, ProgressBar progressBar) {
        loadImageInto(url, imageView, progressBar);
    }

    private void handleScanResult(String text) {
        if (CommonUtil.isEmptyString(text)) {
            return;
        }
        // Checks run in order, so text containing "/account/my_qrcode?cpid=" opens a person by
        // cpid before other patterns are tried; text matching nothing and not a URL shows the
        // R.string.uuid_expire toast.
        if (text.contains("/account/my_qrcode?cpid=")) { //名片
            CaptureActivity.handlePersonJump(activity, text, "cpid", null);
        } else if (text.contains("/user/detail?cp_id=")) { //人脉
            CaptureActivity.handlePersonJump(activity, text, "cp_id", null);
        } else if (text.contains("im/group_qr_code") || text.contains("activity/add_group")) {//群
            CaptureActivity.handleGroupJump(activity, text, null);
        } else if (UriUtil.isUrl(text)) {//H5
            CommonUtil.openWebUrl(activity, text);
        } else {
            CommonUtil.showToast(R.string.uuid_expire);
        }
    }

    private void loadImageInto(String url, PhotoView imageView, ProgressBar progressBar) {
        // An empty URL shows the failure drawable and makes no Glide request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.img_load_failure);
            return;
        }
        // The URL is stored on the view under the R.id.img_url tag before loading.
        imageView.setTag(R.id.img_url, url);
        ImageLoader.loadImageWithSize(activity, url, 0, imageView, 0, glideListener);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


}
