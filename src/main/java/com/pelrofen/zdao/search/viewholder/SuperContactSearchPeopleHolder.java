/*
 * Renders one person result in the contacts search list and handles taps on it. bindData takes a
 * UserData out of a SearchParam and fills in the name, job, company, highlight line, active status
 * and avatar, running highlighted text through formatHighlight and Html.fromHtml. It then calls
 * updateVipState, updateTags and updateAcquaintance, which all read the userData field that was
 * set just before. Tag views are recycled through a shared BoundedQueueCache under key 1. onClick
 * reads the same userData field to choose between opening the detail page and offering a VIP
 * purchase, and it also handles the follow menu, the lock icon and the acquaintance panel.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.List;

public class SuperContactSearchPeopleHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView avatarView;
    private TextView nameView;
    private View lockIcon;
    private ImageView vipIcon;
    private ImageView authIcon;
    private TextView jobView;
    private TextView companyView;
    private TextView extraInfoView;
    private TextView activeStatusView;
    private View lineView;
    private View acquaintanceView;
    private TextView dimView;
    private FlowLayoutPlus tagsLayout;
    private TextView vipTextView;
    private View contactView;
    /**
     * Holds the last bound UserData. bindData replaces it only when the new item carries a
     * UserData; onClick and the update helpers read it.
     */
    private UserData userData;
    private View moreButton;
    private TextView subfixView;
    private View dividerView;
    /**
     * Pool shared with other holders. Tag views are offered to it and polled from it under key 1.
     */
    private BoundedQueueCache viewPool;

    /**
     * This holder is the click listener for the acquaintance panel, the lock icon, the more button
     * and the row container. The loading indicator starts hidden, and its background is a rounded
     * drawable whose radius is 6dp converted to pixels.
     */
    public SuperContactSearchPeopleHolder(View view, Context ct, BoundedQueueCache pool) {
        super(view, ct);
        viewPool = pool;
        avatarView = view.findViewById(R.id.item_avatar);
        nameView = view.findViewById(R.id.item_name);
        lockIcon = view.findViewById(R.id.icon_lock);
        vipIcon = view.findViewById(R.id.icon_vip);
        authIcon = view.findViewById(R.id.icon_auth);
        jobView = view.findViewById(R.id.job_and_department);
        companyView = view.findViewById(R.id.company);
        extraInfoView = view.findViewById(R.id.tv_extra_info);
        activeStatusView = view.findViewById(R.id.tv_active_status);
        lineView = view.findViewById(R.id.view_line);
        acquaintanceView = view.findViewById(R.id.acquaintance_view);
        dimView = view.findViewById(R.id.item_dim);
        tagsLayout = view.findViewById(R.id.flow_container);
        vipTextView = view.findViewById(R.id.tv_vip);
        contactView = view.findViewById(R.id.tv_contact);
        subfixView = view.findViewById(R.id.item_subfix);
        dividerView = view.findViewById(R.id.line);

        acquaintanceView.setOnClickListener(this);
        lockIcon.setOnClickListener(this);

        moreButton = view.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        view.findViewById(R.id.container_people).setOnClickListener(this);
        loadingView = view.findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.GONE);
        loadingDrawable = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
        loadingView.setBackground(loadingDrawable);
    }

    /**
     * When utype is non-zero, the panel is hidden. A search item that still has more shows the
     * computing state. When contacts can't be synced, the entity is null or the user is logged
     * out, the panel asks the user to check. Otherwise the panel is hidden for a total of 0 and
     * shows connection names for a positive total. The count and note come from the userData field
     * and the names from the argument; bindData passes the same object for both.
     */
    private void updateAcquaintance(UserData entity) {
        if (userData != null && userData.getUtype() != 0) {
            acquaintanceView.setVisibility(View.GONE);
            return;
        }
        // When updateLoadingState returns true, it has already shown the panel with the computing
        // text, so the rest of the method is skipped.
        if (updateLoadingState()) {
            return;
        }
        boolean isLogin = AccountManager2.getInstance().isLoggedIn();
        if (!PermissionUtils.canSyncContacts() || entity == null || !isLogin) {
            acquaintanceView.setVisibility(View.VISIBLE);
            dimView.setText(R.string.acquaintance_to_check);
        } else {
            // Missing renmai info counts as zero connections. For example, null info gives a count
            // of 0, and the panel is then hidden.
            int count = userData.getRenmaiInfo() == null ? 0 : userData.getRenmaiInfo().getTotal();
            String otherName = userData.getRenmaiInfo() == null ? null : userData.getRenmaiInfo().getConnectionNote();
            if (count == 0) {
                acquaintanceView.setVisibility(View.GONE);
            } else {
                acquaintanceView.setVisibility(View.VISIBLE);
                bindConnectionNames(entity.getRenmaiInfo(), dimView, subfixView, otherName);
            }
        }
    }

    /**
     * Only the null check uses the argument; the tag list is read from the userData field.
     */
    private void updateTags(UserData tag) {
        if (tag == null) {
            tagsLayout.setVisibility(View.GONE);
            return;
        }
        List<String> tags = userData.getTags();
        if (!CommonUtils.isEmptyList(tags)) {
            tagsLayout.setLineNum(1);
            tagsLayout.setVisibility(View.VISIBLE);
            // Each current child is offered back to the pool before removeAllViews, so the loop
            // below can reuse it instead of inflating a new one.
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                viewPool.offer(1, tagsLayout.getChildAt(i));
            }
            tagsLayout.removeAllViews();
            for (String s : tags) {
                // Blank tags are skipped and take no view.
                if (TextUtils.isEmpty(s)) continue;
                // A null poll means the pool has no view under key 1, so a new tag view is
                // inflated without a parent and then attached by addView.
                View view = (View) viewPool.poll(1);
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                }
                TextView textView = view.findViewById(R.id.tv_info_tag);
                textView.setMaxLines(1);
                textView.setText(Html.fromHtml(formatHighlight(s, context.getResources().getColor(R.color.color_FF7700))));
                tagsLayout.addView(view);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With utype 0, neither the lock icon nor the VIP text is shown. For any other utype the VIP
     * text view is visible: it is empty with no lock for a VIP2 account, and shows the no-VIP
     * prompt with the lock icon otherwise. The follow-menu callback also calls this method.
     */
    private void updateVipState() {
        if (userData == null) return;
        if (userData.getUtype() != 0) {
            vipTextView.setVisibility(View.VISIBLE);
            if (AccountManager2.getInstance().isVip2()) {
                lockIcon.setVisibility(View.GONE);
                vipTextView.setText(null);
            } else {
                lockIcon.setVisibility(View.VISIBLE);
                vipTextView.setText(R.string.no_vip_to_conatct);
            }
        } else {
            lockIcon.setVisibility(View.GONE);
            vipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With no data bound, these default to not followed, utype 0 and a null expertId.
        boolean isFollow = false;
        int type = 0;
        if (userData != null) {
            isFollow = userData.isFollowed();
        }
        if (userData != null) {
            type = userData.getUtype();
        }
        String expertId = userData == null ? null : userData.getCp_id();
        if (id == R.id.container_people) {
            // A utype of 0, or a VIP2 viewer, may open the person's detail page after login.
            // Anyone else gets the VIP purchase dialog, tagged super_address_book.
            if (type == 0 || AccountManager2.getInstance().isVip2()) {
                LinkOpener.openPersonDetailAfterLogin(context, type, expertId, null);
                PersonDetailActivity.setPendingCpId(expertId);
            } else {
                BuyVipDialogManager.showAdvancedDbDialog(CommonUtils.getActivity(context), "super_address_book");
            }
        } else if (id == R.id.iv_more) {
            PopupMenus.showFollowMenu(view, expertId, type, isFollow, new PairCallback<Integer, Boolean>() {
                @Override
                public void onResult(Integer integer, Boolean aBoolean) {
                    // A null Boolean from the menu counts as not followed, and the result is
                    // stored on the bound UserData as 1 or 0.
                    boolean isFollowValue = aBoolean != null ? aBoolean : false;
                    if (userData != null) {
                        userData.setIsFollow(isFollowValue ? 1 : 0);
                    }
                    updateVipState();
                }
            });
        } else if (id == R.id.icon_lock) {
            BuyVipDialogManager.showAdvancedDbDialog(CommonUtils.getActivity(context), "super_address_book");
        } else if (id == R.id.acquaintance_view) {
            // clickAcquaintance runs only from the callback, once login and profile have been
            // ensured.
            AccountManager2.getInstance().ensureLoggedInAndProfile(view.getContext(), new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    clickAcquaintance();
                }
            });
        }
    }

    /**
     * Input that is not a SearchParam returns with nothing changed. If the item's data is not a
     * UserData, the previous userData stays and the row is rebound with it. If no userData was
     * ever set, the method returns.
     */
    public void bindData(Object item) {
        if (item == null || !(item instanceof SearchParam)) return;

        searchItem = (SearchParam) item;
        Object data = searchItem.getData();
        if (data != null && data instanceof UserData) {
            this.userData = (UserData) data;
        }
        if (userData == null) {
            return;
        }
        // Sets the inherited target fields to this person's cp id and the type "person".
        targetId = userData.getCp_id();
        targetType = "person";

        String name = userData.getName();
        String job = userData.getPost();
        String department = userData.getDep();
        if (TextUtils.isEmpty(name)) {
            // An empty name shows the zhaodao_name string instead.
            nameView.setText(CommonUtils.getString(R.string.zhaodao_name));
        } else {
            nameView.setText(Html.fromHtml(formatHighlight(name, context.getResources().getColor(R.color.color_FF7700))));
        }
        if (TextUtils.isEmpty(job)) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(job)) {
                jobView.setText(Html.fromHtml(formatHighlight(department, context.getResources().getColor(R.color.color_FF7700))));
            } else {
                jobView.setText(Html.fromHtml(formatHighlight(job, context.getResources().getColor(R.color.color_FF7700))));
            }
        }

        String company = userData.getCname();
        if (TextUtils.isEmpty(company)) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(Html.fromHtml(formatHighlight(company, context.getResources().getColor(R.color.color_FF7700))));
        }
        // The separator line is visible only when both company and job are non-empty.
        if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(job)) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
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

        // Each highlight that has both a title and a value adds title, the separator in comma, and
        // value, with nothing between pairs. For example, titles A and B with values 1 and 2 give
        // A, separator, 1, B, separator, 2.
        HighLight[] highLights = userData.getHightlights();
        String comma = "\uff1a";
        if (highLights != null && highLights.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (HighLight highLight : highLights) {
                String title = highLight.getTitle();
                String value = highLight.getValue();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
                    buffer.append(title).append(comma).append(value);
                }
            }
            // If every highlight lacked a title or a value, the buffer is still empty, and both
            // the extra-info line and the divider are hidden.
            if (!TextUtils.isEmpty(buffer)) {
                extraInfoView.setText(Html.fromHtml(formatHighlight(buffer.toString(), context.getResources().getColor(R.color.color_FF7700))));
                extraInfoView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                extraInfoView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        } else {
            extraInfoView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        String activeStatus = userData.getLastActiveText();
        // Text equal to the online_status string gets the 27bba5 color and background. Any other
        // text, including null, gets the 576b95 pair.
        if (TextUtils.equals(CommonUtils.getString(R.string.online_status), activeStatus)) {
            activeStatusView.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
            activeStatusView.setBackground(activeStatusView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_10_27bba5_3dp));
        } else {
            activeStatusView.setTextColor(CommonUtils.getColor(R.color.color_576b95));
            activeStatusView.setBackground(activeStatusView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_10_576b95_3dp));
        }
        activeStatusView.setText(activeStatus);
        // The text and styling are set first, and an empty or null status then hides the view.
        activeStatusView.setVisibility(TextUtils.isEmpty(activeStatus) ? View.GONE : View.VISIBLE);
        contactView.setVisibility(userData.getIsContact() == 1 ? View.VISIBLE : View.GONE);

        // These helpers read the userData field assigned above, so they must run after it is set.
        updateVipState();
        updateTags(userData);
        updateAcquaintance(userData);

        moreButton.setVisibility(View.VISIBLE);

        String avatarUrl = userData.getHead_icon();
        // Without an avatar URL, a non-empty name has its <em> and </em> markers removed and is
        // passed to setImageUrl with its first character. For example, "<em>Ab</em>c" becomes
        // "Abc" with "A".
        if (!CommonUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadAvatarSmall(context, avatarUrl, R.drawable.img_default_avatar_46, avatarView);
        } else {
            if (CommonUtils.isEmpty(name)) {
                avatarView.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_default_avatar_46));
            } else {
                name = name.replace("<em>", "");
                name = name.replace("</em>", "");
                avatarView.setImageUrl(name.substring(0, 1), name);
            }
        }
        // The more button made visible above stays visible only for VIP2 accounts. It is hidden
        // again when the bound cp id matches the signed-in account's own cp id.
        if (AccountManager2.getInstance().isVip2()) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        String cpId = userData.getCp_id();
        if (CommonUtils.textEquals(AccountManager2.getInstance().getCpId2(), cpId)) {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Position and adapter are not used; only the fragment is stored before binding.
     */
    public void bindItem(Object item, int position, BaseSearchAdapter adapter, Fragment fragment) {
        this.fragment = fragment;
        bindData(item);
    }

    private RoundBackgroundDrawable loadingDrawable;
    private ImageView loadingView;

    /**
     * While the search item reports more results, shows the computing text, the acquaintance panel
     * and the spinner, then returns true. Otherwise hides the spinner and returns false.
     */
    protected boolean updateLoadingState() {
        if (searchItem != null && searchItem.isHasMore()) {
            dimView.setText(R.string.computing);
            acquaintanceView.setVisibility(View.VISIBLE);
            if (loadingDrawable != null) {
                loadingDrawable.start();
                loadingView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (loadingDrawable != null) {
            loadingDrawable.start();
            loadingView.setVisibility(View.GONE);
        }
        return false;
    }
}
