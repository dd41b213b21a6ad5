/*
 * Shows one photo full screen in a zoomable PhotoView, started through the static launch methods
 * with a URL extra and an optional drawable. When a drawable is handed over, it is shown at once
 * and the Glide load of the URL waits for the enter animation. Otherwise loading starts
 * immediately. A progress bar appears only if the load is still pending after 300 ms. A tap on the
 * photo or an unhandled touch closes the screen with the transition, and onDestroy clears the
 * handed-over drawable.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

public class TransferPhotoActivity extends AppCompatActivity {

    private PhotoView photoView;
    private ProgressBar progressBar;

    private boolean imageLoaded = false;

    /**
     * 共享的Drawable
     */
    private static Drawable sharedDrawable;

    /**
     * Passing null means no placeholder is shown and initPhotoView starts loading with no delay.
     */
    public static void launch(Context context, String photoUrl, Bundle bundle) {
        launchWithDrawable(context, photoUrl, bundle, null);
    }

    /**
     * 共享元素过渡
     *
     * @param photoUrl 图片加载地址
     * @param drawable 显示第一张图
     */
    public static void launchWithDrawable(Context context, String photoUrl, Bundle bundle, Drawable drawable) {
        Intent intent = new Intent(context, TransferPhotoActivity.class);
        intent.putExtra("image_url", photoUrl);
        // Assigned before startActivity, so it is already in place when the new activity's
        // onCreate reaches initPhotoView.
        sharedDrawable = drawable;
        context.startActivity(intent, bundle);
    }

    private void initPhotoView(final String photoUrl) {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        // Stays 0 without a shared drawable. With one, the network image replaces the placeholder
        // only after the transition has run.
        int delay = 0;
        if (sharedDrawable != null) {
            photoView.setImageDrawable(sharedDrawable);
            delay = 300;//动画启动时间为300毫秒
        }
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage(photoUrl);
            }
        }, delay);
    }

    private void loadImage(String imgUrl) {
        // The bar appears only if neither Glide callback has set imageLoaded within 300 ms, so
        // fast loads never flash it.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!imageLoaded)
                    progressBar.setVisibility(View.VISIBLE);
            }
        }, 300);
        Glide.with(this)
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Set on success and on failure alike, so the delayed check above will not
                        // show the bar after a result has arrived.
                        imageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on and put the resource into photoView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        imageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        CommonUtils.showToast(R.string.load_img_err);
                        // Returning false leaves failure handling for the target to Glide, after
                        // the toast.
                        return false;
                    }
                })
                .into(photoView);
    }

    @Override
    public void finishAfterTransition() {
        // Clearing the transition name stops the shared element from being matched on return, so
        // the exit uses the Fade set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            photoView.setTransitionName(null);
        super.finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setReturnTransition(new Fade());
        }
        setContentView(R.layout.activity_person_photo);
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        String photoUrl = getIntent().getStringExtra("image_url");
        // A missing or empty URL closes the screen at once without loading anything.
        if (TextUtils.isEmpty(photoUrl)) {
            supportFinishAfterTransition();
        } else {
            getIntent().getStringExtra("pageid");
            getIntent().getStringExtra("action_id");
            initPhotoView(photoUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released so the static field does not hold the drawable after this activity is gone.
        sharedDrawable = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches no view consumed, so touches outside the photo
        // close the screen.
        supportFinishAfterTransition();
        return super.onTouchEvent(event);
    }
}
