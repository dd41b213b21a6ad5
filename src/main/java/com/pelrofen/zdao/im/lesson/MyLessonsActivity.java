/*
 * Shows the signed-in user's lessons in a list and lets them create, delete, open settings for or
 * record a lesson. Every server call goes through YemaiApiClient.updateMyLesson with an action
 * string: "get_my_lession_list" on each resume, "create_lession" from the name dialog, and
 * "delete_lession" after a long-press confirmation. Each of these first checks the network and
 * shows a toast instead of calling when it is down. The list adapter is built in initViews and
 * shared by all handlers. Loads replace its rows, and deletes remove one row by adapter position.
 * The status values -2, 0 and 2 decide which actions each row allows.
 */
package com.pelrofen.zdao.im.lesson;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.LessonItem;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLessonsActivity extends BaseAppCompatActivity {
    private static final String TAG = "MyLessonsActivity";
    View underButton;
    RecyclerView recyclerView;
    /**
     * Shared by loadLessons, deleteLesson and the click listeners; loadLessons replaces all of its
     * rows, while deleteLesson removes a single row by the position captured at long-press time.
     */
    LessonListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lesson);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation, so the list is
        // fetched again each time the screen becomes visible.
        loadLessons();
        LogAgent.pageView("my_courses");
    }


    /**
     * Fetches the whole lesson list and hands it to the adapter in one call; without network it
     * only toasts and leaves the current rows untouched.
     */
    private void loadLessons() {
        if (!CommonUtil.isNetworkAvailable()) {
            CommonUtil.showToast(R.string.net_work_err);
          return;
        }
        YemaiApiClient.getInstance().updateMyLesson("get_my_lession_list", 0, null, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject jsonObject = response.getData();
                // When the response has no "lession_list" array, nothing is replaced and the
                // previously shown rows stay.
                if (jsonObject.has("lession_list") && jsonObject.get("lession_list").isJsonArray()) {
                    JsonArray lessonList = jsonObject.getAsJsonArray("lession_list");
                    List<LessonItem> lessonItems = new ArrayList<>();
                    for (int i = 0; i < lessonList.size(); i++) {
                        JsonElement lessonItem = lessonList.get(i);
                        JsonObject jsonLesson = lessonItem.getAsJsonObject();
                        // Parsing is done per element, so one entry Gson rejects with
                        // JsonSyntaxException is dropped while the others still make it into the
                        // list.
                        try {
                            LessonItem lesson = GsonUtil.getGson().fromJson(jsonLesson, LessonItem.class);
                            lessonItems.add(lesson);
                            LogUtil.info(TAG, "Got lesson, lesson id is" + ((lesson == null)?"null":lesson.getLessonId()));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // setNewData replaces the rows rather than appending, so repeated resumes do
                    // not duplicate lessons.
                    adapter.setNewData(lessonItems);
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLessonsActivity.this.finish();
            }
        });
        TextView titleText = findViewById(R.id.tv_toolbar_center);
        titleText.setText(CommonUtil.getString(R.string.my_lesson));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    // Show dialog for create lesson
    private void showCreateLessonDialog() {
        // The dialog closes itself on cancel, on a successful create, or on a failed create; a
        // sensitive-word hit or a server reply without a lesson id leaves it open.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_lesson_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        TextView sensitiveWord = layout.findViewById(R.id.sensitive_word);
        TextView cancel = layout.findViewById(R.id.cancel);
        TextView start = layout.findViewById(R.id.start);
        EditText lessonName = layout.findViewById(R.id.lesson_name);
        lessonName.setFocusable(true);
        lessonName.setFocusableInTouchMode(true);
        lessonName.requestFocus();
        // Disabled at first because the field starts empty; afterTextChanged below turns it on as
        // soon as one character is typed.
        start.setEnabled(false);
        lessonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Any edit hides the sensitive-word warning again, so the warning shows only until
                // the user changes the name.
                sensitiveWord.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(content)) {
                    start.setEnabled(false);
                } else {
                    start.setEnabled(true);
                }
            }
        });

        // The keyboard request is delayed 150 ms so it runs after dialog.show() at the end of this
        // method has put the field on screen.
        lessonName.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) lessonName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(lessonName, 0);
            }
        }, 150);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the network on each tap, since it can drop while the dialog is open.
                if (!CommonUtil.isNetworkAvailable()) {
                    CommonUtil.showToast(R.string.net_work_err);
                    return;
                }
                final String lessonNameStr = lessonName.getText().toString();
                if (TextUtils.isEmpty(lessonNameStr)) {
                    return;
                }
                // A name with a sensitive word shows the warning and returns without calling the
                // server, keeping the dialog open for a new name.
                if (SensitiveWordUtil.getInstance().containsSensitiveWord(lessonNameStr)) {
                    sensitiveWord.setVisibility(View.VISIBLE);
                    return;
                }
                JSONObject params = new JSONObject();
                try {
                    params.put("lession_name", lessonNameStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YemaiApiClient.getInstance().updateMyLesson("create_lession", 0, params, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> response) {
                        super.onSuccess(response);
                        JsonObject jsonObject = response.getData();
                        if (jsonObject != null) {
                            // An empty id returns without dismissing; a non-empty one opens
                            // recording for the new lesson under the name the user typed.
                            String lessonId = jsonObject.get("lession_id").getAsString();
                            if (CommonUtil.isEmpty(lessonId)) {
                                return;
                            }
                            CourseRecordActivity.start(MyLessonsActivity.this, lessonId, lessonNameStr);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorType, ErrorData errorData) {
                        // Any failure closes the dialog, so the user must reopen it to try again.
                        super.onFailure(context, errorType, errorData);
                        CommonUtil.showToast(R.string.create_new_lession_error);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Deletes one lesson on the server and, only on a confirmed single deletion, drops the row at
     * the given adapter position.
     */
    private void deleteLesson(String lesson, int position) {
        if (!CommonUtil.isNetworkAvailable()) {
            CommonUtil.showToast(R.string.net_work_err);
            return;
        }

        JSONObject params = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The server takes an array of ids under "del_lession_id"; this call always sends exactly
        // one.
        jsonArray.put(lesson);
        try {
            params.put("del_lession_id", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YemaiApiClient.getInstance().updateMyLesson("delete_lession", 0, params, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject entity = response.getData();
                if (entity.has("del_num")) {
                    int deletedCount = entity.get("del_num").getAsInt();
                    // Only a count of exactly 1 updates the UI; for example, "del_num": 0 leaves
                    // the row in place and shows no toast.
                    if (deletedCount == 1) {
                        CommonUtil.showToast("删除成功");
                        adapter.remove(position);
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {
        hideToolbar();
        initToolbar();
        underButton = findViewById(R.id.under_btn);
        // The button below the list is the only entry point to the create-lesson dialog.
        underButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateLessonDialog();
            }
        });

        recyclerView = findViewById(R.id.rv_lesson_list);
        // Created here, so loadLessons and deleteLesson depend on initViews having run first.
        adapter = new LessonListAdapter();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Long press offers deletion only for statuses -2, 0 and 2; any other status gets an
        // explanation dialog instead.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LessonItem lesson = ((LessonListAdapter) adapter).getItem(position);
                boolean result = false;
                int status = lesson.getStatus();
                // only lessons with status -2, 0 or 2 may be deleted
                if(status == -2 || status == 0 ||
                        status == 2) {
                    // Both branches return true, so every long press is consumed, including on
                    // rows that cannot be deleted.
                    result = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyLessonsActivity.this);
                    builder.setTitle("删除课程将取消原有的课程设置")
                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position captured at long-press time is passed on, and
                                    // deleteLesson later removes that adapter index.
                                    deleteLesson(lesson.getLessonId(), position);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setCancelable(true);
                    builder.show();
                } else {
                    result = true;
                    // show dialog to tell user can't delete this lesson
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyLessonsActivity.this);
                    builder.setTitle("提示")
                            .setMessage("距离开课时间不足5分钟或正在播放中的课程，无法删除")
                            .setPositiveButton("我知道了", null).setCancelable(true);
                    builder.show();
                }
                return result;
            }
        });

        // Handles taps on a row's settings and record buttons; the two use different status rules.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtil.isNetworkAvailable()) {
                    CommonUtil.showToast(R.string.net_work_err);
                    return;
                }
                LessonItem lesson = ((LessonListAdapter) adapter).getItem(position);
                if (lesson == null) {
                    return;
                }
                int status = lesson.getStatus();
                int id = view.getId();
                if (id == R.id.lesson_setting) {
                    if (status == -2 || status == 0 ||
                            status == 2) {
                        // The last argument is 0 for lessons that may be edited; the blocked
                        // branch below passes 1 once the user acknowledges the notice.
                        LessonSettingActivity.start(MyLessonsActivity.this, lesson.getLessonId(), lesson.getLessonName(), 0);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyLessonsActivity.this);
                        builder.setMessage("待播放和播放中的课程无法进行修改");
                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LessonSettingActivity.start(MyLessonsActivity.this, lesson.getLessonId(), lesson.getLessonName(), 1);
                                    }
                                });
                        builder.show();
                    }
                } else if (id == R.id.lesson_record) {
                    // Recording is allowed only for statuses -2 and 2, so status 0, which the
                    // settings button accepts, is turned away here.
                    if (status == -2 || status == 2) {
                        CourseRecordActivity.start(MyLessonsActivity.this, lesson.getLessonId(), lesson.getLessonName());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyLessonsActivity.this);
                        builder.setMessage("待播放和播放中的课程无法进行修改");
                        builder.setPositiveButton(
                                "我知道了",
                                new DialogInterface.OnClickListener() {
                                    // Acknowledging only closes the notice; no screen is opened.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                        builder.show();
                    }
                }
            }
        });

        // Shown by the adapter in place of rows whenever the list is empty, including after the
        // last lesson is deleted.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_lesson_empty, null);
        adapter.setEmptyView(emptyView);
    }
}
