/*
 * Shows a service visitor summary: a flipping total count, a stack of recent visitor cards that
 * rotates downward, and a two-column grid of service categories. The first successful
 * loadDetailInfo fills all three and starts a 2-second tick on scrollExecutor; each tick is posted
 * to the main-thread handler, which either animates a card swap or, once visitorIndex reaches the
 * list end, sends message 1 to start a 60-second reload on refreshExecutor. Each later reload
 * rebinds the top card, appends valid visitors and clears isVisitorsDone, so the rotation resumes
 * and can trigger the next refresh. An EmptyEventL event reloads only the grid data. onDestroy
 * unregisters from EventBus and shuts down both executors.
 */
package com.pelrofen.zdao.enterprise.looking;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyService;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ServiceSummaryData;
import com.pelrofen.zdao.eventbus.EmptyEventL;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlipTextView;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceSummaryActivity extends AppCompatActivity {

    private FlipTextView totalView;
    private LinearLayout visitorContainer;
    private CardView cardView;
    private RecyclerView recyclerView;
    private ServiceSummaryData summaryData;
    private ServiceSummaryAdapter summaryAdapter;
    /**
     * Chooses between the full first population in loadDetailInfo and the incremental visitor
     * refresh.
     */
    private boolean isFirstLoad = true;
    /**
     * Makes sure message 1 is sent once each time the rotation runs out of visitors; a refresh
     * that brings new visitors resets it.
     */
    private boolean isVisitorsDone = false;
    /**
     * Position in visitorList that the rotation has reached. animateVisitorSwap reads the entry
     * after it and advances it once the animation ends.
     */
    private int visitorIndex = 0;
    private FloatLoadingView loadingView;
    /**
     * Both executors are nulled in onDestroy, so startVisitorScroll and startPeriodicRefresh
     * return early if they are reached after that.
     */
    private ScheduledExecutorService scrollExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledExecutorService refreshExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept so a new periodic schedule can cancel the previous one instead of stacking another
     * 60-second loop.
     */
    private ScheduledFuture<?> refreshFuture;
    private List<CompanyService> visitorList = new ArrayList<>();

    /**
     * Created on the main thread with the activity, so it runs these messages and the posted tick
     * runnables on the main looper, where views and visitorList are touched. Message 0 stops the
     * refresh and message 1 (re)starts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopRefresh();
                    break;
                case 1:
                    startPeriodicRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An Application context has no task of its own, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK; activity contexts start it in their current task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceSummaryActivity.class);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onUpdateServiceCategory only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_service_summary);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarCenter = (TextView) findViewById(R.id.tv_toolbar_center);
        toolbarCenter.setText(R.string.service_serach);

        cardView = (CardView) findViewById(R.id.cardview);
        loadingView = (FloatLoadingView) findViewById(R.id.loading_view);
        totalView = (FlipTextView) findViewById(R.id.tv_total);
        visitorContainer = (LinearLayout) findViewById(R.id.visitor_container);

        // List
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_summary);
        recyclerView.setNestedScrollingEnabled(true);
        // Built with null data, so the grid shows nothing until a load calls setNewData.
        summaryAdapter = new ServiceSummaryAdapter(R.layout.item_service_summary, null, this);
        // Lets the open animation play whenever items are bound, not only the first time, while
        // the scroll listener below keeps it on.
        summaryAdapter.isFirstOnly(false);

        // Two columns; ServiceSummaryAdapter picks each card's margins from position parity, which
        // assumes this span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(summaryAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down turns on load animation type 3. Any other scroll, including dy of
                // 0, turns it off, so items scrolled back into view appear without animation.
                if (dy > 0) {
                    summaryAdapter.openLoadAnimation(3);
                } else {
                    disableOpenAnimation();
                }
            }
        });

        summaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid data is always the category list set through setNewData, so the cast holds;
                // its sub-category id opens the focus screen for that category.
                ServiceSummaryData.CategoryInfo categoryInfo =
                        (ServiceSummaryData.CategoryInfo) adapter.getData().get(position);
                ServiceFocusActivity.launch(ServiceSummaryActivity.this, categoryInfo.getSubCategoryId());
            }
        });

        // Stays visible until a loadDetailInfo callback hides it on success, failure or error
        // response.
        loadingView.showLoading();

        StatusBarUtils.setStatusBarStyle(this, false, true);
        loadDetailInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // shutdownNow drops pending ticks and interrupts running ones. Setting each executor to
        // null keeps later scheduling calls from using a shut-down executor.
        if (scrollExecutor != null && !scrollExecutor.isShutdown()) {
            scrollExecutor.shutdownNow();
            scrollExecutor = null;
        }
        if (refreshExecutor != null && !refreshExecutor.isShutdown()) {
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
    }

    /**
     * Runs on the main thread for each EmptyEventL. It refetches the summary but replaces only the
     * grid data, leaving the count, visitor cards and timers as they were; failures get only the
     * base callback handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateServiceCategory(EmptyEventL eventL) {
        // Turned off first so the replaced grid items do not replay the open animation.
        disableOpenAnimation();
        YemaiApiClient.getInstance().getTheyFindingDetail("get_detail_infos", new DefaultCallback<ServiceSummaryData>() {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onSuccess(BaseEntity<ServiceSummaryData> entity) {
                super.onSuccess(entity);
                summaryData = entity.getData();
                summaryAdapter.setNewData(summaryData.getCategoryInfo());
            }
        });
    }

    /**
     * Writes false into the library's private mOpenAnimationEnable field by name. If the field is
     * missing or inaccessible, the exception is only printed and animation stays as it was.
     */
    public void disableOpenAnimation() {
        try {
            Field field = BaseQuickAdapter.class.getDeclaredField("mOpenAnimationEnable");
            field.setAccessible(true);
            field.setBoolean(summaryAdapter, new Boolean(false));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addVisitorView(final CompanyService item, int pos) {
        LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.item_service_visitor, null);
        bindVisitorView(itemView, item);
        // Position 0 appends the card at the bottom and position 1 inserts it at the top. Any
        // other value binds a view that is never attached.
        if (pos == 0) {
            visitorContainer.addView(itemView);
        } else if (pos == 1) {
            visitorContainer.addView(itemView, 0);
        }

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Items without a cp id do nothing on tap. Others log the type, cp_id and title,
                // then show the limit dialog when applyLimit is 1, or open the person detail
                // otherwise.
                if (item == null) {
                    return;
                }
                // 统计服务详情的点击
                String cpId = item.getCpId();
                int subCategoryId = item.getSubCategoryId();
                if (TextUtils.isEmpty(item.getCpId())) {
                    return;
                } else {
                    LogAgent.json().add("type", subCategoryId).add("cp_id", item.getCpId())
                            .add("title", item.getTitle()).get();

                    if (item.getApplyLimit() == 1) {
                        DialogUtil.showServiceLimitDialog(ServiceSummaryActivity.this, R.string.company_service_title_limit,
                                item.getApplyLimitNum(), "qiservice_sort");
                    } else {
                        PersonDetailActivity.start(ServiceSummaryActivity.this, cpId, 0);
                    }
                }

            }
        });
    }

    /**
     * Does nothing for a null view or item, which covers the refresh path when the container has
     * no first child. Time and title are written only when present, so a reused view keeps its old
     * text if they are empty.
     */
    public void bindVisitorView(View itemView, CompanyService item) {
        if (itemView == null || item == null) {
            return;
        }

        RoundRectImageView imgAvatar = (RoundRectImageView) itemView.findViewById(R.id.item_avatar);
        ImageLoader.loadImageOriginal(this, item.getAvatar(), R.drawable.img_default_avatar_50, imgAvatar);
        TextView tvName = (TextView) itemView.findViewById(R.id.item_name);
        String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        } else {
            tvName.setText(R.string.non_name);
        }

        boolean auth = item.isAuthed();
        IconFontTextView icFontAuth = (IconFontTextView) itemView.findViewById(R.id.icon_auth);
        if (auth) {
            icFontAuth.setVisibility(View.VISIBLE);
        } else {
            icFontAuth.setVisibility(View.GONE);
        }

        IconFontTextView icFontVip = (IconFontTextView) itemView.findViewById(R.id.icon_vip);
        boolean isVip = item.isVip();
        if (isVip) {
            icFontVip.setVisibility(View.VISIBLE);
        } else {
            icFontVip.setVisibility(View.GONE);
        }

        String timeStr = item.getmViewTimeStr();
        TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(timeStr)) {
            tvTime.setText(timeStr);
        }

        String visitTitleTips = item.getTitle();
        TextView tvVisitTitleTips = (TextView) itemView.findViewById(R.id.tv_visit);
        // The visit label is rendered as HTML from the service_label format, and only when both
        // the time and the title are non-empty.
        if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(visitTitleTips)) {
            tvVisitTitleTips.setText(Html.fromHtml(CommonUtil.getString(R.string.service_label, visitTitleTips)));
        }

        int special = item.getSpecial();
        ImageView imgUrgent = (ImageView) itemView.findViewById(R.id.img_urgent);
        if (special == 1) {
            imgUrgent.setVisibility(View.VISIBLE);
        } else {
            imgUrgent.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks every 2000 ms after a first 2000 ms delay. The executor thread only posts to the
     * handler, so list and view access stays on the main thread. Ticking continues after the
     * visitors run out; ticks then do nothing until a refresh adds more.
     */
    public void startVisitorScroll() {
        if (scrollExecutor == null) {
            return;
        }
        scrollExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visitorIndex < visitorList.size()) {
                            animateVisitorSwap();
                        } else {
                            // When the index has passed the list end, sends message 1 once to
                            // start the periodic refresh.
                            if (!isVisitorsDone) {
                                isVisitorsDone = true;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Adds up to three valid visitors, each inserted at the top. Entries missing a title or time
     * are removed from visitorList as they are scanned. Example: [a without title, b, c, d, e]
     * removes a, adds b, c and d with d on top, and leaves visitorIndex at 3 and the list at size
     * 4.
     */
    public void showInitialVisitors() {
        if (visitorList == null) {
            return;
        }

        int index = 0;
        for (Iterator<CompanyService> iterator = visitorList.iterator(); iterator.hasNext() && index <= 2; ) {
            CompanyService ele = iterator.next();
            if (TextUtils.isEmpty(ele.getTitle()) || TextUtils.isEmpty(ele.getmViewTimeStr())) {
                iterator.remove();
                continue;
            }

            addVisitorView(ele, 1);
            index += 1;
        }

        visitorIndex = index;
    }

    /**
     * Shared by the first load and every periodic refresh; isFirstLoad decides which path a
     * success takes. All three outcomes hide the loading view.
     */
    public void loadDetailInfo() {
        YemaiApiClient.getInstance().getTheyFindingDetail("get_detail_infos", new DefaultCallback<ServiceSummaryData>() {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<ServiceSummaryData> entity) {
                super.onSuccess(entity);
                loadingView.hideLoading();

                summaryData = entity.getData();
                // 置换动画样式
                ViewGroup.MarginLayoutParams visitorAvatarParams =
                        (ViewGroup.MarginLayoutParams) visitorContainer.getLayoutParams();

                int totalVisitor = summaryData.getTotalVisitor();
                // With fewer than three visitors the container sits at its normal position.
                // Otherwise it is raised by 66 dp, the same distance each swap animation moves the
                // cards down.
                if (totalVisitor < 3) {
                    visitorAvatarParams.topMargin = 0;
                    visitorContainer.setLayoutParams(visitorAvatarParams);
                } else {
                    int dY = CommonUtil.dp2px(-66.0F);
                    visitorAvatarParams.setMargins(0, dY, 0, 0);
                }
                visitorContainer.setLayoutParams(visitorAvatarParams);

                if (isFirstLoad) {
                    isFirstLoad = false;
                    cardView.setVisibility(View.VISIBLE);
                    totalView.setFlipText(totalVisitor + "", true);
                    // The response list is reversed in place before cards are built. Example: [A,
                    // B, C, D] becomes [D, C, B, A], and showInitialVisitors then stacks B on top
                    // of C on top of D.
                    visitorList = summaryData.getVisitorInfo();
                    if (visitorList == null) {
                        visitorList = new ArrayList<>();
                    }
                    Collections.reverse(visitorList);
                    showInitialVisitors();
                    startVisitorScroll();
                    summaryAdapter.setNewData(summaryData.getCategoryInfo());
                } else {
                    // 刷新访客
                    List<CompanyService> latestVisitors = summaryData.getVisitorInfo();
                    // A null or empty visitor list ends the refresh here, so isVisitorsDone stays
                    // true and the rotation stays idle.
                    if (latestVisitors == null || latestVisitors.size() <= 0) {
                        return;
                    }
                    Collections.reverse(latestVisitors);
                    // The first valid entry of the reversed refresh rebinds the top card in place.
                    // The loop below then appends every valid entry to visitorList, so the
                    // rotation has new items to reach.
                    View latestVisitorView = visitorContainer.getChildAt(0);
                    for (CompanyService ele : latestVisitors) {
                        if (TextUtils.isEmpty(ele.getTitle()) || TextUtils.isEmpty(ele.getmViewTimeStr())) {
                            continue;
                        } else {
                            bindVisitorView(latestVisitorView, ele);
                            break;
                        }
                    }

                    // 更新数据集
                    for (CompanyService ele : latestVisitors) {
                        if (TextUtils.isEmpty(ele.getTitle()) || TextUtils.isEmpty(ele.getmViewTimeStr())) {
                            continue;
                        } else {
                            visitorList.add(ele);
                        }
                    }

                    // Re-arms message 1, so when the rotation exhausts the enlarged list the
                    // refresh is started again.
                    isVisitorsDone = false;
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                loadingView.hideLoading();
            }
        });
    }

    public void startPeriodicRefresh() {
        if (refreshExecutor == null) {
            return;
        }
        // cancel(false) lets a running load finish but drops future runs, so repeated message 1
        // replaces the schedule instead of adding a second one.
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
        }
        // Initial delay 0 runs loadDetailInfo at once on the executor thread, then every 60000 ms.
        refreshFuture = refreshExecutor.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                loadDetailInfo();
            }
        }, 0, 60000, TimeUnit.MILLISECONDS);
    }

    /**
     * Handled for message 0. It shuts down the whole refresh executor rather than only cancelling
     * refreshFuture.
     */
    public void stopRefresh() {
        refreshExecutor.shutdownNow();
    }

    /**
     * Needs at least three cards; with fewer it returns before animating, and visitorIndex stays
     * put, so each later tick tries again. Every card slides down 66 dp in 500 ms, all starting
     * together.
     */
    public void animateVisitorSwap() {
        int visitorViewCount = visitorContainer.getChildCount();
        AnimatorSet animatorSet = new AnimatorSet();
        if (visitorViewCount < 3) {
            return;
        } else {
            for (int i = 0; i < visitorViewCount; ++i) {
                LinearLayout v = (LinearLayout) visitorContainer.getChildAt(i);
                ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0, CommonUtil.dip2px(this, 66.0F));
                anim.setDuration(500);
                animatorSet.play(anim);
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a next visitor exists, the bottom card is removed and that visitor is
                // inserted on top. Otherwise a blank card is inserted on top before the bottom one
                // is removed, so the count stays at three either way.
                if ((visitorIndex + 1) < visitorList.size()) {
                    CompanyService item = visitorList.get(visitorIndex + 1);
                    // 去掉最后一个
                    visitorContainer.removeViewAt(visitorContainer.getChildCount() - 1);
                    // 在最前面新加一个
                    addVisitorView(item, 1);
                } else {
                    LinearLayout itemView = (LinearLayout) View.inflate(ServiceSummaryActivity.this,
                            R.layout.item_service_visitor, null);
                    visitorContainer.addView(itemView,0);
                    visitorContainer.removeViewAt(visitorContainer.getChildCount() - 1);
                }

                // 重置子项的translationY
                for (int i = 0; i < visitorContainer.getChildCount(); ++i) {
                    LinearLayout child = (LinearLayout) visitorContainer.getChildAt(i);
                    child.setTranslationY(0);
                }

                visitorIndex += 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animatorSet.start();
    }
}
