/*
 * Shows a bottom popup of tags as toggleable text chips in a flow layout, followed by a chip that
 * opens tag creation. Selection is kept in three places: each TagItem's selected flag, the
 * selectedTags name set, and, in multi-select mode, the selectedIds set. All three are seeded from
 * preselected items at construction and updated together on each chip click. OK hands the sets to
 * the TagCollectListener, and cancel calls its cancel method. The optional dismiss callback
 * receives true on OK, cancel or dismissal, and false when the user leaves to create a tag.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.api.retrofit.entity.TagItem;
import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.BottomPopupWindow;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.HashSet;

/**
 * 标签选择弹出框
 */

public class TagCollectDialog extends BottomPopupWindow implements View.OnClickListener {
    /**
     * Tag names currently chosen; its size is what the 10-tag limit is checked against.
     */
    private HashSet<String> selectedTags = new HashSet<>();
    /**
     * Tag ids currently chosen; filled only when multiSelect is true.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private TagCollectListener listener;
    private boolean multiSelect = false;
    private Context context;
    private TextView okButton;
    private TextView cancelButton;
    private FlowLayoutPlus flowLayout;
    private TagItem[] tagItems;
    /**
     * When this is 1, OK stays enabled even with nothing selected; only the int constructors set
     * it.
     */
    private int selectMode = 0;
    private ValueCallback<Boolean> dismissCallback;

    /**
     * multiSelect stays false here, so initSelectedTags collects names only and OK reports through
     * onTagsConfirmed.
     */
    public TagCollectDialog(Activity activity, TagItem[] tags, int selectMode) {
        super(activity);
        setWrapContentHeight();
        this.context = activity;
        this.tagItems = tags;
        initSelectedTags();
        this.selectMode = selectMode;
        refreshTagViews();
    }

