/*
 * Shows recommended people in a RecyclerView, filling it first from each successful RecommendApi
 * response and from the cached DayRecmdPeopleEntity. setupView stores the heading views, builds
 * the adapter and wires the clicks, then starts the request and shows the cached copy. fillData is
 * the one place that turns an entity into rows, headings and a highlighted subtitle. A successful
 * response is also written back to the same cache that setupView reads. Tapping a row opens the
 * person's detail screen, and tapping the add-friend button opens a chat with that person.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DayRecmdPeoplePresenter implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in setupView; fillData returns early while it is null, so nothing is bound before
     * setupView runs.
     */
    private Adapter adapter;
    /**
     * Passed unchanged, with isRefresh, to every requestDayRecmdPeople call.
     */
    private String requestType;
    private boolean isRefresh;
    /**
     * The three text views are optional: fillData skips any that is null and overwrites them only
     * with non-empty text.
     */
    private TextView subTitleView;
    private TextView titleTextView;
    private TextView secondTitleView;

    public void setupView(TextView title, String requestType, boolean isRefresh, RecyclerView
            recyclerView, TextView secondTitle, TextView subTitle, TextView topTitleTv) {
        // The caller's title view is hidden in every case; the heading goes to topTitleTv and
        // secondTitle instead.
        title.setVisibility(View.GONE);
        // The adapter must exist before requestData and fillData run, since fillData ignores any
        // entity while adapter is null.
        adapter = new Adapter();
        this.requestType = requestType;
        this.isRefresh = isRefresh;
        this.subTitleView = subTitle;
        this.secondTitleView = secondTitle;
        this.titleTextView = topTitleTv;

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PeopleItem item = (PeopleItem) adapter.getItem(position);
                // Rows of type 0 and rows without a person do nothing on tap; only type-1 rows
                // open the detail screen.
                if (item == null || item.getItemType() == 0 || item.person == null) {
                    return;
                }
                PersonDetailActivity.start(view.getContext(), item.person.cpId, 0);
            }
        });

        // The only child view registered for clicks is tv_add_friend in bindItem, so this handles
        // that button and opens a chat keyed by the person's cpId.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PeopleItem item = (PeopleItem) adapter.getItem(position);
                if (item == null || item.person == null) {
                    return;
                }
                ChatDetailActivity.start(view.getContext(), null, item.person.cpId);
            }
        });

        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Both the response and the cached entity end in fillData, and setNewData swaps the whole
        // list, so the rows of whichever call runs later are the ones left on screen.
        requestData();

        // Show the cached data until the request returns
        DayRecmdPeopleEntity dayRecmdPeople = CacheManager.getInstance().readObject2
                (DayRecmdPeopleEntity.class, true);

        fillData(dayRecmdPeople);
    }

    private void requestData() {
        RecommendApi.getInstance().requestDayRecmdPeople(requestType, isRefresh, new
                ApiCallback<DayRecmdPeopleEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<DayRecmdPeopleEntity> entity) {
                        super.onSuccess(entity);
                        // A null response leaves the current rows in place and is not cached; a
                        // null getData is filtered out inside fillData.
                        if (entity == null) {
                            return;
                        }
                        fillData(entity.getData());

                        // Saved after the rows are filled, so the cache that setupView reads holds
                        // the most recent successful response.
                        CacheManager.getInstance().saveDataAndTrim(entity.getData(), true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void fillData(DayRecmdPeopleEntity entity) {
        // An entity with no people is ignored entirely, so the list and headings keep whatever an
        // earlier fill put there.
        if (entity == null
                || CommonUtils.isEmpty(entity.data)) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // Each non-null person becomes one type-1 row in list order, e.g. data of [A, null, B]
        // gives two rows, A then B.
        List<PeopleItem> items = new ArrayList<>();
        for (DayRecmdPeopleEntity.DayRecmdPeople dayRecmdCompany : entity.data) {
            if (dayRecmdCompany == null) {
                continue;
            }
            items.add(new PeopleItem(1, dayRecmdCompany));
        }
        if (titleTextView != null && !CommonUtils.isEmpty(entity.title)) {
            titleTextView.setText(entity.title);
        }

        // Both heading views receive entity.title; subTitle goes only to subTitleView.
        if (secondTitleView != null && !CommonUtils.isEmpty(entity.title)) {
            secondTitleView.setText(entity.title);
        }

        if (subTitleView != null && !CommonUtils.isEmpty(entity.subTitle)) {

            // highlightText builds markup from the subtitle and this colour, which Html.fromHtml
            // turns into styled text.
            int color = CommonUtils.getColor(R.color.color_F4_93_00);
            subTitleView.setText(Html.fromHtml(CommonUtils.highlightText(entity.subTitle, color)));
        }
        adapter.setNewData(items);
        // Marks load-more as finished right after the new list is set, so the list holds only this
        // entity's people.
        adapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Wraps one person with its view type; fillData creates only type 1, the sole type bindItem
     * draws.
     */
    private static class PeopleItem implements MultiItemEntity {
        int itemType;
        DayRecmdPeopleEntity.DayRecmdPeople person;

        public PeopleItem(int itemType, DayRecmdPeopleEntity.DayRecmdPeople dayRecmdCompany) {
            this.itemType = itemType;
            this.person = dayRecmdCompany;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    private static class Adapter extends BaseMultiItemQuickAdapter<PeopleItem, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, PeopleItem item) {
            bindItem(helper, item);
        }

        public Adapter() {
            // Starts with no data; type 0 maps to the float label layout and type 1 to the person
            // row layout.
            super(null);

            addItemType(0, R.layout.item_mass_float_label);
            addItemType(1, R.layout.item_day_recmd_people);
        }

        protected void bindItem(BaseViewHolder helper, PeopleItem item) {
            if (item == null || item.person == null) {
                return;
            }
            // Only type-1 rows are bound; any other row is left as inflated.
            if (item.getItemType() != 1) {
                return;
            }

            DayRecmdPeopleEntity.DayRecmdPeople per = item.person;
            ImageView imgLogo = (ImageView) helper.getView(R.id.iv_avatar);
            // The avatar falls back to the default avatar drawable, with 50 passed as the resize
            // value.
            ImageLoader.loadImageResized(imgLogo.getContext(), per.getAvatar(), R.drawable.img_default_avatar_50, imgLogo, 50);
            // Visibility is set in both branches because rows are recycled and must not keep
            // another person's hot badge.
            int hotUser = per.getHotUser();
            if (hotUser == 1) {
                helper.setVisible(R.id.tv_hot_user, true);
            } else {
                helper.setVisible(R.id.tv_hot_user, false);
            }

            // Makes tv_add_friend report through the child click listener set in setupView.
            helper.addOnClickListener(R.id.tv_add_friend);

            helper.setText(R.id.item_name, per.getName());
            helper.setText(R.id.tv_position, per.getPostion());
            helper.setText(R.id.tv_company, per.getcName());

            ImageView vipView = (ImageView) helper.getView(R.id.icon_vip);
            ImageView authView = (ImageView) helper.getView(R.id.icon_auth);

            // Auth flag 1 shows the authenticated icon; any other value shows the other icon.
            if (per.getAuthFlag() == 1) {
                authView.setImageResource(R.drawable.ic_list_renzheng);
            } else {
                authView.setImageResource(R.drawable.ic_weirenzheng_list);
            }
            if (per.getVipFlag() == 1) {
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }

            // Leave room for the VIP icon next to the auth icon
            int margin = 0;
            // Example: vipFlag 1 makes the VIP icon visible and gives dpToPx(10); vipFlag 0 keeps
            // 0, which also clears a gap a recycled row had.
            if (vipView.getVisibility() == View.VISIBLE) {
                margin = CommonUtils.dpToPx(10);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) authView
                    .getLayoutParams();
            // The cast needs params that carry margins; null params leave the margin unchanged.
            if (layoutParams != null) {
                layoutParams.rightMargin = margin;
                authView.setLayoutParams(layoutParams);
            }
        }
    }

}
