/*
 * Builds a shareable company help card: it reads a company id and an open-contacts flag from the
 * intent, fetches share data, and binds the company name, schema, business tags, logo and the
 * user's avatar into the card. The logo and avatar drawables and the blurred background are kept
 * in fields because the two share actions redraw them into an image file through ShareView. After
 * binding, a delayed check measures the card and, if it is taller than the space left between the
 * toolbar and the bottom share bar, shrinks it with an animation that also slides the bar in.
 * onCreate must run readIntent before initView and loadShareData, since both read the fields it
 * sets.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.graphics.blur.BlurHelper;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.uploadcontact.entity.WechatShareEntity;
import com.pelrofen.zdao.uploadcontact.view.ShareCardView;
import com.pelrofen.zdao.uploadcontact.view.ShareView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.wxapi.WXEntryActivity;

import java.util.List;

public class WechatShareActivity extends AppCompatActivity {
    private LinearLayout container;
    private ShareCardView shareCardView;
    private FlowLayoutPlus flowLayout;
    private TextView schemaView;
    private ImageView companyLogoView;
    private TextView companyNameView;
    private TextView bottomTitleView;
    private View toolBar;
    private View bottomShareView;
    private ImageView avatarView;
    private FloatLoadingView loadingView;
    private TextView toolbarCenterView;
    private IconFontTextView closeView;

    /**
     * Replaced by the intent extra in readIntent, which may set it to null when the extra is
     * absent.
     */
    private String companyId = "";
    private boolean openContacts;
    /**
     * The logo and avatar drawables stay null until their image loads succeed; the share methods
     * pass them on as they are.
     */
    private Drawable companyLogoDrawable;
    private Drawable avatarDrawable;
    private Drawable blurBackground;
    /**
     * Set only when a request succeeds with non-null data; before that the share methods pass
     * null.
     */
    private WechatShareEntity shareEntity;

    private void setBlurBackground(View containerView) {
        // Blurs the bundled background image with radius 20, then lays a translucent black color
        // over it. The result is kept so the same background can be drawn into the shared image.
        Bitmap blurBitmap = BlurHelper.blurResource(R.drawable.img_share_bg_blur, 20);
        Drawable blurDrawable = new BitmapDrawable(getResources(), blurBitmap);
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.color_0_6_black));
        this.blurBackground = BlurHelper.overlay(blurDrawable, drawable);
        containerView.setBackground(blurBackground);
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        companyId = intent.getStringExtra("WE_COMPANY_ID");
        openContacts = intent.getBooleanExtra("WE_OPEN_CONTACTS", false);
    }

    private void loadShareData() {
        YemaiApiClient.getInstance()
                .findCompanyRenmaiHelp(companyId, openContacts ? "1" : "0", new DefaultCallback<WechatShareEntity>() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(BaseEntity<WechatShareEntity> baseEntity) {
                        setLoading(false);
                        super.onSuccess(baseEntity);
                        // bindShareData ignores a null payload, but scheduleScaleCheck still runs
                        // so the bottom share bar is shown either way.
                        bindShareData(baseEntity.getData());
                        scheduleScaleCheck();
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData errorData) {
                        setLoading(false);
                        super.onFailure(context, errorCode, errorData);
                    }
                });
    }

    private void initView() {
        bottomShareView = findViewById(R.id.bottom_share);
        container = findViewById(R.id.fl_container);
        shareCardView = findViewById(R.id.card_view);
        flowLayout = findViewById(R.id.flow_layout);
        companyLogoView = findViewById(R.id.company_logo);
        companyNameView = findViewById(R.id.company_name);
        bottomTitleView = findViewById(R.id.botton_title);
        toolBar = findViewById(R.id.tool_bar);
        schemaView = findViewById(R.id.tv_schema);
        avatarView = findViewById(R.id.item_avatar);
        toolbarCenterView = findViewById(R.id.tv_toolbar_center);
        loadingView = findViewById(R.id.loading_view);
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On API 21 and later the toolbar is padded by the status bar height so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = CommonUtils.getStatusBarHeight(this);
            toolBar.setPadding(0, statusHeight, 0, 0);
        }
        StatusBarUtils.setStatusBarStyle(this, true, false);

        // The bottom title is shown only when contacts are not open, and the toolbar title is
        // picked by the same flag; this depends on readIntent having already run.
        if (!openContacts) {
            bottomTitleView.setVisibility(View.VISIBLE);
            toolbarCenterView.setText(R.string.contact_radar);
        } else {
            toolbarCenterView.setText(R.string.not_contactable);
        }
        setBlurBackground(container);
    }

    public static void start(Context context, String companyId, boolean openContacts) {
        // Does nothing when starting is not allowed or the company id is empty, so the screen
        // never opens without an id to query.
        if (!CommonUtils.isStartAllowed() || TextUtils.isEmpty(companyId)) {
            return;
        }
        Intent intent = new Intent(context, WechatShareActivity.class);
        intent.putExtra("WE_COMPANY_ID", companyId);
        intent.putExtra("WE_OPEN_CONTACTS", openContacts);
        context.startActivity(intent);
    }

    /**
     * scale animation
     *
     * @param scale scale value
     */
    private void startScaleAnimation(float scale) {
        // Written as !(scale < 1.0f) so that a NaN scale also returns: NaN fails every comparison.
        // Scales of 1 or more never animate.
        if (shareCardView == null || bottomShareView == null || !(scale < 1.0f)) {
            return;
        }
        // Animates from full size down to the target scale over 400 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, scale);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                float scale = (Float) animation.getAnimatedValue();
                if (!Float.isNaN(scale)) {
                    shareCardView.setScaleX(scale);
                    shareCardView.setScaleY(scale);
                }
                // Slides the bottom bar up from one bar height below its place to 0; for a 200 px
                // bar at fraction 0.25 the offset is 150 px.
                bottomShareView.setTranslationY(bottomShareView.getMeasuredHeight() * (1 - progress));
                // Made visible on the first frame so the bar appears while it slides in.
                if (bottomShareView.getVisibility() != View.VISIBLE) {
                    bottomShareView.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 展示公司业务tag
     *
     * @param business 业务列表
     */
    private void showBusinessTags(List<String> business) {
        if (flowLayout == null) {
            return;
        }
        // Cleared first so a second bind does not duplicate tags; with an empty or null list the
        // layout keeps no children and its visibility is left unchanged.
        flowLayout.removeAllViews();
        if (!CommonUtils.isEmptyList(business)) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setGravity(2);
            flowLayout.setLineNum(1);
            for (String item : business) {
                TextView tvItem = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The right margin is converted from 10 dp, while the padding below is given in
                // raw pixels.
                params.rightMargin = CommonUtils.dp2px(10);
                tvItem.setLayoutParams(params);
                tvItem.setTextColor(getResources().getColor(R.color.color_999999));
                tvItem.setPadding(5, 2, 5, 2);
                tvItem.setBackgroundResource(R.color.color_F5F5F5);
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvItem.setText(item);
                flowLayout.addView(tvItem);
            }
        }
    }

    /**
     * 判断是否需要缩放分享卡片
     */
    private void scheduleScaleCheck() {
        if (shareCardView == null) {
            return;
        }
        // Runs 50 ms later to give a layout pass a chance to run, so the card is measured with the
        // content bound just before.
        shareCardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Space left for the card is the screen height minus the bottom bar, the toolbar,
                // a 30 dp gap and the status bar. With a 2000 px screen, a 300 px bar, a 200 px
                // toolbar, 90 px for 30 dp and a 70 px status bar this is 1340; a 1600 px card
                // then scales to 1340 / 1600 = 0.8375.
                float maxCardHeight = CommonUtils.getScreenHeight() - bottomShareView.getMeasuredHeight() - toolBar.getMeasuredHeight() - CommonUtils.dp2px(30) - CommonUtils.getStatusBarHeight(WechatShareActivity.this);
                float cardHeight = shareCardView.getMeasuredHeight();
                if (maxCardHeight < cardHeight) {
                    float scale = maxCardHeight / cardHeight;
                    startScaleAnimation(scale);
                } else if (bottomShareView != null) {
                    bottomShareView.setVisibility(View.VISIBLE);
                }
            }
        }, 50);
    }

    private void loadCompanyLogo(String logo) {
        if (TextUtils.isEmpty(logo) || companyLogoView == null) {
            return;
        }
        // Loads the logo at size 80 with the default company image in its place until then. The
        // listener only keeps the loaded drawable for the share image; returning false lets Glide
        // still put the image into the view.
        ImageLoader.loadImageWithSize(this, logo, R.drawable.default_company, companyLogoView, 80, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                companyLogoDrawable = resource;
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    private void setCompanyName(String companyName) {
        if (companyNameView == null) {
            return;
        }
        // An empty name hides the view; a non-empty one only sets its text.
        if (TextUtils.isEmpty(companyName)) {
            companyNameView.setVisibility(View.GONE);
        } else {
            companyNameView.setText(companyName);
        }
    }

    private void setSchema(String schema) {
        if (schemaView == null) {
            return;
        }
        if (!TextUtils.isEmpty(schema)) {
            // The schema is wrapped in typographic quotes; an empty schema leaves the view's
            // existing text.
            schemaView.setText("“" + schema + "”");
        }
    }

    private void bindShareData(WechatShareEntity data) {
        if (data == null) {
            return;
        }

        shareEntity = data;
        setCompanyName(data.getCompanyName());
        setSchema(data.getSchema());
        showBusinessTags(data.getBusiness());
        loadCompanyLogo(data.getCompanyLogo());
        loadAvatar();
    }

    private void loadAvatar() {
        // The avatar comes from the signed-in account's profile, not from the share data, and is
        // skipped when the profile or its avatar URL is missing.
        ProfileData profile = AccountManager2.getInstance().getProfile();
        if (profile == null || TextUtils.isEmpty(profile.getAvatar()) || avatarView == null) {
            return;
        }
        ImageLoader.loadImageWithSize(this, profile.getAvatar(), R.drawable.img_default_avatar_50, avatarView, 50, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                avatarDrawable = resource;
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    public void setLoading(boolean isLoading) {
        if (loadingView == null) {
            return;
        }
        if (isLoading) {
            loadingView.showLoading();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            String type = data.getStringExtra("extra_app_type");
            if (!"com.tencent.mm.ui.tools.ShareImgUI".equals(type)) {
                "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(type);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_renmaihelp);
        // Order matters: initView reads openContacts and loadShareData sends companyId, and both
        // are set here.
        readIntent(getIntent());
        initView();
        loadShareData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void shareCircle(View view) {
        // Draws the share image from whatever logo, avatar, entity and background are stored at
        // tap time; any image still loading is passed as null.
        ShareView shareView = new ShareView(this, companyLogoDrawable, avatarDrawable);
        String filePath = shareView.generateShareFile(shareEntity, blurBackground);
        // The share is tagged ShareCircle and sent to the activity named by the timeline target
        // string.
        SharedData sharedData = new SharedData("ShareCircle", "", filePath, "求助好友");
        WXEntryActivity.launchForShare(this, "com.tencent.mm.ui.tools.ShareToTimeLineUI", sharedData);
    }

    public void wechat_share(View view) {
        ShareView shareView = new ShareView(this, companyLogoDrawable, avatarDrawable);
        String filePath = shareView.generateShareFile(shareEntity, blurBackground);
        // Same image as shareCircle, but tagged ShareWechat and sent to the image share target.
        SharedData sharedData = new SharedData("ShareWechat", "", filePath, "求助好友");
        WXEntryActivity.launchForShare(this, "com.tencent.mm.ui.tools.ShareImgUI", sharedData);
    }
}
