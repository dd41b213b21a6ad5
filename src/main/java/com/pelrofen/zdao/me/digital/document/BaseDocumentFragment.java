/*
 * Shared base for list fragments: onCreateView inflates a layout holding a list and a bottom
 * button panel, onViewCreated finds the RecyclerView and gives it a vertical linear layout, and a
 * subclass then calls setupAdapter to attach a BaseQuickAdapter with load-more paging and an
 * inflated empty view. The empty-view text and icon can only be changed once setupAdapter has
 * created them, and the bottom-panel helpers rely on rootView from onCreateView. One LoadingDialog
 * is created lazily and guarded by a flag, so repeated show or dismiss calls do not stack dialogs.
 * Subclasses supply setKeyword to react to a search term.
 */
package com.pelrofen.zdao.me.digital.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.LoadingDialog;

public abstract class BaseDocumentFragment extends Fragment {
    protected RecyclerView recyclerView;
    private TextView emptyTipText;
    private ImageView emptyIcon;

    /**
     * Shared by showLoading and dismissLoading, both synchronized on the fragment, so the dialog
     * reference and the showing flag change together.
     */
    LoadingDialog loadingDialog;
    boolean loadingShowing = false;
    private View rootView;

    /**
     * Does nothing until showLoading has created and shown the dialog; a second call is harmless
     * because the flag is already cleared.
     */
    public synchronized void dismissLoading() {
        if (this.loadingDialog != null && this.loadingShowing) {
            this.loadingDialog.dismiss();
            this.loadingShowing = false;
        }
    }

    abstract public void setKeyword(String keyword);

    /**
     * Keeps the tip text and icon views so setEmptyTipWithIcon can change them later; each call
     * replaces those references with the new view's children.
     */
    public View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_empty, null);
        emptyTipText = emptyView.findViewById(R.id.tv_tip);
        emptyIcon = emptyView.findViewById(R.id.img_tip);
        return emptyView;
    }

    public void setupAdapter(BaseQuickAdapter.RequestLoadMoreListener loadMoreListener, BaseQuickAdapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        // Keeps the load-more footer from firing on a first page too short to fill the list.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(createEmptyView());

    }

    /**
     * A resourceId of -1 keeps the current icon; before createEmptyView has run, both views are
     * null and nothing changes.
     */
    public void setEmptyTipWithIcon(int emptyTip, int resourceId) {
        if (emptyTipText != null) {
            emptyTipText.setText(emptyTip);
        }
        if (emptyIcon != null && resourceId != -1) {
            emptyIcon.setImageResource(resourceId);
        }
    }

    public void setEmptyTip(int emptyTip) {
        setEmptyTipWithIcon(emptyTip, -1);
    }

    /**
     * Needs rootView, so it only works after onCreateView has run.
     */
    public void setBottomButtonListener(View.OnClickListener listener) {
        View button = rootView.findViewById(R.id.under_btn_panel);
        button.setOnClickListener(listener);
    }

    public void setBottomPanelVisible(boolean visible) {
        View button = rootView.findViewById(R.id.under_btn_panel);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * The dialog is built on the first call with the current context and reused afterwards.
     */
    public synchronized void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(getContext());
        }
        if (!this.loadingShowing) {
            this.loadingDialog.show();
            this.loadingShowing = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_digital_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView is assigned only here, so setupAdapter must run after super.onViewCreated.
        this.recyclerView = view.findViewById(R.id.detail_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }
}
