/*
 * Lets the user pick tags for one tag group, keyed by labelTag, from a two-level list. The left
 * list shows categories and the right list shows the tags of the chosen category, while a flow
 * layout shows the picked tags as removable chips. The selection itself lives in the
 * UserTagManager singleton. Every add or remove goes through the manager, which calls back
 * onTagAdded or onTagRemoved to refresh the chips, category counts and row icons. On leaving, the
 * selection is either sent to the server (followed by an EmptyFlagEvent) or just kept, depending
 * on a launch flag.
 */
package com.pelrofen.zdao.home.label;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.EmptyFlagEvent;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.home.label.view.TagView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserTagChooseActivity extends AppCompatActivity implements UserTagManager.TagChangeListener {
    /**
     * Tag group key passed to every UserTagManager call; "FAMILIAR_TAG" also picks the toolbar
     * title in bindData.
     */
    protected String labelTag;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private Toolbar toolbar;
    private FirstSectionAdapter firstAdapter;
    private SecondSectionAdapter secondAdapter;
    private TextView rightButton;
    private TextView selectTitle;
    private TextView centerTitle;
    private FlowLayoutPlus tagFlowLayout;
    /**
     * Categories shown in the left list, each with its own tag list for the right list; read from
     * the manager in bindData.
     */
    private List<UserTagData.ConfigTag> configTags;
    /**
     * Copy of the manager's tags for this group, taken in syncSelectedTags before any launch
     * selection is applied; showSaveDialog compares against it and can write it back.
     */
    private List<UserTagData.TagEntity> selectedTags;
    /**
     * Selection handed in through the intent, or null when launched with start(); when present it
     * replaces the manager's tags for this group.
     */
    private ArrayList<UserTagData.TagEntity> selectedTagList;
    /**
     * When false, saving only closes the screen and the selection stays in the manager.
     */
    private boolean needSaveToServer;

    /**
     * Launches without a preset selection, so needSaveToServer reads as false and syncSelectedTags
     * leaves the manager's tags as they are.
     */
    public static void start(Context context, String labelTag) {
        Intent intent = new Intent(context, UserTagChooseActivity.class);
        intent.putExtra("LABEL_TAG", labelTag);
        context.startActivity(intent);
    }

    /**
     * The list travels as a Serializable extra, so its TagEntity elements must be serializable for
     * the intent to be delivered.
     */
    public static void startWithSelection(Context context, String labelTag, boolean needSaveToServer, ArrayList<UserTagData.TagEntity> selectedTagList) {
        Intent intent = new Intent(context, UserTagChooseActivity.class);
        intent.putExtra("LABEL_TAG", labelTag);
        intent.putExtra("NEED_SAVE_TO_SERVER", needSaveToServer);
        intent.putExtra("EXTRA_SELECTED_TAG", selectedTagList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews and bindData, because both binding and the snapshot in
        // syncSelectedTags use labelTag and selectedTagList.
        labelTag = getIntent().getStringExtra("LABEL_TAG");
        needSaveToServer = getIntent().getBooleanExtra("NEED_SAVE_TO_SERVER", false);
        selectedTagList = (ArrayList<UserTagData.TagEntity>) getIntent().getSerializableExtra("EXTRA_SELECTED_TAG");
        setContentView(R.layout.fragment_usertagchoose);
        initViews();
        // Cached tag data is bound at once; otherwise bindData runs only after a successful fetch.
        if (UserTagManager.getInstance().getUserTagData() == null) {
            fetchTags();
        } else {
            bindData();
        }
        System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initViews so the singleton stops calling back into a destroyed
        // activity.
        UserTagManager.getInstance().removeListener(this);
    }

    protected void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // getLayoutTransition() returns null unless this layout declares one in its XML, so the
        // next call depends on that attribute.
        LinearLayout rootLayout = findViewById(R.id.ll_head);

// layoutTransition 优化，使 tag 在移除时有动画效果
        rootLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        selectTitle = findViewById(R.id.tv_select_tag_title);
        centerTitle = findViewById(R.id.tv_toolbar_center);
        rightButton = findViewById(R.id.tv_toolbar_right);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rightButton.setTextColor(Color.parseColor("#ff4b31"));
        rightButton.setText(R.string.choose_save_tag_confirm);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one tag in the manager for this group; with none it only
                // shows a hint and stays open.
                if (!hasSelectedTags()) {
                    showChooseTip();
                    return;
                }
                saveTags();
            }
        });
        View tv_feed_back = findViewById(R.id.tv_feed_back);
        tv_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUploader.openFeedback(UserTagChooseActivity.this);
            }
        });

        tagFlowLayout = findViewById(R.id.flow_container);
        leftRecyclerView = findViewById(R.id.left_recycler_view);
        rightRecyclerView = findViewById(R.id.right_recycler_view);
        leftRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        firstAdapter = new FirstSectionAdapter();
        leftRecyclerView.setAdapter(firstAdapter);

        secondAdapter = new SecondSectionAdapter();
        rightRecyclerView.setAdapter(secondAdapter);

        StatusBarUtils.setStatusBarStyle(this, false, true);
        // Registered here and removed in onDestroy; from now on the manager's add and remove calls
        // reach onTagAdded and onTagRemoved.
        UserTagManager.getInstance().addListener(this);
    }

    protected void fetchTags() {
        // Without a network the method returns silently, leaving the lists empty and showing no
        // loading dialog.
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        UserApiClient.getInstance().loadUserTagList(new DefaultCallback<UserTagData>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                loadingDialog.dismiss();
                CommonUtils.showErrorToast("标签获取失败，请重试");
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<UserTagData> t) {
                super.onSuccess(t);
                loadingDialog.dismiss();
                // A response with no data closes the dialog but binds nothing, so the screen stays
                // empty.
                UserTagData userTagData = t.getData();
                if (userTagData == null) {
                    return;
                }
                // Cached in the manager so later openings skip the fetch; bindData reads
                // configTags back from it.
                UserTagManager.getInstance().setUserTagData(userTagData);
                bindData();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                loadingDialog.dismiss();
                CommonUtils.showErrorToast("标签获取失败，请重试");
            }
        });
    }

    protected void bindData() {
        if (TextUtils.equals(labelTag, "FAMILIAR_TAG")) {
            centerTitle.setText(R.string.family_area);
        } else {
            centerTitle.setText(R.string.looking_area);

        }
        configTags = UserTagManager.getInstance().getConfigTags();

        // Runs before the title and flow are built so that both see the selection taken from the
        // intent, if any.
        syncSelectedTags();

        updateSelectTitle();

        // With no categories the adapters are left untouched, but the chips are still rebuilt from
        // the manager.
        if (!CommonUtils.isListEmpty(configTags)) {
            firstAdapter.notifyDataSetChanged();

            if (configTags.get(0) == null) return;
            // The right list starts on the first category, matching
            // FirstSectionAdapter.selectedIndex's initial value of 0.
            secondAdapter.setData(configTags.get(0).getList());
        }
        refreshTagFlow(tagFlowLayout);
    }

    private void updateSelectTitle() {
        if (selectTitle == null) {
            return;
        }

        // Reads the manager on every call, so it reflects adds and removes made since binding.
        List<UserTagData.TagEntity> tagList = UserTagManager.getInstance().getTags(labelTag);
        if (!CommonUtils.isListEmpty(tagList)) {
            selectTitle.setText(R.string.user_tag_selected);
        } else {
            selectTitle.setText(R.string.user_tag_not_selected);
        }
    }

    private boolean hasSelectedTags() {
        List<UserTagData.TagEntity> tags = UserTagManager.getInstance().getTags(labelTag);
        return !CommonUtils.isListEmpty(tags);
    }

    /**
     * Matches by tag_title, unlike countSelected, which matches by tag_id; a null entry in the
     * manager list is skipped.
     */
    private boolean isTagSelected(String tagTitle) {
        List<UserTagData.TagEntity> tags = UserTagManager.getInstance().getTags(labelTag);
        if (CommonUtils.isListEmpty(tags)) {
            return false;
        }
        for (UserTagData.TagEntity tag : tags) {
            if (tag != null && TextUtils.equals(tag.getTag_title(), tagTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With nothing picked, the give-up dialog's positive action goes through saveTags; otherwise
     * the save dialog compares against the snapshot.
     */
    public void handleBack() {
        if (!hasSelectedTags()) {
            showGiveUpDialog();
        } else {
            showSaveDialog();
        }
    }

    public void showGiveUpDialog() {
        DialogUtil.showNotChooseTagDialog(this, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                saveTags();
            }
        });
    }

    public void showSaveDialog() {
        List<UserTagData.TagEntity> tagList = UserTagManager.getInstance().getTags(labelTag);
        // List.equals compares element by element in order, so picking the same tags in a
        // different order still opens the dialog.
        if (tagList.equals(selectedTags)) {
            finish();
        } else {
            DialogUtil.showSaveTagDialog(this, new AlertDialogHelper.PositiveListener() {
                @Override
                public void onPositiveClick() {
                    // Writes the snapshot from syncSelectedTags back into the manager, discarding
                    // this visit's changes, then closes.
                    UserTagManager.getInstance().setTags(selectedTags, labelTag);
                    finish();
                }
            }, new AlertDialogHelper.NegativeListener() {

                @Override
                public void onNegativeClick() {
                    // This path keeps the current edits, but only closes when the group is within
                    // the manager's limit.
                    if (UserTagManager.getInstance().isOverLimit(labelTag)) {
                        CommonUtils.showToast("最多只能选择5项哦～");
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    public void showChooseTip() {
        CommonUtils.showToast(getString(R.string.please_choose_tag));
    }

    /**
     * Blocks over the limit first; then it either uploads, which needs the network (otherwise
     * returns with the screen open), or just finishes.
     */
    public void saveTags() {
        if (UserTagManager.getInstance().isOverLimit(labelTag)) {
            CommonUtils.showToast("最多只能选择5项哦～");
            return;
        }
        if (needSaveToServer) {
            if (!CommonUtils.isNetworkAvailable()) {
                return;
            }
            UserTagData.UserSelectedTag tags = null;
            // Sends whatever the manager's data holds as selected tags; with no cached data the
            // request carries null.
            if (UserTagManager.getInstance().getUserTagData() != null) {
                tags = UserTagManager.getInstance().getUserTagData().getSelectedTags();
            }
            LoadingDialog loadingDialog = new LoadingDialog(UserTagChooseActivity.this);
            UserApiClient.getInstance().updateUserTag(tags, new DefaultCallback<com.google.gson.JsonNull>() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.show();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    loadingDialog.dismiss();
                    CommonUtils.showErrorToast("标签保存失败");
                }

                @Override
                public void onSuccess(@NonNull BaseEntity<com.google.gson.JsonNull> t) {
                    super.onSuccess(t);
                    loadingDialog.dismiss();
                    // The event is posted after finish(), so listeners elsewhere refresh once this
                    // screen is closing.
                    finish();
                    EventBus.getDefault().post(new EmptyFlagEvent());
                }

                @Override
                public void onFailure(Context context, int code, ErrorData errorData) {
                    super.onFailure(context, code, errorData);
                    loadingDialog.dismiss();
                    CommonUtils.showErrorToast("标签保存失败");
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Rebuilds every chip from the manager's list for this group; the removal happens before the
     * empty check, so an empty selection leaves no chips.
     */
    private void refreshTagFlow(FlowLayoutPlus flowLayout) {
        if (flowLayout == null) return;
        List<UserTagData.TagEntity> fileList = UserTagManager.getInstance().getTags(labelTag);
        flowLayout.removeAllViews();
        if (CommonUtils.isListEmpty(fileList)) return;
        int flag = 0;
        for (int i = 0; i < fileList.size(); i++) {
            UserTagData.TagEntity fileTarget = fileList.get(i);
            // flag takes the loop index, so chips are tagged 0, 1, 2… in list order.
            View childAt = createTagView(flag++, fileTarget, true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(30));
            layoutParams.rightMargin = CommonUtils.dpToPx(10);
            layoutParams.topMargin = CommonUtils.dpToPx(5);
            flowLayout.addView(childAt, layoutParams);
        }
    }

    /**
     * The order matters: the copy of the manager's current tags is taken first, then the intent
     * selection overwrites the manager. selectedTags therefore holds the state from before this
     * launch, and addAll makes it a separate list that later manager changes do not alter.
     */
    private void syncSelectedTags() {
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        } else {
            selectedTags.clear();
        }
        if (!CommonUtils.isListEmpty(UserTagManager.getInstance().getTags(labelTag))) {
            selectedTags.addAll(UserTagManager.getInstance().getTags(labelTag));
        }
        if (selectedTagList != null) {
            UserTagManager.getInstance().setTags(selectedTagList, labelTag);
        }
    }

    @NonNull
    private View createTagView(int flag, UserTagData.TagEntity targetFileInCenter, boolean isClickable) {
        final TagView tagView = new TagView(this, targetFileInCenter, isClickable);
        tagView.setTagBackgroundColor(Color.WHITE);
        tagView.setTagBorderColor(Color.parseColor("#ff4b31"));
        tagView.setTagTextColor(Color.parseColor("#ff4b31"));
        tagView.setBorderWidth(CommonUtils.dpToPx(1));
        tagView.setTagMaxLength(23);
        tagView.setClicked(false);
        tagView.setTextDirection(3);
        tagView.setTypeface(Typeface.DEFAULT);
        tagView.setBorderRadius(CommonUtils.dpToPx(3));
        // Text size goes through spToPx with the application context, so the value passed is in
        // pixels.
        tagView.setTextSize(CommonUtils.spToPx(ZDaoApplicationLike.getAppContext(), 14));
        tagView.setHorizontalPadding(CommonUtils.dpToPx(10));
        tagView.setVerticalPadding(CommonUtils.dpToPx(5));
        tagView.setIsViewClickable(true);
        tagView.setBdDistance(CommonUtils.dpToPx(2.75f));
        tagView.setTag(flag);
        // Both a tap on the chip and a tap on its cross remove the tag; the chip itself goes away
        // later, in updateTagView, via the onTagRemoved callback.
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                onTagViewClicked(tagView);
            }

            @Override
            public void onTagCrossClick(boolean clicked, int position, String text) {
                onTagViewClicked(tagView);
            }
        });
        tagView.setEnableCross(true);
        tagView.setCrossAreaWidth(CommonUtils.dpToPx(8));
        tagView.setCrossAreaPadding(CommonUtils.dpToPx(9));
        tagView.setPaddingLeft(CommonUtils.dpToPx(10));
        tagView.setPaddingRight(CommonUtils.dpToPx(7));
        tagView.setCrossColor(Color.parseColor("#CCCCCC"));
        tagView.setCrossLineWidth(CommonUtils.dpToPx(1));
        tagView.setTagSupportLettersRTL(false);
        return tagView;
    }

    public void onTagViewClicked(TagView tagView) {
        if (tagView == null) return;
        UserTagData.TagEntity targetFile = tagView.getTagEntity();
        // Passes -1 as the position because a chip has no index in the right-hand list.
        UserTagManager.getInstance().removeTag(labelTag, targetFile, -1);
    }

    @Override
    public void onTagAdded(UserTagData.TagEntity tagEntity, int position) {
        updateTagView(tagEntity, true);
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter != null) {
            List<UserTagData.TagEntity> data =  secondAdapter.getData();
            if (!CommonUtils.isListEmpty(data)) {
                int itemPos = data.indexOf(tagEntity);
                if (itemPos >= 0) {
                    secondAdapter.notifyItemChanged(itemPos);
                }
            }
        }
    }

    @Override
    public void onTagRemoved(UserTagData.TagEntity tagEntity, int position) {
        updateTagView(tagEntity, false);
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter != null) {
            List<UserTagData.TagEntity> data =  secondAdapter.getData();
            if (!CommonUtils.isListEmpty(data)) {
                int itemPos = data.indexOf(tagEntity);
                if (itemPos >= 0) {
                    secondAdapter.notifyItemChanged(itemPos);
                }
            }
        }
    }

    public void updateTagView(UserTagData.TagEntity tagEntity, boolean add) {
        if (tagFlowLayout == null) return;
        if (!add) {
            if (tagEntity == null) return;
            // Every child is cast to TagView, which holds because the flow is only filled through
            // createTagView; only the first equal chip is removed.
            for (int i = 0; i < tagFlowLayout.getChildCount(); i++) {
                UserTagData.TagEntity em = ((TagView) (tagFlowLayout.getChildAt(i))).getTagEntity();
                if (tagEntity.equals(em)) {
                    tagFlowLayout.removeViewAt(i);
                    break;
                }
            }
        } else {
            // The new chip's flag is the manager's current list size for this group, e.g. 3 when
            // three tags are listed, and it is appended at the end.
            List<UserTagData.TagEntity> tags = UserTagManager.getInstance().getTags(labelTag);
            int flag = 0;
            if (!CommonUtils.isListEmpty(tags)) {
                flag = tags.size();
            }
            View childAt = createTagView(flag, tagEntity, true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(30));
            layoutParams.rightMargin = CommonUtils.dpToPx(10);
            layoutParams.topMargin = CommonUtils.dpToPx(5);
            tagFlowLayout.addView(childAt, -1, layoutParams);
        }
        updateSelectTitle();
    }

    /**
     * Left list of categories; the highlighted row is driven by selectedIndex, not by
     * RecyclerView's own selection.
     */
    private class FirstSectionAdapter extends RecyclerView.Adapter {
        private int selectedIndex = 0;

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap on the already highlighted category does nothing; its selected state
                    // was set in onBindViewHolder.
                    if (v.isSelected()) {
                        return;
                    }
                    // The view tag holds the adapter position written in onBindViewHolder.
                    int position = (int) v.getTag();
                    selectedIndex = position;
                    if (configTags != null && configTags.get(position) != null) {
                        secondAdapter.setData(configTags.get(position).getList());

                        // Scrolls back to the top so a long previous list does not leave the new
                        // one part-way down.
                        rightRecyclerView.scrollToPosition(0);
                    }
                    // Rebinds all rows so the old highlight clears and the new one shows.
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        };

        @Override
        public int getItemCount() {
            return configTags == null ? 0 : configTags.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (configTags == null || configTags.get(position) == null)
                return;
            View itemView = holder.itemView;
            TextView titleText = (TextView) itemView.findViewById(R.id.first_tag_title);
            TextView countText = itemView.findViewById(R.id.fisrt_tag_num);
            // The badge shows how many of this category's tags are picked and is hidden at zero.
            // For example, category ids a, b, c with picks a, c, x give 2.
            countText.setText(String.valueOf(countSelected(configTags.get(position).getList())));
            countText.setVisibility(countSelected(configTags.get(position).getList()) > 0 ? View.VISIBLE : View.INVISIBLE);
            itemView.setTag(position);
            itemView.setSelected(position == selectedIndex);
            titleText.setText(configTags.get(position).getTitle());
            // Only the last row gets a 15dp bottom margin; the other rows reset it to 0 because
            // recycled holders would otherwise keep a margin from an earlier position.
            if (position == configTags.size() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = CommonUtils.dpToPx(15);
                itemView.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = CommonUtils.dpToPx(0);
                itemView.setLayoutParams(params);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = UserTagChooseActivity.this.getLayoutInflater().inflate(R.layout.item_first_section, parent, false);
            view.setOnClickListener(itemClickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    /**
     * Right list of the tags in the chosen category; the icon colour marks whether each tag is
     * picked.
     */
    private class SecondSectionAdapter extends RecyclerView.Adapter {
        private List<UserTagData.TagEntity> tagList;

        public void setData(List<UserTagData.TagEntity> data) {
            // The list is held by reference, not copied; indexOf in the tag callbacks searches
            // this same list.
            tagList = data;
            notifyDataSetChanged();
        }

        public List<UserTagData.TagEntity> getData() {
            return tagList;
        }

        @Override
        public int getItemCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // Skips null or out-of-range entries, leaving that holder's earlier contents as they
            // were.
            if (CommonUtils.isListEmpty(tagList) || position > (tagList.size() - 1) || tagList.get(position) == null) {
                return;
            }
            View itemView = holder.itemView;
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            TextView iconText = itemView.findViewById(R.id.choose_icon);
            String tagString = tagList.get(position).getTag_title();
            titleText.setText(tagString);
            itemView.setTag(position);
            // Picked state is looked up by title in the manager each time a row is bound, so
            // notifyItemChanged from the callbacks recolours the icon.
            if (isTagSelected(tagString)) {
                iconText.setTextColor(getResources().getColor(R.color.color_FF_4B_31));
            } else {
                iconText.setTextColor(getResources().getColor(R.color.color_E9E9E9));
            }
            // Same recycling rule as the left list: 25dp on the last row only, 0 elsewhere.
            if (position == tagList.size() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = CommonUtils.dpToPx(25);
                itemView.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.bottomMargin = CommonUtils.dpToPx(0);
                itemView.setLayoutParams(params);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = UserTagChooseActivity.this.getLayoutInflater().inflate(R.layout.item_second_section, parent, false);
            view.setOnClickListener(itemClickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the bound position and the title from the row's text; the
                // bounds check protects against a list replaced since binding.
                int tagIndex = (int) v.getTag();
                TextView titleText = (TextView) v.findViewById(R.id.tv_title);
                String tagString = titleText.getText().toString();
                if (tagList == null || tagIndex > (tagList.size() - 1)) {
                    return;
                }
                if (isTagSelected(tagString)) {
                    if (UserTagManager.getInstance().removeTag(labelTag, tagList.get(tagIndex), tagIndex)) {
                        v.setSelected(false);
                    }
                } else {
                    // The limit is checked before adding, so a full group shows the toast and
                    // leaves the row unchanged.
                    if (UserTagManager.getInstance().isLimitReached(labelTag, true)) {
                        CommonUtils.showToast("最多只能选择5项哦～");
                    } else if (UserTagManager.getInstance().addTag(labelTag, tagList.get(tagIndex), tagIndex)) {
                        v.setSelected(true);
                    }
                }
            }
        };
    }

    /**
     * Counts pairs with equal tag_id across both lists, so a tag listed twice in the manager's
     * selection counts twice.
     */
    public int countSelected(List<UserTagData.TagEntity> tagList) {
        if (CommonUtils.isListEmpty(tagList)) {
            return 0;
        }

        int selected = 0;
        List<UserTagData.TagEntity> selectTag = UserTagManager.getInstance().getTags(labelTag);
        if (CommonUtils.isListEmpty(selectTag)) {
            return 0;
        }
        for (UserTagData.TagEntity tag : tagList) {
            for (UserTagData.TagEntity seTag : selectTag) {
                if (TextUtils.equals(seTag.getTag_id(), tag.getTag_id())) {
                    selected += 1;
                }
            }
        }

        return selected;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
