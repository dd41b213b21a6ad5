/*
 * Shows chat photos full-screen in a horizontal list that snaps one photo per page, and saves a
 * chosen photo to the album. start puts the photo list and the first index into the Intent, and
 * onCreate reads them back, fills the adapter and scrolls to that index. While the activity is
 * started it is registered on EventBus. A TextWrapperEvent's text is taken as the image address:
 * storage permissions are requested, then saveImage decodes the image with Glide on a pool thread
 * and passes the Bitmap to BitmapUtils.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.permission.PermissionFragment;
import com.bumptech.glide.Glide;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.eventbus.TextWrapperEvent;
import com.pelrofen.zdao.im.msgdetail.adapter.PhotoListAdapter;
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoListActivity extends AppCompatActivity {

    /**
     * Index of the photo shown first; it is read from INIT_POSITION and defaults to 0.
     */
    private int initPosition;
    private List<ChatPhotoEntity> photoList;
    private RecyclerView recyclerView;
    private PhotoListAdapter adapter;

    /**
     * Runs as the permission callback. It checks write and read storage permissions again and
     * returns silently if either is missing. The base address is resolved on the calling thread,
     * before the background task starts.
     */
    private void saveImage(final String url, final ArrayList okPerms, final ArrayList noPerms) {
        if (!CommonUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        final String baseUrl = ApiClient.resolveBaseUrl("yemai/vip/camfs/qxb/");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Only file, http and https schemes load as given; any other string takes
                    // the base-address branch below.
                    if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
                        // submit().get() blocks until Glide finishes decoding, so this runs on the
                        // pool thread and not the main thread.
                        bitmap = Glide.with(PhotoListActivity.this).asBitmap().load(url).submit().get();
                    } else if (url.startsWith("content://")) {
                        bitmap = Glide.with(PhotoListActivity.this).asBitmap().load(Uri.parse(url)).submit().get();
                    } else {
                        // Relative paths are resolved against the server base address
                        bitmap = Glide.with(PhotoListActivity.this).asBitmap().load(baseUrl + url).submit().get();
                    }
                    BitmapUtils.saveBitmapToAlbum(bitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    BuglyHelper.reportException(e);
                    // Sets the interrupt flag again so the pool thread still shows it was
                    // interrupted; other exceptions are only printed.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A LinkedList is Serializable, so it is stored as a Serializable extra and onCreate reads it
     * back with getSerializableExtra under the same key. The bundle is passed as start options,
     * not as extras.
     */
    public static void start(Context context, Bundle bundle, int position, LinkedList<ChatPhotoEntity> entities) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra("MESSAGE_URL_LIST", entities);
        intent.putExtra("INIT_POSITION", position);
        context.startActivity(intent, bundle);
    }

    protected void requestSaveImage(final String url) {
        PermissionFragment.getOrAddFragment(this).requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, (okPerms, noPerms) -> saveImage(url, okPerms, noPerms));
    }

    @Override
    public void onBackPressed() {
        finish();
        // No enter animation; the closing activity fades out.
        overridePendingTransition(0, R.anim.fade_out_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initPosition = getIntent().getIntExtra("INIT_POSITION", 0);
        photoList = (List<ChatPhotoEntity>) getIntent().getSerializableExtra("MESSAGE_URL_LIST");
        setContentView(R.layout.activity_preview_photo);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // PagerSnapHelper makes each fling stop on exactly one photo, so the list behaves like a
        // pager.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new PhotoListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(photoList);
        // This runs after setNewData so the target index already exists in the adapter.
        recyclerView.scrollToPosition(initPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * MAIN delivery makes the permission request run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImage(final TextWrapperEvent event) {
        requestSaveImage(event.text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means save events are handled only
        // while the activity is visible. EventBus throws if the same subscriber is registered
        // twice, so these two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
