/*
 * Shows a lesson's settings screen where the user edits its name, picks a start time and switches
 * on the groups to open it in, or, in view-only mode, just sees them. start packs the lesson id,
 * name and mode into the intent that handleIntent reads; initViews builds the toolbar and the list
 * header, and onCreate wires the adapter and the row clicks. Each resume and each picked time
 * fetch the groups through loadGroups, and showLessonDetail turns the reply into rows and
 * overwrites the shared static time. The complete button's enabled state serves as the
 * unsaved-changes flag, and saveOrExit gathers the switched-on group ids for saveGroups to send.
 */
package com.pelrofen.zdao.im.lesson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.entity.DateInfo;
import com.pelrofen.zdao.im.entity.LessonGroupInfo;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.view.picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class LessonSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

  private static final String EXTRA_LESSON_ID = "EXTRA_LESSON_ID";

  private static final String EXTRA_LESSON_NAME = "EXTRA_LESSON_NAME";
  View timeChoosePanel;
  View lessonNamePanel;
  EditText lessonNameInput;
  TextView timeChooseText;
  TextView completeButton;
  RecyclerView groupListView;
  View headerView;
  LessonSettingInfoAdapter adapter;
  /**
   * Static, so one value is shared by every instance: onCreate clears it, onResume sets it to now,
   * and the picker and each server reply in showLessonDetail overwrite it. saveGroups sends its
   * timestamp.
   */
  static DateInfo currentLessonTime;
  private String lessonId;
  private String lessonName;
  private static final String EXTRA_STATUS = "EXTRA_STATUS";
  private int status = 0; //0 可设置开课时间和开课群组，1 仅查看

  @Override
  public void handleIntent(Intent intent) {
    lessonId = intent.getStringExtra(EXTRA_LESSON_ID);
    lessonName = intent.getStringExtra(EXTRA_LESSON_NAME);
    // A missing status extra falls back to 0, the editable mode.
    status = intent.getIntExtra(EXTRA_STATUS, 0);
  }

  @Override
  public void initViews() {
    hideToolbar();
    initToolbar();
    groupListView = findViewById(R.id.rv_group_list);
    // createHeaderView branches on status and prefills lessonName, so both must already be
    // assigned before this call.
    headerView = createHeaderView();
  }

  private View createHeaderView() {
    View view = View.inflate(getApplicationContext(), R.layout.head_view_lesson_setting,
        null);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    lessonNamePanel = view.findViewById(R.id.lesson_name_panel);
    lessonNamePanel.setOnClickListener(this);
    timeChoosePanel = view.findViewById(R.id.time_choose_panel);
    timeChooseText = view.findViewById(R.id.time_choose);
    if (status == 0) {
      //可编辑
      timeChoosePanel.setOnClickListener(this);
      view.findViewById(R.id.tv_right_arrow).setVisibility(View.VISIBLE);
      timeChooseText.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0));
      view.findViewById(R.id.not_editable_title).setVisibility(View.GONE);
    } else {
      //不可编辑
      timeChoosePanel.setOnClickListener(null);
      view.findViewById(R.id.tv_right_arrow).setVisibility(View.GONE);
      timeChooseText.setTextColor(CommonUtil.getColor(R.color.color_212121));
      view.findViewById(R.id.not_editable_title).setVisibility(View.VISIBLE);
    }
    lessonNameInput = view.findViewById(R.id.input_lesson_name);
    // The name is set before the watcher below is attached, so prefilling does not enable the
    // complete button; only later edits do.
    if (!TextUtils.isEmpty(lessonName)) {
      lessonNameInput.setText(lessonName);
      lessonNamePanel.requestFocus();
    }
    lessonNameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit, even one that restores the original text, counts as a change.
        completeButton.setEnabled(true);
      }
    });
    return view;
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showExitConfirm();
      }
    });
    TextView top_bar_title = findViewById(R.id.tv_toolbar_center);
    top_bar_title.setText(CommonUtil.getString(R.string.lesson_setting));
    StatusBarUtils.setStatusBarStyle(this, false, true);
    completeButton = findViewById(R.id.tv_toolbar_right);
    if (status == 1) {
      //仅查看时不显示此按钮
      completeButton.setVisibility(View.GONE);
    }
    completeButton.setText(R.string.complete);
    // The button starts disabled. A name edit, a time pick or a switch change enables it, and
    // showExitConfirm reads it to decide whether to ask about saving.
    completeButton.setEnabled(false);
    completeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveOrExit(true);
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.time_choose_panel:
        showTimePicker();
        break;
      case R.id.lesson_name_panel:
        lessonNameInput.requestFocus();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lesson_setting);
    currentLessonTime = null; //初始情况设置为null
    adapter = new LessonSettingInfoAdapter();
    // groupListView and headerView are assigned in initViews, which must have run by now or these
    // calls fail.
    groupListView.setLayoutManager(new LinearLayoutManager(this));
    adapter.addHeaderView(headerView);
    groupListView.setAdapter(adapter);
    adapter.bindToRecyclerView(groupListView);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
        LessonSettingInfoAdapter.LessonGroupListItem item =
            (LessonSettingInfoAdapter.LessonGroupListItem) baseQuickAdapter.getItem(position);
        // Only type 0 rows, which hold a GroupStatus, toggle. Type 1 rows from view-only mode hold
        // a plain id string and are ignored.
        if (item == null || item.data == null || item.type != 0) {
          return;
        }
        LessonGroupInfo.GroupStatus groupStatus = (LessonGroupInfo.GroupStatus) item.data;
        Switch groupSwitch = v.findViewById(R.id.switch_group_selected);
        // A disabled switch (status -1 in the adapter) is not toggled by tapping its row.
        if (groupSwitch.isEnabled()) {
          groupSwitch.setChecked(!groupSwitch.isChecked());
          groupStatus.setStatus(groupSwitch.isChecked() ? 1 : 0);
          completeButton.setEnabled(true);
        }
      }
    });
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
        LessonSettingInfoAdapter.LessonGroupListItem item =
            (LessonSettingInfoAdapter.LessonGroupListItem) baseQuickAdapter.getItem(position);
        if (item == null || item.data == null) {
          return;
        }
        LessonGroupInfo.GroupStatus groupStatus = (LessonGroupInfo.GroupStatus) item.data;
        // Here the switch itself was tapped and has already flipped, so its new checked state is
        // copied into the item.
        if (v.getId() == R.id.switch_group_selected) {
          completeButton.setEnabled(true);
          groupStatus.setStatus(((Switch) v).isChecked() ? 1 : 0);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume resets the time to now and reloads with init true. This replaces any earlier
    // pick until the server reply sets the time again.
    long now = System.currentTimeMillis();
    LessonSettingActivity.currentLessonTime = new DateInfo(now);
    timeChooseText.setText(currentLessonTime.getDescription());
    loadGroups(now, true);
  }

  private void showExitConfirm() {
    // When offline, a toast is shown and the screen closes without saving.
    if (CommonUtil.isNetworkAvailable()) {
      // The save prompt appears only in editable mode with pending changes. One button saves
      // through saveOrExit(true); the other just closes.
      if (status == 0 && completeButton.isEnabled()) {
        DialogUtil.showAlertDialogCancelable(this, "提示", "是否要保存本次修改？",
            "退出",
            "保存",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                saveOrExit(true);
              }
            }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                saveOrExit(false);
              }
            }, false
        );
      } else {
        saveOrExit(false);
      }
    } else {
      CommonUtil.showToast(R.string.net_work_err);
      saveOrExit(false);
    }
  }

  /**
   * submit true means submit to the server; false just closes the screen.
   */
  private void saveOrExit(boolean submit) {
    if (submit) {
      // Offline submits close the screen without sending anything.
      if (!CommonUtil.isNetworkAvailable()) {
        CommonUtil.showToast(R.string.net_work_err);
        finish();
        return;
      }
      // A non-VIP user gets the VIP dialog and the screen stays open.
      if (!AccountManager2.getInstance().isVip()) {
        VipConstraintDialog.show(this, null);
        return;
      }
      final List<String> selectedIds = new ArrayList<>();
      // getItem indexes the data list, so the bound drops header and footer views. For example,
      // one header, three groups and no footer give 4 - 1 - 0 = 3 positions, 0 to 2.
      for (int position = 0; position < adapter.getItemCount() - adapter
          .getHeaderLayoutCount() - adapter.getFooterLayoutCount(); position++) {
        LessonSettingInfoAdapter.LessonGroupListItem item =
            adapter.getItem(position);
        if (item != null) {
          Object data = item.data;
          if (data != null) {
            // Only editable mode reaches this, and there every row holds a GroupStatus.
            LessonGroupInfo.GroupStatus groupStatus = (LessonGroupInfo.GroupStatus) data;
            // Only status 1 counts as selected; 0 (off) and -1 (disabled) are skipped.
            if (groupStatus.getStatus() == 1) {
              selectedIds.add(groupStatus.getGroupId());
            }
          }
        }
      }
      // With nothing selected the dialog asks first, and its callback saves the empty list.
      if (CommonUtil.isEmpty(selectedIds)) {
        showNoGroupDialog(new ResultCallback2<Object>() {
          @Override
          public void onResult(Object o) {
            saveGroups(selectedIds);
          }
        });
      } else {
        saveGroups(selectedIds);
      }
    } else {
      finish();
    }
  }

  private void saveGroups(List<String> selectedIds) {
    // Sends the current text of the name field, the static time's timestamp and the selected ids.
    // Success closes the screen.
    ZdimService.getInstance().createLesson(
        lessonId, lessonNameInput.getText().toString(), currentLessonTime.getTimestamp(),
        selectedIds, new DefaultCallback<JsonObject>() {
          @Override
          public void onSuccess(BaseEntity<JsonObject> entity) {
            super.onSuccess(entity);
            CommonUtil.showToastMessage("保存成功");
            LessonSettingActivity.this.finish();
          }

          @Override
          public void onErrorResponse(int status, ErrorData data) {
            super.onErrorResponse(status, data);
            // Error 617 only gets its fixed toast and the list stays as it is. Any other error
            // shows the server message and reloads the groups for the current time with init
            // false.
            if (data.getErrCode() == 617) {
              CommonUtil.showToastMessage("时间设置异常，请重试");
            } else {
              CommonUtil.showToastMessage(data.getMessage());
              loadGroups(currentLessonTime.getTimestamp(), false);
            }
          }
        });
  }

  private void loadGroups(long timeStamp, boolean init) {
    // status and init are passed through. The reply's data object is parsed into LessonGroupInfo.
    ZdimService.getInstance().updateLesson(lessonId, status, timeStamp, init,
        new DefaultCallback<JsonObject>() {
          @Override
          public void onSuccess(BaseEntity<JsonObject> entity) {
            JsonObject jsonElement = entity.getData();
            // Null data or JSON that fails to parse leaves the list and the time unchanged.
            if (jsonElement != null) {
              try {
                LessonGroupInfo lessonInfo =
                    GsonUtil.getGson().fromJson(jsonElement, LessonGroupInfo.class);
                LessonSettingActivity.this.showLessonDetail(lessonInfo);
              } catch (JsonSyntaxException e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  private void showLessonDetail(LessonGroupInfo lessonInfo) {
    // The footer from an earlier empty reply is removed first, so it does not stay above new rows.
    adapter.removeAllFooterView();
    // The server's time replaces the local one, including the "now" set in onResume.
    long lessonTime = NumberUtils.parseLong(lessonInfo.getLessonTime());
    currentLessonTime = new DateInfo(lessonTime);

    List<LessonSettingInfoAdapter.LessonGroupListItem> mData = new ArrayList<>();
    // The empty footer is shown only when both lists are null or empty; the data is then set to an
    // empty list.
    if ((lessonInfo.getGroupStatusList() == null
        || lessonInfo.getGroupStatusList().length == 0)
        && (lessonInfo.getGroupIdList() == null
        || lessonInfo.getGroupIdList().length == 0)) {
      View emptyFooterView = View.inflate(getApplicationContext(),
          R.layout.empty_lesson_group_footer, null);
      emptyFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
          .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      adapter.addFooterView(emptyFooterView);
    } else {
      // View-only mode builds type 1 rows from plain ids, while editable mode builds type 0 rows
      // from GroupStatus objects.
      if (status == 1) {
        for (String groupId : lessonInfo.getGroupIdList()) {
          // The loop stops at the first empty id, so ids [a, "", b] give only row a.
          if (TextUtils.isEmpty(groupId)) {
            break;
          }
          mData.add(new LessonSettingInfoAdapter.LessonGroupListItem(1, groupId));
        }
      } else {
        for (LessonGroupInfo.GroupStatus groupStatus :
            lessonInfo.getGroupStatusList()) {
          if (TextUtils.isEmpty(groupStatus.getGroupId())) {
            break;
          }
          mData.add(new LessonSettingInfoAdapter.LessonGroupListItem(0,
              groupStatus));
        }
      }
    }
    adapter.setNewData(mData);
    timeChooseText.setText(currentLessonTime.getDescription());
  }

  /**
   * Only one button carries a listener, and it invokes the callback; the other button gets null.
   */
  private void showNoGroupDialog(final ResultCallback2<Object> callback) {
    DialogUtil.showAlertDialogCancelable(this, null,
        "您还未选择开课群",
        "暂不选择",
        "选择开课群",
        null,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            if (callback != null) {
              callback.onResult(null);
            }
          }
        }, false);
  }

  private void showTimePicker() {

    TimePickerDialog dialog = new TimePickerDialog(this);
    dialog.show();
    // The activity window is dimmed to half alpha while the picker is up.
    setWindowAlpha(0.5f);

    // Cancel, select and dismiss each restore full alpha, so the window is undimmed however the
    // picker closes.
    dialog.setCancelListener(new TimePickerDialog.CancelListener() {
      @Override
      public void onCancel() {
        setWindowAlpha(1f);
      }
    });
    dialog.setTimeSelectListener(new TimePickerDialog.TimeSelectListener() {
      @Override
      public void onTimeSelected(long timeStamp) {
        setWindowAlpha(1f);
        LessonSettingActivity.currentLessonTime = new DateInfo(timeStamp);
        timeChooseText.setText(currentLessonTime.getDescription());
        // The groups are reloaded for the picked time with init false, so the server's reply sets
        // the final time and rows.
        loadGroups(timeStamp, false);
      }
    });
    dialog.setDismissListener(new TimePickerDialog.DismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(1f);
      }
    });
    // Opening the picker marks the screen as changed even if it is then cancelled.
    completeButton.setEnabled(true);
  }

  /**
   * Changes the alpha of the activity's own window and adds FLAG_DIM_BEHIND.
   */
  private void setWindowAlpha(Float alpha) {
    WindowManager.LayoutParams lp = LessonSettingActivity.this.getWindow().getAttributes();
    lp.alpha = alpha;
    LessonSettingActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    LessonSettingActivity.this.getWindow().setAttributes(lp);
  }

  /**
   * @param status 0 可设置开课时间和开课群组，1 仅查看
   */
  public static void start(Context context, String lessonId, String lessonName,
                           int status) {
    Intent intent = new Intent(context, LessonSettingActivity.class);
    intent.putExtra(EXTRA_LESSON_ID, lessonId);
    intent.putExtra(EXTRA_LESSON_NAME, lessonName);
    intent.putExtra(EXTRA_STATUS, status);
    context.startActivity(intent);
  }
}
