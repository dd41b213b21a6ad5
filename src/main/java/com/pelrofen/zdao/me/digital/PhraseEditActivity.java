/*
 * Screen that lists the user's saved phrases and lets them add, edit and delete phrases of several
 * types. onCreate registers on EventBus, shows the loading view and starts a sync. When
 * PhraseSyncFinishedEvent arrives, the list is rebuilt from local storage with a header row at
 * index 0. Each add flow opens a dialog whose save callback does one of two things: when signed
 * out, it inserts the phrase and stores it locally; when signed in, it inserts the phrase and
 * submits it to the server, and image and voice files are uploaded first by helper callbacks. The
 * bottom bar switches edit mode on, and the toolbar text switches it off.
 */
package com.pelrofen.zdao.me.digital;

import com.pelrofen.zdao.account.AccountManager2;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.PhraseSyncFinishedEvent;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.rongim.VoiceManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgdetail.activity.SendDocumentsActivity;
import com.pelrofen.zdao.im.msgdetail.adapter.PhraseAdapter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.ManagedBase;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.callback.PhraseCallback;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;
import com.pelrofen.zdao.view.dialog.PhraseBottomDialog;
import com.pelrofen.zdao.view.dialog.VoiceInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhraseEditActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * True while the list shows edit controls. Only setEditMode changes it, and onResume reads it
     * so the page view is logged only outside edit mode.
     */
    private boolean isEditMode = false;

    private RecyclerView recyclerView;
    private PhraseAdapter adapter;
    private View bottomArea;
    private View bottomLeftView;
    private View bottomRightView;
    private View bottomSplitView;
    private TextView titleView;
    private TextView toolbarRightText;
    private FloatLoadingView loadingView;
    /**
     * Created on the first tap of the add button and reused for later taps.
     */
    private PhraseBottomDialog bottomSelectDialog;

    /**
     * Built in initDialogCallbacks; showSelectDialog attaches it when the bottom dialog is first
     * created, and each option starts one add flow.
     */
    private PhraseBottomDialog.PhraseSelectListener dialogListener;
    /**
     * Receives the recorded file and its length from VoiceInputDialog and forwards them to
     * addVoicePhrase.
     */
    private VoiceInputDialog.VoiceRecordCallback fileSelectListener;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PhraseEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_edit);
        // Register before starting the sync so the PhraseSyncFinishedEvent it later posts can reach
        // onPhraseDataPrepared.
        EventBus.getDefault().register(this);
        // showLoading does nothing while loadingView is unbound; once shown, it stays up until
        // onPhraseDataPrepared hides it.
        showLoading();
        PhraseSyncManager.syncPhrasesSafely(this);
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.phrase_recycler_view);
        bottomArea = findViewById(R.id.bottom_area);
        bottomLeftView = findViewById(R.id.edit_phrase_bottom_left);
        bottomRightView = findViewById(R.id.edit_phrase_bottom_right);
        bottomSplitView = findViewById(R.id.view_bottom_split);
        loadingView = findViewById(R.id.loading_view);
        bottomLeftView.setOnClickListener(this);
        bottomRightView.setOnClickListener(this);
        initToolbar();
        setupRecyclerView();
        initDialogCallbacks();
    }

    @Override
    protected void onDestroy() {
        // Unregister before the base teardown so no late PhraseSyncFinishedEvent reaches a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        cleanupImService();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseDataPrepared(PhraseSyncFinishedEvent emptyEventR) {
        // If the event arrives before setupRecyclerView has created the adapter, it is ignored and
        // the loading view stays as it was.
        if (adapter == null) {
            return;
        }
        hideLoading();
        // Replaces the whole list, header included, with what the sync left in local storage.
        adapter.setNewData(loadPhraseList());
        updateBottomBarVisibility();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isEditMode) {
            LogAgent.pageView("common_words");
        }
    }

    /**
     * Shows the edit button and its divider only when the adapter holds at least one row. Any list
     * from loadPhraseList already counts its header row, so one row is enough.
     */
    public void updateBottomBarVisibility() {
        if (adapter == null) {
            return;
        }
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            bottomRightView.setVisibility(View.VISIBLE);
            bottomSplitView.setVisibility(View.VISIBLE);
        } else {
            bottomRightView.setVisibility(View.GONE);
            bottomSplitView.setVisibility(View.GONE);
        }
    }

    public void initToolbar() {
        hideToolbar();
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_toolbar_center);
        titleView.setText(CommonUtil.getStringRes(R.string.phrase_tag));
        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setVisibility(View.GONE);
        toolbarRightText.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result Intent can be null, for example when the picker is closed; nothing is built
        // then.
        if (data == null) {
            return;
        }
        // 1101 is the request code that onFileSelected passes to SendDocumentsActivity.start, so
        // only that picker's result is handled here.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK && data != null) {
            DocumentsEntity.Document document = (DocumentsEntity.Document) data.getSerializableExtra("EXTRA_RESULT_SINGLE_FILE");
            // Builds a type 5 phrase from the returned document: the file data gets a null first
            // field and the document's name, id and length.
            PhraseEntity phraseEntity = new PhraseEntity(5);
            PhraseEntity.FileData fileData = new PhraseEntity.FileData(null, document.getFileName(), document.getDocId(), document.getFileLen());
            phraseEntity.setFileData(fileData);
            // The document still goes through the confirm dialog before anything is inserted or
            // stored.
            addDocumentPhrase(phraseEntity);
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar text leaves edit mode, the bottom-left view opens the add menu, and the
        // bottom-right view enters edit mode.
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                setEditMode(false);
                break;
            case R.id.edit_phrase_bottom_left:
                showSelectDialog();
                break;
            case R.id.edit_phrase_bottom_right:
                setEditMode(true);
                break;
        }
    }

    private void initDialogCallbacks() {
        dialogListener = new PhraseBottomDialog.PhraseSelectListener() {
            @Override
            public void onFileSelected() {
                SendDocumentsActivity.start(PhraseEditActivity.this, false, 1101);
            }

            @Override
            public void onVoiceSelected() {
                showFileSelectDialog();
            }

            @Override
            public void onVideoUrlSelected() {
                // A type 4 phrase starts empty and goes straight to the generic add dialog through
                // addNewPhrase.
                PhraseEntity newPhrase = new PhraseEntity(4);
                addNewPhrase(newPhrase);
            }

            @Override
            public void onPictureSelected() {
                pickLocalImage();
            }

            @Override
            public void onTextSelected() {
                addTextPhrase();
            }
        };
        fileSelectListener = (file, length) -> addVoicePhrase(file, length);
    }

    /**
     * Submits one change through PhraseSyncManager. Only a true result reloads the whole list from
     * local storage; a false or null result leaves the row that was already inserted as it is. The
     * image and voice upload callbacks also call this after their uploads succeed.
     */
    final void syncPhraseToServer(String operation, PhraseEntity phraseEntity) {
        PhraseSyncManager.submitPhraseChange(operation, phraseEntity, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success != null && success) {
                    PhraseEditActivity.this.adapter.setNewData(loadPhraseList());
                }
            }
        });
    }

    private void addVoicePhrase(File file, int length) {
        // The dialog shows a type 2 phrase for the recording. VoiceSaveCallback keeps the original
        // file and length because it later replaces this voice data with one pointing at a cached
        // copy.
        PhraseEntity.VoiceData voiceData = new PhraseEntity.VoiceData(file.getAbsolutePath(), length);
        PhraseEntity phraseEntity = new PhraseEntity(voiceData, 2);
        DialogUtil.showPhraseDialog(this, 1, phraseEntity, new VoiceSaveCallback(this, file, length));
    }

    private void pickLocalImage() {
        String[] requestPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Both storage permissions are requested before the album opens.
        PermissionDialog.INSTANCE.showPermissionDialog(this, requestPermissions, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean granted) {
                // Only an explicit false stops here; a null result goes on as if granted.
                if (granted != null && !granted) {
                    return null;
                }
                // Opens the album for a single photo, with the puzzle menu turned off.
                AlbumBuilder selectionCreator = EasyPhotos.createAlbum(PhraseEditActivity.this, false, false, GlideImageLoader.INSTANCE);
                selectionCreator.setCount(1);
                selectionCreator.setPuzzleMenu(false);
                selectionCreator.start(new ManagedBase() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // An empty or null selection does nothing.
                        if (photos == null || photos.size() <= 0) {
                            return;
                        }
                        Uri selectedUri = photos.get(0).uri;
                        // The picked Uri is copied into the download directory under the photo's
                        // name, so ImageSaveCallback has a real file path to upload.
                        File copiedFile = FileUtil.copyUriToFile(
                            PhraseEditActivity.this,
                            selectedUri,
                            CacheManager.getInstance().getDownloadDir().getAbsolutePath(),
                            photos.get(0).name);
                        String localPath = copiedFile.getPath();
                        String imageName = photos.get(0).name;
                        int width = photos.get(0).width;
                        int height = photos.get(0).height;

                        PhraseEntity imageEntity = new PhraseEntity(3);
                        // The third field is left null; ImageUploadCallback later fills in the
                        // server URL with setServerUrl after the upload.
                        PhraseEntity.ImageData imageData = new PhraseEntity.ImageData(localPath, imageName, null, width, height);
                        imageEntity.setImageData(imageData);
                        addImagePhrase(imageEntity);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Text phrases use the edit dialog instead of the generic phrase dialog used by the other
     * types.
     */
    private void addTextPhrase() {
        PhraseEntity textEntity = new PhraseEntity(1);
        DialogUtil.showPhraseEditDialog(this, 1, textEntity, new PhraseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave(PhraseEntity phraseEntity) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    if (phraseEntity != null) {
                        PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                        PhraseSyncManager.saveLocalPhrase("add", phraseEntity);
                    }
                    return;
                }
                // The row is inserted before the server call, so it shows at once; a successful
                // sync then reloads the whole list.
                PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                PhraseEditActivity.this.syncPhraseToServer("add", phraseEntity);
            }

            @Override
            public void onDelete() {
            }
        });
    }

    private void addDocumentPhrase(PhraseEntity phraseEntity) {
        // Same save rules as text phrases, but through the generic phrase dialog.
        DialogUtil.showPhraseDialog(this, 1, phraseEntity, new PhraseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave(PhraseEntity phraseEntity) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    if (phraseEntity != null) {
                        PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                        PhraseSyncManager.saveLocalPhrase("add", phraseEntity);
                    }
                    return;
                }
                PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                PhraseEditActivity.this.syncPhraseToServer("add", phraseEntity);
            }

            @Override
            public void onDelete() {
            }
        });
    }

    private void addImagePhrase(PhraseEntity phraseEntity) {
        // Image saving lives in ImageSaveCallback because, when signed in, the file must be
        // uploaded before the phrase is inserted.
        DialogUtil.showPhraseDialog(this, 1, phraseEntity, new ImageSaveCallback(this));
    }

    private void showSelectDialog() {
        if (bottomSelectDialog == null) {
            bottomSelectDialog = new PhraseBottomDialog();
            bottomSelectDialog.setListener(dialogListener);
        }
        // Any exception from show is printed and otherwise ignored, so the tap just does nothing.
        try {
            bottomSelectDialog.show(getSupportFragmentManager(), "phraseBottomSelectDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addNewPhrase(PhraseEntity phraseEntity) {
        DialogUtil.showPhraseDialog(this, 1, phraseEntity, new PhraseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave(PhraseEntity phraseEntity) {
                // A null phrase is dropped before the sign-in check, so neither branch sees it.
                if (phraseEntity == null) {
                    return;
                }
                if (AccountManager2.getInstance().isLoggedIn()) {
                    PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                    PhraseEditActivity.this.syncPhraseToServer("add", phraseEntity);
                    return;
                }
                if (phraseEntity != null) {
                    PhraseEditActivity.this.insertPhrase(0, phraseEntity);
                    PhraseSyncManager.saveLocalPhrase("add", phraseEntity);
                }
            }

            @Override
            public void onDelete() {
            }
        });
    }

    /**
     * The position counts phrases below the header. For example, with [header, a, b],
     * insertPhrase(0, p) moves the index to 1 and gives [header, p, a, b]. Callers outside this
     * class rely on it to place new phrases at the top.
     */
    final void insertPhrase(int position, PhraseEntity phraseEntity) {
        List<PhraseEntity> data = adapter.getData();
        // Keep the header item (type 100) at the top of the list
        if (!CommonUtil.isListEmpty(data) && data.get(0) != null && data.get(0).getItemType() == 100) {
            position++;
        }
        adapter.addData(position, phraseEntity);
        // After the insert, every row is redrawn, the edit button is rechecked and the list
        // scrolls to the new row.
        adapter.notifyDataSetChanged();
        updateBottomBarVisibility();
        recyclerView.smoothScrollToPosition(position);
    }

    private void showFileSelectDialog() {
        // A new voice dialog is created on each tap, unlike the cached bottom dialog.
        VoiceInputDialog dialog = VoiceInputDialog.newInstance();
        dialog.setRecordCallback(fileSelectListener);
        dialog.show(getSupportFragmentManager(), "2222");
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration divider = new ListDividerDecoration(this, layoutManager.getOrientation(), false, true);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_horizontal));
        recyclerView.addItemDecoration(divider);
        // The adapter starts with null data and an empty-view layout. It is filled from local
        // storage at the end of this method, so cached phrases show before the sync event arrives.
        adapter = new PhraseAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_phrase_edit_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhraseEntity phraseEntity = (PhraseEntity) PhraseEditActivity.this.adapter.getData().get(position);
                PhraseDetailActivity.start(PhraseEditActivity.this, phraseEntity);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter passed to the listener, which is the same
                // adapter this screen owns.
                PhraseEntity currentPhrase = (PhraseEntity) adapter.getItem(position);
                if (currentPhrase == null) {
                    return;
                }
                // No edits while phrases are being synced
                if (PhraseSyncManager.syncCounter == 1) {
                    CommonUtil.showToast("常用语同步中，请过一段时间再操作");
                    return;
                }
                switch (view.getId()) {
                case R.id.text_phrase_item_edit_icon:
                    // Type 1 items open the text edit dialog. Any other item under this icon id
                    // falls through to the generic dialog below.
                    if (currentPhrase.getItemType() == 1) {
                        DialogUtil.showPhraseEditDialog(PhraseEditActivity.this, 2, currentPhrase, new PhraseCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSave(PhraseEntity phraseEntity) {
                                // Edits replace the row at the clicked position in place. When
                                // signed in, they go through savePhrase instead of
                                // syncPhraseToServer, so the list is not reloaded afterwards.
                                if (!AccountManager2.getInstance().isLoggedIn()) {
                                    if (phraseEntity != null) {
                                        PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                                        PhraseSyncManager.saveLocalPhrase("update", phraseEntity);
                                    }
                                    return;
                                }
                                PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                                PhraseSyncManager.savePhrase("update", phraseEntity);
                            }

                            @Override
                            public void onDelete() {
                            }
                        });
                        break;
                    }
                    DialogUtil.showPhraseDialog(PhraseEditActivity.this, 2, currentPhrase, new PhraseCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSave(PhraseEntity phraseEntity) {
                            if (!AccountManager2.getInstance().isLoggedIn()) {
                                if (phraseEntity != null) {
                                    PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                                    PhraseSyncManager.saveLocalPhrase("update", phraseEntity);
                                }
                                return;
                            }
                            PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                            PhraseSyncManager.savePhrase("update", phraseEntity);
                        }

                        @Override
                        public void onDelete() {
                        }
                    });
                    break;
                case R.id.text_phrase_item_delete_icon:
                case R.id.voice_phrase_item_delete_icon:
                    // Delete is offered only when signed in; when signed out, the tap does
                    // nothing.
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        return;
                    }
                    DialogUtil.showDeleteDialog(PhraseEditActivity.this, "确认删除常用语", null, null, new PhraseCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSave(PhraseEntity phraseEntity) {
                        }

                        @Override
                        public void onDelete() {
                            // The entity is read before remove so it can still be passed to
                            // savePhrase. The position is the one captured when the icon was
                            // tapped.
                            PhraseEntity entity = (PhraseEntity) PhraseEditActivity.this.adapter.getData().get(position);
                            PhraseEditActivity.this.adapter.remove(position);
                            PhraseEditActivity.this.adapter.notifyDataSetChanged();
                            PhraseEditActivity.this.updateBottomBarVisibility();
                            PhraseSyncManager.savePhrase("delete", entity);
                        }
                    });
                    break;
                case R.id.voice_phrase_item_edit_icon:
                    // Voice items get the generic dialog in edit mode 2, with the same in-place
                    // replace and save rules as the other edits.
                    DialogUtil.showPhraseDialog(PhraseEditActivity.this, 2, currentPhrase, new PhraseCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSave(PhraseEntity phraseEntity) {
                            if (!AccountManager2.getInstance().isLoggedIn()) {
                                if (phraseEntity != null) {
                                    PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                                    PhraseSyncManager.saveLocalPhrase("update", phraseEntity);
                                }
                                return;
                            }
                            PhraseEditActivity.this.adapter.setData(position, phraseEntity);
                            PhraseSyncManager.savePhrase("update", phraseEntity);
                        }

                        @Override
                        public void onDelete() {
                        }
                    });
                    break;
                }
            }
        });
        // First fill of the list from whatever is already stored locally.
        adapter.setNewData(loadPhraseList());
        updateBottomBarVisibility();
    }

    private List<PhraseEntity> loadPhraseList() {
        // Loads local phrases using the last update time saved in AppPreferences. The returned
        // list must accept add(0, ...), because the header row with the card phrase text is put at
        // index 0, and insertPhrase relies on that row to offset positions.
        List<PhraseEntity> phraseList = PhraseSyncManager.loadLocalPhrases(AppPreferences.getPhraseLastUpdateTime());
        PhraseEntity titleEntity = new PhraseEntity(100);
        titleEntity.content = CommonUtil.getStringRes(R.string.card_phrase);
        phraseList.add(0, titleEntity);
        return phraseList;
    }

    private void setEditMode(boolean enable) {
        // Entering edit mode shows the completion text in the toolbar, hides the whole bottom area
        // and switches the title. Leaving it restores the bottom area and rechecks the edit button
        // against the current data.
        if (enable) {
            isEditMode = true;
            toolbarRightText.setVisibility(View.VISIBLE);
            toolbarRightText.setTextColor(CommonUtil.getColor(R.color.color_FF7700));
            toolbarRightText.setText(CommonUtil.getStringRes(R.string.complete));
            bottomArea.setVisibility(View.GONE);
            titleView.setText(CommonUtil.getStringRes(R.string.tag_edit_phrase));
            if (adapter != null) {
                adapter.setEditMode(true);
            }
        } else {
            isEditMode = false;
            toolbarRightText.setVisibility(View.GONE);
            bottomArea.setVisibility(View.VISIBLE);
            updateBottomBarVisibility();
            titleView.setText(CommonUtil.getStringRes(R.string.phrase_tag));
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    private void cleanupImService() {
        // Stops playback only when AudioPlayer reports the voice channel is not busy for this
        // screen; VoiceManager is released either way.
        if (!AudioPlayer.getInstance().isVoiceChannelBusy(this)) {
            AudioPlayer.getInstance().stop();
        }
        VoiceManager.getInstance().release();
    }
}
