/*
 * Shows the summary row above a search result list and offers a data-export action. bind copies
 * the query id, category, scene and source from SearchParam into fields, then picks a localized
 * summary string from the category and sets the row padding. onClick later reads those same
 * fields, so bind must run before a click. A click on the export view logs the download, then
 * passes an availability check and a login check, disables the view and posts an ExportDataEvent
 * on the default EventBus.
 */
package com.pelrofen.zdao.search.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchExportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView searchText;
    private View titleLayout;
    private View exportButton;

    private String queryId;
    private String subtitle;
    private String entityName;
    private SearchCategory category;

    public SearchExportViewHolder(View itemView) {
        super(itemView);
        searchText = itemView.findViewById(R.id.tv_search);
        exportButton = itemView.findViewById(R.id.tv_export);
        titleLayout = itemView.findViewById(R.id.ll_search_title);
        exportButton.setOnClickListener(this);
    }

    /**
     * Only COMPANY, PERSON, PRODUCT and JOB map to a log action. For any other category logAction
     * stays null and nothing is sent. For example, PERSON logs "search_result_person" with
     * "data_download" and the query id.
     */
    private void reportDataDownload() {
        JSONObject log = CommonUtils.jsonBuilder().add("query_id", queryId).get();
        String logAction = null;
        switch (category) {
            case COMPANY:
                logAction = "search_result_company";
                break;
            case PERSON:
                logAction = "search_result_person";
                break;
            case PRODUCT:
                logAction = "search_result_product";
                break;
            case JOB:
                logAction = "search_result_job";
                break;
        }
        if (!CommonUtils.isEmptyString(logAction)) {
            LogAgent.action(logAction, "data_download", log);
        }
    }

    public void bind(SearchParam searchParam, String queryId, String subtitle) {
        this.queryId = queryId;
        String keyword = searchParam.getKeyword();
        category = searchParam.getCategory();
        entityName = searchParam.getScene();
        // Assigned before the switch because the PARTNER message reads this.subtitle as its second
        // format argument.
        this.subtitle = searchParam.getSource();
        String msg = null;
        // Set only by the WEB and SELECT_COMPANY_RESULT cases below.
        boolean showLoadMore = false;
        switch (category) {
            case COMPANY: {
                msg = CommonUtils.getString(R.string.search_company_summary, keyword);
            }
            break;
            case PERSON: {
                msg = CommonUtils.getString(R.string.search_person_summary, keyword);
            }
            break;
            case ORGNIZE: {
                msg = CommonUtils.getString(R.string.search_society_org_summary, keyword);
            }
            break;
            case BARRISTER: {
                msg = CommonUtils.getString(R.string.search_lawyer_firm_summary, keyword);
            }
            break;
            // These four categories share the generic summary string, with only the keyword filled
            // in.
            case INVESTMENT_AGENCY:
            case BRAND:
            case PATENT:
            case COMPANY_WEB: {
                msg = CommonUtils.getString(R.string.search_summary, keyword);
            }
            break;
            case PRODUCT: {
                msg = CommonUtils.getString(R.string.search_product_summary, keyword);
            }
            break;
            case JOB: {
                msg = CommonUtils.getString(R.string.search_job_summary, keyword);
            }
            break;
            case PARTNER:
                msg = CommonUtils.getString(R.string.company_partner_result, keyword, this.subtitle);
                break;
            case WEB:
                msg = CommonUtils.getString(R.string.search_web_summary, keyword);
                showLoadMore = true;
                break;
            case SELECT_COMPANY_RESULT:
                msg = CommonUtils.getString(R.string.search_company_summary, keyword);
                showLoadMore = true;
                break;
            case BUSINESS: {
                msg = CommonUtils.getString(R.string.search_business_summary, keyword);
                break;
            }
        }
        // The export view is hidden on every bind, whatever the category. A category with no case
        // leaves msg null, so the text shows empty.
        exportButton.setVisibility(View.GONE);
        searchText.setText(msg);
        // Padding is left 15dp, top 5dp and right 10dp. The bottom is 10dp when showLoadMore was
        // set and 5dp otherwise.
        itemView.setPadding(CommonUtils.dp2px(15.0f), CommonUtils.dp2px(5),
                CommonUtils.dp2px(10), (showLoadMore ? CommonUtils.dp2px(10) : CommonUtils.dp2px(5)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_export) {
            // Logged before the checks below, so a click is recorded even when availability or
            // login then stops the export.
            reportDataDownload();
            if (!CommonUtils.checkAvailable()) {
                return;
            }
            // checkLogin receives the click's context and a source tag. A false result ends the
            // click here.
            if (!AccountManager2.getInstance().checkLogin(v.getContext(), "search_result_data_download")) {
                return;
            }
            // Disabled before posting so that repeated taps cannot post more events. The event
            // carries this view, so its handler holds the view.
            exportButton.setEnabled(false);
            ExportDataEvent exportEvent = new ExportDataEvent(exportButton, category, entityName);
            itemView.getContext().hashCode();
            EventBus.getDefault().post(exportEvent);
        }
    }
}
