/*
 * Binds one company row in a search result list and handles its clicks. setup stores the query id,
 * source type, fragment and bottom-panel flag, then bindData unpacks a SearchParam into a
 * CompanyInfo and fills the avatar, highlighted name, business tags, intro line,
 * legal/capital/date fields and the optional bottom panel. onClick dispatches by view id: each
 * branch sends an analytics action whose page name comes from pageType, then opens a screen or
 * toggles following. The follow state lives in the collected field and is mirrored into
 * companyInfo's isCollect. It is updated by bindData, by the follow callback and by
 * CompanyChangeEvent, which arrives over EventBus only while the row view is attached. Tag views
 * are recycled through the shared viewPool under key 1.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.eventbus.CompanyChangeEvent;
import com.pelrofen.zdao.eventbus.CompanyChangeType;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.note.NoteDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.pelrofen.zdao.util.CommonUtils.createLogBuilder;
import static com.pelrofen.zdao.util.CommonUtils.getFormattedString;
import static com.pelrofen.zdao.util.CommonUtils.getString;
import static com.pelrofen.zdao.util.CommonUtils.isEmpty;
import static com.pelrofen.zdao.util.CommonUtils.isEmptyList;
import static com.pelrofen.zdao.util.CommonUtils.isSame;

/**
 * 搜索结果页之公司项
 */
