/*
 * Shows a paged list of the people who liked or followed a company or a person, with a like toggle
 * for a company's own like list. onCreate reads the id and the two type codes from the launch
 * extras, builds the toolbar, like bar and list, then calls loadData. loadData asks the
 * FollowerListLoader for a page and re-fetches the like state. The activity implements the
 * FollowerListView callbacks: it supplies paging inputs through getOffset, getPageSize,
 * getCompanyId, getCategory and getListType, and results come back through showLoading,
 * showFirstPage, appendPage and showLoadMoreFailed. Users who are not VIP see a short list, and
 * its footer opens the VIP purchase dialog.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity;
import com.pelrofen.zdao.enterprise.company.follower.FollowerListLoader;
import com.pelrofen.zdao.eventbus.CompanyChangeEvent;
import com.pelrofen.zdao.eventbus.CompanyChangeType;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;
import com.pelrofen.zdao.persondetails.viewholder.OwnerFollowerOrLikePersonAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OwnerFollowerOrLikePersonListActivity extends AppCompatActivity implements FollowerListLoader.FollowerListView {

    private String companyId;

    // 4001: person, 4002: company
    private int listType;
    // 5001: like, 5002: follower
    private int contentType;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so a fresh
     * dialog is built for the next load.
     */
    private LoadingDialog loadingDialog = null;

    protected RecyclerView recyclerView;
    private OwnerFollowerOrLikePersonAdapter adapter;
    private LoadMoreAdapter loadMoreHelper;
    private FollowerListLoader presenter;
    private LinearLayout likeLayout;
    private IconFontTextView likeIcon;
    private TextView likeText;
    /**
     * likeCount and liked start from the server values read in loadLikeState. A successful toggle
     * flips them locally, and the new pair is posted in a CompanyChangeEvent.
     */
    private int likeCount = 0;
    private boolean liked;

    /**
     * Dismisses only a dialog that is showing while the activity is still alive. Otherwise the
     * reference is kept and the dialog is not touched.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()
                && !CommonUtils.isActivityFinished(this)) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * getListType returns contentType, so 5002 shows the no-follower tip and 5001 the no-like tip.
     * Any other code keeps the layout's default tip text.
     */
    private View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_data_empty, null);
        TextView textView = view.findViewById(R.id.tv_tip);
        if (getListType() == 5002) {
            textView.setText(R.string.no_follower);
        } else if (getListType() == 5001) {
            textView.setText(R.string.no_like);
        }
        ImageView imageView = view.findViewById(R.id.img_tip);
        imageView.setImageResource(R.drawable.img_none_friends);
        return view;
    }


    /**
     * Runs on every loadData call, including retries and load-more, so the like bar is refreshed
     * each time. getIsLike must equal 1 for the item to count as liked. The highlighted style is
     * applied only in the liked case.
     */
    private void loadLikeState() {
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        SearchApiImpl.getInstance().fetchCompanyDetailBottom(companyId, null, new DefaultCallback<CompanyDetailBottomEntity>() {
            @Override
            public void onSuccess(BaseEntity<CompanyDetailBottomEntity> entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null) {
                    liked = entity.getData().getIsLike() == 1;
                    likeCount = entity.getData().getLikeCount();
                    if (liked) {
                        likeIcon.setText(R.string.icon_font_ic_click_good);
                        likeIcon.setTextColor(getResources().getColor(R.color.color_0077FF));
                        likeText.setTextColor(getResources().getColor(R.color.color_0077FF));
                    }

                }
            }
        });
    }

    /**
     * Maps the two codes to the page-view name. A pair that matches none of the four cases falls
     * back to "company_followers".
     */
    private String getPageName() {
        if (listType == 4002 && contentType == 5002) {
            return "company_followers";
        } else if (listType == 4002 && contentType == 5001) {
            return "company_like";
        } else if (listType == 4001 && contentType == 5002) {
            return "person_followers";
        } else if (listType == 4001 && contentType == 5001) {
            return "person_like";
        }
        return "company_followers";
    }

    /**
     * Footer shown to users who are not VIP. Its button opens the purchase dialog, labelled for
     * the current list.
     */
    private View createVisitorLimitView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_visitor_limit, null);

        TextView tvVip = view.findViewById(R.id.tv_vip);
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any listType other than 4001 counts as company, and any contentType other than
                // 5002 counts as like. This mapping differs from getPageName's fallback.
                String from = listType == 4001 ?
                        (contentType == 5002 ? "person_followers" : "person_like") :
                        (contentType == 5002 ? "company_followers" : "company_like");
                String title = CommonUtils.getString(listType == 4001 ?
                        (contentType == 5002 ? R.string.vip_buy_dialog_person_follower_title : R.string.vip_buy_dialog_person_like_title) :
                        (contentType == 5002 ? R.string.vip_buy_dialog_company_follower_title : R.string.vip_buy_dialog_company_like_title));
                String trace_action = listType == 4001 ?
                        (contentType == 5002 ? "perfollower_show" : "personlike_show") :
                        (contentType == 5002 ? "comfollower_show" : "comlike_show");

                // Runs only when the purchase dialog reports true. For like lists the rows are
                // cleared first, so getOffset returns 0 and the reload starts from the first page.
                // Follower lists keep their rows, so the next request continues at their count.
                // The VIP footer is then removed.
                ResultCallback2<Boolean> callback = new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            if (getListType() == 5001) {
                                //人脉-点赞可以重置数据且清空
                                adapter.setNewData(null);
                            }
                            loadData();
                            adapter.removeAllFooterView();
                        }
                    }
                };
                BuyVipDialogManager.showPayDialog(OwnerFollowerOrLikePersonListActivity.this, title, from, trace_action, callback);
            }
        });
        return view;
    }


    /**
     * The LoadMoreAdapter wraps the row adapter, and the RecyclerView gets the wrapper. Retry and
     * load-more both go through loadData. The end-of-list text is chosen from the VIP status at
     * the moment the list is built.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OwnerFollowerOrLikePersonAdapter(this, R.layout.item_owner_follower_or_like_item);
        loadMoreHelper = new LoadMoreAdapter(adapter, recyclerView, 0,
                AccountManager2.getInstance().isVip2() ? R.string.load_complete : R.string.empty_hint);
        loadMoreHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        recyclerView.setAdapter(loadMoreHelper);
    }


    private void initToolbar() {
        Toolbar tool_bar = findViewById(R.id.tool_bar);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvToolBar = findViewById(R.id.tv_toolbar_center);
        // Title follows contentType first, then listType. An unknown contentType leaves the title
        // empty.
        if (contentType == 5001) {
            tvToolBar.setText(listType == 4001 ? CommonUtils.getString(R.string.like_person) : CommonUtils.getString(R.string.person_like));
        } else if (contentType == 5002) {
            tvToolBar.setText(listType == 4002 ? CommonUtils.getString(R.string.header_followers_num_company) : CommonUtils.getString(R.string.header_followers_num_person));
        } else {
            tvToolBar.setText("");
        }
    }

    /**
     * The click listener is always attached. The bar is visible only for a company's like list
     * (contentType 5001 with listType 4002).
     */
    private void initLikeLayout() {
        likeLayout = findViewById(R.id.layout_like);
        likeIcon = findViewById(R.id.like_font_icon);
        likeText = findViewById(R.id.tv_like);

        likeLayout.setOnClickListener(this::onLikeClick);
        if (contentType == 5001 && listType == 4002) {
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }
    }

    private void onLikeClick(View v) {
        // Taps within 500 ms of the previous one are ignored, so one tap sends only one like
        // request.
        if (FastClickGuard.isFastClick(500L)) {
            return;
        }
        toggleLike();
    }

    /**
     * presenter is created in onCreate before the first call, so the null check covers only calls
     * made earlier than that.
     */
    private void loadData() {
        if (presenter != null) {
            presenter.loadData();
        }
        loadLikeState();
    }


    /**
     * Used when a page request fails. It closes the loading dialog and switches the footer to its
     * error state, whose retry calls loadData.
     */
    private void stopLoadMore() {
        dismissLoadingDialog();
        if (loadMoreHelper == null) {
            return;
        }

        loadMoreHelper.showLoadError();
    }

    private void addVipFooter() {
        adapter.setFooterView(createVisitorLimitView());
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
        }
        if (!CommonUtils.isActivityFinished(this)) {
            loadingDialog.show();
        }
    }

    /**
     * Always opens a person's like list (4001, 5001), for which the like bar stays hidden.
     */
    public static void launch(Context context, String companyId) {
        Intent intent = new Intent(context, OwnerFollowerOrLikePersonListActivity.class);
        intent.putExtra("LIKE_OR_FOLLOW_LIST_EXTRA_ID", companyId);
        intent.putExtra("LIKE_OR_FOLLOW_LIST_TYPE", 4001);
        intent.putExtra("LIKE_OR_FOLLOW_CONTENT_TYPE", 5001);
        context.startActivity(intent);
    }

    /**
     * The next page starts after the rows already shown. For example, after a first page of 20
     * rows the offset is 20. Before the adapter exists, or when it has no data, the offset is 0.
     */
    @Override
    public int getOffset() {
        if (adapter != null && adapter.getData() != null) {
            return adapter.getData().size();
        }
        return 0;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public String getCompanyId() {
        return companyId;
    }

    @Override
    public int getCategory() {
        return listType;
    }

    @Override
    public int getListType() {

        return contentType;
    }

    /**
     * The extras must be read before initLikeLayout and initToolbar, because both branch on the
     * codes. initRecyclerView must run before loadData, because the result callbacks write into
     * adapter and loadMoreHelper. A missing type extra falls back to 4002.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        if (getIntent() != null) {
            companyId = getIntent().getStringExtra("LIKE_OR_FOLLOW_LIST_EXTRA_ID");
            listType = getIntent().getIntExtra("LIKE_OR_FOLLOW_LIST_TYPE", 4002);
            contentType = getIntent().getIntExtra("LIKE_OR_FOLLOW_CONTENT_TYPE", 4002);
        }
        presenter = new FollowerListLoader(this);

        initLikeLayout();
        initToolbar();
        initRecyclerView();

        loadData();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only on the first show.
        LogAgent.pageView(getPageName());
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * Ends the load-more state with no further pages rather than showing the retry error that
     * stopLoadMore shows.
     */
    @Override
    public void showLoadMoreFailed() {
        dismissLoadingDialog();
        if (loadMoreHelper != null) {
            loadMoreHelper.finishLoad(false);
        }

    }

    /**
     * VIP users get the full page, and load-more follows hasMore. For other users, a page shorter
     * than limit with at most 3 rows is shown as is, followed by the VIP footer. For example, 2
     * rows with limit 20 gives 2 rows plus the footer, while 10 rows gives 10 rows and no footer.
     * Load-more is always turned off for users who are not VIP. An empty page shows the empty
     * view, and a failed request shows the footer error.
     */
    @Override
    public void showFirstPage(boolean success, List<IFollowerPersonInfo> personList, boolean hasMore, int limit) {
        dismissLoadingDialog();
        if (success) {
            if (!CommonUtils.isEmpty(personList)) {
                if (AccountManager2.getInstance().isVip2()) {
                    adapter.setNewData(personList);
                    loadMoreHelper.finishLoad(hasMore);
                } else {
                    if (personList.size() < limit && personList.size() <= 3) {
                        adapter.setNewData(personList.subList(0, Math.min(3, personList.size())));
                        addVipFooter();
                    } else {
                        adapter.setNewData(personList);
                    }
                    loadMoreHelper.finishLoad(false);
                }

            } else {
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(createEmptyView());
            }
        } else {
            stopLoadMore();
        }
    }

    /**
     * Needs a company id and a logged-in user. The request type is "off" when the item is already
     * liked and "on" otherwise. The UI changes only after the server confirms the request.
     */
    public void toggleLike() {
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        if (AccountManager2.getInstance().checkLogin(this)) {
            String type = liked ? "off" : "on";
            SearchApiImpl.getInstance().deleteSubscription(type, companyId, new DefaultCallback<JsonObject>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    CommonUtils.showToastMessage(R.string.net_work_err);
                }

                @Override
                public void onSuccess(BaseEntity<JsonObject> entity) {
                    // The state change runs through MainThreadExecutor because it touches views
                    // and the adapter.
                    MainThreadExecutor.getInstance().execute(() -> {
                        updateLikeState();

                    });
                }

                // Flips liked, restyles the icon and text, and moves likeCount by one. It then
                // empties the rows so getOffset is 0 and the presenter reloads from the first
                // page, which now includes or leaves out the current user. Finally it posts the
                // new count and state for other screens.
                private void updateLikeState() {
                    if (!liked) {
                        liked = true;
                        likeIcon.setText(R.string.icon_font_ic_click_good);
                        likeIcon.setTextColor(getResources().getColor(R.color.color_0077FF));
                        likeText.setTextColor(getResources().getColor(R.color.color_0077FF));
                        likeCount++;
                    } else {
                        liked = false;
                        likeIcon.setText(R.string.icon_font_ic_good);
                        likeIcon.setTextColor(getResources().getColor(R.color.color_333333));
                        likeText.setTextColor(getResources().getColor(R.color.color_333333));
                        likeCount--;
                    }
                    adapter.getData().clear();
                    if (presenter != null) {
                        presenter.loadData();
                    }

                    EventBus.getDefault().post(new CompanyChangeEvent(CompanyChangeType.LIKE, likeCount, liked, companyId));

                }

                @Override
                public void onErrorResponse(int code, ErrorData errorData) {
                    super.onErrorResponse(code, errorData);
                    // Error code 256 means the like limit was hit and opens the limit dialog. Any
                    // other error, or no error data, shows a generic toast.
                    if (errorData == null || errorData.getErrCode() != 256) {
                        CommonUtils.showToast(R.string.handle_error);
                    } else {
                        if (CommonUtils.canShowDialog(OwnerFollowerOrLikePersonListActivity.this)) {
                            // Defaults of 20 overall and 5 per day are used when the error carries
                            // no data.
                            int upperLimit = 20;
                            int todayLimit = 5;
                            if (errorData.getData() != null) {
                                upperLimit = errorData.getData().getUpperLimit();
                                todayLimit = errorData.getData().getTodayLimit();
                            }
                            VipConstraintDialog.showCompanyClickLimit(OwnerFollowerOrLikePersonListActivity.this, todayLimit, upperLimit);
                        }

                    }
                }
            });

        }
    }

    @Override
    public void appendPage(boolean success, List<IFollowerPersonInfo> personList, boolean hasMore) {
        dismissLoadingDialog();
        if (success) {
            adapter.addData(personList);
            loadMoreHelper.finishLoad(hasMore);
        } else {
            stopLoadMore();
        }
    }
}
