/*
 * Binds one job search result and routes taps on its four clickable areas. bindData copies the
 * SearchParam's page name, offset and count into recoId, pageType and specialPosition. It then
 * fills the title and salary, the company name, one line of tag chips from city, work years and
 * degree, and the connection section. Each tap first logs an analytics action whose event name
 * depends on pageType, then opens the job detail, the acquaintance flow, the employee list or the
 * company detail. bindWithContext sets list position, query id and fragment before delegating to
 * bindData.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity2;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

public class SearchJobHolder extends BaseSearchHolder implements View.OnClickListener {
    private TextView salaryView;

    private TextView titleView;
    private FlowLayout keysLayout;
    private TextView companyView;
    private View companyLayout;
    private View employeeLayout;

    private View firstDivider;
    private View secondDivider;

    private SearchJob.JobInfo job;
    private String jobId;
    /**
     * Sent as reco_id in every click log and taken from the param's page name.
     */
    private String recoId;

    /**
     * tipView, connectionView, loadingView and loadingDrawable are inherited fields. The loading
     * view starts hidden behind a RoundBackgroundDrawable built from 6dp.
     */
    public SearchJobHolder(View itemView, Activity context, BoundedQueueCache viewCache) {
        super(itemView, context);

        titleView = itemView.findViewById(R.id.item_name);
        keysLayout = itemView.findViewById(R.id.job_keys);
        salaryView = itemView.findViewById(R.id.tv_salary);
        tipView = itemView.findViewById(R.id.item_subfix);
        hintView = itemView.findViewById(R.id.item_dim);

        firstDivider = itemView.findViewById(R.id.view_line1);
        secondDivider = itemView.findViewById(R.id.view_line2);

        companyView = itemView.findViewById(R.id.tv_company);
        companyLayout = itemView.findViewById(R.id.ll_company);
        companyLayout.setOnClickListener(this);
        employeeLayout = itemView.findViewById(R.id.ll_employee);
        employeeLayout.setOnClickListener(this);
        connectionView = itemView.findViewById(R.id.ll_acquaintance);
        connectionView.setOnClickListener(this);

        // The whole card opens the job detail, while the three inner areas handle their own
        // clicks.
        itemView.findViewById(R.id.container).setOnClickListener(this);

        loadingView = itemView.findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.GONE);
        loadingDrawable = new RoundBackgroundDrawable(CommonUtils.dpToPx(6.0F));
        loadingView.setBackground(loadingDrawable);
    }

    private void logAcquaintanceClick() {

        int itemPosition = getListPosition();

        String event = getPageEvent();
        String action = getIntroductionEvent();
        // is_txl is 0 when the account's search count is 0 and 1 for any other count, negative
        // values included.
        int isTxl = AccountManager2.getInstance().getSearchCount() == 0 ? 0 : 1;
        // getIntroductionEvent never returns empty, so in practice only page types 100 to 102
        // produce this log.
        if (CommonUtils.isEmpty(event) || CommonUtils.isEmpty(action)) {
            return;
        }
        LogAgent.action(event, action,
                CommonUtils.newParams().add("reco_id", recoId)
                        .add("query_id", queryId)
                        .add("job_id", jobId)
                        .add("position", itemPosition)
                        .add("company_id", targetId)
                        .add("is_txl", isTxl)
                        .get());
    }

    private void logCompanyClick() {

        int itemPosition = getListPosition();

        String event = getPageEvent();
        if (CommonUtils.isEmpty(event)) {
            return;
        }
        LogAgent.action(event, "company_click",
                CommonUtils.newParams().add("reco_id", recoId)
                        .add("query_id", queryId)
                        .add("job_id", jobId)
                        .add("position", itemPosition)
                        .add("company_id", targetId).get());
    }

    private void logEmployeeClick() {

        int itemPosition = getListPosition();

        String event = getPageEvent();
        if (CommonUtils.isEmpty(event)) {
            return;
        }
        LogAgent.action(event, "employee_contact_click",
                CommonUtils.newParams().add("reco_id", recoId)
                        .add("query_id", queryId)
                        .add("job_id", jobId)
                        .add("position", itemPosition).get());
    }

    /**
     * Page type 101 gets the is_ prefixed action; every other type gets the plain one, including
     * types that getPageEvent maps to null.
     */
    private String getIntroductionEvent() {
        String action;
        if (101 == pageType) {
            action = "is_friends_introduction_click";
        } else {
            action = "friends_introduction_click";
        }
        return action;
    }

    /**
     * 100 maps to the begin-job search event, 101 to the result-job search event and 102 to
     * friends jobs. Any other value gives null, and each log method then returns without logging.
     */
    private String getPageEvent() {
        String pageEvent = null;
        if (100 == pageType) {
            pageEvent = "search_begin_job";
        } else if (101 == pageType) {
            pageEvent = "search_result_job";
        } else if (102 == pageType) {
            pageEvent = "friends_job";
        }
        return pageEvent;
    }

    private void logJobClick() {

        int itemPosition = getListPosition();

        String event = getPageEvent();
        if (CommonUtils.isEmpty(event)) {
            return;
        }
        LogAgent.action(event, "job_click",
                CommonUtils.newParams().add("reco_id", recoId)
                        .add("query_id", queryId)
                        .add("job_id", jobId)
                        .add("position", itemPosition)
                        .add("company_id", targetId).get());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container) {
            if (job == null) {
                return;
            }
            // ignore repeated taps within one second
            if (System.currentTimeMillis() - lastTime < 1000) {
                return;
            }
            // lastTime moves only for accepted taps. For example, taps at 5000 and 5600 ms differ
            // by 600, so the second is dropped, while a tap at 6200 ms differs by 1200 and opens
            // the detail.
            lastTime = System.currentTimeMillis();
            logJobClick();
            JobDetailActivity2.start(v.getContext(), job.getJobId());
        } else if (id == R.id.ll_acquaintance) {
            // Logging comes before the login check, so taps by logged-out users are recorded too;
            // checkLogin returning false stops before clickAcquaintance.
            logAcquaintanceClick();
            if (!AccountManager2.getInstance().checkLogin(v.getContext())) return;
            clickAcquaintance();
        } else if (id == R.id.ll_employee) {
            logEmployeeClick();
            openEmployeeList(targetId);
        } else if (id == R.id.ll_company) {
            logCompanyClick();
            CompanyDetailActivity.start(v.getContext(), targetId);
        }
    }

    public void bindData(Object data) {
        if (data == null || !(data instanceof SearchParam)) return;

        SearchParam param = (SearchParam) data;
        searchItem = param;
        recoId = param.getPageName();
        // pageType and specialPosition come from the param's offset and count, and both event-name
        // methods branch on pageType.
        pageType = searchItem.getOffset();
        specialPosition = searchItem.getCount();

        Object companyObj = param.getData();
        // job is replaced only when the payload is a JobInfo. Otherwise the previously bound job
        // is rendered again, so the early return below fires only if no job was ever bound.
        if (companyObj instanceof SearchJob.JobInfo)
            job = (SearchJob.JobInfo) companyObj;

        if (job == null) return;

        jobId = job.getJobId();
        targetId = job.getCompanyId();
        // Company id and type go into the inherited fields; the company and employee clicks pass
        // targetId on.
        targetType = "company";
        String companyName = job.getCompanyName();
        job.getCompanyLogo();
        searchItem = param;

        String title = job.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            Spanned ss = Html.fromHtml(formatHighlight(title, context.getResources().getColor(R.color.color_FF7700)));
            // If the highlighted HTML renders to an empty Spanned, the raw title is shown instead.
            CharSequence titleText = ss.length() > 0 ? ss : title;
            titleView.setText(titleText);

            String salary = job.getSalary();
            // A present salary is trimmed, and an empty one shows the fixed placeholder with its
            // two leading spaces. Salary is written only when a title exists.
            if (!CommonUtils.isEmpty(salary)) {
                salary = salary.trim();
            } else {
                salary = "  面议";
            }
            salaryView.setText(salary);
        } else {
            // INVISIBLE, unlike the GONE used for the company, keeps the title's space in the
            // layout.
            titleView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(companyName)) {
            companyView.setText("");
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(Html.fromHtml(formatHighlight(companyName, context.getResources().getColor(R.color.color_FF7700))));
        }

        // At most three chips, in the order city, work years, degree; empty values are skipped.
        final List<String> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(job.getCity())) {
            keys.add(job.getCity());
        }
        if (!TextUtils.isEmpty(job.getWorkYears())) {
            keys.add(job.getWorkYears());
        }
        if (!TextUtils.isEmpty(job.getDegree())) {
            keys.add(job.getDegree());
        }

        // The flow layout is limited to one line, and old chips are removed first so a recycled
        // holder does not keep the previous job's tags.
        keysLayout.setLineNum(1);
        if (keys.size() > 0) {
            keysLayout.setVisibility(View.VISIBLE);
            keysLayout.removeAllViews();
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // A key containing both <em> and </em> gets the highlight background and rendered
                // HTML. For example, a city "<em>X</em>" becomes a highlighted chip, while plain
                // "X" is shown as text.
                if (key.contains("<em>") && key.contains("</em>")) {
                    View tagView = LayoutInflater.from(context).inflate(R.layout.view_info_tag, keysLayout, false);
                    TextView tagTv = tagView.findViewById(R.id.tv_info_tag);
                    tagTv.setBackground(context.getResources().getDrawable(R.drawable.shape_rect_50_ff4b31_3dp));
                    tagTv.setText(Html.fromHtml(formatHighlight(key, context.getResources().getColor(R.color.color_FF7700))));
                    keysLayout.addView(tagView);
                } else {
                    View tagView = LayoutInflater.from(context).inflate(R.layout.view_info_tag, keysLayout, false);
                    TextView tagTv = tagView.findViewById(R.id.tv_info_tag);
                    tagTv.setText(key);
                    keysLayout.addView(tagView);
                }
            }
        } else {
            keysLayout.setVisibility(View.GONE);
        }
        bindConnection(job.getRenmaiInfo());
    }

    public void bindWithContext(Object data, int position, String queryId, Fragment fragment) {
        // Position, query id and fragment are set before bindData so they are in place when
        // binding runs.
        pageIndex = position;
        this.queryId = queryId;
        this.fragment = fragment;
        bindData(data);
    }
}
