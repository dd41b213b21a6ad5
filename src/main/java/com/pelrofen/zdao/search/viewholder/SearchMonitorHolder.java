/*
 * Renders the keyword monitor row in search results. bind stores the query id and calls bindData,
 * which reads a RecmdData from the SearchParam and shows the keyword, the tip and a monitor button
 * styled by follow status. Tapping the button first needs login and profile, then toggleMonitor
 * sends add_monitor or del_monitor for the trimmed keyword. On success the local follow status
 * flips and the adapter refreshes, so bindData restyles the button.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RecmdData;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMonitorHolder extends BaseSearchHolder {
    private String keyWord;
    /**
     * Set only by bind and read only by the monitor_click log.
     */
    private String queryId5;
    private TextView searchText;
    private TextView resultText;
    private TextView monitorButton;
    private RecmdData recmdData;
    private SearchCategory category;
    /**
     * Refreshed after a successful toggle so the button is redrawn.
     */
    private BaseSearchAdapter adapter;

    public SearchMonitorHolder(View view, Context context, BaseSearchAdapter adapter) {
        super(view, context);
        this.adapter = adapter;
        searchText = itemView.findViewById(R.id.tv_search);
        resultText = itemView.findViewById(R.id.tv_result);
        monitorButton = itemView.findViewById(R.id.tv_monitor);
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager2.getInstance().ensureLoggedInAndProfile(v.getContext(), new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        toggleMonitor();
                        // Only the COMPANY category has a page name. Every other category leaves
                        // source null and skips the log.
                        String source;
                        if (SearchCategory.COMPANY == category) {
                            source = "search_result_company";
                        } else if (SearchCategory.JOB == category) {
                            source = null;
                        } else {
                            source = null;
                        }
                        if (!CommonUtils.isEmpty(source)) {
                            LogAgent.action(source, "monitor_click", CommonUtils.newLogJson()
                                    .add("query_id", queryId5)
                                    .add("search_word", keyWord)
                                    .get());
                        }
                    }
                });
            }
        });
    }

    private void toggleMonitor() {
        // An empty or null keyword sends no request.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        keyWord = keyWord.trim();
        List<String> dataList = new ArrayList<>();
        dataList.add(keyWord);
        // Any non-zero follow status counts as monitored and sends del_monitor. A status of 0, or
        // no data, sends add_monitor.
        String action = (recmdData != null && recmdData.getFollowStatus() != 0) ? "del_monitor" : "add_monitor";
        SearchApiImpl.getInstance().addCompanyKeyword("followCompanyWords", action, dataList, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                if (recmdData != null) {
                    // The status flips only after the server reports success: 0 becomes 1, and any
                    // non-zero value, such as 2, becomes 0.
                    recmdData.setFollowStatus(recmdData.getFollowStatus() == 0 ? 1 : 0);
                    CommonUtils.showToast(recmdData.getFollowStatus() == 0 ? R.string.monitor_del_success : R.string.monitor_add_success);
                }
                if (adapter != null) {
                    // Refreshing the list rebinds this row, so the button picks up the new status.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Context context, int code, ErrorData errorData) {
                super.onFailure(context, code, errorData);
            }
        });
    }

    public void bind(SearchParam param, String queryId) {
        queryId5 = queryId;
        bindData(param);
    }

    public void bindData(Object param) {
        if (param == null) {
            return;
        }
        if (param instanceof SearchParam) {
            SearchParam param5 = (SearchParam) param;
            // The data must be a RecmdData or the cast throws. A null result stops binding below.
            recmdData = (RecmdData) param5.getData();
            category = param5.getCategory();
        } else {
            return;
        }
        if (recmdData == null) {
            return;
        }
        keyWord = recmdData.getKeyWord();
        String tip = recmdData.getTip();
        searchText.setText(CommonUtils.formatString(R.string.current_search_key, keyWord));
        resultText.setText(tip);
        int follow = recmdData.getFollowStatus();
        // Status 0 gets the white "monitor" style. Any other value gets the grey "monitored"
        // style.
        monitorButton.setText(follow == 0 ? R.string.company_monitor : R.string.company_monitored);
        monitorButton.setTextColor(CommonUtils.getColor(follow == 0 ? R.color.color_white : R.color.color_d7d7d7));
        monitorButton.setBackground(CommonUtils.getDrawable(follow == 0 ? R.drawable.bg_rect_stroke_white_2dp : R.drawable.bg_rect_stroke_d7d7d7_2dp));
    }
}
