/*
 * Lets the user type a custom tag or pick one from suggestions, and returns the chosen text to the
 * caller as the EXTRA_INPUT_TAG result. The caller passes the tags it already has and a toolbar
 * title through start. A pool-thread task fills allTags from PersonTagCache, and each edit of the
 * text field filters allTags by substring into suggestTags, which backs the suggestion list. A
 * typed tag must pass blank, length, sensitive-word and duplicate checks before the activity
 * finishes with RESULT_OK, while a tapped suggestion only gets the duplicate check.
 */
package com.pelrofen.zdao.account.activity;

import com.pelrofen.zdao.cache.AppPreferences;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.PersonTagCache;
import com.pelrofen.zdao.account.adapter.SuggestTagListAdapter;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditCustomTagActivity extends BaseActivity implements View.OnClickListener {

    private EditText tagEdit;
    private RecyclerView suggestTagList;
    /**
     * Upper bound on the typed tag's character length, not on how many tags there are; it starts
     * at 200 and initView replaces it with getTagCountLimit.
     */
    private int maxTagCount = 200;

    /**
     * Tags the caller already holds; both submit paths reject an exact equals match against this
     * list.
     */
    private ArrayList<String> addedTags = new ArrayList<>();
    /**
     * Current matches for the typed text. The suggestion adapter is handed this same list, and
     * item clicks read it by position, so its order must stay in step with what is shown.
     */
    private LinkedList<String> suggestTags = new LinkedList<>();
    /**
     * Every known tag, appended from a pool thread in loadAllTags while the UI thread iterates it
     * in filterSuggestions; a CopyOnWriteArrayList iterator walks a snapshot, so a filter pass
     * sees either all or none of one addAll.
     */
    private CopyOnWriteArrayList<String> allTags = new CopyOnWriteArrayList<>();

    private SuggestTagListAdapter suggestAdapter;
    private String title;

    /**
     * 启动添加标签界面
     *
     * @param activity    启动activity
     * @param tagTitle    标签栏的标题
     * @param addedTags   已添加过的标签
     * @param requestCode 请求码
     */
    public static void start(Activity activity, String tagTitle, ArrayList<String> addedTags, int requestCode) {
        Intent intent = new Intent(activity, EditCustomTagActivity.class);
        // These two keys are read back in readIntentData.
        intent.putStringArrayListExtra("EXTRA_TAG_LIST_VALUE", addedTags);
        intent.putExtra("EXTRA_TAG_TITLE", tagTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_tag;
    }

    @Override
    protected void readIntentData(Bundle intent) {
        // A missing list leaves addedTags empty, and a missing title becomes an empty string in
        // the toolbar.
        ArrayList<String> src = intent.getStringArrayList("EXTRA_TAG_LIST_VALUE");
        if (!CommonUtil.isEmptyList(src)) {
            this.addedTags.addAll(src);
        }
        this.title = intent.getString("EXTRA_TAG_TITLE", "");
    }

    @Override
    protected void loadData() {
        loadAllTags();
    }

    @Override
    protected void initView() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView topView = findViewById(R.id.tv_toolbar_center);
        topView.setText(title);

        TextView rightView = findViewById(R.id.tv_toolbar_right);
        rightView.setText(R.string.complete);
        rightView.setTextColor(CommonUtil.getColorRes(R.color.color_theme_4_0));
        rightView.setOnClickListener(this);

        StatusBarUtils.setStatusBarStyle(this, false, true);
        tagEdit = findViewById(R.id.tag_edit);
        tagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // suggestAdapter is still null here until initSuggestList runs later in initView.
                // The adapter is cleared first and refilled only when something matched, so an
                // empty field or no match leaves the list empty.
                if (suggestAdapter != null) {
                    suggestAdapter.setNewData(null);
                    filterSuggestions(editable);
                    if (!CommonUtil.isEmptyList(suggestTags)) {
                        suggestAdapter.setNewData(suggestTags);
                    }
                }
            }
        });
        suggestTagList = findViewById(R.id.suggest_tag_list);
        initSuggestList();
        // Read after the views are set up; a stored config can override the default of 200.
        this.maxTagCount = getTagCountLimit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            String input = tagEdit.getText().toString();
            // Text made only of spaces and newlines counts as empty, e.g. "  \n" strips to length
            // 0. The text itself is not trimmed, so "java " and "java" are different tags in the
            // duplicate check below.
            if (TextUtils.isEmpty(input) || input.replaceAll(" ", "")
                    .replaceAll("\n", "").length() == 0) {
                CommonUtil.showTip(R.string.company_create_tag_empty);
                return;
            }
            if (input.length() < 1) {
                CommonUtil.showToast(CommonUtil.getFormatString(R.string.company_create_tag_short, 1));
                return;
            }
            // With the default limit of 200, a 201-character tag is refused here.
            if (input.length() > this.maxTagCount) {
                CommonUtil.showToast(CommonUtil.getFormatString(R.string.company_create_tag_over, maxTagCount));
                return;
            }
            if (!TextUtils.isEmpty(SensitiveWordUtil.getInstance().findFirstSensitiveWord(input))) {
                CommonUtil.showToast("您填写的内容包含敏感词");
                return;
            }
            // An exact, case-sensitive match against the caller's tags.
            if (addedTags.contains(input)) {
                CommonUtil.showToast("您已添加过此标签");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("EXTRA_INPUT_TAG", input);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilds suggestTags with each tag in allTags that contains the typed text as a
     * case-sensitive substring, keeping allTags order. For example, "design" matches "UI design"
     * and "designer" but not "Design". Empty input, or no tags loaded yet, leaves the list empty.
     */
    private void filterSuggestions(Editable editable) {
        suggestTags.clear();
        if (editable == null || TextUtils.isEmpty(editable.toString()) ||
                CommonUtil.isEmptyList(allTags)) {
            return;
        }
        for (String item : allTags) {
            if (!TextUtils.isEmpty(item) && item.contains(editable.toString())) {
                suggestTags.add(item);
            }
        }
    }

    /**
     * A positive limit from the stored test config wins. A missing config, or a limit of 0 or
     * less, falls back to 200.
     */
    private int getTagCountLimit() {
        TestConfigData config = AppPreferences.getTestConfig();
        if (config != null && config.getTagCountLimit() > 0) {
            return config.getTagCountLimit();
        }
        return 200;
    }

    private void initSuggestList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        suggestTagList.setLayoutManager(manager);
        suggestAdapter = new SuggestTagListAdapter(R.layout.item_suggest_tag);
        suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the typed path, only the duplicate check runs before the suggestion is
                // returned.
                if (addedTags.contains(suggestTags.get(position))) {
                    CommonUtil.showToast("您已添加过此标签");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_INPUT_TAG", suggestTags.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        suggestTagList.setAdapter(suggestAdapter);
    }

    private void loadAllTags() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Flattens each letter group's tag array into allTags. Until this finishes, or if
                // the cache returns no groups, typing yields no suggestions.
                TagIndexData data = PersonTagCache.getPersonTagList(EditCustomTagActivity.this);
                if (data != null && !CommonUtil.isEmptyArray(data.getTagList())) {
                    for (TagIndexData.TagLetterGroup group : data.getTagList()) {
                        if (!CommonUtil.isEmptyArray(group.getList())) {
                            allTags.addAll(Arrays.asList(group.getList()));
                        }
                    }
                }
            }
        });
    }
}
