/*
 * Shows a paged list of people from the rival-looking recommendation call: setup builds the
 * adapter, sends row taps to the profile screen and add-friend taps to chat, hooks load-more and
 * fetches the first page. loadData passes an integer cursor, 0 for the first page and the last
 * response's next cursor afterward, and showResult replaces or appends rows and sets the load-more
 * state. New pages are appended without filtering duplicates, and every response with a non-empty
 * title recolors both title views.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.main.entity.RivalLookingEntity;
import com.pelrofen.zdao.home.main.entity.RivalLookingEntity.RivalPersonItem;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ViewPool;
import com.pelrofen.zdao.view.SimpleLoadMoreView;

import java.util.List;

public class RivalLookingPresenter {
    private static String monitoringPanelName = "monitoring_panel_people_in_the_industry_detail";
    private TextView titleView, subtitleView;
    /**
     * Cursor from the latest successful response; read only for load-more requests.
     */
    private int nextCursor;
    private Adapter adapter;

    /**
     * Must be called once before loading, since the listeners and loadData all use the adapter
     * built here.
     */
    public void setup(RecyclerView layout, TextView titleView, TextView subtitleView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        adapter = new Adapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RivalPersonItem item = RivalLookingPresenter.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                JsonBuilder builder = CommonUtils.newJsonBuilder();
                if (!TextUtils.isEmpty(item.getAbTestCode())) {
                    builder.add("executive_Abtest", item.getAbTestCode());
                }
                PersonDetailActivity.start(view.getContext(), item.getUserId(), 0);
            }
        });
        // A tap on the add-friend child opens a chat with the row's user instead of the profile.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RivalPersonItem item = RivalLookingPresenter.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                JsonBuilder builder = CommonUtils.newJsonBuilder();
                if (!TextUtils.isEmpty(item.getAbTestCode())) {
                    builder.add("executive_Abtest", item.getAbTestCode());
                }
                ChatDetailActivity.start(view.getContext(), null, item.getUserId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(true);
            }
        }, layout);
        layout.setAdapter(adapter);
        // The first page always requests cursor 0.
        loadData(false);
    }

    private void loadData(final boolean loadMore) {
        // Both failure paths mark load-more as failed, including when the first page fails.
        RecommendApi.getInstance().getRivalLooking(loadMore ? nextCursor : 0, new ApiCallback<RivalLookingEntity>() {
            @Override
            public void onSuccess(BaseEntity<RivalLookingEntity> entity) {
                super.onSuccess(entity);
                showResult(entity.getData(), loadMore);
            }


            @Override
            public void onError(Context context, int errorCode, ErrorData data) {
                super.onError(context, errorCode, data);
                adapter.loadMoreFail();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * A null payload ends paging and keeps the old cursor and rows; otherwise the cursor is
     * advanced before rows are applied.
     */
    private void showResult(RivalLookingEntity data, boolean loadMore) {
        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }
        nextCursor = data.getNextCursor();
        List<RivalPersonItem> items = data.getItems();
        CommonUtils.removeNullItems(items);
        // Appending needs existing rows and a non-null list; a load-more into an empty list
        // replaces it instead.
        if (loadMore && !adapter.getData().isEmpty()) {
            if (items != null) {
                adapter.addData(items);
            }
        } else {
            adapter.setNewData(items);
        }
        // An empty page ends load-more; any rows mark this page complete so another can be
        // requested.
        if (CommonUtils.isEmpty(items)) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // The same title is wrapped into colored HTML twice, with a different color resource for
        // each view, and is updated on load-more pages too.
        if (!CommonUtils.isEmpty(data.getTitle())) {
            titleView.setText(Html.fromHtml(CommonUtils.toColorHtml(data.getTitle(), CommonUtils.getColor(R.color.textColor_alert_title))));
            subtitleView.setText(Html.fromHtml(CommonUtils.toColorHtml(data.getTitle(), CommonUtils.getColor(R.color.color_F4_93_00))));
        }
    }


    private static class Adapter extends BaseQuickAdapter<RivalPersonItem, BaseViewHolder> {
        private ViewPool viewPool = new ViewPool();

        public Adapter() {
            super(R.layout.item_rival_looking_person);
            viewPool.setMaxCount(1, 20);
        }

        @Override
        protected void convert(BaseViewHolder helper, RivalPersonItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, RivalPersonItem item) {
            ImageView avatar = helper.getView(R.id.iv_avatar);
            ImageLoader.loadImage(avatar.getContext(), item.getAvatar(), R.drawable.img_default_avatar_50, avatar, 50);
            helper.addOnClickListener(R.id.tv_add_friend);
            // Falls back to the zhaodao_name string when the name is empty.
            helper.setText(R.id.item_name, CommonUtils.isEmpty(item.getName()) ? CommonUtils.getString(R.string.zhaodao_name) : item.getName());
            helper.setText(R.id.tv_jobs_title, item.getJobTitle());
            helper.setText(R.id.tv_company, item.getCompany());
            // The level badge gets text and is shown only when a label exists; otherwise it is
            // hidden.
            if (TextUtils.isEmpty(item.getLevelLabel())) {
                helper.setVisible(R.id.tv_advanced_management, false);
            } else {
                helper.setText(R.id.tv_advanced_management, item.getLevelLabel());
                helper.setVisible(R.id.tv_advanced_management, true);
                if ("A".equals(item.getAbTestCode())) {

                } else if ("B".equals(item.getAbTestCode())) {

                }
            }
            // Each branch sets text, visibility, color and background together so a recycled row
            // keeps none of another person's state: online status 1 shows the online label in the
            // 27bba5 style, otherwise non-empty active text shows in the 576b95 style, otherwise
            // the view is hidden.
            if (item.getOnlineStatus() == 1) {
                helper.setText(R.id.tv_active, CommonUtils.getString(R.string.online_status));
                helper.setVisible(R.id.tv_active, true);
                helper.setTextColor(R.id.tv_active, CommonUtils.getColor(R.color.color_27bba5));
                helper.setBackgroundRes(R.id.tv_active, R.drawable.bg_rectangle_10_27bba5_3dp);
            } else if (!TextUtils.isEmpty(item.getActiveText())) {
                helper.setText(R.id.tv_active, item.getActiveText());
                helper.setVisible(R.id.tv_active, true);
                helper.setTextColor(R.id.tv_active, CommonUtils.getColor(R.color.color_576b95));
                helper.setBackgroundRes(R.id.tv_active, R.drawable.bg_rectangle_10_576b95_3dp);
            } else {
                helper.setVisible(R.id.tv_active, false);
            }
            ImageView iconVip = (ImageView) helper.getView(R.id.icon_vip);
            ImageView iconAuth = (ImageView) helper.getView(R.id.icon_auth);
            if (item.getAuthStatus() == 1) {
                iconAuth.setImageResource(R.drawable.ic_list_renzheng);
            } else {
                iconAuth.setImageResource(R.drawable.ic_weirenzheng_list);
            }
            iconVip.setVisibility(item.getVipStatus() == 1 ? View.VISIBLE : View.GONE);
            // The auth icon's right margin is recomputed on every bind, 10dp beside a visible VIP
            // icon and 0 otherwise, so a reused row never keeps a stale gap.
            int marginRight = iconVip.getVisibility() == View.VISIBLE ? CommonUtils.dp2px(10.0F) : 0;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconAuth.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = marginRight;
                iconAuth.setLayoutParams(layoutParams);
            }
        }
    }
}
