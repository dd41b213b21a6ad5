/*
 * An Android screen that lists the user's documents from the server, with paged loading and a
 * delayed keyword search, and returns a choice to the activity that started it. In single mode a
 * tap returns one document at once. When started as a web file chooser, a tap instead downloads
 * the file to a temp directory and returns its path as a Uri. In multi mode taps toggle a shared
 * selection set, and the toolbar complete button returns that set as a list. The upload button
 * asks for storage permission, then opens the system picker. A picked file is copied into the
 * download directory and either returned or passed to UploadDocumentActivity. onCreate reads both
 * mode flags before the layout is set, and onResume clears the selection and reloads the first
 * page.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.im.msgdetail.adapter.SelectDocumentsAdapter;
import com.pelrofen.zdao.me.digital.UploadDocumentActivity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.LoadMoreView2;

import app.permission.PermissionFragment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SendDocumentsActivity extends BaseAppCompatActivity
    implements TextView.OnEditorActionListener, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Requested through PermissionFragment each time the upload button is tapped.
   */
  private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  AppCompatEditText searchEditText;
  View clearSearchButton;
  View uploadButton;
  RecyclerView recyclerView;
  String keyword;
  TextView completeButton;
  /**
   * Kept in step with selectedDocuments by the item click handler and drives the complete button's
   * enabled state; both are reset in onResume.
   */
  int selectedCount = 0;
  /**
   * Checked documents in multi mode; the complete button copies these into the result list, so
   * they come out in hash order, not list order.
   */
  HashSet<DocumentsEntity.Document> selectedDocuments = new HashSet<>();;
  SelectDocumentsAdapter adapter;
  /**
   * Offset string sent to the server, rebuilt from pageIndex on every load.
   */
  String pageOffset;
  private boolean isMultiMode = false;
  private boolean isWebChooseFile = false;

  /**
   * Message 101 is the delayed search trigger posted by afterTextChanged; when it arrives, the
   * list is reloaded with the current search text.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      if (msg.what == 101) {
        refreshBySearch();
      }
    }
  };
  private TextView emptyTextView;
  private ImageView emptyImageView;

  private void requestStoragePermission() {
    PermissionFragment.getOrAddFragment(SendDocumentsActivity.this).requestPermissions(storagePermissions, this::onPermissionResult);
  }

  /**
   * Any granted permission is enough to open the picker; if none is granted, a toast is shown and
   * nothing else happens.
   */
  private void onPermissionResult(ArrayList<String> mGrantedList, ArrayList<String> mDeniedlist) {
    if (mGrantedList.size() > 0) {
      openFilePicker();
    } else {
      CommonUtils.showToast("权限被禁止，无法选择文件");
    }
  }

  /**
   * The picked content comes back to onActivityResult under request code 109, with any application
   * MIME type allowed.
   */
  private void openFilePicker() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("application/*");

    startActivityForResult(intent, 109);
  }

  /**
   * Callers read EXTRA_RESULT_LIST in multi mode and EXTRA_RESULT_SINGLE_FILE in single mode; this
   * launcher never sets EXTRA_WEB_CHOOSE_FILE.
   */
  public static void start(Activity activity, boolean isMuti, int requestCode) {
    Intent intent = new Intent(activity, SendDocumentsActivity.class);
    intent.putExtra("EXTRA_IS_MULTI_MODE", isMuti);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Takes the current search text as the keyword and restarts paging from the first page.
   */
  private void refreshBySearch() {
    keyword = searchEditText.getText().toString();
    loadDocuments(false);
  }

  int pageIndex = 0;

  /**
   * A fresh load resets pageIndex to 0; an append advances it before the request. For example, the
   * third load-more after a fresh load gives pageIndex 3 and offset "60".
   */
  private void loadDocuments(boolean isAppend) {
    if (!isAppend) {
      pageOffset = "";
      pageIndex = 0;
    } else {
      pageIndex++;
    }
    // offset of the requested page, 20 documents per page
    pageOffset = "" + pageIndex * 20;
    // keyword stays null until the first search runs, so the load from the first onResume sends a
    // null keyword.
    YemaiApiClient.getInstance().getDocuments("all_doc", pageOffset, keyword, new DefaultCallback<DocumentsEntity>() {

      @Override
      public void onStart() {}

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // A failed fresh load empties the list so the empty view shows; a failed append only marks
        // the load-more footer as failed.
        if (!isAppend) {
          adapter.setNewData(null);
        } else {
          adapter.loadMoreFail();
        }
      }

      @Override
      public void onSuccess(BaseEntity<DocumentsEntity> baseEntity) {
        super.onSuccess(baseEntity);
        DocumentsEntity documentsEntity = baseEntity.getData();
        handleDocuments(documentsEntity, isAppend);
      }

      @Override
      public void onFailure(Context context, int httpCode, ErrorData error) {
        super.onFailure(context, httpCode, error);
        if (!isAppend) {
          adapter.setNewData(null);
        } else {
          adapter.loadMoreFail();
        }
      }
    });
  }

  /**
   * A null response or empty list clears the data on a fresh load and ends paging in both cases. A
   * page shorter than 20 also ends paging: 13 documents, for example, are shown and no further
   * load is requested.
   */
  private void handleDocuments(DocumentsEntity documentsEntity, boolean isAppend) {
    if (documentsEntity == null || CommonUtils.isEmptyArray(documentsEntity.getDocList())) {
      if (!isAppend) {
        adapter.setNewData(null);
      }
      adapter.loadMoreEnd();
      return;
    }
    adapter.loadMoreComplete();
    List<SelectDocumentsAdapter.DocumentItem> documentItems = new ArrayList<>();
    DocumentsEntity.Document[] docArray = documentsEntity.getDocList();
    if (docArray.length < 20) {
      adapter.loadMoreEnd();
    }
    for (DocumentsEntity.Document document : docArray) {
      // Null entries from the server are skipped, so a page can add fewer items than it returned.
      if (document == null) {
        continue;
      }
      // item mode: 1 = multi-select, 2 = single-select
      SelectDocumentsAdapter.DocumentItem documentItem =
          new SelectDocumentsAdapter.DocumentItem(isMultiMode ? 1 : 2, document);
      documentItems.add(documentItem);
    }
    // An append adds to the end; a fresh load replaces everything and turns load-more off when the
    // first page does not fill the screen.
    if (isAppend) {
      adapter.addData(documentItems);
    } else {
      adapter.setNewData(documentItems);
      adapter.notifyDataSetChanged();
      adapter.disableLoadMoreIfNotFullPage();
    }
  }

  @Override
  public void initViews() {
    initToolbar();
    searchEditText = findViewById(R.id.et_search);
    searchEditText.setOnEditorActionListener(this);
    searchEditText.addTextChangedListener(this);

    clearSearchButton = findViewById(R.id.icon_font_close);
    clearSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchEditText.setText(null);
      }
    });
    recyclerView = findViewById(R.id.rv_document_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    uploadButton = findViewById(R.id.under_btn);
    uploadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestStoragePermission();
      }
    });
    initList();
  }

  private void initList() {
    // Same mode code as the items get in handleDocuments, 1 for multi-select and 2 for
    // single-select.
    adapter = new SelectDocumentsAdapter(null, isMultiMode ? 1 : 2);
    recyclerView.setAdapter(adapter);
    adapter.setOnLoadMoreListener(this, recyclerView);
    adapter.disableLoadMoreIfNotFullPage();
    adapter.setEmptyView(createEmptyView());
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps on items whose data is not a Document are ignored.
        SelectDocumentsAdapter.DocumentItem documentItem = (SelectDocumentsAdapter.DocumentItem) adapter.getItem(position);
        DocumentsEntity.Document document = null;
        if (documentItem != null && documentItem.data instanceof DocumentsEntity.Document) {
          document = (DocumentsEntity.Document) documentItem.data;
        }
        if (document == null) {
          return;
        }
        // Toggles the check mark and attaches a share URL built from the current account id and
        // the document id. It then keeps selectedDocuments, selectedCount and the complete
        // button's enabled state and color in step.
        if (isMultiMode) {
          document.setChecked(!document.isChecked());
          adapter.notifyItemChanged(position);
          String dpurl =
              ApiClient.UrlConfig.getPropertyDocDownloadUrl(
                  AccountManager2.getInstance().getCpId2(), document.getDocId());
          document.setSharedUrl(dpurl);
          if (document.isChecked()) {
            selectedDocuments.add(document);
            selectedCount++;
          } else {
            selectedDocuments.remove(document);
            selectedCount--;
          }
          completeButton.setEnabled(selectedCount > 0);
          completeButton.setTextColor(CommonUtils.getColor(getCompleteTextColor(selectedCount > 0)));
        } else {
          // A document with an empty id does nothing on tap. Otherwise it is saved in the temp
          // directory under its bare file name. When the download completes, the file's absolute
          // path is returned as the result Uri.
          if (isWebChooseFile) {
            if (!TextUtils.isEmpty(document.getDocId())) {
              YemaiApiClient.getInstance().downloadFile(CacheManager.tmpDir + baseFileName(document.getFileName()), document.getDocId(),
                  new FileDownloader(null, null) {
                    @Override
                    public void onError(Exception e) {
                      super.onError(e);
                    }

                    @Override
                    public void onComplete(File file) {
                      super.onComplete(file);
                      String path = file.getAbsolutePath();
                      Uri uri = Uri.parse(path);
                      Intent intent = new Intent();
                      intent.setData(uri);
                      setResult(RESULT_OK, intent);
                      finish();
                    }
                  });
            }
          } else {
            // The share URL is set before the document is put into the result intent, so the
            // caller receives it filled in.
            String dpurl =
                ApiClient.UrlConfig.getPropertyDocDownloadUrl(
                    AccountManager2.getInstance().getCpId2(), document.getDocId());
            document.setSharedUrl(dpurl);
            Intent data = new Intent();
            data.putExtra("EXTRA_RESULT_SINGLE_FILE", document);
            setResult(RESULT_OK, data);
            finish();
          }
        }
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any change in scroll state hides the soft keyboard.
        CommonUtils.hideKeyboard(getCurrentFocus());
      }
    });
    adapter.setLoadMoreView(new LoadMoreView2());
    // This works only because createEmptyView, called above, has already stored the empty view's
    // text and image views.
    setEmptyState(R.string.doc_empty, R.drawable.img_none_search);
  }

  /**
   * Stores the empty-state views in fields so setEmptyState can change them later; the view is
   * inflated without a parent because the adapter attaches it.
   */
  View createEmptyView() {
    View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_data_empty, null);
    emptyTextView = emptyView.findViewById(R.id.tv_tip);
    emptyImageView = emptyView.findViewById(R.id.img_tip);
    return emptyView;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Shows the clear button only while there is text. Removing any pending 101 message before
   * posting a new one means the search runs 800 ms after the last edit: typing "abc" quickly gives
   * one search, not three. Clearing the text goes through here too and reloads with an empty
   * keyword.
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (TextUtils.isEmpty(s.toString())) {
      clearSearchButton.setVisibility(View.GONE);
    } else {
      clearSearchButton.setVisibility(View.VISIBLE);
    }
    handler.removeMessages(101);
    handler.sendEmptyMessageDelayed(101, 800);
  }

  void initToolbar() {
    hideToolbar();

    Toolbar toolbar = findViewById(R.id.tool_bar);
    // Back navigation finishes the activity without setting a result.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_center);
    tvToolbarTitle.setText(CommonUtils.getString(R.string.me_digital_doc));
    completeButton = findViewById(R.id.tv_toolbar_right);
    completeButton.setEnabled(false);
    completeButton.setText(CommonUtils.getString(R.string.complete));
    completeButton.setTextColor(CommonUtils.getColor(getCompleteTextColor(completeButton.isEnabled())));
    completeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty selection cannot reach here normally, because the button stays disabled until
        // selectedCount is above 0.
        ArrayList<Serializable> results = new ArrayList<>();
        if (!selectedDocuments.isEmpty()) {
          for (DocumentsEntity.Document item : selectedDocuments) {
            results.add(item);
          }
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_RESULT_LIST", results);
        setResult(RESULT_OK, data);
        finish();
      }
    });

    // The complete button is only used in multi mode; single mode returns on the first tap.
    if (!isMultiMode) {
      completeButton.setVisibility(View.GONE);
    } else {
      completeButton.setVisibility(View.VISIBLE);
    }
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Either view may still be null if the empty view has not been created yet; an image id of -1
   * leaves the image unchanged.
   */
  void setEmptyState(int textRes, int imgRes) {
    if (emptyTextView != null) {
      emptyTextView.setText(textRes);
    }
    if (emptyImageView != null && imgRes != -1) {
      emptyImageView.setImageResource(imgRes);
    }
  }

  private int getCompleteTextColor(boolean isEnable) {
    return isEnable ? R.color.color_FF_4B_31 : R.color.color_CCCCCC;
  }

  /**
   * Keeps only the text after the last '/' or '\' so the name stays inside the target directory.
   * For example, "a/b\c.pdf" becomes "c.pdf". A base of "." or ".." becomes "_", a null name stays
   * null, and a name ending in a separator gives an empty string.
   */
  private static String baseFileName(String name) {
    if (name == null) {
      return null;
    }
    String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    if (".".equals(base) || "..".equals(base)) {
      return "_";
    }
    return base;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Logs at error level for every result, including request codes this screen does not handle.
    LogUtil.error("SendDocumentsActivity", "requestCode:" + requestCode + " - resultCode:" + resultCode);
    if (requestCode == 109) {
      if (resultCode == RESULT_OK) {
        // Files are collected in a set, so two picked items copied to the same path count as one.
        HashSet<File> fileArrayList = new HashSet<>();
        if (data != null) {
          // Multiple picks arrive as ClipData; a single pick arrives as the intent's data Uri.
          // Failed copies, where copyUriToFile returns null, are dropped.
          if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();

            for (int i = 0; i < clipData.getItemCount(); i++) {
              Uri uri = clipData.getItemAt(i).getUri();
              File file = FileUtil.copyUriToFile(this, uri,
                  CacheManager.getInstance().getDownloadDir().getAbsolutePath(), baseFileName(FileUtil.getDisplayName(this, uri)));
              if (file != null) {
                fileArrayList.add(file);
              }
            }
          } else {
            Uri uri = data.getData();
            File file = FileUtil.copyUriToFile(this, uri,
                CacheManager.getInstance().getDownloadDir().getAbsolutePath(), baseFileName(FileUtil.getDisplayName(this, uri)));
            if (file != null) {
              fileArrayList.add(file);
            }
          }
        }

        // The code continues only when exactly one file was collected; with zero or several files
        // the result is ignored.
        if (fileArrayList.size() == 1) {
          if (isWebChooseFile) {
            String path = fileArrayList.iterator().next().getAbsolutePath();
            Uri uri = Uri.parse(path);
            Intent intent = new Intent();
            intent.setData(uri);
            setResult(RESULT_OK, intent);
            finish();
          } else {
            // The upload screen gets the whole file set and replies under request code 110.
            Intent ubdocIntent = new Intent(this, UploadDocumentActivity.class);
            ubdocIntent.putExtra("SELECT_FILE_RESULT", fileArrayList);
            startActivityForResult(ubdocIntent, 110);
          }
        }
      }
    } else if (requestCode == 110) {
      // A reply code of 200 is only logged; onResume will reload the list anyway when this screen
      // comes back.
      if (resultCode == 200) {
        LogUtil.error("SendDocumentsActivity", "uploadSuccess");
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Both flags are read before setContentView, since the toolbar and list setup read
    // isMultiMode.
    isMultiMode = intent.getBooleanExtra("EXTRA_IS_MULTI_MODE", false);
    isWebChooseFile = intent.getBooleanExtra("EXTRA_WEB_CHOOSE_FILE", false);
    setContentView(R.layout.activity_send_documents);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Pressing the keyboard's search action searches at once, without the 800 ms delay.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      refreshBySearch();
      CommonUtils.hideKeyboard(getCurrentFocus());
      return true;
    }
    return false;
  }

  @Override
  public void onLoadMoreRequested() {
    loadDocuments(true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to this screen, including after the picker or upload screen, so any
    // earlier selection is dropped and the first page is fetched again.
    selectedCount = 0;
    if (selectedDocuments != null)
      selectedDocuments.clear();
    else
      selectedDocuments = new HashSet<>();
    loadDocuments(false);
  }
}
