/*
 * Lists the branches of one company ten at a time, with a header that shows the total. start
 * passes the company id as an extra. onCreate wraps a two-type adapter in a LoadMoreAdapter and
 * loads the first page, and load-more and retry append further pages through loadBranches. On a
 * limit error code, the first load replaces the list with a full-page limit view, while a later
 * page appends a limit row. updateLimitView fills both according to account state. A login event
 * clears whichever limit is shown and reloads the affected page.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.CompanyBranchEntity;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: 公司分支机构
 */
public class CompanyBranchActivity extends AppCompatActivity {
    /**
     * Intent extra key shared by start and onCreate.
     */
    private static final String PARAM_COMPANY_ID = "companyId";
    private RecyclerView recyclerView;
    private View limitPageView;
    private TextView descriptionView;
    private TextView errorButton;
    /**
     * Holds the branch rows and at most one trailing limit row; its data size is the paging
     * offset.
     */
    private BranchAdapter adapter;
    private LoadMoreAdapter loadMoreHelper;

    private String companyId;
    /**
     * Header text view created by createCountHeader; onSuccess writes the formatted total into it.
     */
    private TextView countView;

    /**
     * Maps each branch entity to a branch row. It returns null, not an empty list, for null or
     * empty input, although loadBranches only passes it non-empty lists.
     */
    private List<BranchItem> toBranchItems(List<CompanyBranchEntity.CompanyBranch> list) {
        if (CommonUtils.isEmptyList(list)) {
            return null;
        }
        List<BranchItem> result = new ArrayList<>();
        for (CompanyBranchEntity.CompanyBranch branch : list) {
            result.add(new BranchItem(branch));
        }
        return result;
    }

    /**
     * Makes the last four characters of the text a tap target that opens feedback, drawn without
     * underline; the text needs at least four characters for the span range to be valid.
     */
    private SpannableString makeClickableText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Limit codes route to showLimit with this request's first-page or append flag. Any other code
     * only marks the load as failed, leaving retry to the load-more helper.
     */
    private void handleError(int errCode, boolean isLoadmore) {
        switch (errCode) {
            // these error codes show the limit page instead of a load error
            case 251:
            case 256:
                showLimit(isLoadmore);
                break;
            default:
                loadMoreHelper.showLoadError();
                break;
        }
    }

