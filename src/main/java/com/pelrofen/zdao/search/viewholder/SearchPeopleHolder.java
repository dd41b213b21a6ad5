/*
 * Renders one person card in a search or recommendation list and routes its taps. bindItem stores
 * the list position, query id and fragment. bindData then unpacks a SearchParam into the user,
 * page type and reco id, and fills name, job, company, badges, highlight line, active status,
 * tags, avatar and the bottom action row. onClick and the log helpers read cpId, userType, recoId
 * and pageType, which are set only in bindData, so a tap always reports the item bound last.
 * pageType picks the LogAgent page event; for values outside 100 to 104 every click log helper
 * returns without logging.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.home.note.NoteDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import org.json.JSONObject;

import java.util.List;

public class SearchPeopleHolder extends BaseSearchHolder implements View.OnClickListener {

    /**
     * Pool supplied by whoever creates the holder; bindTags puts old tag views into it and takes
     * them back under key 1, instead of inflating a new view for every tag on every bind.
     */
    private BoundedQueueCache viewRecycler;

    private RoundRectImageView avatarView;
    public TextView nameView;
    private View lockView;
    private ImageView vipIcon;
    private ImageView authIcon;

    private TextView jobView;
    private TextView companyView;
    private TextView extraInfoView;

    private TextView activeStatusView;

    // 职位和公司的分隔线
    private View viewLine;
    private FlowLayoutPlus tagContainer;
    private TextView vipText;
    private View contactView;
    private View separatorLine; // 卡片分隔线
    public View bottomPanel;
    public View dividerView;

    // 底部view
    private View viewCountLayout; // 浏览布局
    private View collectLayout; // 消息布局
    private View remarksLayout; // 备注布局

    private TextView viewCountView;
    private TextView collectCountView;
    private IconFontTextView collectIcon;
    private IconFontTextView remarkIcon;
    private TextView remarkTitleView;

    /**
     * Copies of the bound user's cp id and utype, plus the item's page name used as reco id; set
     * in bindData and reused by navigation and by every log payload.
     */
    private String cpId;
    private int userType;
    private String recoId;

    /**
     * bindData replaces this only when the new item carries a UserData, so a holder rebound with
     * other data keeps the previous user.
     */
    private UserData userData;


    /**
     * Looks up every child view once and registers this holder as click listener for the card
     * body, lock icon, connection view and the three bottom slots. It also hides the loading view
     * and gives it a RoundBackgroundDrawable built from 6 dp converted to pixels. connectionView,
     * hintView, tipView, loadingView and loadingDrawable are inherited fields assigned here.
     */
    public SearchPeopleHolder(View itemView, Context context, BoundedQueueCache recycler) {
        super(itemView, context);
        viewRecycler = recycler;
        avatarView = itemView.findViewById(R.id.item_avatar);
        nameView = itemView.findViewById(R.id.item_name);
        lockView = itemView.findViewById(R.id.icon_lock);
        vipIcon = itemView.findViewById(R.id.icon_vip);
        authIcon = itemView.findViewById(R.id.icon_auth);

        jobView = itemView.findViewById(R.id.job_and_department);
        companyView = itemView.findViewById(R.id.company);
        extraInfoView = itemView.findViewById(R.id.tv_extra_info);

        activeStatusView = itemView.findViewById(R.id.tv_active_status);
        viewLine = itemView.findViewById(R.id.view_line);
        connectionView = itemView.findViewById(R.id.acquaintance_view);
        hintView = itemView.findViewById(R.id.item_dim);
        tagContainer = itemView.findViewById(R.id.flow_container);
        vipText = itemView.findViewById(R.id.tv_vip);
        contactView = itemView.findViewById(R.id.tv_contact);
        tipView = itemView.findViewById(R.id.item_subfix);
        separatorLine = itemView.findViewById(R.id.line);
        bottomPanel = itemView.findViewById(R.id.ll_bottom_panel);
        dividerView = itemView.findViewById(R.id.view_divider);
        // 底部数据
        viewCountLayout = itemView.findViewById(R.id.ll_view);
        collectLayout = itemView.findViewById(R.id.ll_collect);
        remarksLayout = itemView.findViewById(R.id.ll_remarks);

        viewCountView = itemView.findViewById(R.id.tv_view_count);
        collectCountView = itemView.findViewById(R.id.tv_collect_count);
        collectIcon = itemView.findViewById(R.id.tv_collect_icon);
        remarkIcon = itemView.findViewById(R.id.tv_remark_icon);
        remarkTitleView = itemView.findViewById(R.id.tv_remark_title);

        viewCountLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        remarksLayout.setOnClickListener(this);
        connectionView.setOnClickListener(this);
        lockView.setOnClickListener(this);
        itemView.findViewById(R.id.container_people).setOnClickListener(this);

        loadingView = itemView.findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.GONE);
        loadingDrawable = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
        loadingView.setBackground(loadingDrawable);

    }

    /**
     * Rebuilds the tag row, capped at one line. Every current child goes into viewRecycler before
     * removeAllViews. Each non-empty tag then takes a pooled view or inflates view_info_tag, shows
     * one line of highlighted text, and is added in list order. Empty tag strings get no view, and
     * a null or empty list hides the container.
     */
    private void bindTags(UserData user) {
        if (user == null) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        List<String> tags = userData.getTags();
        if (!CommonUtils.isListEmpty(tags)) {
            tagContainer.setLineNum(1);
            tagContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                viewRecycler.offer(1, tagContainer.getChildAt(i));
            }
            tagContainer.removeAllViews();
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                // poll returns null when nothing is pooled under key 1, and only then is a new
                // view inflated.
                View tagView = (View) viewRecycler.poll(1);
                if (tagView == null) {
                    tagView = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                }
                TextView tagTextView = tagView.findViewById(R.id.tv_info_tag);
                tagTextView.setMaxLines(1);
                String newTag = formatHighlight(tag, context.getResources().getColor(R.color.color_FF7700));
                tagTextView.setText(Html.fromHtml(newTag));
                tagContainer.addView(tagView);
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Page type 103 logs list_click with the user's flag, cp_id and reco_id, and 104 logs
     * click_alike_person with reco_id and cp_id. The remaining types with an event name (100 to
     * 102) log person_click with cpid, utype, list position, query_id and reco_id. Note the key
     * cp_id for 103 and 104 versus cpid for the others.
     */
    private void logPersonClick() {
        String pageEvent = pageEventName();
        if (CommonUtils.isTextEmpty(pageEvent)) {
            return;
        }

        if (pageType == 103) {
            JSONObject paramObject = LogAgent.json()
                    .add("type", userData.getFlag())
                    .add("cp_id", cpId)
                    .add("reco_id", recoId)
                    .get();
            LogAgent.action(pageEvent, "list_click", paramObject);
        } else if (pageType == 104) {
            JSONObject paramObject = LogAgent.json()
                    .add("reco_id", recoId)
                    .add("cp_id", cpId)
                    .get();
            LogAgent.action(pageEvent, "click_alike_person", paramObject);
        } else {
            JSONObject paramObject = CommonUtils.logJson()
                    .add("cpid", cpId)
                    .add("utype", userType)
                    .add("position", getListPosition())
                    .add("query_id", queryId)
                    .add("reco_id", recoId)
                    .get();
            LogAgent.action(pageEvent, "person_click", paramObject);
        }
    }

    // 加载用户头像
    private void loadAvatar(String url, String name, RoundRectImageView roundRectImageView) {
        // A non-empty url shows userData's head icon, with the default avatar as placeholder.
        // Without a url, an empty name gets the default image. Otherwise em tags are stripped and
        // the first character becomes a text avatar: "<em>Zhang</em> San" becomes "Zhang San",
        // shown as "Z".
        if (!CommonUtils.isTextEmpty(url)) {
            ImageLoader.loadAvatarSmall(context, userData.getHead_icon(),
                    R.drawable.img_default_avatar_46, roundRectImageView);
        } else {
            if (CommonUtils.isTextEmpty(name)) {
                roundRectImageView.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_default_avatar_46));
            } else {
                name = name.replace("<em>", "").replace("</em>", "");
                roundRectImageView.setTextAvatar(name.substring(0, 1), name);
            }
        }
    }

    /**
     * Always turns the middle bottom slot into a grey send-message button, whatever it showed
     * before; the count text view carries the label.
     */
    private void bindChatButton() {
        collectIcon.setText(CommonUtils.getString(R.string.icon_font_ic_chat));
        collectCountView.setText("发消息");
        applyActionColor(collectIcon, false);
        applyActionColor(collectCountView, false);
    }

    /**
     * A count of 0 shows the state_view label instead of a number; any other count, e.g. 37, is
     * shown as "37". A null user leaves the previous text.
     */
    private void bindViewCount(UserData user) {
        if (user == null) {
            return;
        }
        if (user.getViewCount() == 0) {
            viewCountView.setText(CommonUtils.getString(R.string.state_view));
        } else {
            viewCountView.setText(String.valueOf(user.getViewCount()));
        }
    }

    /**
     * 0 remarks shows the plain note label in grey. 1 to 99 fill the remark_title format with the
     * count, and anything above 99 collapses to "备注(99+)", both in blue; for example, 150 shows
     * "备注(99+)". Only the upper bound is checked, so negative counts take the formatted branch.
     */
    private void bindRemarkCount(UserData user) {
        if (user == null) {
            return;
        }

        if (user.getRemarkCount() == 0) {
            remarkTitleView.setText(CommonUtils.getString(R.string.note));
            applyActionColor(remarkTitleView, false);
            applyActionColor(remarkIcon, false);
        } else {
            if (user.getRemarkCount() <= 99) {
                String title = CommonUtils.getString(R.string.remark_title, user.getRemarkCount());
                remarkTitleView.setText(title);
            } else {
                remarkTitleView.setText("备注(99+)");
            }
            applyActionColor(remarkTitleView, true);
            applyActionColor(remarkIcon, true);
        }
    }

    /**
     * Sets blue 0077FF when highlighted and grey 666666 otherwise; null and any view that is not a
     * TextView are left untouched.
     */
    private void applyActionColor(View view, boolean isHighlight) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(isHighlight ?
                    CommonUtils.getColor(R.color.color_0077FF) : CommonUtils.getColor(R.color.color_666666));
        }
    }

    /**
     * Payload matches person_click plus is_txl, which is 1 when the account's search count is
     * non-zero and 0 otherwise.
     */
    private void logFriendsIntroductionClick() {
        String pageEvent = pageEventName();
        String clickEvent = friendsIntroductionEvent();
        if (CommonUtils.isTextEmpty(pageEvent) || CommonUtils.isTextEmpty(clickEvent)) {
            return;
        }
        boolean isTxl = AccountManager2.getInstance().getSearchCount() != 0;
        JSONObject paramObject = CommonUtils.logJson()
                .add("cpid", cpId)
                .add("utype", userType)
                .add("position", getListPosition())
                .add("query_id", queryId)
                .add("reco_id", recoId)
                .add("is_txl", isTxl ? 1 : 0)
                .get();
        LogAgent.action(pageEvent, clickEvent, paramObject);

    }

    /**
     * Opens the person detail at most once per second using the inherited lastTime. After an
     * opening at 5000 ms, a tap at 5600 ms returns early (600 < 1000) and one at 6100 ms opens
     * again; only successful openings move lastTime.
     */
    private void openPersonDetail() {
        // 防止快速点击
        if (System.currentTimeMillis() - lastTime < 1000) {
            return;
        }
        lastTime = System.currentTimeMillis();

        PersonDetailActivity.startWithExtras(context, cpId,
                userType, queryId, recoId);
    }

    private void logNotesClick() {
        String pageEvent = pageEventName();
        if (CommonUtils.isTextEmpty(pageEvent)) {
            return;
        }
        JSONObject paramObject = CommonUtils.logJson()
                .add("cpid", cpId)
                .add("utype", userType)
                .add("position", getListPosition())
                .add("query_id", queryId)
                .add("reco_id", recoId)
                .get();
        LogAgent.action(pageEvent, "click_notes", paramObject);
    }

    /**
     * Same payload as logNotesClick, sent as click_visitors; the view-count slot does nothing
     * besides this log.
     */
    private void logVisitorsClick() {
        String pageEvent = pageEventName();
        if (CommonUtils.isTextEmpty(pageEvent)) {
            return;
        }
        JSONObject paramObject = CommonUtils.logJson()
                .add("cpid", cpId)
                .add("utype", userType)
                .add("position", getListPosition())
                .add("query_id", queryId)
                .add("reco_id", recoId)
                .get();
        LogAgent.action(pageEvent, "click_visitors", paramObject);
    }

    /**
     * A user with non-zero utype shows vipText. If the signed-in account passes isVip2, the lock
     * is hidden and the text cleared; otherwise the lock and the no_vip_to_conatct prompt appear.
     * utype 0 hides both.
     */
    private void bindContactState() {
        if (userData == null) {
            return;
        }
        if (userData.getUtype() != 0) {
            vipText.setVisibility(View.VISIBLE);
            if (AccountManager2.getInstance().isVip2()) {
                lockView.setVisibility(View.GONE);
                vipText.setText(null);
            } else {
                lockView.setVisibility(View.VISIBLE);
                vipText.setText(R.string.no_vip_to_conatct);
            }
        } else {
            lockView.setVisibility(View.GONE);
            vipText.setVisibility(View.GONE);
        }
    }

    /**
     * Page type 101 has its own connection-click name and every other type gets
     * friends_introduction_click; the caller still skips logging when the page event is null.
     */
    private String friendsIntroductionEvent() {
        return 101 == pageType ?
                "is_friends_introduction_click" : "friends_introduction_click";
    }

    /**
     * Returns null for any pageType outside 100 to 104. The log helpers treat null as "do not
     * log", while the lock dialog receives the null unchanged.
     */
    private String pageEventName() {
        String pageEvent = null;
        if (100 == pageType) {
            pageEvent = "search_begin_person";
        } else if (101 == pageType) {
            pageEvent = "search_result_person";
        } else if (102 == pageType) {
            pageEvent = "friends_person";
        } else if (103 == pageType) {
            pageEvent = "contacts_phone";
        } else if (104 == pageType) {
            pageEvent = "alike_person";
        }
        return pageEvent;
    }

    /**
     * Refreshes the three bottom slots; the count helpers keep their old text when userData is
     * null, but the message button is always reset.
     */
    private void bindStatusViews() {
        if (userData != null) {
            userData.isFollowed();
        }

        bindViewCount(userData);
        bindChatButton();
        bindRemarkCount(userData);
    }

    /**
     * cpId is re-read into a local that shadows the field and then copied to finalCpId, because a
     * lambda may capture only effectively final locals.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (userData != null) {
            userData.getUtype();
        }
        String cpId = null;
        if (userData != null) {
            cpId = userData.getCp_id();
        }
        if (userData != null) {
            userData.getFriendBtnStatus();
        }
        if (id == R.id.container_people) {
            // 点击进入人脉详情
            if (userData == null) {
                return;
            }
            // Navigation runs before logging, and the click is logged even when the one-second
            // guard skipped the navigation.
            openPersonDetail();
            logPersonClick();

        } else if (id == R.id.icon_lock) {
            BuyVipDialogManager.showAdvancedDbDialog(CommonUtils.getActivity(v.getContext()), pageEventName());
        } else if (id == R.id.acquaintance_view) {
            // The tap is logged before the login check, so it is recorded even when checkLoginFrom
            // returns false and clickAcquaintance is not reached.
            logFriendsIntroductionClick();
            if (!AccountManager2.getInstance().checkLoginFrom(v.getContext(), "search_result_person_friend_introduction")) {
                return;
            }
            clickAcquaintance();
        } else if (id == R.id.ll_view) {
            logVisitorsClick();
        } else if (id == R.id.ll_collect) {
            Activity compatActivity = CommonUtils.getActivity(v.getContext());
            String finalCpId = cpId;
            // The chat opens from the callback handed to queryFirstMsgLimit rather than directly,
            // so that helper decides whether it opens; this tap logs nothing.
            FirstMsgLimitHelper.INSTANCE.queryFirstMsgLimit(compatActivity, cpId, () -> {
                ChatDetailActivity.startChat(compatActivity, null, finalCpId);
                return null;
            });

        } else if (id == R.id.ll_remarks) {
            // Logged first, then gated by checkLoginFrom with its own source tag;
            // NoteDetailActivity receives the user's cp id and the constant 1.
            logNotesClick();

            if (!AccountManager2.getInstance().checkLoginFrom(context, "search_result_notes")) {
                return;
            }
            //万名片人备注
            if (userData != null) {
                String cpid = userData.getCp_id();
                NoteDetailActivity.startNoteDetail(context, cpid, 1);
            }
        }
    }

    /**
     * Accepts only a SearchParam; anything else, including null, returns before any field changes.
     * The page name becomes recoId, the offset pageType and the count the inherited
     * specialPosition, and these update even when no user is bound. If no UserData has ever been
     * bound, binding stops before any view is touched.
     */
    public void bindData(Object object) {
        if (object == null || !(object instanceof SearchParam)) {
            return;
        }
        searchItem = (SearchParam) object;
        recoId = searchItem.getPageName();
        pageType = searchItem.getOffset();
        specialPosition = searchItem.getCount();

        Object itemData = searchItem.getData();
        if (itemData != null && itemData instanceof UserData) {
            userData = (UserData) itemData;
        }
        if (userData == null) {
            return;
        }
        userType = userData.getUtype();
        cpId = userData.getCp_id();
        UserData user = userData;
        if (user != null) {
            user.getIsFriend();
        }
        targetId = userData.getCp_id();
        targetType = "person";
        userData.getName();
        userData.getName();
        userData.getHead_icon();
        String name = userData.getName();
        String title = userData.getPost();
        String companyName = userData.getDep();
        // Names go through formatHighlight with orange FF7700 and are rendered as HTML; job and
        // company follow the same path but hide their view when empty instead of showing a
        // placeholder.
        if (TextUtils.isEmpty(name)) {
            nameView.setText(CommonUtils.getString(R.string.zhaodao_name));
        } else {
            String newName = formatHighlight(name, context.getResources().getColor(R.color.color_FF7700));
            nameView.setText(Html.fromHtml(newName));
        }

        if (TextUtils.isEmpty(title)) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                String newDep = formatHighlight(companyName, context.getResources().getColor(R.color.color_FF7700));
                jobView.setText(Html.fromHtml(newDep));
            } else {
                String newTitle = formatHighlight(title, context.getResources().getColor(R.color.color_FF7700));
                jobView.setText(Html.fromHtml(newTitle));
            }
        }

        String cname = userData.getCname();
        if (TextUtils.isEmpty(cname)) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            String newCName = formatHighlight(cname, context.getResources().getColor(R.color.color_FF7700));
            companyView.setText(Html.fromHtml(newCName));
        }

        if (TextUtils.isEmpty(cname) || TextUtils.isEmpty(title)) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }

        if (userData.getVipFlag() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        if (userData.isAuthed()) {
            authIcon.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            authIcon.setImageResource(R.drawable.ic_weirenzheng_list);
        }

        // Pairs with both a title and a value are joined as "title：value" with no separator
        // between pairs, so {A, x} and {B, y} give "A：xB：y". Pairs missing either part are
        // dropped, and the line is hidden when nothing remains.
        HighLight[] hightlights = userData.getHightlights();
        if (hightlights != null && hightlights.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (HighLight highlight : hightlights) {
                String hTitle = highlight.getTitle();
                String hDep = highlight.getValue();
                if (!TextUtils.isEmpty(hTitle) && !TextUtils.isEmpty(hDep)) {
                    buffer.append(hTitle).append("：").append(hDep);
                }
            }
            if (!TextUtils.isEmpty(buffer)) {
                String newDep = formatHighlight(buffer.toString(), context.getResources().getColor(R.color.color_FF7700));
                extraInfoView.setText(Html.fromHtml(newDep));
                extraInfoView.setVisibility(View.VISIBLE);
            } else {
                extraInfoView.setVisibility(View.GONE);
            }
        } else {
            extraInfoView.setVisibility(View.GONE);
        }

        // Text equal to the online_status string gets the green 27bba5 style and anything else the
        // 576b95 style; the style is set first, and the view is hidden when the text is empty.
        String activeText = userData.getLastActiveText();
        if (TextUtils.equals(CommonUtils.getString(R.string.online_status), activeText)) {
            activeStatusView.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
            activeStatusView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_27bba5_2dp));
        } else {
            activeStatusView.setTextColor(CommonUtils.getColor(R.color.color_576b95));
            activeStatusView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_576b95_2dp));
        }
        activeStatusView.setText(activeText);
        activeStatusView.setVisibility(TextUtils.isEmpty(activeText) ? View.GONE : View.VISIBLE);

        contactView.setVisibility(userData.getIsContact() == 1 ? View.VISIBLE : View.GONE);

        bindContactState();
        bindTags(userData);
        // Must run after the highlight block, since it reads extraInfoView's visibility;
        // connectionView keeps whatever visibility it has at this point, and the line shows only
        // when both views are visible.
        separatorLine.setVisibility(
                connectionView.getVisibility() == View.VISIBLE && extraInfoView.getVisibility()
                        == View.VISIBLE ? View.VISIBLE : View.GONE);
        loadAvatar(userData.getHead_icon(), userData.getName(), avatarView);
        bindStatusViews();
    }

    /**
     * Stores the position, query id and fragment in inherited fields before bindData, so later
     * click logs carry this item's query id.
     */
    public void bindItem(Object data, int pos, String queryId, Fragment fragment) {
        pageIndex = pos;
        this.queryId = queryId;
        this.fragment = fragment;
        bindData(data);
    }
}
