/*
 * A draggable bottom panel that inflates a layout holding a title, an export button and a vertical
 * list, and drives a MyCustomBottomBehavior attached to the bottom_sheet view. Both constructors
 * call initView, which must finish before any other method, because later calls read behavior,
 * recyclerView or layoutManager. A tap on the head text steps the behavior through states 4, 3 and
 * 6 unless a listener consumes the tap. List scrolling reports reaching the end to an optional
 * listener, but only while the state is 4 or 3.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

/**
 * 可拖动的底部面板：标题、导出按钮和列表
 */
public class BottomSheetPanel extends FrameLayout implements View.OnClickListener {
    TextView title;
    TextView exportButton;
    RecyclerView recyclerView;
    /**
     * Set only by setAdapter; the scroll listener reads the adapter from the RecyclerView instead,
     * so both must agree.
     */
    RecyclerView.Adapter adapter;
    MyCustomBottomBehavior behavior;
    LinearLayoutManager layoutManager;

    private OnHeadTextClickListener headTextClickListener;
    private OnScrollToBottomListener scrollToBottomListener;

    public BottomSheetPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomSheetPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * True only when the list cannot scroll further down, the sheet is in state 4 or 3, at least
     * one child is laid out, and extent plus offset reaches the range; for example extent 800 plus
     * offset 1200 against a range of 2000 counts as the bottom.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        // 4 and 3 are the behavior's states in which the list can be scrolled
        final int state = behavior.getState();
        return !recyclerView.canScrollVertically(1)
                && (state == 4 || state == 3)
                && recyclerView.getChildCount() > 0
                && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange();
    }

    /**
     * Lets a listener take over the head-text tap; with no listener, or one returning false,
     * onClick runs its own state cycle.
     */
    private boolean isHeadTextClickConsumed() {
        return this.headTextClickListener != null && this.headTextClickListener.onHeadTextClick();
    }

    /**
     * Returns true when it moved the state to 6, false when the sheet was already there.
     */
    public boolean collapse() {
        if (behavior.getState() != 6) {
            behavior.setState(6);
            return true;
        }
        return false;
    }

    /**
     * Public, but meant to run once from the constructors, since it inflates the layout into this
     * view and must precede every other call. The 50dp bottom offset and 104dp inset are converted
     * to pixels before being handed to the behavior, and the sheet starts in state 6.
     */
    public void initView() {
        inflate(getContext(), R.layout.bottom_sheet_panel, this);
        behavior = MyCustomBottomBehavior.from(findViewById(R.id.bottom_sheet));
        int bottomOffset = CommonUtil.dp2px(getContext(), 50.0F);
        behavior.setBottomOffset(bottomOffset);
        behavior.onInsetsChanged(CommonUtil.dp2px(getContext(), 104.0F));
        behavior.setState(6);
        title = findViewById(R.id.tv_bottom_title);
        exportButton = findViewById(R.id.head_right_export);
        findViewById(R.id.coordinate_head_text).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Runs on each scroll callback while the bottom test holds, so the listener can be called
        // several times as the list settles at its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAtBottom(recyclerView)) {
                    if (scrollToBottomListener != null) {
                        scrollToBottomListener.onScrollToBottom(BottomSheetPanel.this.recyclerView.getAdapter());
                    }
                }
            }
        });
    }

    /**
     * Counts both 4 and 3 as expanded, while expand() only moves from 6 to 4.
     */
    public boolean isExpanded() {
        return behavior != null && (behavior.getState() == 4
                || behavior.getState() == 3);
    }

    /**
     * Notifies only when scrolling is idle or no layout pass is running; any exception from the
     * notify call, including one from a missing adapter, is printed and swallowed.
     */
    public void refreshAdapter() {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                || !recyclerView.isComputingLayout()) {
            try {
                this.recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    public void scrollToTop() {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Does nothing unless the state is 6, so a sheet in state 3 is left as it is.
     */
    public void expand() {
        if (behavior != null && behavior.getState() == 6) {
            behavior.setState(4);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.coordinate_head_text) {
            // A consuming listener blocks the cycle below, and any state other than 4, 6 or 3
            // leaves the sheet unchanged.
            if (!isHeadTextClickConsumed()) {
                // cycle through the states 4 -> 3 -> 6 -> 4
                if (behavior.getState() == 4) {
                    behavior.setState(3);
                } else if (behavior.getState() == 6) {
                    behavior.setState(4);
                } else if (behavior.getState() == 3) {
                    behavior.setState(6);
                }
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
    }

    public void setBottomHeadDraggable(boolean draggable) {
        behavior.setDraggable(draggable);
    }

    public void setBottomHeadExportClickListener(OnClickListener listener) {
        // A null listener is ignored, so an existing export listener cannot be cleared through
        // this method.
        if (exportButton == null || listener == null) {
            return;
        }
        exportButton.setOnClickListener(listener);
    }

    public void setBottomSheetCallback(MyCustomBottomBehavior.StateCallback callback) {
        behavior.setBottomSheetCallback(callback);
    }

    public void setExportButtonVisibility(int visible) {
        if (exportButton == null) {
            return;
        }
        // Skips the call when the visibility already matches.
        if (exportButton.getVisibility() != visible) {
            exportButton.setVisibility(visible);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // Replaces the manager made in initView; scrollToTop uses whichever manager was set last.
        this.layoutManager = layoutManager;
        this.layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(this.layoutManager);
    }

    public void setOnBottomSheetHeadTextClickListener(OnHeadTextClickListener listener) {
        this.headTextClickListener = listener;
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public interface OnHeadTextClickListener {
        boolean onHeadTextClick();
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(RecyclerView.Adapter adapter);
    }
}
