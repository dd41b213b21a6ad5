/*
 * Shows the advanced search filters in a dimmed popup 80% of the screen height, listing them
 * through a FilterAdapter. The filter definitions are first loaded from the local cache and shown
 * at once, then refreshed from the server; a reply with a different version replaces the adapter's
 * data and is written back to the cache. The selection lives on the filter model inside the
 * adapter. updateSelection pushes an outside selection into it and reset clears it. Confirm reads
 * it back, hands it to the listener and closes the popup. The summary text view is recoloured to
 * show whether any filter is active.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FilterData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.view.DimPopupWindow;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.List;

/**
 * 高级筛选view
 */
public class AdvanceFilterView extends DimPopupWindow implements View.OnClickListener {
    /**
     * Label outside the popup, switched between an idle colour and an active colour depending on
     * whether options are selected.
     */
    private TextView summaryView;
    private OnConfirmListener listener;
    private FilterData filterData;
    private FilterAdapter adapter;

    public interface OnConfirmListener {
        void onConfirm(List<SearchOption> options);
    }

    public AdvanceFilterView(Activity activity, TextView summaryView, OnConfirmListener listener) {
        this(activity, summaryView, null, listener);
    }

    public AdvanceFilterView(Activity activity, TextView summaryView, String location, OnConfirmListener listener) {
        super(activity);
        this.listener = listener;
        this.summaryView = summaryView;
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.8f));
    }

    @Override
    public View createContentView(Context context) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.advance_filter_layout, null);
        setupViews(contentView);
        return contentView;
    }

    private void setupViews(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        int spaceSize = CommonUtils.dp2px(activity, 15);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize, spaceSize, activity.getResources().getColor(R.color.color_E9E9E9)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new FilterAdapter(activity);
        // The cached copy fills the list before any network reply arrives, and its version is what
        // fetchFilterData sends to the server.
        FilterData data = FileUtil.loadAdvanceFilterData();
        filterData = data;
        adapter.setFilterData(data);
        recyclerView.setAdapter(adapter);

        TextView resetView = contentView.findViewById(R.id.tv_reset);
        TextView confirmView = contentView.findViewById(R.id.btn_confirm);
        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        fetchFilterData();
    }

    private void fetchFilterData() {
        // Needs filterData from setupViews, because the cached version goes out with the request.
        SearchApiImpl.getInstance().fetchUserConfig(filterData.getFilterVersion(), new DefaultCallback<FilterData>() {
            @Override
            public void onSuccess(BaseEntity<FilterData> result) {
                super.onSuccess(result);
                FilterData data = result.getData();
                boolean isSameVersion = false;
                try {
                    // If the reply has no data the comparison throws, the exception is caught and
                    // printed, and the null check below then skips the update.
                    isSameVersion = (data.getFilterVersion() == filterData.getFilterVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a differing version replaces the model, is written to the cache and
                // rebuilds the rows. Selections are stored on the model objects, so choices made
                // on the previous data do not carry over.
                if (data != null && !isSameVersion) {
                    filterData = data;
                    FileUtil.saveAdvanceFilter(activity, data);
                    adapter.setFilterData(filterData);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Mirrors a selection made elsewhere: it recolours the summary and marks the matching options
     * in the adapter. The adapter is created in setupViews, so the content view must exist first.
     */
    public void updateSelection(List<SearchOption> selectedOptions) {
        if (selectedOptions == null || selectedOptions.isEmpty()) {
            summaryView.setTextColor(activity.getResources().getColor(R.color.color_666666));
        } else {
            summaryView.setTextColor(activity.getResources().getColor(R.color.color_576b95));
        }
        adapter.applySelectedOptions(selectedOptions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Reset only clears the adapter's selection and greys the summary; the listener
                // hears nothing until confirm.
                summaryView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                adapter.clearSelection();
                break;
            case R.id.btn_confirm:
                // Without a login or a passing member check the popup stays open and nothing is
                // reported.
                if (!ensureLoggedIn()) {
                    return;
                }
                List<SearchOption> selectedOptions = adapter.getSelectedOptions();
                if (selectedOptions.isEmpty()) {
                    summaryView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                } else {
                    summaryView.setTextColor(activity.getResources().getColor(R.color.color_576b95));
                }
                listener.onConfirm(selectedOptions);
                dismiss();
                break;
        }
    }

    /**
     * Returns true only for a logged-in account whose isMemberPending is true. A logged-out user
     * is sent to login, and a failing check opens the verify dialog.
     */
    private boolean ensureLoggedIn() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(activity);
            return false;
        }
        boolean isVerified = AccountManager2.getInstance().isMemberPending();
        if (!isVerified) {
            DialogUtil.showVerifyDialog(activity);
        }
        return isVerified;
    }
}
