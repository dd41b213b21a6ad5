/*
 * Binds a product detail screen as a multi-type list. Type 1 rows show the product photo, name,
 * price and keyword tags. Type 2 rows show the company logo, name, verification badge and business
 * tags. Type 3 rows show either a plain description or a run of title, image and text views built
 * at bind time. convert sends each ProductMultiItem to one bind method by its item type, and each
 * bind method casts the item data to ProductAllInfo. Tag and content containers are emptied before
 * they are refilled, since recycled holders still carry the views of an earlier bind.
 */
package com.pelrofen.zdao.enterprise.product;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.image.compress.CompressListener;
import com.pelrofen.zdao.image.compress.ImageCompressor;
import com.pelrofen.zdao.persondetails.TransferPhotoActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ProductDetailAdapter extends BaseMultiItemQuickAdapter<ProductMultiItem, BaseViewHolder> {
    /**
     * Used to inflate tag views, create content views, start the photo viewer and own Glide loads;
     * the image callback checks that it is not finishing or destroyed before loading.
     */
    private Activity mActivity;

    /**
     * Resolves the base URL once for content image paths and maps item types 1, 2 and 3 to the
     * layouts that convert's cases expect.
     */
    public ProductDetailAdapter(List<ProductMultiItem> data, Activity activity) {
        super(data);
        mActivity = activity;
        mImageBaseUrl = ApiClient.resolveBaseUrl("yemai/vip/camfs/qxb/");
        addItemType(1, R.layout.view_product_detail_basic);
        addItemType(2, R.layout.view_product_detail_company);
        addItemType(3, R.layout.view_product_detail_multi);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductMultiItem item) {
        // Case 3 has no break but falls only into default, which just breaks, so each item runs a
        // single bind method.
        int itemType = item.getItemType();
        switch (itemType) {
            case 1: {
                bindProductInfo(helper, item);
            }
            break;
            case 2: {
                bindCompanyInfo(helper, item);
            }
            break;
            case 3: {
                bindMultiContent(helper, item);
            }
            default:
                break;
        }
    }

    /**
     * True only when product info exists and holds at least one photo URL; a null ProductAllInfo,
     * null product info or an empty list gives false.
     */
    private boolean hasPhotos(ProductAllInfo productAllInfo) {
        if (productAllInfo == null) {
            return false;
        }
        return productAllInfo.getProductInfo() != null && productAllInfo.getProductInfo().getPhotoUrls() != null
                && productAllInfo.getProductInfo().getPhotoUrls().size() > 0;
    }

    /**
     * Rebuilds the keyword row from scratch. It is emptied first so a recycled holder drops
     * earlier tags, hidden when there are no keys, and otherwise filled with one tag per non-empty
     * key. Tapping a tag opens a company search for that key and logs the company id, and one more
     * log call runs each time the row is built.
     */
    private void addProductKeyTags(FlowLayout keysContainer, final ProductAllInfo productAllInfo) {
        keysContainer.removeAllViews();
        if (productAllInfo.getProductInfo().getProductKeys() == null
                || productAllInfo.getProductInfo().getProductKeys().size() == 0) {
            keysContainer.setVisibility(View.GONE);
        } else {
            keysContainer.setVisibility(View.VISIBLE);
            for (final String key : productAllInfo.getProductInfo().getProductKeys()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Inflating with the container as parent but without attaching gives the tag
                // FlowLayout layout params, and leaves the explicit addView as the single attach.
                View convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_product_info_tag, keysContainer, false);
                TextView tvTag = convertView.findViewById(R.id.tv_product_info_tag);
                tvTag.setText(key);
                keysContainer.addView(convertView);
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchActivity.startWithType(v.getContext(), key, "company");
                        LogAgent.json().add("company_id ", productAllInfo.getCompanyId()).get();
                    }
                });
            }
            LogAgent.json().add("company_id ", productAllInfo.getCompanyId()).get();
        }
    }

    /**
     * Prefix joined to each image content path in addMultiContentViews; set once in the
     * constructor.
     */
    private String mImageBaseUrl;

    /**
     * Downloads subUrl as a file on the thread pool, because the Future's get blocks, then passes
     * it to ImageCompressor. On compress success the view is resized to the screen width and Glide
     * shows the compressed file. An interruption restores the thread's interrupt flag, and a
     * failed download only prints a stack trace, leaving the view empty.
     */
    private void loadImageInto(final ImageView imageView, final String subUrl) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE for both sides is Glide's original-size value, so the
                    // download is not downscaled.
                    File file = Glide
                            .with(ZDaoApplicationLike.getAppContext())
                            .download(subUrl)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // Compression needs an activity context, so nothing happens when the file is
                    // missing or mActivity is null.
                    if (file != null && file.exists() && mActivity != null) {
                        ImageCompressor.ImageCompressorBuilder builder = ImageCompressor.with(mActivity);
                        builder.load(file.getAbsoluteFile());
                        builder.setIgnoreSize(100);
                        builder.setCompressListener(new CompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                LogUtil.error("success......", "");

                                BitmapFactory.Options bmpFac = new BitmapFactory.Options();
                                // A bounds-only decode reads the compressed file's pixel size
                                // without allocating a bitmap.
                                bmpFac.inJustDecodeBounds = true;

                                BitmapFactory.decodeFile(file.getAbsolutePath(), bmpFac);
                                int widthPic = bmpFac.outWidth;
                                int heightPic = bmpFac.outHeight;
                                bmpFac.inJustDecodeBounds = false;

                                imageView.setLayoutParams(
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                params.setMargins(0, CommonUtil.dp2px(15.0F), 0, 0);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // 按图片宽高比计算高度
                                params.height = (int) ((CommonUtil.getScreenWidth() - CommonUtil.dp2px(30.0F)) / (widthPic * 1.0f / heightPic));
                                imageView.setLayoutParams(params);

                                // The activity may have finished while the download and
                                // compression ran, and Glide rejects a destroyed activity, so both
                                // checks return early; isDestroyed exists only from API 17.
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed()) {
                                    return;
                                }

                                Glide.with(mActivity)
                                        .load(file)
                                        .into(imageView);

                            }

                            @Override
                            public void onError(Throwable error) {
                                LogUtil.error("error......", "");
                            }

                            @Override
                            public void onStart() {
                                LogUtil.error("start......", "");
                            }
                        });
                        builder.launch();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the basic row with the first photo (default placeholder), the name (hidden when
     * empty), the name's top margin, the price line and the keyword tags. Binds nothing when the
     * item or its data is null.
     */
    private void bindProductInfo(final BaseViewHolder helper, ProductMultiItem item) {
        if (item == null || item.getData() == null) {
            return;
        }
        final ProductAllInfo productAllInfo = (ProductAllInfo) item.getData();

        if (productAllInfo.getProductInfo().getPhotoUrls() != null && productAllInfo.getProductInfo().getPhotoUrls().size() > 0) {
            String url = productAllInfo.getProductInfo().getPhotoUrls().get(0);
            if (!TextUtils.isEmpty(url)) {
                ImageView ivProduct = helper.getView(R.id.iv_product);
                ImageLoader.loadImageWithPlaceholder(ivProduct.getContext(), url,
                        R.drawable.horizontal_img_default, ivProduct, 0.0F);
            }

        }

        String productName = productAllInfo.getProductInfo().getProductName();
        if (!TextUtils.isEmpty(productName)) {
            helper.setText(R.id.tv_pname, productName);
        } else {
            helper.setVisible(R.id.tv_pname, false);
        }

        TextView tvProductName = helper.getView(R.id.tv_pname);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvProductName.getLayoutParams();
        // With no photo above it, the name gets 15dp of top spacing; with a photo it sits flush
        // beneath.
        params.topMargin = hasPhotos(productAllInfo) ? 0 : CommonUtil.dp2px(15.0F);
        tvProductName.setLayoutParams(params);

        String price = productAllInfo.getProductInfo().getPrice();
        String prefix = CommonUtil.getString(R.string.rmb);
        String priceText = "";

        // 价格不以数字开头时显示"面议"
        try {
            String trimPriceStr = price.trim();
            // Only the first character is tested. " 128.5 " trims to "128.5", '1' parses, and the
            // text becomes the rmb prefix plus " 128.5". A null price, an empty string or one
            // starting with a non-digit such as "-" throws and lands in the catch.
            Integer.parseInt(trimPriceStr.substring(0, 1));
            priceText = prefix + " " + trimPriceStr;
        } catch (Exception e) {
            priceText = prefix + " 面议";
        }
        helper.setText(R.id.et_price, priceText);

        FlowLayout keysContainer = helper.getView(R.id.flow_product_keys);
        addProductKeyTags(keysContainer, productAllInfo);
    }

    /**
     * Takes the logo and tags from the company info but the name and auth flag from ProductAllInfo
     * itself. Returns early, leaving the holder as last bound, when the data or the company info
     * is null.
     */
    private void bindCompanyInfo(BaseViewHolder helper, ProductMultiItem item) {
        final ProductAllInfo productAllInfo = (ProductAllInfo) item.getData();
        if (productAllInfo == null || productAllInfo.getCompanyInfo() == null) {
            return;
        }

        final ProductAllInfo.CompanyOtherInfo companyInfo = productAllInfo.getCompanyInfo();

        RoundRectImageView imageView = helper.getView(R.id.company_avatar);
        ImageLoader.loadImageOriginal(mActivity.getApplicationContext(),
                companyInfo.getCompanyLogo(),
                R.drawable.company_img_default, imageView);

        String companyName = productAllInfo.getCompanyName();
        if (!TextUtils.isEmpty(companyName)) {
            helper.setText(R.id.tv_cname, companyName);
            helper.setVisible(R.id.tv_cname, true);

            // The badge is set only when a name is present: flag 1 shows it, and any other value
            // hides it.
            if (productAllInfo.getCompanyAuthFlag() == 1) {
                helper.setVisible(R.id.iv_verify, true);
                helper.setImageDrawable(R.id.iv_verify, helper.itemView.getResources().getDrawable(R.drawable.verify_logo));
            } else {
                helper.setVisible(R.id.iv_verify, false);
            }
        } else {
            helper.setVisible(R.id.tv_cname, false);
        }

        FlowLayout tagFlowLayout = helper.getView(R.id.flow_company_keys);
        addCompanyTags(tagFlowLayout, productAllInfo);

    }

    /**
     * With no multi-content list, the description shows left-aligned, or as a centered placeholder
     * string when empty. Otherwise the description is hidden and addMultiContentViews fills the
     * container.
     */
    private void bindMultiContent(BaseViewHolder helper, ProductMultiItem item) {
        final ProductAllInfo productAllInfo = (ProductAllInfo) item.getData();
        if (productAllInfo.getProductInfo() == null) {
            return;
        }

        LinearLayout viewContainer = helper.getView(R.id.view_container);
        TextView tvDescription = helper.getView(R.id.tv_description);
        List<ProductAllInfo.MultiContent> multiList = productAllInfo.getProductInfo().getMultiContent();
        if (multiList == null || multiList.size() == 0) {
            tvDescription.setVisibility(View.VISIBLE);
            if (CommonUtil.isEmpty(productAllInfo.getProductInfo().getDescription())) {
                tvDescription.setText(mActivity.getResources().getString(R.string.no_product_detail));
                tvDescription.setGravity(Gravity.CENTER);
            } else {
                tvDescription.setText(productAllInfo.getProductInfo().getDescription());
                tvDescription.setGravity(Gravity.LEFT);
            }

        } else {
            tvDescription.setVisibility(View.GONE);
            addMultiContentViews(item, viewContainer);
        }

    }

    /**
     * Empties the container, then appends one view per non-null entry in list order. Type 1 is a
     * bold 16dp title, type 2 an image loaded through loadImageInto that opens the photo viewer on
     * tap, and type 3 a 15dp body text. Other types add nothing, and each view gets full width and
     * a 15dp top margin.
     */
    private void addMultiContentViews(ProductMultiItem item, LinearLayout viewContainer) {
        viewContainer.removeAllViews();
        final ProductAllInfo productAllInfo = (ProductAllInfo) item.getData();

        if (productAllInfo.getProductInfo().getMultiContent() != null) {
            for (final ProductAllInfo.MultiContent content : productAllInfo.getProductInfo().getMultiContent()) {

                if (content == null) {
                    continue;
                }

                int type = content.getType();
                if (type == 1) {// title
                    TextView tvTitle = new TextView(mActivity);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvTitle.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
                    tvTitle.setText(content.getContent());
                    tvTitle.getPaint().setFakeBoldText(true);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.setMargins(0, CommonUtil.dp2px(15.0F), 0, 0);
                    tvTitle.setLayoutParams(textParams);

                    viewContainer.addView(tvTitle);
                } else if (type == 2) { // Image
                    final ImageView imageView = new ImageView(mActivity);
                    // Must equal the name passed to makeSceneTransitionAnimation so the image
                    // animates into the viewer.
                    imageView.setTransitionName("head_icon");

                    imageView.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.setMargins(0, CommonUtil.dp2px(15.0F), 0, 0);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(params);

                    loadImageInto(imageView, mImageBaseUrl + content.getContent());

                    viewContainer.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 共享元素转场动画
                            Bundle optionsCompat = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(mActivity,
                                            imageView, "head_icon")
                                    .toBundle();

                            // Built from the same resolveBaseUrl path as mImageBaseUrl, plus this
                            // entry's content path.
                            final String url = ApiClient.resolveBaseUrl("yemai/vip/camfs/qxb/") + content.getContent();

                            TransferPhotoActivity.launch(mActivity, url, optionsCompat);

                        }
                    });

                } else if (type == 3) { // text
                    EditText et = new EditText(mActivity);
                    et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    et.setTextColor(mActivity.getResources().getColor(R.color.color_212121));
                    et.setText(content.getContent());
                    // Disabled and without a background, the EditText reads as plain text that
                    // cannot be edited.
                    et.setEnabled(false);
                    et.setBackground(null);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.setMargins(0, CommonUtil.dp2px(15.0F), 0, 0);
                    et.setLayoutParams(textParams);

                    viewContainer.addView(et);
                }
            }
        }
    }

    /**
     * Shows company tags: business terms when present, else industry codes mapped through
     * IndustryFilterHelper, dropping codes with no display name. The layout is emptied first, and
     * hidden when ProductAllInfo, its product info or its company info is null, or when no tags
     * remain.
     */
    public void addCompanyTags(FlowLayout flowLayout, ProductAllInfo productAllInfo) {
        flowLayout.removeAllViews();

        if (productAllInfo == null) {
            flowLayout.setVisibility(View.GONE);
            return;
        }

        if (productAllInfo.getProductInfo() == null) {
            flowLayout.setVisibility(View.GONE);
            return;
        }

        final ProductAllInfo.CompanyOtherInfo companyInfo = productAllInfo.getCompanyInfo();
        if (companyInfo == null) {
            flowLayout.setVisibility(View.GONE);
            return;
        }

        flowLayout.setLineNum(1);
        List<String> list = new ArrayList<>();
        if (companyInfo.getBusiness() != null && companyInfo.getBusiness().size() > 0) {
            list = companyInfo.getBusiness();
        } else if (companyInfo.getIndustries() != null && companyInfo.getIndustries().size() > 0) {
            list = companyInfo.getIndustries();
            List<String> tempList = new ArrayList<>();
            for (String s : list) {
                String tag = IndustryFilterHelper.getDisplayName(s, false);
                if (!TextUtils.isEmpty(tag)) {
                    tempList.add(tag);
                }
            }
            list.clear();
            list.addAll(tempList);
        }

        if (list.size() == 0) {
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            for (String tag : list) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }

                View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_company_info_tag, flowLayout, false);
                TextView tvTag = convertView.findViewById(R.id.tv_company_info_tag);
                tvTag.setText(tag);
                flowLayout.addView(convertView);
            }
            flowLayout.setVisibility(View.VISIBLE);
        }
    }
}