    /**
     * Runs only after a chip click; bindViews enables OK at first, so a dialog opened with nothing
     * selected starts enabled.
     */
    private void updateOkButtonState() {
        if (okButton != null) {
            if (CommonUtils.isEmpty(selectedTags) && selectMode != 1) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * Rebuilds every chip from tagItems, skipping null entries and entries with empty names, then
     * appends the create-tag chip last.
     */
    private void refreshTagViews() {
        flowLayout.removeAllViews();
        if (!CommonUtils.isArrayEmpty(tagItems)) {
            for (TagItem item : tagItems) {
                if (item != null) {
                    if (!CommonUtils.isStringEmpty(item.getName())) {
                        flowLayout.addView(createTagView(item));
                    }
                }
            }
        }
        flowLayout.addView(createAddTagView());

    }

    private View createAddTagView() {
        View addtagHolderView = LayoutInflater.from(context).inflate(R.layout.item_create_tag_holder, flowLayout, false);
        addtagHolderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports false and clears the callback, so a later onDismiss falls through to
                // super.onDismiss instead of reporting true.
                if (dismissCallback != null) {
                    dismissCallback.onValue(false);
                    dismissCallback = null;
                }
                if (listener != null) {
                    listener.onCreateTagClicked();
                }
                dismiss();
            }
        });
        return addtagHolderView;
    }

    /**
     * The TagItem passed in is mutated on click, so callers holding the same array see the new
     * selection.
     */
    private View createTagView(TagItem item) {
        String name = item.getName();
        String fixedName = name;
        // Long names are cut for display only: "ABCDEFGHIJ" (10 chars) shows as "ABCDEFG...",
        // while a 7-char name is shown whole. The sets still store the full name.
        if (name.length() > 7) {
            fixedName = name.substring(0, 7) + "...";
        }

        TextView tagView = new TextView(activity);
        tagView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        tagView.setTextSize(14);
        tagView.setText(fixedName);
        // The chip's view state starts from the item's flag, so the toggles below keep the view
        // and the model in step.
        tagView.setSelected(item.isSelected());
        tagView.setTextColor(CommonUtils.getColor(tagView.isSelected() ? R.color.color_4d87ee : R.color.color_666666));
        tagView.setGravity(Gravity.CENTER);
        int horizontalPadding = CommonUtils.dp2px(10);
        int verticalPadding = CommonUtils.dp2px(5);
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tagView.setBackgroundResource(R.drawable.bg_collect_tag);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, CommonUtils.dp2px(30));
        layoutParams.rightMargin = layoutParams.bottomMargin = CommonUtils.dp2px(10);
        tagView.setLayoutParams(layoutParams);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the model flag, not the view state: a selected item is always
                // deselected, while an unselected one is selected only if fewer than 10 names are
                // held.
                boolean selected = item.isSelected();
                if (selected) {
                    tagView.setSelected(!tagView.isSelected());
                    tagView.setTextColor(CommonUtils.getColor(!tagView
                            .isSelected() ? R.color.color_666666 : R.color.color_4d87ee));
                    if (multiSelect) {
                        selectedIds.remove(item.getId());
                        selectedTags.remove(item.getName());
                    } else {
                        selectedTags.remove(item.getName());
                    }
                    item.setSelected(false);
                } else {
                    // Deselecting is never limited, but an 11th selection shows a toast and leaves
                    // the view, item and sets unchanged.
                    if (selectedTags.size() >= 10) {
                        CommonUtils.showToast("最多可选10个标签");
                        return;
                    }
                    tagView.setSelected(!tagView.isSelected());
                    tagView.setTextColor(CommonUtils.getColor(!tagView
                            .isSelected() ? R.color.color_666666 : R.color.color_4d87ee));
                    if (multiSelect) {
                        selectedIds.add(item.getId());
                        selectedTags.add(item.getName());
                    } else {
                        selectedTags.add(item.getName());
                    }
                    item.setSelected(true);
                }
                updateOkButtonState();
            }
        });

        return tagView;
    }

    /**
     * Must run after tagItems and multiSelect are assigned; a null array leaves both sets empty.
     */
    private void initSelectedTags() {
        if (tagItems == null) {
            return;
        }
        for (TagItem tag : tagItems) {
            if (tag != null && tag.isSelected()) {
                if (multiSelect) {
                    selectedTags.add(tag.getName());
                    selectedIds.add(tag.getId());
                } else {
                    selectedTags.add(tag.getName());
                }
            }
        }
    }

    public TagCollectDialog(Activity activity, TagItem[] tags, boolean multiSelect) {
        super(activity);
        setWrapContentHeight();
        this.context = activity;
        this.tagItems = tags;
        // must be set before initSelectedTags so preselected ids are collected
        this.multiSelect = multiSelect;
        initSelectedTags();
        refreshTagViews();
    }

    /** For tag lists held as selectable items: the item's name is the tag id, its value the tag name. */
    public TagCollectDialog(Activity activity, SelectableItemData[] tags, int selectMode) {
        this(activity, toTagItems(tags), selectMode);
    }

    public TagCollectDialog(Activity activity, SelectableItemData[] tags, boolean multiSelect) {
        this(activity, toTagItems(tags), multiSelect);
    }

    /**
     * Keeps array length and positions, mapping null entries to null, which later steps skip. The
     * copies are new objects, so the caller's SelectableItemData flags are not updated by chip
     * clicks.
     */
    private static TagItem[] toTagItems(SelectableItemData[] tags) {
        if (tags == null) {
            return null;
        }
        TagItem[] items = new TagItem[tags.length];
        for (int i = 0; i < tags.length; i++) {
            SelectableItemData tag = tags[i];
            items[i] = tag == null ? null : new TagItem(tag.getName(), tag.getValue(), tag.isSelected());
        }
        return items;
    }

    /**
     * Looks up the views in the inflated dialog_collect_tag layout; refreshTagViews needs
     * flowLayout to be set by this point.
     */
    private void bindViews(View view) {
        okButton = view.findViewById(R.id.tv_ok);
        cancelButton = view.findViewById(R.id.tv_cancel);
        flowLayout = view.findViewById(R.id.flow_layout_tags);
        okButton.setEnabled(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(TagCollectListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(Context context) {
        // Inflated without a parent; BottomPopupWindow takes the returned view as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect_tag, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both OK and cancel report true to the dismiss callback before calling the listener, and
        // then dismiss.
        switch (view.getId()) {
            case R.id.tv_ok:
                if (dismissCallback != null) {
                    dismissCallback.onValue(true);
                }
                // In multi-select mode the listener gets names and ids together; otherwise it gets
                // names only, through a different method.
                if (multiSelect) {
                    listener.onTagsAndIdsConfirmed(selectedTags, selectedIds);
                } else {
                    listener.onTagsConfirmed(selectedTags);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (dismissCallback != null) {
                    dismissCallback.onValue(true);
                }
                listener.cancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onCreateTagClicked is called from the create-tag chip. The other methods are called from the
     * OK and cancel buttons.
     */
    public interface TagCollectListener {
        void onTagsConfirmed(HashSet<String> selectTags);

        void cancel();

        void onTagsAndIdsConfirmed(HashSet<String> tags, HashSet<String> ids);

        void onCreateTagClicked();
    }

    @Override
    public void onDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onValue(true);
        } else {
            super.onDismiss();
        }
    }

    /**
     * Only one callback is kept; setting a new one replaces the old one.
     */
    public void setDismissCallback(ValueCallback<Boolean> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