public class SearchCompanyHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView avatarView;

    public EndDrawableTextView nameView;

    private TextView introView;
    private FlowLayout labelLayout;

    private View moreView;

    private View line1View;
    private View line2View;

    private View employeeView;

    private TextView legalView;
    private TextView capitalView;
    private TextView dateView;

    /**
     * Receives the result of toggleCollect. It writes the new state into both the model and the
     * collected field, shows a toast, logs follow_click and redraws the collect widgets. If no
     * company is bound, none of this happens, not even the toast.
     */
    private CompanyFollowManager.FollowCallback collectListener = new CompanyFollowManager.FollowCallback() {
        @Override
        public void onFollowResult(boolean isFollow) {
            if (companyInfo != null) {
                companyInfo.setIsCollect(isFollow ? 1 : 0);
                collected = isFollow;
                CommonUtils.showToast(isFollow ? R.string.company_collect_success : R.string.cancel_follow_success);
                logFollowClick(collected);
                refreshCollectState();
            }
        }
    };

    private View bottomLineView;
    private View bottomPanelView;
    private View visitorView;
    private View collectView;
    private View remarksView;

    private TextView viewCountView;
    private TextView collectCountView;
    private IconFontTextView collectIconView;
    private IconFontTextView remarkIconView;
    private TextView remarkTitleView;

    /**
     * Set only by setup. refreshBottomPanel reads it to decide whether the visitor/collect/remarks
     * panel is shown.
     */
    private boolean showBottomPanel;

    /**
     * True only when companyInfo's isCollect is 1. The popup menu, refreshCollectState and
     * toggleCollect all read it, so it must be kept in step with the model.
     */
    private boolean collected;

    /**
     * Replaced only when the data wrapped in the SearchParam is a CompanyInfo. Otherwise the
     * previously bound company stays in place.
     */
    private CompanyInfo companyInfo = null;
    /**
     * Filled from SearchParam.getPageName. It is sent as reco_id in every log call and passed to
     * CompanyDetailActivity.
     */
    private String recoId;
    /**
     * Chooses what the intro line shows in bindData: "erp_ipo" shows the first stock code,
     * "invoice" shows the latest address, and any other value joins the highlight entries.
     */
    private String sourceType;
    /**
     * Shared cache that tag views are offered to and polled from under key 1, so rows can reuse
     * each other's tag views.
     */
    private BoundedQueueCache viewPool;
    private String companyName;
    private String companyId;

    /**
     * Looks up every child view once and routes all clickable children to onClick, which tells
     * them apart by id. The root view is also routed there, but a tap on it only acts if its id
     * matches one of the cases.
     */
    public SearchCompanyHolder(View view, Context context, BoundedQueueCache
            viewCache) {
        super(view, context);
        viewPool = viewCache;
        avatarView = view.findViewById(R.id.item_avatar);
        nameView = view.findViewById(R.id.item_name);
        introView = view.findViewById(R.id.introduction);
        labelLayout = view.findViewById(R.id.item_label);
        tipView = view.findViewById(R.id.item_subfix);
        hintView = view.findViewById(R.id.item_dim);
        connectionView = view.findViewById(R.id.acquaintance_view);
        moreView = view.findViewById(R.id.iv_more);
        moreView.setOnClickListener(this);
        connectionView.setOnClickListener(this);

        line1View = view.findViewById(R.id.view_line1);
        line2View = view.findViewById(R.id.view_line2);

        employeeView = view.findViewById(R.id.employee_view);
        employeeView.setOnClickListener(this);

        legalView = view.findViewById(R.id.tv_legal);
        capitalView = view.findViewById(R.id.tv_capital);
        dateView = view.findViewById(R.id.tv_date);

        loadingView = view.findViewById(R.id.iv_loading);
        // The loading view starts hidden and gets a rounded background with a 6dp radius.
        loadingView.setVisibility(View.GONE);
        loadingDrawable = new RoundBackgroundDrawable(CommonUtils.dpToPx(6.0F));
        loadingView.setBackground(loadingDrawable);

        bottomLineView = view.findViewById(R.id.view_bottom_line);
        bottomPanelView = view.findViewById(R.id.ll_bottom_panel);
        visitorView = view.findViewById(R.id.ll_view);
        collectView = view.findViewById(R.id.ll_collect);
        remarksView = view.findViewById(R.id.ll_remarks);

        viewCountView = view.findViewById(R.id.tv_view_count);
        collectCountView = view.findViewById(R.id.tv_collect_count);
        collectIconView = view.findViewById(R.id.tv_collect_icon);
        remarkIconView = view.findViewById(R.id.tv_remark_icon);
        remarkTitleView = view.findViewById(R.id.tv_remark_title);

        visitorView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        remarksView.setOnClickListener(this);

        view.setOnClickListener(this);
        view.findViewById(R.id.cl_company).setOnClickListener(this);

        // Attach and detach alternate, so each EventBus register is matched by one unregister.
        // Rows that have scrolled off screen or been recycled therefore receive no
        // CompanyChangeEvent.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(SearchCompanyHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(SearchCompanyHolder.this);
            }
        });
    }

    /**
     * Like every log helper here, this sends nothing when getSourcePage returns null, that is, for
     * any pageType other than 100, 101, 102 or 104.
     */
    private void logNotesClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            LogAgent.action(sourcePage, "click_notes", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());
        }
    }

    private void logVisitorsClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            LogAgent.action(sourcePage, "click_visitors", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());
        }
    }

    private void logCompanyClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            // On the similar-company page the click is logged under its own action name; every
            // other page uses company_click.
            String logAction = isSame(sourcePage, "alike_company") ? "click_alike_company" :
                    "company_click";
            LogAgent.action(sourcePage, logAction, createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());
        }
    }

    private void logEmployeeContactClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            LogAgent.action(sourcePage, "employee_contact_click", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());
        }
    }


    private void logFollowClick(boolean isFollow) {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            // The is_cancel value is 1 after a follow and 2 after an unfollow. For example,
            // onFollowResult(true) logs is_cancel=1.
            int isCollect = isFollow ? 1 : 2;
            LogAgent.action(sourcePage, "follow_click", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).add("is_cancel", isCollect).get());
        }
    }

    /**
     * Page type 101 uses the "is_"-prefixed action name; every other page type gets the plain one.
     */
    private String getFriendsIntroductionAction() {
        if (101 == pageType) {
            return "is_friends_introduction_click";
        }
        return "friends_introduction_click";
    }

    /**
     * Maps pageType to the page name used for logging, for example 101 gives search_result_company
     * and 104 gives alike_company. Unknown types return null, which turns logging off.
     */
    private String getSourcePage() {
        String sourcePage = null;
        if (100 == pageType) {
            sourcePage = "search_begin_company";
        } else if (101 == pageType) {
            sourcePage = "search_result_company";
        } else if (102 == pageType) {
            sourcePage = "friends_company";
        } else if (104 == pageType) {
            sourcePage = "alike_company";
        }
        return sourcePage;
    }

    /**
     * When the panel is shown, its divider and body become visible together and the view count,
     * collect state and remark count are redrawn. When it is hidden, those texts are not
     * refreshed.
     */
    private void refreshBottomPanel() {
        if (showBottomPanel) {
            bottomLineView.setVisibility(View.VISIBLE);
            bottomPanelView.setVisibility(View.VISIBLE);
            refreshViewCount(companyInfo);
            refreshCollectState();
            refreshRemarkCount(companyInfo);
        } else {
            bottomLineView.setVisibility(View.GONE);
            bottomPanelView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag row for this company. A null company or an empty business list hides the
     * row.
     */
    private void bindBusinessTags(CompanyInfo companyInfo) {
        if (companyInfo == null) {
            labelLayout.setVisibility(View.GONE);
            return;
        }
        if (companyInfo.getBusiness() != null && companyInfo.getBusiness().size() > 0) {
            labelLayout.setLineNum(1);
            labelLayout.setVisibility(View.VISIBLE);
            // The old children are handed back to the pool before removeAllViews, so the loop
            // below can poll the same views back instead of inflating new ones.
            for (int i = 0; i < labelLayout.getChildCount(); i++) {
                viewPool.offer(1, labelLayout.getChildAt(i));
            }
            // Only the first tag is checked against the abnormal-status strings; it alone can get
            // the warning color.
            boolean isAbnormalStatus = isAbnormalStatus(companyInfo.getBusiness().get(0));
            labelLayout.removeAllViews();
            List<String> tags = companyInfo.getBusiness();
            for (String tag : tags) {
                // Empty tags are skipped before polling, so they never take a pooled view.
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                View itemView = (View) viewPool.poll(1);
                if (itemView == null) {
                    // Inflated with a null parent; labelLayout.addView below attaches the view.
                    itemView = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                }
                TextView tagView = itemView.findViewById(R.id.tv_info_tag);
                tagView.setMaxLines(1);
                // indexOf returns the first match. A later tag that equals the first one therefore
                // also gets the warning color when the status is abnormal.
                if (tags.indexOf(tag) == 0 && isAbnormalStatus) {
                    tagView.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
                } else {
                    tagView.setTextColor(CommonUtils.getColor(R.color.color_999999));
                }
                // formatHighlight's output is parsed as HTML, with FF7700 passed in as the
                // highlight color.
                tagView.setText(Html.fromHtml(formatHighlight(tag, context.getResources().getColor
                        (R.color.color_FF7700))));
                labelLayout.addView(itemView);
            }
            labelLayout.postInvalidate();
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the label equals any one of four status resource strings: unregister, revoke,
     * off_business or audit.
     */
    private boolean isAbnormalStatus(String label) {
        return isSame(label, getString(R.string.unregister)) || isSame(label, getString(R.string.revoke)) || isSame(label, getString
                (R.string.off_business)) || isSame(label, getString(R.string.audit));
    }

    /**
     * Asks CompanyFollowManager for the opposite of the given state, so passing true requests an
     * unfollow. The result comes back through collectListener. The row view's context is cast to
     * Activity and must be one.
     */
    private void toggleCollect(boolean collected) {
        CompanyFollowManager.getInstance().follow((Activity) itemView.getContext(), companyId,
                !collected, collectListener);
    }

    private void logSimilarCompanyClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            LogAgent.action(sourcePage, "look_likeit_click", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());

        }
    }

    private void logAddTagsClick() {
        String sourcePage = getSourcePage();
        if (!isEmpty(sourcePage)) {
            LogAgent.action(sourcePage, "add_tags_click", createLogBuilder().add("query_id", queryId)
                    .add("company_id", companyId).add("position", getListPosition())
                    .add("reco_id", recoId).get());

        }
    }

    /**
     * Builds a three-entry icon menu. Only entry 0, the collect entry, gets a color from colorMap:
     * blue when collected, dark grey otherwise. Its label text also switches with the collected
     * state.
     */
    private void showMorePopup(View view) {
        ArrayList<Pair<String, String>> menuList = new ArrayList<>(4);
        HashMap<Integer, Integer> colorMap = new HashMap<>();
        if (collected) {
            colorMap.put(0, CommonUtils.getColor(R.color.color_0077FF));
            menuList.add(new Pair<>(getString(R.string.icon_font_hl_collection), "已收藏"));
        } else {
            colorMap.put(0, CommonUtils.getColor(R.color.color_212121));
            menuList.add(new Pair<>(getString(R.string.icon_font_nm_collection), "收藏"));
        }
        menuList.add(new Pair<>(getString(R.string.icon_font_ic_pop_addtips), getString(R.string.add_tags)));
        menuList.add(new Pair<>(getString(R.string.icon_font_ic_similar_company), getString(R.string
                .view_similar_company)));
        PopupMenus.showColoredIconMenu(view, menuList, colorMap, 0.5f, new PopupMenus
                .OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The indices follow the order of menuList: 0 is collect, 1 is add tags, 2 is
                // similar companies. Case 1 passes false to toggleCollect, which always asks to
                // follow.
                switch (index) {
                    case 0:
                        toggleCollect(collected);
                        break;
                    case 1:
                        logAddTagsClick();
                        toggleCollect(false);
                        break;
                    case 2:
                        logSimilarCompanyClick();
                        // Opens the recommendation list in similar_company mode for this company
                        // id.
                        RecmdDataActivity.startRecmdData(view.getContext(), "similar_company",
                                companyId);
                        break;
                }
            }
        });
    }

    /**
     * The icon and the label switch together between the filled, highlighted form and the outline,
     * grey form.
     */
    private void refreshCollectState() {
        if (collected) {
            collectIconView.setText(getString(R.string.icon_font_ic_collection_fill));
            collectCountView.setText(getString(R.string.state_collected));
            setHighlight(collectIconView, true);
            setHighlight(collectCountView, true);
        } else {
            collectIconView.setText(getString(R.string.icon_font_ic_collection));
            collectCountView.setText(getString(R.string.collect_following));
            setHighlight(collectIconView, false);
            setHighlight(collectCountView, false);
        }
    }

    /**
     * A view count of zero shows a text label instead of "0". Any other count is shown as its
     * number.
     */
    private void refreshViewCount(CompanyInfo companyInfo) {
        if (companyInfo == null) return;
        if (companyInfo.getViewCount() == 0) {
            viewCountView.setText(getString(R.string.state_view));
        } else {
            viewCountView.setText(String.valueOf(companyInfo.getViewCount()));
        }
    }

    /**
     * A count of 0 shows the plain note label in grey. Counts from 1 to 99 go through the
     * remark_title format, and larger counts are capped, so 150 shows "备注(99+)". Any count other
     * than 0 turns the title and icon blue.
     */
    private void refreshRemarkCount(CompanyInfo companyInfo) {
        if (companyInfo == null) return;
        if (companyInfo.getRemarkCount() == 0) {
            remarkTitleView.setText(getString(R.string.note));
            setHighlight(remarkTitleView, false);
            setHighlight(remarkIconView, false);
        } else {
            if (companyInfo.getRemarkCount() <= 99) {
                remarkTitleView.setText(getFormattedString(R.string.remark_title, companyInfo.getRemarkCount()));
            } else {
                remarkTitleView.setText("备注(99+)");
            }
            setHighlight(remarkTitleView, true);
            setHighlight(remarkIconView, true);
        }
    }

    /**
     * Only TextView instances are recolored, blue when highlighted and 666666 otherwise. A null
     * view is ignored.
     */
    private void setHighlight(View view, boolean highlight) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(highlight ? CommonUtils.getColor(R.color.color_0077FF) :
                    CommonUtils.getColor(R.color.color_666666));
        }
    }

    /**
     * is_txl is 0 when the account's search count is 0 and 1 for any other count.
     */
    private void logAcquaintanceClick() {
        String sourcePage = getSourcePage();
        String action = getFriendsIntroductionAction();
        int count = AccountManager2.getInstance().getSearchCount();
        final int isTxl = (count == 0) ? 0 : 1;
        if (!isEmpty(sourcePage) && !isEmpty(action)) {
            LogAgent.action(sourcePage, action, createLogBuilder().add("company_id", companyId)
                    .add("position ", getListPosition()).add("query_id", queryId)
                    .add("reco_id", recoId).add("is_txl", isTxl).get());
        }
    }

    /**
     * Accepts only a SearchParam; anything else, including null, leaves the row untouched.
     * SearchParam fields are reused here: pageName becomes recoId, offset becomes pageType and
     * count becomes specialPosition.
     */
    public void bindData(Object data) {
        if (data != null && data instanceof SearchParam) {
            searchItem = (SearchParam) data;
            recoId = searchItem.getPageName();
            pageType = searchItem.getOffset();
            specialPosition = searchItem.getCount();
            data = ((SearchParam) data).getData();
            if (data instanceof CompanyInfo) {
                companyInfo = (CompanyInfo) data;
            }
            // Without a company to show, the row keeps whatever it displayed before.
            if (companyInfo == null) {
                return;
            }
            // Any isCollect value other than 1 counts as not collected.
            collected = companyInfo.getIsCollect() == 1 ? true : false;
            // targetId is what onClick later passes to openEmployeeList.
            targetId = companyInfo.getId();
            targetType = "company";

            companyId = companyInfo.getId();
            companyName = companyInfo.getName();
            ConnectRenmaiInfo corpRenmaiInfo = companyInfo.getRenmaiInfo();
            companyInfo.getLogo();
            ImageLoader.loadAvatarSmall(context, companyInfo.getLogo(), R.drawable
                    .img_co_default_avatar_46, avatarView);
            if (TextUtils.isEmpty(companyName)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                Spanned org = Html.fromHtml(formatHighlight(companyName, context.getResources()
                        .getColor(R.color.color_FF7700)));
                // The verified icon is appended after the name only when authStatus is 1;
                // otherwise the icon list is empty.
                ArrayList<Integer> icons = new ArrayList<>();
                if (companyInfo.getAuthStatus() == 1) {
                    icons.add(R.drawable.verify_logo);
                }
                nameView.setTextWithIcons(org, icons);
            }
            bindBusinessTags(companyInfo);
            bindConnection(corpRenmaiInfo);
            List<CompanyInfo.StockInfo> stockInfo = companyInfo.getStockInfo();
            // The intro line's content depends on sourceType, which setup stores before calling
            // this method.
            if ("erp_ipo".equals(sourceType)) {
                if (!isEmptyList(stockInfo) && stockInfo.get(0) != null && !isEmpty(stockInfo.get(0)
                        .getStock_code
                                ())) {
                    introView.setVisibility(View.VISIBLE);
                    introView.setText("股票代码：" + stockInfo.get(0).getStock_code());
                } else {
                    introView.setVisibility(View.GONE);
                }
            } else if ("invoice".equals(sourceType)) {
                if (!isEmpty(companyInfo.getLatest_address())) {
                    introView.setVisibility(View.VISIBLE);
                    introView.setText("地址：" + Html.fromHtml(formatHighlight(companyInfo
                            .getLatest_address(), context.getResources().getColor(R.color
                            .color_FF7700))));
                } else {
                    introView.setVisibility(View.GONE);
                }
            } else {
                HighLight[] highLights = companyInfo.getHighLights();
                if (highLights != null && highLights.length > 0) {
                    // Each entry becomes title + "：" + value, with no separator between entries,
                    // so (A, B) and (C, D) give "A：BC：D". Entries missing a title or a value are
                    // dropped.
                    StringBuffer textBuffer = new StringBuffer();
                    for (HighLight _highLight : highLights) {
                        String title = _highLight.getTitle();
                        String value = _highLight.getValue();
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        textBuffer.append(title + "：" + value);
                    }
                    // The line is hidden when every entry was dropped.
                    if (!TextUtils.isEmpty(textBuffer)) {
                        introView.setText(Html.fromHtml(formatHighlight(textBuffer.toString(),
                                context.getResources().getColor(R.color.color_FF7700))));
                        introView.setVisibility(View.VISIBLE);
                    } else {
                        introView.setVisibility(View.GONE);
                    }
                } else {
                    introView.setVisibility(View.GONE);
                }
            }
            // The divider under the intro line follows that line's visibility.
            line1View.setVisibility(introView.getVisibility());
            String capital = companyInfo.getRegCapi();
            String legal = companyInfo.getOperName();
            String date = companyInfo.getStartDate();
            CommonUtils.isEmpty(capital);

            // A missing value is shown as "-". Only the legal representative is passed through
            // formatHighlight; capital and date are set as plain text.
            if (!isEmpty(legal)) {
                legalView.setText(Html.fromHtml(formatHighlight(legal, context.getResources()
                        .getColor(R.color.color_FF7700))));
            } else {
                legalView.setText("-");
            }

            if (!isEmpty(capital)) {
                capitalView.setText(capital);
            } else {
                capitalView.setText("-");
            }

            if (!isEmpty(date)) {
                dateView.setText(date);
            } else {
                dateView.setText("-");
            }
            // This runs last because the panel reads the collected field and companyInfo, which
            // are both set above.
            refreshBottomPanel();
        }
    }

    /**
     * bindData reads sourceType and showBottomPanel, so these fields are assigned before it is
     * called. Calling bindData alone would reuse the values from the previous setup.
     */
    public void setup(Object data, int position, String queryId, String sourceType, Fragment
            fragment, boolean showBottomPanel) {
        pageIndex = position;
        this.queryId = queryId;
        this.sourceType = sourceType;
        this.fragment = fragment;
        this.showBottomPanel = showBottomPanel;
        bindData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_company:
                // The log is sent before the null check, so a tap is logged even when no company
                // is bound.
                logCompanyClick();
                if (companyInfo == null) {
                    return;
                }
                // Taps within 1000 ms of the last accepted one are ignored; a second tap 400 ms
                // later does nothing. lastTime is updated only when navigation goes ahead.
                if (System.currentTimeMillis() - lastTime < 1000) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                CompanyDetailActivity.start(context, companyId, null, queryId, recoId);
                break;
            case R.id.ll_view: {
                logVisitorsClick();
                if (companyInfo == null) {
                    return;
                }
                // If checkLoginFrom returns false, the handler stops here.
                if (!AccountManager2.getInstance().checkLoginFrom(v.getContext(),
                        "search_result_visitors")) {
                    return;
                }
                VisitorCompanyActivity.Companion.start(v.getContext(), companyId);
                break;
            }
            case R.id.employee_view:
                logEmployeeContactClick();
                // This branch has no companyInfo check; it passes the targetId stored by the last
                // bind.
                openEmployeeList(targetId);
                break;
            case R.id.acquaintance_view:
                logAcquaintanceClick();
                if (!AccountManager2.getInstance().checkLoginFrom(v.getContext(),
                        "search_result_company_friends_introduction")) {
                    return;
                }
                clickAcquaintance();
                break;
            case R.id.iv_more:
                showMorePopup(v);
                break;
            case R.id.ll_collect:
                // Logs the same add_tags_click action as the popup's add-tags entry, then requires
                // login before toggling.
                logAddTagsClick();
                if (!AccountManager2.getInstance().checkLoginFrom(context, "favorites")) {
                    return;
                }
                toggleCollect(collected);
                break;
            case R.id.ll_remarks: {
                logNotesClick();
                if (!AccountManager2.getInstance().checkLoginFrom(context,
                        "search_result_notes")) {
                    return;
                }
                if (companyInfo != null) {
                    NoteDetailActivity.startNoteDetail(context, companyInfo.getId(), 2);
                }
                break;
            }
        }
    }

    /**
     * Delivered on the main thread because it updates views directly. A COLLECT event for this
     * row's company changes the shown state and the model flag; other companies' events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyChangeEvent(CompanyChangeEvent event) {
        if (event.getType() == CompanyChangeType.COLLECT && companyInfo != null
                && TextUtils.equals(event.getCompanyId(), companyId)) {
            // getAdd carries the new state. Unlike collectListener, this path shows no toast and
            // sends no log.
            collected = event.getAdd();
            companyInfo.setIsCollect(collected ? 1 : 0);
            refreshCollectState();
        }
    }
}
