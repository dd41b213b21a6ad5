/*
 * Lets the user pick up to five focus-area tags, either for persons (type 1) or for companies
 * (type 0). Selected tags appear as removable chips in a flow layout, followed by an add button
 * that opens a custom tag editor. Below, a letter-grouped list from PersonTagCache lets tags be
 * tapped to add them, and a side bar jumps between letter sections. The current selection is
 * fetched from SearchDataManager and saved back through the API for the matching type.
 * selectedTags drives the chips, while each TagItem's selected flag mirrors it in the list. Every
 * add or remove updates both and sets changed, which makes back ask whether to save.
 */
package com.pelrofen.zdao.home.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.PersonTagCache;
import com.pelrofen.zdao.account.activity.EditCustomTagActivity;
import com.pelrofen.zdao.account.activity.TagItem;
import com.pelrofen.zdao.account.adapter.TagSelectItemAdapter;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.api.retrofit.entity.main.search.FieldListResult;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.SideBar;
import com.pelrofen.zdao.view.decoration.SectionDecoration;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 关注领域tag编辑
 */
public class EditFocusAreaTagActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_RADAR = "EXTRA_RADAR";
    /**
     * 1 sends the selection as person fields and 0 as company fields; any other value makes
     * saveTags send nothing.
     */
    private int type = 0;
    private FlowLayoutPlus tagFlowLayout;
    /**
     * Names of the chosen tags, held to 5 by the checks in the list click and the add button.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();
    private TagSelectItemAdapter tagAdapter;
    private ArrayList<TagItem> allTags = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Maps the list position where each letter group starts to its letter. For example, groups
     * A:[a1,a2] and B:[b1] give {0:"A", 2:"B"}, and insertion order keeps the letters in list
     * order.
     */
    private LinkedHashMap<Integer, String> sectionIndex = new LinkedHashMap<>();
    private SideBar sideBar;
    /**
     * Set by any add or remove; only then does back show the save prompt.
     */
    private boolean changed = false;
    private boolean isFromRadar;

    /**
     * Inserts at childCount-1 so the add button stays last. If the layout is still empty the index
     * is -1, and ViewGroup appends instead.
     */
    private void addTagView(String text) {
        View tagView = createTagView(text);
        // 插入一个新的view，在已选标签和添加按钮之间
        tagFlowLayout.addView(tagView, tagFlowLayout.getChildCount() - 1);
    }

    /**
     * Rebuilds the chips from selectedTags with the add button last, then marks matching list
     * items as selected. It only sets flags to true, so items are never unmarked here.
     */
    private void refreshTags() {
        tagFlowLayout.removeAllViews();
        tagFlowLayout.setFillLeft(true);
        if (!CommonUtil.isEmpty(selectedTags)) {
            addSelectedTags();
        }
        View addView = createAddButton();
        tagFlowLayout.addView(addView);
        if (tagAdapter != null) {
            for (TagItem tagItem : allTags) {
                if (selectedTags.contains(tagItem.getName())) {
                    tagItem.setSelected(true);
                }
            }
            tagAdapter.notifyDataSetChanged();
        }
    }

    private void addSelectedTags() {
        for (final String tag : selectedTags) {
            View view = createTagView(tag);
            tagFlowLayout.addView(view);
        }
    }

    private View createAddButton() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_person_intput_tag, tagFlowLayout, false);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = CommonUtil.dp2px(10);
        lp.bottomMargin = CommonUtil.dp2px(10);
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is enforced here, before the editor opens with request code 111 and
                // the current selection.
                if (selectedTags.size() >= 5) {
                    CommonUtil.showToast(CommonUtil.getString(R.string.limit_tag_count, 5));
                } else {
                    EditCustomTagActivity.start(EditFocusAreaTagActivity.this,
                            CommonUtil.getString(R.string.custom_tag_title), selectedTags, 111);
                }
            }
        });
        return view;
    }

    private View createTagView(final String tag) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_person_edit_tag, tagFlowLayout, false);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = CommonUtil.dp2px(10);
        lp.bottomMargin = CommonUtil.dp2px(10);
        view.setLayoutParams(lp);
        TextView tagContent = view.findViewById(R.id.tv_text);
        tagContent.setText(tag);
        View deleteView = view.findViewById(R.id.tag_delete);
        // Removing a chip drops the name from selectedTags, removes the view, and clears the
        // matching list item's flag so that tag can be picked again.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTags.remove(tag);
                tagFlowLayout.removeView(view);
                changed = true;
                TagItem tagItem = new TagItem(tag);
                // The lookup uses a new TagItem built from the name, so finding the row depends on
                // TagItem's equals. Tags not in the list, such as custom ones, simply skip this
                // step.
                if (allTags.contains(tagItem)) {
                    int index = allTags.indexOf(tagItem);
                    allTags.get(index).setSelected(false);
                    tagAdapter.notifyItemChanged(index);
                }
            }
        });
        return view;
    }

    private void initSideBar() {
        sideBar = (SideBar) findViewById(R.id.navigation_side_bar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Scrolls to the first section whose letter equals the touched one, putting its
                // first item at the top; a letter with no section does nothing.
                for (Integer integer : sectionIndex.keySet()) {
                    if (TextUtils.equals(sectionIndex.get(integer), s)) {
                        layoutManager.scrollToPositionWithOffset(integer, 0);
                        return;
                    }
                }
            }

            @Override
            public void onTouchingDown(String s) {

            }

            @Override
            public void onTouchingUp(String s) {

            }
        });

    }

    /**
     * Flattens the cached letter groups into allTags, recording each group's start index in
     * sectionIndex before its tags are appended. When the cache has no groups it returns early,
     * leaving the list and side bar empty. It is called before loadSelectedTags in initData, so
     * selection flags are applied later by refreshTags.
     */
    private void loadTagData() {
        TagIndexData data = PersonTagCache.getPersonTagList(this);
        if (data == null || CommonUtil.isEmptyList(data.getTagList())) {
            return;
        }
        for (TagIndexData.TagLetterGroup tagGroup : data.getTagList()) {
            sectionIndex.put(allTags.size(), tagGroup.getLetter());
            for (String tag : tagGroup.getList()) {
                allTags.add(new TagItem(tag, selectedTags.contains(tag)));
            }
        }

        tagAdapter.setNewData(allTags);
        sideBar.setNavigators(new ArrayList<>(sectionIndex.values()));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_person_tag_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView btnRight = (TextView) findViewById(R.id.tv_toolbar_right);
        btnRight.setText(R.string.save);
        btnRight.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTags();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadSelectedTags() {
        // On a null result or a null field list the previous selection is kept, but the chips and
        // add button are still built.
        SearchDataManager.getInstance().loadMainCompanies(type, new ResultCallback2<FieldListResult>() {
            @Override
            public void onResult(FieldListResult fieldListResult) {
                if (fieldListResult != null && fieldListResult.field != null) {
                    selectedTags.clear();
                    selectedTags.addAll(fieldListResult.field);
                }
                refreshTags();
            }
        });
    }

    /**
     * On success it shows a toast. It then finishes when opened from the radar flow; otherwise it
     * opens FocusAreaActivity for the same type without finishing this screen.
     */
    private void saveTags() {
        DefaultCallback<JsonObject> callback = new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                CommonUtil.showToastRes(R.string.save_success);
                if (isFromRadar) {
                    finish();
                    return;
                }
                FocusAreaActivity.start(EditFocusAreaTagActivity.this, type);
            }
        };
        if (type == 1) {
            YemaiApiClient.getInstance().setCareFieldPerson(selectedTags, callback);
        } else if (type == 0) {
            YemaiApiClient.getInstance().setCareFieldCompany(selectedTags, callback);
        }
    }

    @Override
    protected void readExtras(Bundle bundle) {
        type = bundle.getInt(EXTRA_TYPE);
        isFromRadar = bundle.getBoolean(EXTRA_RADAR);
    }

    /**
     * Runs after initViews, which creates tagAdapter, layoutManager and tagFlowLayout. initSideBar
     * must come before loadTagData, because loadTagData passes the letters to sideBar.
     */
    @Override
    protected void initData() {
        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TagItem item = (TagItem) adapter.getItem(position);
                // Only taps on the state view of an unselected item add a tag. Tapping a selected
                // item does nothing, since removal goes through the chip's delete view.
                if (view.getId() == R.id.tag_state && item != null && !item.getSelected()) {
                    if (selectedTags.size() >= 5) {
                        CommonUtil.showToast(CommonUtil.getString(R.string.limit_tag_count, 5));
                    } else {
                        changed = true;
                        selectedTags.add(item.getName());
                        item.setSelected(true);
                        addTagView(item.getName());
                        tagAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        initSideBar();
        loadTagData();
        PersonTagCache.refreshPersonTagListIfStale();
        loadSelectedTags();
    }

    @Override
    protected void initViews() {
        initToolbar();
        tagFlowLayout = (FlowLayoutPlus) findViewById(R.id.tag_flow_layout_edit);
        RecyclerView tagSelectList = (RecyclerView) findViewById(R.id.tag_select_list);
        tagAdapter = new TagSelectItemAdapter(R.layout.item_person_tag_select);
        // layoutManager is kept in a field for the side bar's scrolling.
        tagSelectList.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        tagSelectList.setAdapter(tagAdapter);
        tagSelectList.addItemDecoration(new SpaceItemDecoration(
                CommonUtil.dpToPx(this, 15),
                CommonUtil.dpToPx(this, 15),
                getResources().getColor(R.color.color_E9E9E9)));
        // The decoration is given sectionIndex before the map is filled in loadTagData.
        tagSelectList.addItemDecoration(new SectionDecoration(this, sectionIndex, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tag_focus_area;
    }

    /**
     * Both startEditFocusArea and startForRadar open the person type (1) with request code 110;
     * forRadar decides whether a save finishes the screen.
     */
    public static void startEditFocusArea(Activity activity) {
        startForRadar(activity, false);
    }

    public static void startForRadar(Activity activity, boolean forRadar) {
        Intent intent = new Intent(activity, EditFocusAreaTagActivity.class);
        intent.putExtra(EXTRA_TYPE, 1);
        intent.putExtra(EXTRA_RADAR, forRadar);
        activity.startActivityForResult(intent, 110);
    }

    /**
     * Opens the company type (0). EXTRA_RADAR is absent, so isFromRadar reads as false.
     */
    public static void startEdit(Activity activity) {
        Intent intent = new Intent(activity, EditFocusAreaTagActivity.class);
        intent.putExtra(EXTRA_TYPE, 0);
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the custom tag editor started with 111 and reads the typed tag from
        // EXTRA_INPUT_TAG; empty input is ignored.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            final String inputTag = data.getStringExtra("EXTRA_INPUT_TAG");
            if (!TextUtils.isEmpty(inputTag)) {
                changed = true;
                selectedTags.add(inputTag);
                addTagView(inputTag);
                TagItem tagItem = new TagItem(inputTag);
                if (allTags.contains(tagItem)) {
                    int index = allTags.indexOf(tagItem);
                    allTags.get(index).setSelected(true);
                    tagAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * One button saves and the other finishes without saving. A save then closes the screen or
     * navigates, as saveTags decides.
     */
    private void confirmSaveDialog() {
        final Context context = this;
        DialogUtil.showAlertDialogRes(context, R.string.title_notification,
                R.string.confirm_save_edit_result_tip, R.string.choose_save_tag_cancel,
                R.string.choose_save_tag_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTags();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            confirmSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("tag_add");
    }
}
