/*
 * Shows a bottom popup of filter options described by a FilterConfig and reports the chosen
 * options on confirm. When the content view is built, a config from FileUtils.readFilterConfig
 * fills the adapter at once. CompanyApi is then asked for a config by that id, and a reply with a
 * different id replaces it, is stored with FileUtils.saveFilterConfig and is redrawn. Confirm
 * needs a logged-in, verified account. It passes the adapter's selected options to the listener,
 * recolors the anchor text and closes the popup, while reset only clears the adapter.
 */
package com.pelrofen.zdao.search.filterview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FilterConfig;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.network.api.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.view.BottomPopupWindow;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import java.util.List;

public class AdvanceFilter extends BottomPopupWindow implements View.OnClickListener {
    private OnConfirmListener listener;
    private FilterAdapter filterAdapter;
    private FilterConfig filterConfig;
    private TextView filterTextView;

    public AdvanceFilter(Activity activity, TextView filterTextView, OnConfirmListener listener) {
        this(activity, filterTextView, null, listener);
    }

    public AdvanceFilter(Activity activity, TextView filterTextView, String title,
            OnConfirmListener listener) {
        super(activity);
        this.listener = listener;
        this.filterTextView = filterTextView;
    }


    /**
     * Returns true only for a logged-in, verified account. When not logged in, it calls
     * AccountManager2's login and returns false without checking verification. When logged in but
     * unverified, it shows the verify dialog and returns false.
     */
    private boolean ensureLoggedIn() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(activity);
            return false;
        }
        boolean ret = AccountManager.getInstance().isVerified();
        if (!ret) {
            DialogUtil.showVerifyDialog(activity);
        }
        return ret;
    }

    private void initViews(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        int paddingLeftRight = CommonUtils.dp2px(activity, 15);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, paddingLeftRight,
                paddingLeftRight,
                activity.getResources().getColor(R.color.color_E9E9E9)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager
                .VERTICAL, false));
        filterAdapter = new FilterAdapter(activity);
        // The stored config is shown before any network reply. loadFilterConfig reads its id
        // directly, so this read must yield a non-null config.
        filterConfig = FileUtils.readFilterConfig(activity);
        filterAdapter.setFilterConfig(filterConfig);
        recyclerView.setAdapter(filterAdapter);
        TextView tvReset = rootView.findViewById(R.id.tv_reset);
        TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);

        tvReset.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        loadFilterConfig();
    }

    private void loadFilterConfig() {
        CompanyApi.getInstance().getFilterConfig(filterConfig.getId(),
                new ApiCallback<FilterConfig>() {
                    @Override
                    public void onSuccess(BaseEntity<FilterConfig> baseEntity) {
                        super.onSuccess(baseEntity);
                        FilterConfig config = baseEntity.getData();
                        boolean cleared = false;
                        // cleared is true when the reply has the same id as the current config, so
                        // there is nothing to replace. For example, ids 7 and 7 keep the current
                        // config, while 7 and 8 take the new one. A null reply throws here, leaves
                        // cleared false and is then stopped by the null check.
                        try {
                            cleared = config.getId() == filterConfig.getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (config != null && !cleared) {
                            filterConfig = config;
                            FileUtils.saveFilterConfig(activity, config);
                            filterAdapter.setFilterConfig(filterConfig);
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public View createContentView(Context context) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.advance_filter_layout,
                null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (!ensureLoggedIn()) {
                    break;
                }
                // The anchor text gets the active color when any option is chosen and the neutral
                // color when none is, so its color mirrors the filter state.
                List<SearchOption> selectedOptions = filterAdapter.getSelectedOptions();
                if (selectedOptions.isEmpty()) {
                    filterTextView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                } else {
                    filterTextView.setTextColor(activity.getResources().getColor(R.color.color_576b95));
                }
                // The listener is called before dismiss without a null check, so the constructor
                // must receive one.
                listener.onConfirm(selectedOptions);
                dismiss();
                break;
            case R.id.tv_reset:
                // Reset clears the choices in the adapter without calling the listener, so the
                // caller sees the change only after a later confirm.
                filterTextView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                filterAdapter.reset();
                break;
        }
    }

    /**
     * Restores options that a caller confirmed earlier and colors the anchor to match. Null and
     * empty both give the neutral color and are passed to the adapter as given.
     */
    public void setSelectedOptions(List<SearchOption> selectedOptions) {
        if (selectedOptions == null || selectedOptions.isEmpty()) {
            filterTextView.setTextColor(activity.getResources().getColor(R.color.color_666666));
        } else {
            filterTextView.setTextColor(activity.getResources().getColor(R.color.color_576b95));
        }
        filterAdapter.setSelectedOptions(selectedOptions);
    }


    public interface OnConfirmListener {
        void onConfirm(List<SearchOption> options);
    }
}
