/*
 * Supplies the employee section of a company page to a vlayout delegate adapter: a title with the
 * contact count and a check-all link, then at most three contact rows. Contact data comes from the
 * constructor or, when that is null, from the company cache, and setContactInfo later replaces it
 * and refreshes the section. getItemType picks each row's type from the contact's utype, and
 * createItemViewHolder turns that type into either a CompanyContactViewHolder or the inner
 * EmployeeViewHolder. EmployeeViewHolder uses the viewer's own id and VIP status, plus the
 * contact's utype, to decide whether messaging, opening the profile or a buy-VIP dialog is
 * offered.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity.CompanyContactInfo;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyContactViewHolder;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

public class CompanyEmployeeAdapter extends CompanyDelegateAdapter {

    /**
     * Activity the row click handler uses to open a person's profile.
     */
    private Activity mActivity;

    private String mCompanyId;
    /**
     * Shared by the title, the row count and row binding. It stays null when neither the caller
     * nor the cache supplies data, and then getDataCount returns 0 and hasTitle returns false.
     */
    private CompanyContactInfo mContactInfo;

    /**
     * companyName and canVerify are accepted but not stored.
     */
    public CompanyEmployeeAdapter(Activity activity,
                                  String companyId,
                                  String companyName,
                                  boolean canVerify,
                                  CompanyContactInfo contactInfo) {
        mActivity = activity;
        mCompanyId = companyId;
        this.mContactInfo = contactInfo;
        // The cache lookup is keyed by mCompanyId, so this fallback must come after that field is
        // assigned.
        if (contactInfo == null) {
            mContactInfo = loadCachedContactInfo();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder titleHolder) {
        // The listener reads mContactInfo when clicked, so it sees data set later through
        // setContactInfo. The click is logged even when there is no data yet, and the list screen
        // opens only when the login check passes.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("company_detail",
                        "\u4f01\u4e1a\u4e3b\u9875_\u8054\u7cfb\u5458\u5de5_\u67e5\u770b\u5168\u90e8",
                        LogAgent.json().add("company_id", mCompanyId).get());
                Context context = v.getContext();
                if (mContactInfo == null) {
                    return;
                }
                if (AccountManager2.getInstance().checkLoginFrom(context, "company_detail_next_step")) {
                    EmployeeListActivity.start(context, mCompanyId, CompanyDetailActivity.getQueryIdFor(v.getContext()));
                }
            }
        };
        String title = CommonUtils.getString(R.string.company_detail_employees);
        // The total comes from getContactListCount rather than the array length, so the title can
        // count more contacts than the three rows shown. Example: 120 gives "(99+)" with check-all
        // shown; 3 gives "(3)" with no check-all; 0 leaves the bare title.
        int totalCount = mContactInfo == null ? 0 : mContactInfo.getContactListCount();
        String check = CommonUtils.getString(R.string.company_detail_checkall);
        boolean showCheckAll = false;
        if (totalCount > 0) {
            String totalStr = String.valueOf(totalCount);
            showCheckAll = totalCount > 3;
            title = title + "(" + (totalCount > 99 ? "99+" : totalStr) + ")";
        }
        titleHolder.bindWithSequence(title, showCheckAll, check, true, clickListener);
    }

    @Override
    void bindItem(ViewHolder holder, int position) {
        // Rows index straight into the contact array, which is safe because getDataCount never
        // exceeds its length. The second argument is false only for the last visible row, which
        // hides that row's divider.
        if (holder instanceof EmployeeViewHolder) {
            ((EmployeeViewHolder) holder)
                    .bind(mContactInfo.getCompanyContact()[position], position < getDataCount() - 1);
        } else if (holder instanceof CompanyContactViewHolder) {
            ((CompanyContactViewHolder) holder)
                    .bind(mContactInfo.getCompanyContact()[position], position < getDataCount() - 1);
        }
    }

    @Override
    ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 73: Weibo user row, anything else: employee row
        if (viewType == 73) {
            // Both kinds of holder are marked non-recyclable, so RecyclerView does not hand a view
            // bound for one position to another. bind adds bottom padding to the last row and
            // never removes it.
            CompanyContactViewHolder companyContactViewHolder = new CompanyContactViewHolder(inflater.inflate(R.layout.item_weibo_user, parent, false));
            companyContactViewHolder.setIsRecyclable(false);
            return companyContactViewHolder;
        } else {
            EmployeeViewHolder holder = new EmployeeViewHolder(
                    inflater.inflate(R.layout.item_company_detail_employee_item, parent, false));
            holder.setIsRecyclable(false);
            return holder;
        }
    }

    @Override
    int getDataCount() {
        // Caps the section at three rows. For example, 5 contacts give 3 rows, 2 give 2, and a
        // null or empty array gives 0.
        if (mContactInfo == null || CommonUtils.isArrayEmpty(mContactInfo.getCompanyContact())) {
            return 0;
        }
        return Math.min(3, mContactInfo.getCompanyContact().length);
    }

    @Override
    int getItemType(int position) {
        // Contacts whose utype equals UType.WEIBOUSER's value get 73, which createItemViewHolder
        // maps to CompanyContactViewHolder. Every other contact gets 41, which falls to the
        // employee row.
        if (mContactInfo != null && mContactInfo.getCompanyContact() != null && mContactInfo.getCompanyContact()[position].getUtype() == UType.WEIBOUSER.getValue()) {
            return 73;
        }
        return 41;
    }

    @Override
    boolean hasTitle() {
        // Uses the same total as bindTitle, so the title shows only when that total is positive.
        return mContactInfo != null && mContactInfo.getContactListCount() > 0;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder footerHolder) {
    }

    /**
     * Reads the entry cached for this company under the "company_employee" key. It is protected,
     * so a subclass can override it to change the source.
     */
    protected CompanyContactInfo loadCachedContactInfo() {
        return CacheManager.getInstance().readCompanyData(CompanyContactInfo.class,
                mCompanyId, "company_employee");
    }

    /**
     * A null argument is ignored, so the current or cached data stays on screen. A non-null one
     * replaces the data and rebinds the title and every row.
     */
    public void setContactInfo(CompanyContactInfo contactInfo) {
        if (contactInfo != null) {
            this.mContactInfo = contactInfo;
            notifyDataSetChanged();
        }
    }


    /**
     * Binds one employee row. Which contact actions it shows depends on whether the contact is the
     * signed-in user, the contact's utype and the viewer's VIP status.
     */
    private class EmployeeViewHolder extends ViewHolder {
        private View vipIcon;
        private ImageView authIcon;
        private TextView nameView;
        private TextView jobView;
        private TextView activeView;
        private TextView businessView;
        private RoundRectImageView avatarView;
        private View lineView;
        private TextView vipTipView;
        private IconFontTextView lockIcon;
        private ImageView moreIcon;
        private ConstraintLayout sendMsgLayout;
        /**
         * Contact from the latest bind; the row click listener reads this field at click time.
         */
        private CompanyContact contact;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            vipIcon = itemView.findViewById(R.id.icon_vip);
            authIcon = itemView.findViewById(R.id.icon_auth);
            nameView = itemView.findViewById(R.id.tv_name);
            jobView = itemView.findViewById(R.id.job_and_department);
            activeView = itemView.findViewById(R.id.tv_active);
            businessView = itemView.findViewById(R.id.tv_business);
            avatarView = itemView.findViewById(R.id.item_avatar);
            lineView = itemView.findViewById(R.id.line);
            vipTipView = itemView.findViewById(R.id.tv_vip_tip);
            lockIcon = itemView.findViewById(R.id.icon_lock);
            moreIcon = itemView.findViewById(R.id.iv_more);
            sendMsgLayout = itemView.findViewById(R.id.constraint_send_msg);
        }

        /**
         * Picks the avatar in priority order: the headIcon URL, then the avatar URL, then a text
         * avatar from the first character of the name, and otherwise the default drawable.
         */
        private void loadAvatar(CompanyContact contact, String name) {
            if (!TextUtils.isEmpty(contact.getHeadIcon())) {
                ImageLoader.loadImageOriginal(itemView.getContext(), contact.getHeadIcon(), R.drawable.img_default_avatar_46, avatarView);
            } else if (!TextUtils.isEmpty(contact.getAvatar())) {
                ImageLoader.loadImageOriginal(itemView.getContext(), contact.getAvatar(), R.drawable.img_default_avatar_46, avatarView);
            } else if (!TextUtils.isEmpty(name)) {
                String letter = CommonUtils.isEmpty(name) ? "" : name.substring(0, 1);
                avatarView.setTextAvatar(letter, name);
            } else {
                avatarView.setImageResource(R.drawable.img_default_avatar_46);
            }
        }

        public void bind(final CompanyContact item, boolean showDivider) {
            if (item == null) {
                return;
            }
            contact = item;
            String name = item.getName();
            // A missing name is replaced by a string resource, which is also passed to loadAvatar
            // as the text-avatar source.
            if (TextUtils.isEmpty(name)) {
                name = CommonUtils.getString(R.string.zhaodao_name);
            }
            nameView.setText(name);
            vipIcon.setVisibility(item.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
            if (item.getAuthFlag() == 1) {
                authIcon.setImageResource(R.drawable.ic_list_renzheng);
            } else {
                authIcon.setImageResource(R.drawable.ic_weirenzheng_list);
            }
            // When the contact's cpId matches the signed-in user's, the lock icon, the VIP hint,
            // the more icon and the message button are all hidden.
            if (TextUtils.equals(item.getCpId(), AccountManager2.getInstance().getCpId2())) {
                lockIcon.setVisibility(View.GONE);
                vipTipView.setText("");
                moreIcon.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.GONE);
            } else {
                // Anyone may contact a contact with utype 0; other contacts need a VIP viewer. In
                // this branch the message button is made visible only when utype is not 5.
                if (item.getUtype() == 0 || AccountManager2.getInstance().isVip2()) {
                    if (item.getUtype() != 5) {
                        sendMsgLayout.setVisibility(View.VISIBLE);
                    }

                    lockIcon.setVisibility(View.GONE);
                    vipTipView.setText("");
                    moreIcon.setVisibility(View.GONE);
                } else {
                    // A non-VIP viewer looking at a contact with non-zero utype sees the lock icon
                    // and the VIP hint instead of the message button.
                    lockIcon.setVisibility(View.VISIBLE);
                    vipTipView.setText(R.string.no_vip_to_conatct);
                    moreIcon.setVisibility(View.GONE);
                    sendMsgLayout.setVisibility(View.GONE);
                }
            }
            // Every branch above hides the more icon, but its listener is still attached. The
            // follow-menu callback writes the result back to the contact object.
            moreIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenus.showFollowMenu(moreIcon, item.getCpId(),
                            item.getUtype(), item.isFollow(), new PairCallback<Integer, Boolean>() {
                                @Override
                                public void onResult(Integer utype, Boolean follow) {
                                    // The follow result is stored on the contact as 1 or 0, so it
                                    // stays on the object after the menu closes.
                                    item.setFollowStatus(follow ? 1 : 0);
                                }
                            });
                }
            });
            String activeText = item.getLastActiveText();
            // Online status is detected by comparing with the localized online-status string.
            // Online text gets the teal style, any other text the blue style, and empty text hides
            // the view.
            if (TextUtils.equals(CommonUtils.getString(R.string.online_status), activeText)) {
                activeView.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
                activeView.setBackground(activeView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_27bba5_2dp));
            } else {
                activeView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                activeView.setBackground(activeView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_2f80da_2dp));
            }
            activeView.setText(activeText);
            activeView.setVisibility(TextUtils.isEmpty(activeText) ? View.GONE : View.VISIBLE);
            // Department and position are joined with "|", and the view is hidden when the result
            // is empty.
            String jobAndDepartment = item.getDepartmentAndPosition("|");
            if (!TextUtils.isEmpty(jobAndDepartment)) {
                jobView.setText(jobAndDepartment);
                jobView.setVisibility(View.VISIBLE);
            } else {
                jobView.setVisibility(View.GONE);
            }
            String business = item.getBusiness();
            if (!TextUtils.isEmpty(business)) {
                // The business value is inserted into a formatted string resource before it is
                // shown.
                String businessText = CommonUtils.getString(R.string.zd_1_5_0_responsible, business);
                businessView.setText(businessText);
                businessView.setVisibility(View.VISIBLE);
            } else {
                businessView.setVisibility(View.GONE);
            }
            loadAvatar(item, name);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogAgent.action("company_detail",
                            "\u4f01\u4e1a\u4e3b\u9875_\u8054\u7cfb\u5458\u5de5_\u5458\u5de5",
                            LogAgent.json().add("company_id", mCompanyId).get());
                    if (contact == null) {
                        return;
                    }

                    // Special accounts open the profile directly and skip the VIP check below.
                    if (RongIMManager.getInstance().isSpecialAccount(null, contact.getCpId())) {
                        LinkOpener.openPersonDetailAfterLogin(mActivity, contact.getUtype(), contact.getCpId(), null);
                        return;
                    }

                    // Uses the same rule as the message button: a utype-0 contact or a VIP viewer
                    // opens the profile, and otherwise the buy-VIP dialog is shown.
                    if (contact.getUtype() == 0 || AccountManager2.getInstance().isVip2()) {
                        LinkOpener.openPersonDetailAfterLogin(mActivity, contact.getUtype(), contact.getCpId(), null);
                    } else {
                        BuyVipDialogManager.showAdvancedDbDialog(CommonUtils.getActivity(itemView.getContext()), "company_detail");
                    }
                }
            });
            // The last row gets no divider and 5dp of bottom padding instead.
            if (showDivider) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                itemView.setPadding(0, 0, 0, CommonUtils.dpToPx(5f));
                lineView.setVisibility(View.GONE);
            }

            sendMsgLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat is started only inside the callback given to queryFirstMsgLimit.
                    // The log call below runs right away, whether or not the chat opens.
                    FirstMsgLimitHelper.INSTANCE.queryFirstMsgLimit(CommonUtils.getActivity(itemView.getContext()), item.getCpId(), () -> {
                        ChatDetailActivity.startChatSimple(itemView.getContext(), null, item.getCpId(), true);
                        return null;
                    });
                    LogAgent.action("company_detail",
                            "\u4f01\u4e1a\u4e3b\u9875_\u8054\u7cfb\u5458\u5de5_\u53d1\u6d88\u606f",
                            LogAgent.json().add("company_id", mCompanyId).get());
                }
            });
        }
    }

}
