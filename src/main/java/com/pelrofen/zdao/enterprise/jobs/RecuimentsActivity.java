/*
 * Shows a company's job openings as a paged list. The list is seeded with jobs passed in the
 * launching intent and extended with further pages fetched by company id. onCreate reads the
 * extras and either ends paging at once or fetches from the end of the seeded jobs. Later pages
 * use the adapter's current size as the offset, and a page with fewer than 10 jobs counts as the
 * last. A web notification received over EventBus reloads from offset 0 and replaces the list, so
 * the registration in onCreate is paired with unregistering in onDestroy.
 */
package com.pelrofen.zdao.enterprise.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.entity.JobsPagingEntity;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecuimentsActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private RecuitmentAdapter adapter;

    private String companyId;
    /**
     * Jobs handed over by start; they become the adapter's initial data and may be null.
     */
    private ArrayList<JobsPagingEntity.JobPagingItem> items;

    /**
     * The extra keys must match the ones read in onCreate; the list travels as a Serializable
     * ArrayList.
     */
    public static void start(Context context, String companyId,ArrayList<JobsPagingEntity.JobPagingItem> dataList){
        Intent intent = new Intent(context,RecuimentsActivity.class);
        intent.putExtra("recuitment_comapny_id",companyId);
        intent.putExtra("recuitment_data",dataList);
        context.startActivity(intent);
    }

    /**
     * Binds one job row: title, optional salary, a joined condition line, an optional publisher
     * line and a tap action that opens the job's link.
     */
    private class RecuitmentAdapter extends BaseQuickAdapter<JobsPagingEntity.JobPagingItem, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder holder, JobsPagingEntity.JobPagingItem item) {
            if (item == null) {
                return;
            }
            holder.setText(R.id.tv_jobs_title, item.getTitle());
            if (TextUtils.isEmpty(item.getSalary())) {
                holder.setVisible(R.id.jobs_payment, false);
            } else {
                holder.setVisible(R.id.jobs_payment, true);
                holder.setText(R.id.jobs_payment, item.getSalary());
            }
            String location = item.getLocation();
            String exp = item.getYears();
            String education = item.getEducation();
            // Location, education and experience are joined in that order, each followed by " | ".
            // The last bar and everything after it are then cut. For example, "A", "" and "B" give
            // "A | B | ", and deleting from the final "|" leaves "A | B ".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(location)) {
                builder.append(location);
                builder.append(" | ");
            }
            if (!TextUtils.isEmpty(education)) {
                builder.append(education);
                builder.append(" | ");
            }
            if (!TextUtils.isEmpty(exp)) {
                builder.append(exp);
                builder.append(" | ");
            }

            if (builder.length() > 0) {
                builder.delete(builder.lastIndexOf("|"), builder.length());
                holder.setText(R.id.jobs_condition, builder);
                holder.setVisible(R.id.jobs_condition, true);
            } else {
                holder.setVisible(R.id.jobs_condition, false);
            }
            View layoutPublisher = holder.itemView.findViewById(R.id.layout_publisher);
            TextView textView = holder.itemView.findViewById(R.id.jobs_publisher);
            // The publisher row is hidden only when both the name and the position are empty.
            if (TextUtils.isEmpty(item.getPublisherName()) && TextUtils.isEmpty(item.getPublisherPosition())) {
                layoutPublisher.setVisibility(View.GONE);
            } else {
                layoutPublisher.setVisibility(View.VISIBLE);
                // Text is the job_publisher prefix, then the name and a space, then the position
                // in brackets, each part only if present.
                StringBuilder publisherText = new StringBuilder(CommonUtils.getString(R.string.job_publisher));
                if (!TextUtils.isEmpty(item.getPublisherName())) {
                    publisherText.append(item.getPublisherName());
                    publisherText.append(" ");
                }
                if (!TextUtils.isEmpty(item.getPublisherPosition())) {
                    publisherText.append("（");
                    publisherText.append(item.getPublisherPosition());
                    publisherText.append(")");
                }

                SpannableString spannableString = new SpannableString(publisherText);
                if (!TextUtils.isEmpty(item.getPublisherName())) {
                    // The coloured span covers just the name, which starts right after the prefix.
                    // For example, with a 4-character prefix and the name "Li", it spans positions
                    // 4 to 6.
                    int startPos = CommonUtils.getString(R.string.job_publisher).length();
                    int endPos = startPos + item.getPublisherName().length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            }

            // A new listener is set on every bind because rows are recycled. Taps on jobs without
            // a URL do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null || TextUtils.isEmpty(item.getUrl())) {
                        return;
                    }
                    CommonUtils.openUrl(v.getContext(), item.getUrl());
                    // After opening the link it also sends a version-info request.
                    UserApiClient.getInstance().requestVersionInfo();
                }
            });
        }

        public RecuitmentAdapter(int layoutResId, List<JobsPagingEntity.JobPagingItem> data) {
            super(layoutResId, data);
        }

        public RecuitmentAdapter(List<JobsPagingEntity.JobPagingItem> data) {
            this(R.layout.item_company_jobs, data);
        }
    }

    /**
     * start is the offset sent to the server; refresh replaces the rows instead of appending them.
     */
    private void loadJobs(final int start, final boolean refresh) {
        SearchApiImpl.getInstance().fetchJobsPaging(companyId, start, new DefaultCallback<JobsPagingEntity>() {
            @Override
            public void onSuccess(BaseEntity<JobsPagingEntity> response) {
                super.onSuccess(response);
                JobsPagingEntity data = response.getData();
                if (null != data) {
                    ArrayList<JobsPagingEntity.JobPagingItem> jobs = data.getItems();
                    // Fewer than 10 jobs, or none, marks the end of paging; a full page of 10 or
                    // more keeps the footer ready for another load.
                    if (jobs == null || jobs.size() == 0) {
                        adapter.loadMoreEnd();
                    } else if (jobs.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                    // Footer state is set before the rows change, and a null job list leaves the
                    // rows untouched.
                    if (null != jobs) {
                        if (refresh) {
                            adapter.setNewData(jobs);
                        } else {
                            adapter.addData(jobs);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int requestCode, ErrorData error) {
                super.onErrorResponse(requestCode, error);
                // Error code 256 also shows the action_limit message. Every error response then
                // marks the footer failed, including during a refresh.
                if (error.getErrCode() == 256) {
                    CommonUtils.showToast(R.string.action_limit);
                }
                adapter.loadMoreFail();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuiments);

        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecuimentsActivity.this.finish();
            }
        });
        TextView toolbarTitle = findViewById(R.id.tv_toolbar_center);
        toolbarTitle.setText(R.string.company_detail_tab_job);

        // Registered here and unregistered in onDestroy, so refresh events only reach a live
        // screen.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if(null != intent){
            companyId = intent.getStringExtra("recuitment_comapny_id");
            // The extra comes back as a Serializable and is cast to the list type that start put
            // in.
            items = (ArrayList<JobsPagingEntity.JobPagingItem>) intent.getSerializableExtra("recuitment_data");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, getResources().getColor(R.color.color_f2f2f2), CommonUtils.dp(10.0F)));
        adapter = new RecuitmentAdapter(items);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // A seeded list shorter than 10 is taken as complete, so no request is made. Otherwise
        // paging continues from the seeded size: for example, 10 seeded jobs fetch from offset 10,
        // and no seed fetches from 0.
        if(items != null && items.size() < 10){
            adapter.loadMoreEnd();
        }else{
            loadJobs(items == null ? 0 : items.size(), false);
        }

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        if (null == adapter) {
            return;
        }
        // The offset for the next page is the number of jobs currently held by the adapter.
        loadJobs(adapter.getData().size(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread, so loadJobs and the adapter updates in its callbacks run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        WebNotificationData data = event.getData();
        if (data != null) {
            if (data.isRefreshRecuitment()) {
                // Offset 0 with refresh=true reloads the first page and replaces all current rows.
                loadJobs(0, true);
            }
        }
    }
}
