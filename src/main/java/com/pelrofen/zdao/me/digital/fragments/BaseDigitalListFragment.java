/*
 * Base for list fragments that show a vertical RecyclerView with an empty-state view, an optional
 * bottom button panel and a shared loading dialog. After the view is created, subclasses hand
 * their adapter and load-more listener to bindAdapter, then may change the empty text and image.
 * showMessage is left for subclasses to implement.
 */
package com.pelrofen.zdao.me.digital.fragments;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.LoadingDialog;

public abstract class BaseDigitalListFragment extends Fragment {


    private TextView tipText;
    private ImageView tipImage;
    private View rootView;
    /**
     * Set in onViewCreated, so bindAdapter must not be called before the view exists.
     */
    protected RecyclerView recyclerView;
    LoadingDialog loadingDialog;
    /**
     * Tracks whether the dialog is showing, so repeated show or dismiss calls do nothing.
     */
    boolean loadingShown = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_digital_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    public void bindAdapter(BaseQuickAdapter.RequestLoadMoreListener loadMoreListener, BaseQuickAdapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        // Turns off load-more when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        // Building the empty view here is what sets tipText and tipImage, so calling setEmptyText
        // before bindAdapter finds them null and does nothing.
        adapter.setEmptyView(createEmptyView());
    }

    public View createEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_empty, null);
        tipText = view.findViewById(R.id.tv_tip);
        tipImage = view.findViewById(R.id.img_tip);
        return view;
    }

    /**
     * Uses rootView, so it works only after onCreateView has run.
     */
    public void setUnderBtnPanelVisible(boolean show) {
        rootView.findViewById(R.id.under_btn_panel).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setUnderBtnPanelClickListener(View.OnClickListener listener) {
        rootView.findViewById(R.id.under_btn_panel).setOnClickListener(listener);
    }

    public void setEmptyText(int textId) {
        // Passing -1 means no image, so the image view keeps the image from its layout.
        setEmptyTextAndImage(textId, -1);
    }

    public void setEmptyTextAndImage(int textId, int imageId) {
        if (tipText != null) {
            tipText.setText(textId);
        }
        if (tipImage != null && imageId != -1) {
            tipImage.setImageResource(imageId);
        }
    }

    public abstract void showMessage(String message);


    /**
     * 显示loading
     */

    public synchronized void showLoading() {
        // The dialog is created on first use and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingShown) {
            loadingDialog.show();
            loadingShown = true;
        }
    }


    /**
     * 取消loading
     */
    public synchronized void dismissLoading() {
        // Does nothing if showLoading was never called or the dialog is already dismissed.
        if (loadingDialog != null && loadingShown) {
            loadingDialog.dismiss();
            loadingShown = false;
        }
    }


}
