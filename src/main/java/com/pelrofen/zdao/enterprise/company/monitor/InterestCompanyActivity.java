/*
 * Shows a paged list of companies the user may be interested in, each with a logo, a line of tags
 * and a button to start monitoring it. Pages are requested by offset, the number of items already
 * in the adapter, and each response either replaces or extends the list and tells the adapter
 * whether more can load. Monitor state reaches the rows from two sides: the button's own callback
 * and EnabledNamedEvent events on the EventBus, which the activity receives between onCreate and
 * onDestroy.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import com.pelrofen.zdao.account.AccountManager2;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyMonitorManager;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.eventbus.EnabledNamedEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterestCompanyActivity extends AppCompatActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Starts at 0 for the first page; onLoadMoreRequested sets it to the loaded item count before
     * each further page.
     */
    private int offset = 0;

    private InterestCompanyAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * isLoadMore selects append versus replace. Example with a total of 25: the first page of 10
     * replaces the list and loading stays open since 10 < 25; the second brings it to 20 and stays
     * open; a third page of 5 is under 10 and only completes; the next request returns no items
     * and ends loading.
     */
    private void loadInterestData(final boolean isLoadMore) {
        SearchApiImpl.getInstance().fetchInterestData(offset, new DefaultCallback<InterestData>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CommonUtils.showToast(R.string.load_error);
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(BaseEntity<InterestData> response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    int total = response.getData().getTotal();
                    List<InterestData.InterestDataItem> items = response.getData().getItemList();
                    if (CommonUtils.isEmptyList(items)) {
                        adapter.loadMoreEnd();
                        return;
                    }
                    if (isLoadMore) {
                        adapter.addData(items);
                    } else {
                        adapter.setNewData(items);
                    }
                    if (items.size() < 10) {
                        adapter.loadMoreComplete();
                    } else {
                        // A full page ends loading once the adapter holds at least total items.
                        if (adapter.getData().size() >= total) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
                // A server error response marks load-more as failed, as a thrown error does.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        // Registered here and unregistered in onDestroy, so monitor events reach only a live
        // screen.
        EventBus.getDefault().register(this);
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarCenterTv = toolbar.findViewById(R.id.tv_toolbar_center);
        toolbarCenterTv.setText(R.string.interest_company);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new InterestCompanyAdapter(R.layout.item_intrested_cocmpany);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final InterestData.InterestDataItem item = (InterestData.InterestDataItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                CompanyDetailActivity.start(InterestCompanyActivity.this, item.getCompanyId());
            }

        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the monitor button is registered for child clicks, in convert, and it is
                // disabled once an item is monitored, so this path only turns monitoring on;
                // checkLogin stops a logged-out user first.
                if (!AccountManager2.getInstance().checkLogin(view.getContext())) {
                    return;
                }
                final InterestData.InterestDataItem item = (InterestData.InterestDataItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                new CompanyMonitorManager().setMonitor(InterestCompanyActivity.this, item.getCompanyId(), true, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean isMonitor) {
                        // The row takes the value the callback reports rather than assuming the
                        // request succeeded.
                        item.setMonitor(isMonitor);
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        });
        adapter.setOnLoadMoreListener(this);
        loadInterestData(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the count already shown, so 20 loaded items request from offset 20; a
        // missing or empty adapter gives 0.
        offset = (adapter != null && !CommonUtils.isEmptyList(adapter.getData()) ? adapter.getData().size() : 0);
        loadInterestData(true);
    }

    /**
     * Runs on the main thread because it touches the adapter; the event's text carries the company
     * id and enabled carries the new monitor state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorCompanyEvent(EnabledNamedEvent enabledNamedEvent) {
        String id = enabledNamedEvent.text;
        boolean isEnabled = enabledNamedEvent.enabled;
        if (CommonUtils.isEmptyString(id)) {
            return;
        }
        List<InterestData.InterestDataItem> items = adapter.getData();
        if (CommonUtils.isEmptyList(items)) {
            return;
        }
        // Only the first row with that id is updated, then the loop stops.
        for (InterestData.InterestDataItem item : items) {
            if (item == null) {
                continue;
            }
            if (CommonUtils.isEqual(id, item.getCompanyId())) {
                item.setMonitor(isEnabled);
                adapter.notifyItemChanged(items.indexOf(item));
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds one row per item; rows are recycled, so every view that depends on the item is set
     * again on each bind.
     */
    public class InterestCompanyAdapter extends BaseQuickAdapter<InterestData.InterestDataItem, BaseViewHolder> {

        public InterestCompanyAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Builds one tag chip: 11dp grey text, 3dp by 2dp padding, a 5dp gap on the right, and a
         * highlighted background when isRequiredTag is true.
         */
        private TextView createTagView(String tagText, boolean isRequiredTag) {
            TextView tagView = new TextView(mContext);
            tagView.setTextColor(CommonUtils.getColor(R.color.color_666666));
            tagView.setText(tagText);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tagView.setPadding(CommonUtils.dp2px(3), CommonUtils.dp2px(2), CommonUtils.dp2px(3),
                    CommonUtils.dp2px(2));
            if (isRequiredTag) {
                tagView.setBackgroundResource(R.drawable.bg_rectangle_10_f49300_3dp);
            } else {
                tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_3dp);
            }
            ViewGroup.MarginLayoutParams lay = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lay.rightMargin = CommonUtils.dp2px(5);
            tagView.setLayoutParams(lay);
            return tagView;
        }

        @Override
        protected void convert(BaseViewHolder helper, InterestData.InterestDataItem item) {
            if (item == null) {
                return;
            }
            helper.setText(R.id.tv_name, item.getCompanyName());
            RoundRectImageView ivLogo = helper.getView(R.id.iv_logo);
            // The logo is forced to a 50dp square; the cast expects its parent to be a
            // FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivLogo.getLayoutParams();
            lp.width = CommonUtils.dp2px(50);
            lp.height = CommonUtils.dp2px(50);
            ivLogo.setLayoutParams(lp);

            ImageLoader.loadImageOriginal(mContext, item.getLogoUrl(), R.drawable.company_img_default, ivLogo);
            helper.addOnClickListener(R.id.tv_monitor);
            FlowLayoutPlus flowLayout = helper.getView(R.id.fl_tag);
            flowLayout.setLineNum(1);
            // A recycled row still holds the previous item's tags, so they are removed before new
            // ones are added.
            flowLayout.removeAllViews();
            List<String> tagList = item.getTags();
            String recommendReason = item.getRecommendReason();
            boolean isRequiredTag = false;
            // Copies the tag list so that inserting the recommend reason leaves the item's own
            // list unchanged.
            List<String> list = new ArrayList<>();
            if (!CommonUtils.isEmptyList(tagList)) {
                list = new ArrayList<>(tagList);
            }
            // The recommend reason goes first and is highlighted
            if (!CommonUtils.isEmptyString(recommendReason)) {
                list.add(0, recommendReason);
                isRequiredTag = true;
            }

            if (!CommonUtils.isEmptyList(list)) {
                for (String tag : list) {
                    if (CommonUtils.isEmptyString(tag)) {
                        continue;
                    }
                    flowLayout.addView(createTagView(tag, isRequiredTag));
                    // After the first non-empty tag, every later tag gets the plain background, so
                    // only a recommend reason placed first is highlighted; without one, no tag is.
                    isRequiredTag = false;
                }
            }
            // A monitored row shows the monitored label in grey with a grey outline and is
            // disabled; otherwise it shows the monitor label in red with a red outline and stays
            // clickable.
            helper.setText(R.id.tv_monitor,
                    item.isMonitor() ? R.string.company_monitored : R.string.company_monitor);
            helper.setTextColor(R.id.tv_monitor,
                    CommonUtils.getColor(item.isMonitor() ? R.color.color_999999 : R.color.color_FF_4B_31));

            helper.setBackgroundRes(R.id.tv_monitor, item.isMonitor() ? R.drawable
                    .bg_rectangle_stroke_cccccc_3dp : R.drawable.bg_pressed_stroke_red_3dp);

            helper.getView(R.id.tv_monitor).setEnabled(!item.isMonitor());
            // The divider is indented 75dp on the left and 15dp on the right; the cast expects it
            // to sit in a LinearLayout.
            LinearLayout.LayoutParams llp =
                    (LinearLayout.LayoutParams) helper.getView(R.id.line).getLayoutParams();
            llp.leftMargin = CommonUtils.dp2px(75);
            llp.rightMargin = CommonUtils.dp2px(15);
            helper.getView(R.id.line).setLayoutParams(llp);
        }


    }
}
