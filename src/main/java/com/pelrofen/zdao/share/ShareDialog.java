/*
 * A bottom dialog that shows a horizontal row of share items built from a list of type codes.
 * onCreate builds the items once from selectedTypes and showCustom, so callers set those values,
 * and the listeners, before the dialog is first shown. Clicking an item forwards it to the item
 * listener and then dismisses the dialog. Each dismiss notifies the dismiss listener and finishes
 * an owning InviteContactActivity.
 */
package com.pelrofen.zdao.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.contactbook.InviteContactActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部分享的对话框
 */
public class ShareDialog extends Dialog {
    private RecyclerView recyclerView;
    private ShareItemAdapter adapter;
    private ResultCallback2<ShareItem> itemListener;
    private ResultCallback2<Boolean> dismissListener;
    /**
     * A null or empty list gives an empty row, because buildItems then adds nothing.
     */
    private List<Integer> selectedTypes = null; //选择的类型
    /**
     * Passed to ShareItem.create for every item; changing it after onCreate does not alter items
     * that are already built.
     */
    private boolean showCustom = false; //是否要显示配置的item

    public ShareDialog(Context context) {
        super(context, R.style.dialog_bottom_full);
    }

    private List<ShareItem> buildItems(List<Integer> types) {
        List<ShareItem> items = new ArrayList<>();
        if (!CommonUtils.isListEmpty(types)) {
            for (Integer type : types) {
                items.add(ShareItem.create(type, showCustom));
            }
        }
        return items;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ShareItemAdapter(getContext(), buildItems(selectedTypes));
        adapter.setItemClickListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(ShareItem item) {
                if (itemListener != null) {
                    itemListener.onResult(item);
                }
                // Dismisses only after forwarding, so the item listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setSelectedTypes(List<Integer> types) {
        selectedTypes = types;
    }

    /**
     * Item clicks and the cancel button both end up here; the dismiss listener is given true each
     * time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onResult(true);
        }
        // instanceof is false for a null owner, so a dialog with no owner activity finishes
        // nothing.
        if (getOwnerActivity() instanceof InviteContactActivity) {
            getOwnerActivity().finish();
        }
    }

    public void setItemListener(ResultCallback2<ShareItem> listener) {
        itemListener = listener;
    }

    public void setDismissListener(ResultCallback2<Boolean> listener) {
        dismissListener = listener;
    }

    public void setShowCustom(boolean showCustom) {
        this.showCustom = showCustom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_common);
        initViews();
    }

    @Override
    public void show() {
        // Window attributes are set after super.show(): the dialog is anchored at the bottom, full
        // width and wrap height, with the bottom-to-top animation.
        super.show();
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomToTopAnim);//设置窗口弹出动画
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }
}