    /**
     * Fills a limit view, either the full page or an appended row, by checking account state in
     * this order: VIP, member pending, logged out, and otherwise logged in but not identified. VIP
     * users get no button and a description whose tail is a feedback link, which needs the link
     * movement method for taps to work.
     */
    private void updateLimitView(TextView description, TextView errorButton) {
        if (com.pelrofen.zdao.account.AccountManager2.getInstance().isVip2()) {
            errorButton.setVisibility(View.GONE);
            description.setMovementMethod(LinkMovementMethod.getInstance());
            String txt = CommonUtils.getString(R.string.tip_vip_description);
            description.setText(makeClickableText(txt));
        } else if (com.pelrofen.zdao.account.AccountManager2.getInstance().isMemberPending()) {
            errorButton.setVisibility(View.VISIBLE);
            errorButton.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
            errorButton.setText(R.string.overrun_identify_action_text);
            description.setText(R.string.overrun_openvip_description);
        } else if (!com.pelrofen.zdao.account.AccountManager2.getInstance().isLoggedIn()) {
            errorButton.setVisibility(View.VISIBLE);
            errorButton.setText(R.string.login_now);
            description.setText(R.string.overrun_login);
        } else {
            errorButton.setVisibility(View.VISIBLE);
            errorButton.setText(R.string.free_identify);
            description.setText(R.string.overrun_un_identify_description);
        }
        // The listener re-reads account state when tapped, so it acts on the current state rather
        // than the state at bind time: pending members get the VIP page, logged-out users the
        // login flow, and others personal identification.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.pelrofen.zdao.account.AccountManager2.getInstance().isMemberPending()) {
                    WebViewActivity.startUrl(CompanyBranchActivity.this,
                            ApiClient.UrlConfig.getVipUrlWithFrom("branches_detail"));
                } else if (!com.pelrofen.zdao.account.AccountManager2.getInstance().isLoggedIn()) {
                    com.pelrofen.zdao.account.AccountManager2.getInstance().login(CompanyBranchActivity.this);
                } else {
                    WebViewActivity.startUrl(CompanyBranchActivity.this,
                            ApiClient.UrlConfig.getPersonalIdentifyUrl());
                }
            }
        });
    }

    /**
     * On load-more, a limit row (type 2) is appended after the loaded branches. On the first load,
     * the list is cleared and the full-page view is shown instead. Both paths stop further
     * load-more, which onLogin turns back on.
     */
    private void showLimit(boolean isLoadmore) {
        if (isLoadmore) {
            adapter.addData(new BranchItem());
            loadMoreHelper.setLoadMoreEnabled(false);
        } else {
            adapter.setNewData(null);
            limitPageView.setVisibility(View.VISIBLE);
            updateLimitView(descriptionView, errorButton);
            loadMoreHelper.setLoadMoreEnabled(false);
        }
    }

    /**
     * Builds the header text in 12sp grey with a 15dp left and top margin; the adapter keeps it as
     * a header, outside its data list.
     */
    private View createCountHeader() {
        countView = new TextView(this);
        countView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        countView.setTextSize(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CommonUtils.dp2px(15);
        layoutParams.topMargin = CommonUtils.dp2px(15);
        countView.setLayoutParams(layoutParams);
        return countView;
    }

    private void loadBranches(boolean isLoadmore) {
        // The offset counts data rows only, not the header; after two full pages it is 20. A
        // trailing limit row would also be counted, which is why onLogin removes it before loading
        // again.
        int offset = adapter != null && adapter.getData() != null ? adapter.getData().size() : 0;
        // Requests up to ten branches of companyId starting at that offset.
        SearchApiImpl.getInstance().postMonitorCompany("ListBranches", null, companyId, null, offset, 10, null, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (loadMoreHelper == null) {
                    return;
                }
                // A transport failure only marks the load as failed, whatever the first-page flag,
                // so the helper can offer retry.
                loadMoreHelper.showLoadError();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                if (baseEntity != null && baseEntity.getData() != null) {
                    CompanyBranchEntity commonInfoEntity = GsonUtil.getGson().fromJson(baseEntity.getData(), CompanyBranchEntity.class);
                    if (commonInfoEntity != null && !CommonUtils.isEmptyList(commonInfoEntity.getList())) {
                        // The first load replaces all data and later pages append.
                        if (!isLoadmore) {
                            adapter.setNewData(toBranchItems(commonInfoEntity.getList()));
                        } else {
                            adapter.addData(toBranchItems(commonInfoEntity.getList()));
                        }
                        // Paging ends once the rows shown, minus the header, equal the server
                        // total. With one header and 26 items for a total of 25, 26 - 1 = 25, so
                        // finishLoad(false) is called.
                        if (adapter.getItemCount() - adapter.getHeaderLayoutCount() == commonInfoEntity.getTotal()) {
                            loadMoreHelper.finishLoad(false);
                        } else {
                            loadMoreHelper.finishLoad(true);
                        }
                        if (countView != null) {
                            int total = commonInfoEntity.getTotal();
                            String sTotal = String.valueOf(total);
                            // Totals above 9999 are capped in the text, so 12000 shows as 9999+.
                            if (total > 9999) {
                                sTotal = "9999+";
                            }
                            countView.setText(Html.fromHtml(CommonUtils.getString(R.string.branch_count, sTotal)));
                        }

                    } else {
                        // An empty list or missing data ends paging without touching the rows
                        // already shown.
                        adapter.loadMoreEnd();
                        loadMoreHelper.finishLoad(false);
                    }
                } else {
                    adapter.loadMoreEnd();
                    loadMoreHelper.finishLoad(false);
                }
            }

            @Override
            public void onErrorResponse(int what, ErrorData errorData) {
                super.onErrorResponse(what, errorData);
                if (loadMoreHelper == null) {
                    return;
                }
                // Server-side errors go through handleError and keep this request's first-page or
                // append flag.
                handleError(errorData.getErrCode(), isLoadmore);
            }

        });
    }

    /**
     * Opens the branch list for one company; onCreate finishes the screen when the id is empty.
     */
    public static void start(Context context, String companyId) {
        Intent intent = new Intent(context, CompanyBranchActivity.class);
        intent.putExtra(PARAM_COMPANY_ID, companyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_branch);
        companyId = getIntent().getStringExtra(PARAM_COMPANY_ID);
        // finish only schedules closing, so the rest of onCreate still runs after it.
        if (TextUtils.isEmpty(companyId)) {
            finish();
        }
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_toolbar_center);
        tvTitle.setText(R.string.company_branch);
        recyclerView = findViewById(R.id.recyclerView);
        limitPageView = findViewById(R.id.layout_limit_page);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        errorButton = (TextView) findViewById(R.id.btn_error);
        // The limit page starts hidden and is shown only by showLimit after a first-load limit
        // error.
        limitPageView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BranchAdapter(null);
        // The header is added before the adapter is wrapped, so item counts and adapter positions
        // include it from the start.
        adapter.setHeaderView(createCountHeader());
        loadMoreHelper = new LoadMoreAdapter(adapter, recyclerView);
        recyclerView.setAdapter(loadMoreHelper);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index, but the view type is looked up at the adapter
                // position, which adds the header count. Only branch rows (type 1) react to taps,
                // so the limit row is ignored.
                int viewType = adapter.getItemViewType(adapter.getHeaderLayoutCount() + position);
                if (1 == viewType) {
                    BranchItem item = (BranchItem) adapter.getItem(position);
                    if (null != item) {
                        CompanyBranchEntity.CompanyBranch branch = item.branch;
                        if (null != branch) {
                            // A branch with an id opens its company detail. Without one, a company
                            // search by the branch name starts instead.
                            String id = branch.getEid();
                            if (!TextUtils.isEmpty(id)) {
                                CompanyDetailActivity.start(CompanyBranchActivity.this, id);
                            } else {
                                SearchActivity.startWithType(CompanyBranchActivity.this, item.branch.getName(), "company");
                            }
                        }
                    }
                }
            }
        });
        // Retry and load-more both append from the current data size.
        loadMoreHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadBranches(true);
            }

            @Override
            public void onLoadMore() {
                loadBranches(true);
            }
        });
        loadBranches(false);
        // Subscribes onLogin to login events; onDestroy undoes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent eventAb) {
        if (limitPageView != null && limitPageView.getVisibility() == View.VISIBLE) {
            limitPageView.setVisibility(View.GONE);
            loadBranches(false);
        }
        if (loadMoreHelper != null) {
            loadMoreHelper.setLoadMoreEnabled(true);
        }
        if (adapter != null) {
            List<BranchItem> list = adapter.getData();
            if (!CommonUtils.isEmptyList(list)) {
                BranchItem limitItem = list.get(list.size() - 1);
                if (limitItem.getItemType() == BranchAdapter.BRANCH_LIMIT) {
                    adapter.remove(list.size() - 1);
                    loadBranches(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Row model. The branch constructor makes a branch row (type 1), and the no-argument
     * constructor makes a limit row (type 2) with no branch.
     */
    public class BranchItem implements MultiItemEntity {
        public CompanyBranchEntity.CompanyBranch branch;
        public int itemType = 1;

        public BranchItem(CompanyBranchEntity.CompanyBranch branch) {
            this.branch = branch;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public BranchItem() {
            this.itemType = 2;
        }
    }

    /**
     * Two row types: BRANCH binds the branch layout and BRANCH_LIMIT the limit layout, and convert
     * dispatches on the holder's view type.
     */
    private class BranchAdapter extends BaseMultiItemQuickAdapter<BranchItem, BaseViewHolder> {
        public static final int BRANCH = 1;
        public static final int BRANCH_LIMIT = 2;

        public BranchAdapter(List<BranchItem> data) {
            super(data);
            addItemType(BRANCH, R.layout.item_company_branch);
            addItemType(BRANCH_LIMIT, R.layout.item_list_data_limit);
        }

        /**
         * Each field is bound only when present. An empty start date or status hides its view, and
         * the separator line shows only when both are present.
         */
        private void bindItem(BaseViewHolder holder, BranchItem item) {
            if (item != null) {
                CompanyBranchEntity.CompanyBranch branch = item.branch;
                if (branch != null) {
                    String name = branch.getName();
                    if (!TextUtils.isEmpty(name)) {
                        holder.setText(R.id.tv_name, name);
                    }

                    String startDate = branch.getStartDate();
                    if (!TextUtils.isEmpty(startDate)) {
                        holder.setText(R.id.tv_setup, CommonUtils.getString(R.string.set_up_time_semicolon, startDate));
                        holder.setVisible(R.id.tv_setup, true);
                    } else {
                        holder.setVisible(R.id.tv_setup, false);
                    }

                    String status = branch.getStatus();
                    if (!TextUtils.isEmpty(status)) {
                        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                        // A status equal to the unregister string uses the abnormal style; every
                        // other status uses the normal style.
                        if (TextUtils.equals(CommonUtils.getString(R.string.unregister), status)) {
                            tvStatus.setText(Html.fromHtml(CommonUtils.getString(R.string.branch_status_abnormal, status)));
                        } else {
                            tvStatus.setText(Html.fromHtml(CommonUtils.getString(R.string.branch_status_normal, status)));
                        }
                        holder.setVisible(R.id.tv_status, true);
                    } else {
                        holder.setVisible(R.id.tv_status, false);
                    }

                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(status)) {
                        holder.setVisible(R.id.view_line, true);
                    } else {
                        holder.setVisible(R.id.view_line, false);
                    }
                    RoundRectImageView ivLogo = (RoundRectImageView) holder.getView(R.id.logo);
                    // Loads the logo resized to 30dp and passes a default avatar drawable to the
                    // loader.
                    ImageLoader.loadImageResized(mContext, branch.getLogo(), R.drawable.img_co_default_avatar_46,
                            ivLogo, CommonUtils.dp2px(30));
                }
            }
        }

        /**
         * The limit row reuses updateLimitView with its own views, so it shows the same
         * account-based text and button as the full page.
         */
        private void bindLimit(BaseViewHolder holder) {
            updateLimitView((TextView) holder.getView(R.id.tv_description), (TextView) holder.getView(R.id.btn_error));
        }

        @Override
        protected void convert(BaseViewHolder helper, BranchItem item) {
            switch (helper.getItemViewType()) {
                case BRANCH:
                    bindItem(helper, item);
                    break;
                case BRANCH_LIMIT:
                    bindLimit(helper);
                    break;
            }
        }
    }
}
