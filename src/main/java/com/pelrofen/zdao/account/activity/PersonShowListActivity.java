/*
 * Shows a user's person-show images in a two-column grid and lets the current user add more. The
 * image URL list comes from the launch intent and is later replaced from AccountManager2 whenever
 * its listener reports reason 3. Adding a photo passes through a permission dialog and a one-photo
 * album picker, then each picked photo is copied to the download directory and uploaded as its own
 * file. pendingUploads counts the uploads still running and uploadedUrls collects the URLs they
 * return. When the count reaches zero the collected URLs are sent with addPersonShows and, on
 * success, placed at the front of the grid.
 */
package com.pelrofen.zdao.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.adapter.PersonShowEditAdapter;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.im.msgdetail.activity.PhotoPreviewActivity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.ManagedBase;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.decoration.GridSpaceDecoration2;

import app.permission.PermissionDialog;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * 个人信息秀展示列表
 */
public class PersonShowListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * URLs backing the grid; the adapter is built on this same list, and setNewData(showList)
     * refreshes it from this list.
     */
    private ArrayList<String> showList = new ArrayList<>();
    /**
     * URLs returned by the finished uploads of the current batch; copied and then cleared once the
     * batch ends.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * True when viewing one's own shows; it decides the title and whether the edit and add buttons
     * appear.
     */
    private boolean currentUser;
    private RecyclerView recyclerView;
    private PersonShowEditAdapter adapter;
    private TextView editButton;

    private LoadingDialog loadingDialog = null;
    /**
     * Uploads still outstanding in the current batch; set to the file count before uploading
     * starts and lowered once for each upload that finishes.
     */
    private AtomicInteger pendingUploads = new AtomicInteger(0);

    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity info, int reason) {
            // Only reason 3 triggers a reload; other account changes leave the grid unchanged.
            if (reason == 3) {
                reloadShows();
            }
        }
    };

    private void saveShows(final ArrayList<String> list) {
        // On success the account data is refreshed and the new URLs are inserted before the
        // existing ones; for example, [a, b] plus [c] becomes [c, a, b].
        UserApiClient.getInstance().addPersonShows(list, new DefaultCallback<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // Each outcome hides the dialog first, then skips toasts and list updates if the
                // activity has already been destroyed.
                if (!CommonUtils.isActivityDestroyed(PersonShowListActivity.this)) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }

            @Override
            public void onSuccess(BaseEntity<JSONObject> baseEntity) {
                super.onSuccess(baseEntity);
                hideLoading();
                if (!CommonUtils.isActivityDestroyed(PersonShowListActivity.this)) {
                    AccountManager2.getInstance().refreshUserAllData();
                    showList.addAll(0, list);
                    adapter.setNewData(showList);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                hideLoading();
                if (!CommonUtils.isActivityDestroyed(PersonShowListActivity.this)) {
                    CommonUtils.showToast(R.string.handle_error);
                }
            }
        });
    }

    private void decreasePending() {
        // Keeps the counter from going below zero when more completions arrive than were counted.
        if (pendingUploads.get() == 0) {
            return;
        }
        pendingUploads.decrementAndGet();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing intent or a null or empty list leaves showList empty, and currentUser defaults
        // to false.
        if (intent != null) {
            currentUser = intent.getBooleanExtra("EXTRA_CURRENT_USER", false);
            ArrayList<String> list = intent.getStringArrayListExtra("EXTRA_SHOW_LIST");
            if (!CommonUtils.isEmptyList(list)) {
                showList.addAll(list);
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_toolbar_center);
        if (currentUser) {
            tvTitle.setText(R.string.own_person_show_title);
        } else {
            tvTitle.setText(R.string.other_person_show_title);
        }

        editButton = findViewById(R.id.tv_toolbar_right);
        updateEditColor();
        // Only the owner sees the edit button.
        if (currentUser) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        editButton.setText(R.string.edit);
        editButton.setTextColor(CommonUtils.getColor(R.color.color_212121));
        editButton.setOnClickListener(this);
    }

    private void initViews() {
        initToolbar();
        TextView vEdit = findViewById(R.id.person_show_add);
        vEdit.setOnClickListener(this);
        if (currentUser) {
            vEdit.setVisibility(View.VISIBLE);
        } else {
            vEdit.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.person_show_list_recycler_view);

        adapter = new PersonShowEditAdapter(this, false, R.layout.item_person_show_edit, showList);
        // Two columns, with 5 dp spacing applied to both edges by the decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpaceDecoration2(CommonUtils.dp2px(5.0F), GridSpaceDecoration2.EDGE_BOTH));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Tapping an image opens the preview at that position over the full list, with its
                // delete control turned off.
                if (id == R.id.person_img_show_edit) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_SHOW_DELETE_VIEW", false);
                    PhotoPreviewActivity.start(PersonShowListActivity.this, bundle, position, showList);
                }
            }
        });
    }

    /**
     * The list may be null; readIntent treats null as empty.
     */
    public static void start(Activity context, boolean currentUser, ArrayList<String> list) {
        Intent intent = new Intent(context, PersonShowListActivity.class);
        intent.putExtra("EXTRA_CURRENT_USER", currentUser);
        intent.putStringArrayListExtra("EXTRA_SHOW_LIST", list);
        context.startActivity(intent);
    }


    private void uploadFile(File file) {
        // Uploads one file under the device id. Both onError and onProgress count as that file
        // finishing, and the completion that brings pendingUploads to zero triggers the save.
        YemaiApiClient.getInstance().uploadFileByDevice(ZDaoApplicationLike.mDevicesId, file, 0L,
                new ProgressCallback<UploadMultimediaData>() {
                    // saves the collected urls once every upload has finished
                    private void onUploadsFinished() {
                        hideLoading();
                        // If no upload returned a URL, nothing is saved and the dialog is only
                        // hidden.
                        if (uploadedUrls.size() > 0) {
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The copy is taken before the clear, so saveShows still
                                    // receives the URLs even though uploadedUrls is emptied right
                                    // after.
                                    saveShows(new ArrayList<>(uploadedUrls));
                                    uploadedUrls.clear();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        decreasePending();
                        if (pendingUploads.get() == 0) {
                            onUploadsFinished();
                        }
                    }

                    @Override
                    public void onProgress(UploadMultimediaData uploadMultimediaData, long result) {
                        decreasePending();
                        // A response without a URL still counts as finished but adds nothing; for
                        // example, two files where one returns an empty URL save a single URL.
                        if (uploadMultimediaData != null && !CommonUtils.isEmpty(uploadMultimediaData.getUrl())) {
                            String url = uploadMultimediaData.getUrl();
                            uploadedUrls.add(url);
                        }
                        if (pendingUploads.get() == 0) {
                            onUploadsFinished();
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    private void uploadFiles(List<File> compressed) {
        // Shows the dialog once, then starts every upload without waiting for the others; the
        // caller must set pendingUploads before calling this, as onResult does.
        showLoading();
        for (File file : compressed) {
            uploadFile(file);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                // The edit screen opens only when there is at least one image.
                if (showList.size() > 0) {
                    // go to edit
                    EditPersonShowListActivity.start(this, showList);
                }
                break;
            case R.id.person_show_add:
                // At most 9 images: with 9 already shown, the permission dialog and picker are not
                // opened.
                if (showList.size() >= 9) {
                    CommonUtils.showTip(R.string.add_own_person_show_limit_tip);
                    return;
                }
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                PermissionDialog.INSTANCE.showPermissionDialog(this, permissions, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        // A null result is treated the same as a grant.
                        if (aBoolean == null || aBoolean) {
                            AlbumBuilder instance = EasyPhotos.createAlbum(PersonShowListActivity.this, true,
                                    false, GlideImageLoader.INSTANCE);
                            // Only one photo can be picked per batch, the puzzle menu is off, and
                            // the file provider authority is the package name plus .fileprovider.
                            instance.setCount(1);
                            instance.setPuzzleMenu(false);
                            instance.setFileProviderAuthority(ZDaoApplicationLike.getAppContext().getPackageName() + ".fileprovider");
                            instance.start(new ManagedBase() {
                                @Override
                                public void onResult(ArrayList<Photo> select, boolean isOriginal) {
                                    List<File> compressed = new ArrayList<>();
                                    for (int i = 0; i < select.size(); i++) {
                                        Photo photo = select.get(i);
                                        // Each picked photo's content is copied into the download
                                        // directory under the photo's own name, and those copies
                                        // are what get uploaded.
                                        File file = FileUtil.copyUriToFile(PersonShowListActivity.this, photo.uri,
                                                CacheManager.getInstance().getDownloadDir().getAbsolutePath(), photo.name);
                                        compressed.add(file);
                                    }
                                    // Set before any upload starts; otherwise decreasePending
                                    // would find zero and a completion would not be counted.
                                    pendingUploads.set(compressed.size());
                                    uploadFiles(compressed);
                                }
                            });
                        }
                        // Kotlin Function1 expects a Unit result; null is returned in its place.
                        return null;
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_show_list);
        AccountManager2.getInstance().addListener(accountListener);
        // readIntent must run before initViews, because the title, button visibility and adapter
        // contents read currentUser and showList.
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager2.getInstance().removeListener(accountListener);
    }


    private void updateEditColor() {
        if (showList.size() > 0) {
            editButton.setTextColor(CommonUtils.getColor(R.color.color_212121));
        } else {
            editButton.setTextColor(CommonUtils.getColor(R.color.color_999999));
        }
    }

    private void reloadShows() {
        // Replaces the grid with the account's current list; a null or empty list clears it. The
        // edit label color is then updated to match.
        showList.clear();
        if (!CommonUtils.isEmptyList(AccountManager2.getInstance().getPersonShowList())) {
            showList.addAll(AccountManager2.getInstance().getPersonShowList());
        }
        adapter.setNewData(showList);

        updateEditColor();
    }

    /**
     * 显示加载条
     */
    public void showLoading() {
        if (CommonUtils.isActivityDestroyed(this)) {
            return;
        }
        // One non-cancelable dialog is created on first use and reused for every upload and save.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载条
     */
    public void hideLoading() {
        // Calls made after the activity is destroyed are ignored, and the dialog is dismissed only
        // while it is showing.
        if (CommonUtils.isActivityDestroyed(this)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
