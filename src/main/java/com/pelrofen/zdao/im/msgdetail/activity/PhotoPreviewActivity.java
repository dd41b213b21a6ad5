/*
 * Pages through a list of image address strings with a ViewPager and shows "current of total" in
 * the toolbar. It can also remove the shown image and hand the edited list back to the caller.
 * start launches it for a result and passes the options bundle both as start options and as an
 * extra, and readExtras reads the delete-button switch from that extra. Back, toolbar navigation
 * and deleting the last image all set RESULT_OK with the remaining list. Saving works as in
 * PhotoListActivity, through a TextWrapperEvent, a permission request and a Glide decode on a pool
 * thread, but only write permission is required.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.permission.PermissionFragment;
import com.bumptech.glide.Glide;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.eventbus.TextWrapperEvent;
import com.pelrofen.zdao.im.msgdetail.adapter.PhotoPagerAdapter;
import com.pelrofen.zdao.im.msgdetail.view.ViewPagerFixed;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPreviewActivity extends AppCompatActivity {
    /**
     * The first two keys use the same strings as the keys PhotoListActivity uses.
     */
    private static final String EXTRA_INITIAL_POSITION = "INIT_POSITION";
    private static final String EXTRA_PHOTO_LIST = "MESSAGE_URL_LIST";
    private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    private static final String EXTRA_SHOW_DELETE_VIEW = "EXTRA_SHOW_DELETE_VIEW";

    private int initPosition;
    /**
     * Updated by the page listener; the title and the delete button both use this index.
     */
    private int currentPosition;

    private ViewPagerFixed viewPager;
    private ArrayList<String> photoUrls;
    private PhotoPagerAdapter pagerAdapter;
    private TextView titleText;
    private TextView deleteButton;
    /**
     * Defaults to true; only a false value under EXTRA_SHOW_DELETE_VIEW in the passed bundle hides
     * the button.
     */
    private boolean showDeleteView = true;

    /**
     * If there is no Intent or no bundle, showDeleteView keeps its default.
     */
    private void readExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
            if (bundle != null) {
                showDeleteView = bundle.getBoolean(EXTRA_SHOW_DELETE_VIEW, true);
            }
        }
    }

    private void saveImage(final String url, ArrayList okPerms,
                           ArrayList noPerms) {
        // Unlike PhotoListActivity, only write permission is checked here.
        if (!CommonUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        final String baseUrl = ApiClient.resolveBaseUrl("yemai/vip/camfs/qxb/");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Only file, http and https schemes load as given; any other string
                    // takes the base-address branch below.
                    if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
                        bitmap = Glide.with(PhotoPreviewActivity.this).asBitmap().load(url).submit().get();
                    } else if (url.startsWith("content://")) {
                        bitmap = Glide.with(PhotoPreviewActivity.this).asBitmap().load(Uri.parse(url)).submit().get();
                    } else {
                        // Relative paths are resolved against the server base address
                        bitmap = Glide.with(PhotoPreviewActivity.this).asBitmap().load(baseUrl + url).submit().get();
                    }
                    BitmapUtils.saveBitmapToAlbum(bitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    BuglyHelper.reportException(e);
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same bundle is stored as the EXTRA_BUNDLE extra and also used as start options. The
     * caller receives the result under request code 101.
     */
    public static void start(Activity context, Bundle bundle, int position,
                             ArrayList<String> entities) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTO_LIST, entities);
        intent.putExtra(EXTRA_INITIAL_POSITION, position);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivityForResult(intent, 101, bundle);
    }

    /**
     * Returns the current list, including any deletions, with RESULT_OK even when nothing was
     * removed.
     */
    private void setResultUrls() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LIST, photoUrls);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * count is 0 when the list is null or empty. For example, currentPosition 2 with 5 addresses
     * formats the string resource with 3 and 5.
     */
    private void updateTitle() {
        int count = 0;
        if (!CommonUtil.isListEmpty(photoUrls)) {
            count = photoUrls.size();
        }
        String title = CommonUtil.formatString(R.string.preview_phoeo_count,
                currentPosition + 1, count);
        titleText.setText(title);
    }

    protected void requestSaveImage(final String url) {
        PermissionFragment.getOrAddFragment(this).requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                (okPerms, noPerms) -> saveImage(url, okPerms, noPerms));
    }

    @Override
    public void onBackPressed() {
        setResultUrls();
        // The reverse transition runs only if the user is still on the page the activity opened
        // at. Otherwise it finishes with a plain fade.
        if (initPosition == viewPager.getCurrentItem()) {
            supportFinishAfterTransition();
        } else {
            finish();
            overridePendingTransition(0, R.anim.fade_out_center);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, 0);
        currentPosition = initPosition;
        // This may be null if the extra is missing; updateTitle handles that through isListEmpty.
        photoUrls = getIntent().getStringArrayListExtra(EXTRA_PHOTO_LIST);
        setContentView(R.layout.activity_photo_preview);
        // This must run before showDeleteView is checked further down.
        readExtras();
        titleText = (TextView) findViewById(R.id.tv_toolbar_center);
        deleteButton = (TextView) findViewById(R.id.tv_toolbar_right);
        // titleText must be assigned before this call.
        updateTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation sets the same result but always finishes plainly, without the
                // transition choice made in onBackPressed.
                setResultUrls();
                PhotoPreviewActivity.this.finish();
            }
        });

        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter(this, photoUrls);
        // Keeps currentPosition in step with the page that is shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTitle();
            }
        });
        if (showDeleteView) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isListEmpty(photoUrls)) {
                    return;
                }
                // When one image is left, removing it empties the list. The result is set and the
                // activity closes, and the title below then reads with a count of 0.
                if (photoUrls.size() == 1) {
                    photoUrls.remove(currentPosition);
                    setResultUrls();
                    PhotoPreviewActivity.this.finish();
                } else {
                    // For example, with 3 addresses at index 1, the removal leaves 2 and the title
                    // becomes "2 of 2". The adapter is notified so the pager redraws.
                    photoUrls.remove(currentPosition);
                    pagerAdapter.notifyDataSetChanged();
                }
                updateTitle();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the first page without a scroll animation.
        viewPager.setCurrentItem(initPosition, false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * MAIN delivery keeps the permission request on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImage(final TextWrapperEvent event) {
        requestSaveImage(event.text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so save events arrive only while the activity
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
