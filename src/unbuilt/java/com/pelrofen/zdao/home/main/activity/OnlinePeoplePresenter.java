/*
 * Drives a paged list of recommended online people: setup wires a RecyclerView adapter with its
 * click and load-more listeners, then requests the first page. loadData posts a JSON body holding
 * the search word and, for later pages, the paging index the server returned last time. showResult
 * then replaces or appends rows, drops users already shown, and sets the load-more state to end or
 * complete. Only the first page updates the title views, fills the interest line with a clickable
 * link to the tag picker, and is written to the cache. lastIndex is shared state: each response
 * overwrites it and the next load-more sends it back.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.home.label.UserTagChooseActivity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity.OnlinePersonItem;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ViewPool;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OnlinePeoplePresenter {
    private TextView titleView, subtitleView, interestView;
    /**
     * Paging index copied from the latest successful response; null until the first success, and
     * sent back only on load-more requests.
     */
    private JsonObject lastIndex;
    /**
     * Search word read once from the setup bundle under recmd_word and sent with every request.
     */
    private String recmdWord;
    private Adapter adapter;

    /**
     * Must run before any load, since the listeners and loadData all use the adapter created here;
     * titleTxt is hidden and not touched again, and bundle must be non-null because getString is
     * called on it directly.
     */
    public void setup(TextView titleView, TextView subtitleView, TextView interestView, TextView titleTxt, RecyclerView layout, Bundle bundle) {
        titleTxt.setVisibility(View.GONE);
        recmdWord = bundle.getString("recmd_word");
        this.interestView = interestView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        // Needed for the ClickableSpan set in showResult to receive taps; without it the link text
        // is drawn but does nothing when tapped.
        interestView.setMovementMethod(LinkMovementMethod.getInstance());
        adapter = new Adapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from this presenter's adapter field rather than the callback
                // argument; a null item is ignored.
                OnlinePersonItem item = OnlinePeoplePresenter.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                PersonDetailActivity.start(view.getContext(), item.getUserId(), 0);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OnlinePersonItem item = OnlinePeoplePresenter.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Builds a log entry whose executive_Abtest value is A, B or null, as computed by
                // getLevelCode, before opening the chat with the row's user.
                LogAgent.json().add("executive_Abtest", getLevelCode(item)).get();
                ChatDetailActivity.start(view.getContext(), null, item.getUserId());
            }
        });
        // Each request for more rows loads the next page through the same loadData path with
        // loadMore set.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(true);
            }
        }, layout);
        layout.setAdapter(adapter);
        // First page: loadMore is false, so last_idx is sent as null and the result replaces the
        // list.
        loadData(false);
    }

    /**
     * Builds the request body and posts it; the callback routes success into showResult and both
     * error paths into loadMoreFail, which also runs when the first page fails. The Gson lastIndex
     * is reparsed from its JSON text into an org.json object so the builder nests it as an object;
     * if building throws, the body stays {}.
     */
    void loadData(final boolean loadMore) {
        String params = "{}";
        try {
            params = CommonUtils.newJsonBuilder()
                    .add("last_idx", (loadMore && lastIndex != null) ? new JSONObject(lastIndex.toString()) : null)
                    .add("recmd_word", recmdWord)
                    .get()
                    .toString();
        } catch (Exception e) {
        }
        RecommendApi.getInstance().getOnlinePeople(params, new ApiCallback<OnlinePeopleEntity>() {
            @Override
            public void onSuccess(BaseEntity<OnlinePeopleEntity> entity) {
                super.onSuccess(entity);
                showResult(entity.getData(), loadMore);
                // Only a first page is cached; appended pages are not saved.
                if (!loadMore) {
                    CacheManager.getInstance()
                            .saveDataAndTrim(entity.getData(), true);
                }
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
     * A null payload ends paging without touching the list or lastIndex. Otherwise lastIndex is
     * advanced first, so the next load-more continues after this response even if every item turns
     * out to be a duplicate.
     */
    private void showResult(OnlinePeopleEntity data, boolean loadMore) {
        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }
        lastIndex = data.getLastIndex();
        List<OnlinePersonItem> items = data.getItems();
        CommonUtils.removeNullItems(items);
        // Appends only when rows already exist; a load-more into an empty list takes the replace
        // path, like a first page.
        if (loadMore && !adapter.getData().isEmpty()) {
            if (items != null) {
                // Each incoming user id is compared with every shown row, newest first. Example:
                // shown ids u1, u2 and incoming u2, u3 leave only u3 to append.
                Iterator<OnlinePersonItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    OnlinePersonItem item = iterator.next();
                    checkExecutiveTag(item);
                    // skip people that are already in the list
                    for (int j = adapter.getData().size() - 1; j >= 0; j--) {
                        if (TextUtils.equals(adapter.getData().get(j).getUserId(), item.getUserId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                adapter.addData(items);
            }
        } else {
            adapter.setNewData(items);
        }
        // Checked after duplicates are removed, so a page made only of people already shown ends
        // load-more.
        if (CommonUtils.isEmpty(items)) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Title and subtitle both receive the same server title, and only on the first page.
        if (!loadMore && !TextUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
            subtitleView.setText(data.getTitle());
        }
        if (!loadMore && !TextUtils.isEmpty(data.getInterestDesc())) {
            // The text is the interest description, the three-character separator " | ", then the
            // fixed link label and the arrow icon glyph.
            String text = data.getInterestDesc() + " | " + "修改我的关注领域" + CommonUtils.getString(R.string.icon_font_arrow_right);
            SpannableString ss = new SpannableString(text);
            int index = data.getInterestDesc().length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#D8D8D8"));
            // With a description of length 4, index is 4, so characters 4 to 6 (the separator)
            // turn gray and the clickable span covers 7 to the end.
            ss.setSpan(colorSpan, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#576B95"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    UserTagChooseActivity.start(view.getContext(), "INTERESTED_TAG", true, null);
                }
            };
            ss.setSpan(clickableSpan, index + 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            interestView.setText(ss);
        }
    }

    /**
     * Maps the level text to A when it equals the people_high_level string, B when it equals
     * people_executive, and null when the level is empty or anything else.
     */
    public String getLevelCode(OnlinePersonItem item) {
        if (!TextUtils.isEmpty(item.getLevel())) {
            if (CommonUtils.textEquals(CommonUtils.getString(R.string.people_high_level), item.getLevel())) {
                return "A";
            } else if (CommonUtils.textEquals(CommonUtils.getString(R.string.people_executive), item.getLevel())) {
                return "B";
            }
        }
        return null;
    }

    private void checkExecutiveTag(OnlinePersonItem item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getLevel())) {
            if (CommonUtils.textEquals(CommonUtils.getString(R.string.people_high_level), item.getLevel())) {

            } else if (CommonUtils.textEquals(CommonUtils.getString(R.string.people_executive), item.getLevel())) {

            }
        }
    }

    /**
     * Binds each person row from item_online_recmd_person; tag views are reused across rows
     * through a view pool.
     */
    private static class Adapter extends BaseQuickAdapter<OnlinePersonItem, BaseViewHolder> {
        private ViewPool viewPool = new ViewPool();

        public Adapter() {
            super(R.layout.item_online_recmd_person);
            // Tag views are pooled under key 1, the same key passed here with the count 20.
            viewPool.setMaxCount(1, 20);
        }

        @Override
        protected void convert(BaseViewHolder helper, OnlinePersonItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, OnlinePersonItem item) {
            ImageView avatar = helper.getView(R.id.iv_avatar);
            ImageLoader.loadImage(avatar.getContext(), item.getAvatar(), R.drawable.img_default_avatar_50, avatar, 50);
            helper.setVisible(R.id.tv_hot_user, item.getHotFlag() == 1);
            // Registers the add-friend button as a child click, which reaches the onItemChildClick
            // listener that opens the chat.
            helper.addOnClickListener(R.id.tv_add_friend);
            helper.setText(R.id.item_name, item.getName());
            helper.setText(R.id.tv_description, item.getDescription());
            FlowLayoutPlus flowLayoutPlus = helper.getView(R.id.fl_tag_container);
            flowLayoutPlus.setLineNum(1);
            // return the old tag views to the pool before rebuilding
            for (int i = 0; i < flowLayoutPlus.getChildCount(); i++) {
                viewPool.recycle(1, flowLayoutPlus.getChildAt(i));
            }
            // Clearing after recycling detaches the pooled views so they can be added to another
            // row.
            flowLayoutPlus.removeAllViews();
            // Tags and extra tags are joined in that order; either list may be null.
            List<String> tags = new ArrayList<>();
            if (item.getTags() != null) {
                tags.addAll(item.getTags());
            }
            if (item.getExtraTags() != null) {
                tags.addAll(item.getExtraTags());
            }
            // Only the first 10 joined entries are considered and empty ones among them are
            // skipped, so 8 tags plus 5 extra tags give at most 10 views, fewer if some are empty.
            int count = Math.min(tags.size(), 10);
            for (int i = 0; i < count; i++) {
                String tag = tags.get(i);
                if (!CommonUtils.isEmpty(tag)) {
                    TextView textView = (TextView) viewPool.obtain(1);
                    // Styling and layout params are set only on newly created views; a pooled view
                    // keeps what it was given when first created.
                    if (textView == null) {
                        textView = new TextView(flowLayoutPlus.getContext());
                        textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        textView.setPadding(CommonUtils.dp2px(5.0F), CommonUtils.dp2px(1.0F), CommonUtils.dp2px(5.0F), CommonUtils.dp2px(1.0F));
                        textView.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = CommonUtils.dp2px(5.0F);
                        textView.setLayoutParams(layoutParams);
                    }
                    textView.setText(tag);
                    flowLayoutPlus.addView(textView);
                }
            }

            ImageView iconVip = helper.getView(R.id.icon_vip);
            ImageView iconAuth = helper.getView(R.id.icon_auth);
            if (item.getAuthStatus() == 1) {
                iconAuth.setImageResource(R.drawable.ic_list_renzheng);
            } else {
                iconAuth.setImageResource(R.drawable.ic_weirenzheng_list);
            }
            iconVip.setVisibility(item.getVipStatus() == 1 ? View.VISIBLE : View.GONE);
            // The auth icon's right margin is reset on every bind, 10dp when the VIP icon shows
            // and 0 otherwise, so a reused row never keeps a stale gap.
            int marginRight = iconVip.getVisibility() == View.VISIBLE ? CommonUtils.dp2px(10.0F) : 0;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconAuth.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = marginRight;
                iconAuth.setLayoutParams(layoutParams);
            }
            // The level badge shows the level text and is hidden when that text is empty.
            helper.setText(R.id.tv_high_level, item.getLevel());
            helper.setVisible(R.id.tv_high_level, !CommonUtils.isEmpty(item.getLevel()));
        }
    }
}
