/*
 * Renders a share image off screen. The drawable constructor stores the logo and avatar and
 * inflates the layout. generateShareFile binds an entity and a background, then measures, lays out
 * and draws the view into a bitmap and writes it as a JPEG into the download directory. Only that
 * constructor calls initViews. With the other two, the child view fields stay null and the
 * setters' null checks skip them.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.update.AppUpdateManager;
import com.pelrofen.zdao.uploadcontact.entity.WechatShareEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class ShareView extends LinearLayout {

    private Drawable logoDrawable;
    private Drawable avatarDrawable;

    private TextView schemaView;
    private TextView companyName;

    private ImageView companyLogo;
    private ImageView avatarView;

    private FlowLayoutPlus tagLayout;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareView(Context context, Drawable logo,Drawable avatar ) {
        super(context);
        logoDrawable = logo;
        avatarDrawable = avatar;
        initViews();
    }


    /**
     * Measures at exactly screen width and height, so the bitmap is screen-sized whatever the
     * content. At 1080 by 1920, ARGB_8888 takes 1080 × 1920 × 4 = 8,294,400 bytes.
     */
    private Bitmap renderToBitmap() {
        measure(MeasureSpec.makeMeasureSpec(CommonUtil.getScreenWidth(getContext()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtil.getScreenHeight(), MeasureSpec.EXACTLY));
        // The view is not attached to a window, so nothing else lays it out. Without this call
        // getWidth and getHeight stay 0 and the bitmap cannot be created.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(c);
        return b;
    }


    private void initViews() {
        View.inflate(getContext(), R.layout.item_wechat_share, this);
        tagLayout = (FlowLayoutPlus) findViewById(R.id.flow_layout);
        companyLogo = (ImageView) findViewById(R.id.company_logo);
        companyName = (TextView) findViewById(R.id.company_name);
        schemaView = (TextView) findViewById(R.id.tv_schema);
        avatarView = (ImageView) findViewById(R.id.item_avatar);
    }

    /**
     * Clears earlier tags first, so repeated binds do not stack them. An empty list leaves the
     * layout empty with its visibility unchanged.
     */
    private void setBusinessTags(List<String> business) {
        if (tagLayout == null) {
            return;
        }

        tagLayout.removeAllViews();

        if (!CommonUtil.isEmpty(business)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setGravity(2);
            tagLayout.setLineNum(1);
            for (String tag : business) {
                TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.rightMargin = CommonUtil.dp2px(10);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.color_999999));
                // setPadding takes raw pixels, unlike the text size and margin, which are in dp.
                tv.setPadding(5, 2, 5, 2);
                tv.setBackgroundResource(R.color.color_F5F5F5);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setText(tag);
                tagLayout.addView(tv);
            }
        }
    }

    /**
     * A null drawable leaves whatever image the layout already shows.
     */
    private void applyImages() {
        if (logoDrawable != null && companyLogo != null) {
            companyLogo.setImageDrawable(logoDrawable);
        }
        if (avatarDrawable != null && avatarView != null) {
            avatarView.setImageDrawable(avatarDrawable);
        }

    }

    /**
     * An empty name hides the view. A later non-empty name sets the text but does not make the
     * view visible again.
     */
    private void setCompanyName(String name) {
        if (companyName == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            companyName.setVisibility(View.GONE);
        } else {
            companyName.setText(name);
        }
    }

    private void setSchema(String schema) {
        if (schemaView == null) {
            return;
        }
        // An empty schema keeps the layout's text. A non-empty one is wrapped in Chinese quotation
        // marks.
        if (!TextUtils.isEmpty(schema)) {
            schemaView.setText("“" + schema + "”");
        }
    }

    private void bindEntity(WechatShareEntity entity, Drawable background) {
        // The background is applied even for a null entity, so the image still renders with it.
        setBackground(background);
        if (entity == null) {
            return;
        }
        setCompanyName(entity.getCompanyName());
        setSchema(entity.getSchema());
        setBusinessTags(entity.getBusiness());
        applyImages();
    }

    /**
     * Renders and writes the image, then returns the file path even when the stream could not be
     * opened.
     */
    public String saveBitmapToFile() {
        Bitmap bitmap = renderToBitmap();

        // The file name is fixed, derived from this class's canonical name, so each call replaces
        // the same file.
        File shareFile = new File(CacheManager.getInstance().getDownloadDir().getAbsolutePath(),
                AppUpdateManager.md5(ShareView.class.getCanonicalName()) + ".jpg");
        // A failed delete is only logged. Opening the stream below then writes over the old file.
        if (shareFile.exists() && !shareFile.delete()) {
            LogUtil.error("ShareView", "delete File failed! createShareFile()");
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(shareFile);
        } catch (FileNotFoundException e) {
        }

        if (null != outputStream) {
            // JPEG at quality 100 drops the alpha channel of the ARGB_8888 bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }
        if (null != outputStream) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return shareFile.getAbsolutePath();
    }

    public String generateShareFile(WechatShareEntity entity, Drawable shareBg) {
        // Binding must come before rendering, or the bitmap would lack the entity's data.
        bindEntity(entity, shareBg);
        return saveBitmapToFile();
    }
}
