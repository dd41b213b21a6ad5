/*
 * Shows the user's familiar and interested tag values loaded from the server, lets the user open a
 * chooser for either one, and uploads the selection on exit only if it changed. onCreate finds the
 * views and starts the load. The load callback stores the data in the UserTagManager singleton and
 * records the saved values. onResume re-reads the singleton so the screen shows what it currently
 * holds. Back and the arrow both go through confirmExit to saveTags, which finishes the activity
 * on each of its paths.
 */
package com.pelrofen.zdao.home.label;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.EmptyFlagEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class UserTagActivity extends AppCompatActivity {

  private TextView tvFamilyTag;
  private TextView tvLookingTag;
  private TextView familyTagChoose;
  private TextView lookingTagChoose;
  private View toolBar;
  /**
   * The saved pair is the baseline recorded at load time; the current pair is rewritten by every
   * refreshTagViews, and saveTags compares the two pairs.
   */
  private String savedFamilyTag;
  private String savedLookingTag;
  private String currentFamilyTag;
  private String currentLookingTag;

  /**
   * When the manager reports no tags, saving happens only from the dialog's positive button, so
   * dismissing the dialog any other way leaves the screen open.
   */
  private void confirmExit() {
    if (UserTagManager.getInstance().isEmpty()) {
      DialogUtil.showNotChooseTagDialog(this, new AlertDialogHelper.PositiveListener() {
        @Override
        public void onPositiveClick() {
          saveTags();
        }
      });
    } else {
      saveTags();
    }
  }

  private void initToolBar() {
    toolBar = findViewById(R.id.tool_bar);
    findViewById(R.id.btn_back_arrow).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            confirmExit();
          }
        });
    // On API 21 and above the toolbar is pushed down by the status bar height.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      toolBar.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
    }
    StatusBarUtils.setStatusBarStyle(this,true,false);
  }

  private void setTagData(UserTagData tagData) {
    if (tagData == null) {
      return;
    }
    UserTagManager.getInstance().setUserTagData(tagData);
    // The baseline is read back from the manager after it takes the new data, so it matches what
    // refreshTagViews reads next.
    savedFamilyTag = UserTagManager.getInstance().getFamiliarTitle2();
    savedLookingTag = UserTagManager.getInstance().getInterestedTitle2();
    refreshTagViews();
  }

  private void refreshTagViews() {
    // Reads the shared manager rather than a parameter, so each call shows whatever the manager
    // holds at that moment.
    currentFamilyTag = UserTagManager.getInstance().getFamiliarTitle2();
    currentLookingTag = UserTagManager.getInstance().getInterestedTitle2();
    try {
      // A null or empty tag hides the value text and shows the choose prompt in its place.
      if (!TextUtils.isEmpty(currentFamilyTag)) {
        familyTagChoose.setVisibility(View.GONE);
        tvFamilyTag.setVisibility(View.VISIBLE);
        tvFamilyTag.setTextColor(Color.parseColor("#999999"));
        tvFamilyTag.setText(currentFamilyTag);
      } else {
        familyTagChoose.setVisibility(View.VISIBLE);
        tvFamilyTag.setVisibility(View.GONE);
        familyTagChoose.setText(R.string.choose_label);
        familyTagChoose.setTextColor(Color.parseColor("#576B95"));
      }

      if (!TextUtils.isEmpty(currentLookingTag)) {
        lookingTagChoose.setVisibility(View.GONE);
        tvLookingTag.setVisibility(View.VISIBLE);
        tvLookingTag.setText(currentLookingTag);
        tvLookingTag.setTextColor(Color.parseColor("#999999"));
      } else {
        lookingTagChoose.setVisibility(View.VISIBLE);
        tvLookingTag.setVisibility(View.GONE);
        lookingTagChoose.setText(R.string.choose_label);
        lookingTagChoose.setTextColor(Color.parseColor("#576B95"));
      }
    } catch (Exception e) {
    }
  }

  protected void loadTagData() {
    UserApiClient.getInstance().loadUserTagList(new DefaultCallback<UserTagData>() {
      @Override
      public void onSuccess(BaseEntity<UserTagData> restPoJo) {
        super.onSuccess(restPoJo);
        // A null response is ignored, and setTagData also ignores null data, so the baseline stays
        // unset.
        if (restPoJo == null) {
          return;
        }
        setTagData(restPoJo.getData());
      }
    });
  }

  protected void initViews() {
    tvFamilyTag = findViewById(R.id.tv_family_tag);
    tvLookingTag = findViewById(R.id.tv_looking_tag);

    familyTagChoose = findViewById(R.id.family_tag_choose);
    lookingTagChoose = findViewById(R.id.looking_tag_choose);

    findViewById(R.id.family_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The chooser opens only when the network check passes; otherwise the tap does nothing
        // here.
        if (CommonUtils.checkNetworkAvailable()) {
          UserTagChooseActivity.start(UserTagActivity.this, "FAMILIAR_TAG");
        }
      }
    });
    findViewById(R.id.looking_to_know).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CommonUtils.checkNetworkAvailable()) {
          UserTagChooseActivity.start(UserTagActivity.this, "INTERESTED_TAG");
        }
      }
    });
    // loadTagData runs after the views are found because its callback ends in refreshTagViews,
    // which uses them.
    initToolBar();
    loadTagData();
  }

  public void saveTags() {
    // TextUtils.equals treats two nulls as equal. If saved is "A"/"B" and current is still
    // "A"/"B", the activity closes without a request.
    if (TextUtils.equals(currentFamilyTag, savedFamilyTag) && TextUtils
        .equals(currentLookingTag, savedLookingTag)) {
      finish();
      return;
    }
    if (TextUtils.equals(currentFamilyTag, savedFamilyTag) || TextUtils
        .equals(currentLookingTag, savedLookingTag)) {
    }
    // Without a network connection, changes are dropped and the screen closes.
    if (!CommonUtils.checkNetworkAvailable()) {
      finish();
      return;
    }
    UserTagData.UserSelectedTag tags = UserTagManager.getInstance().getSelectedTags();
    UserApiClient.getInstance().updateUserTag(tags, new DefaultCallback<com.google.gson.JsonNull>() {
      @Override
      public void onError(Throwable e) {
        super.onError(e);
        finish();
      }

      @Override
      public void onSuccess(BaseEntity<com.google.gson.JsonNull> restPoJo) {
        super.onSuccess(restPoJo);
        // True only when both tags were empty before this save, as on a first-time selection; the
        // flag travels in the posted event.
        boolean needShowDialog =
            TextUtils.isEmpty(savedFamilyTag) && TextUtils.isEmpty(savedLookingTag);
        EventBus.getDefault().post(new EmptyFlagEvent(needShowDialog));
        finish();
      }

      @Override
      public void onFailure(Context context, int code, ErrorData result) {
        super.onFailure(context, code, result);
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    confirmExit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_usertagconfirm);
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the first; until the load callback arrives, it shows
    // whatever the manager already held.
    refreshTagViews();
  }
}
