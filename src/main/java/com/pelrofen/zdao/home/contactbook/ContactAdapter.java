/*
 * Binds Contact records into item_contact_people rows: convert fills name, avatar, position or
 * department with company, acquaintance rows and tag chips, then attaches row, tag, gift and
 * invite click handlers. When a keyword is set, each literal match is wrapped in em tags, tinted
 * through CommonUtils.formatHighlight with color_FF7700 and rendered with Html.fromHtml. listMode,
 * keyword, tagFilter, logSource and loadFullDataEnabled are plain fields read at bind or click
 * time, so a setter only affects rows bound afterwards. Items whose timestamp is over 10 seconds
 * old ask ContactBookManager for full data, and a tag edit restamps the item and can drop it from
 * a tag-filtered list.
 */
package com.pelrofen.zdao.home.contactbook;

import android.app.Activity;
import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonFollowManager;
import com.pelrofen.zdao.share.ShareHelper2;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.InviteContactDialog;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
    /**
     * Mode 0 is the only mode that shows the invite entry, the tag container and acquaintance
     * rows; modes 1 to 3 hide acquaintance rows, and mode 3 also ignores row taps.
     */
    private int listMode = 0;
    /**
     * When null, neither list_click nor path_click events are logged.
     */
    private String logSource = null;
    /**
     * Tag shown by the current list; only shouldRemoveFromTagList reads it, and only when hosted
     * in TagListDetailActivity.
     */
    private String tagFilter = null;
    /**
     * Matching is a case-sensitive literal String.replace, so keyword "Li" highlights "Li" but not
     * "li".
     */
    private String keyword;
    /**
     * When false, needsFullDataLoad always returns false, so binding never asks the loader for
     * more data.
     */
    private boolean loadFullDataEnabled = true;
    /**
     * 5dp converted once and reused as each tag chip's horizontal padding and its right and top
     * margins.
     */
    private int itemPadding = CommonUtils.dp2px(5f);
    private ContactBookManager dataLoader = ContactBookManager.Companion.getInstance();

    /**
     * Passes no initial list; rows are bound from whatever data the base adapter holds later.
     */
    public ContactAdapter() {
        super(R.layout.item_contact_people, null);
    }

    private void bindPositionAndCompany(final BaseViewHolder helper, final Contact item) {
        bindPosition(helper, item);
        bindCompany(helper, item);

        // The divider checks position, not department, so a row showing department plus company
        // gets no divider.
        if (CommonUtils.isEmpty(item.getPosition()) || CommonUtils.isEmpty(item.getCompanyName())) {
            helper.setVisible(R.id.view_divider_position_company, false);
        } else {
            helper.setVisible(R.id.view_divider_position_company, true);
        }

        // 职位和公司都为空时
        View positionCompanyLayout = helper.getView(R.id.ll_position_company);
        // Collapses the block to height 1 only when position, department and company are all
        // empty; -2 is the WRAP_CONTENT constant and restores it on recycled holders.
        if (CommonUtils.isEmpty(item.getPosition()) && CommonUtils.isEmpty(item.getDepartment())
                && CommonUtils.isEmpty(item.getCompanyName())) {
            ViewUtils.setHeight(positionCompanyLayout, 1);
        } else {
            ViewUtils.setHeight(positionCompanyLayout, -2);
        }
    }

    private void bindCompany(BaseViewHolder suffixBinder, Contact people) {
        // With no keyword the raw company value is set as is, even when empty or null.
        if (CommonUtils.isEmpty(keyword)) {
            suffixBinder.setText(R.id.tv_company, people.getCompanyName());
            return;
        }
        if (!CommonUtils.isEmpty(people.getCompanyName())) {
            // Example: company "Acme Tech" with keyword "Tech" becomes "Acme <em>Tech</em>" before
            // colouring and HTML parsing.
            final String fullCompanyFiltered = CommonUtils.formatHighlight(
                    people.getCompanyName().replace(keyword, "<em>" + keyword + "</em>"), CommonUtils.getColor(R.color.color_FF7700));
            suffixBinder.setText(R.id.tv_company, Html.fromHtml(fullCompanyFiltered));
        } else {
            suffixBinder.setText(R.id.tv_company, "");
        }
    }

    private void bindName(BaseViewHolder suffixBinder, Contact people) {
        // An empty name shows the zhaodao_name placeholder and skips highlighting.
        if (CommonUtils.isEmpty(people.getName())) {
            suffixBinder.setText(R.id.tv_name, R.string.zhaodao_name);
            return;
        }
        if (CommonUtils.isEmpty(keyword)) {
            suffixBinder.setText(R.id.tv_name, people.getName());
        } else {
            final String fullNameFiltered = CommonUtils.formatHighlight(
                    people.getName().replace(keyword, "<em>" + keyword + "</em>"), CommonUtils.getColor(R.color.color_FF7700));
            suffixBinder.setText(R.id.tv_name, Html.fromHtml(fullNameFiltered));
        }
    }

    private void bindPosition(BaseViewHolder suffixBinder, Contact people) {
        String text = null;
        // Position wins over department; department shows only when position is empty, and the
        // view is cleared when both are.
        if (!CommonUtils.isEmpty(people.getPosition())) {
            text = people.getPosition();
        } else if (!CommonUtils.isEmpty(people.getDepartment())) {
            text = people.getDepartment();
        }

        if (text != null) {
            if (CommonUtils.isEmpty(keyword)) {
                suffixBinder.setText(R.id.tv_position, text);
            } else {
                final String fullPostFiltered = CommonUtils.formatHighlight(
                        text.replace(keyword,
                                "<em>" + keyword + "</em>"), CommonUtils.getColor(R.color.color_FF7700));
                suffixBinder.setText(R.id.tv_position, Html.fromHtml(fullPostFiltered));
            }
        } else {
            suffixBinder.setText(R.id.tv_position, "");
        }
    }

    /**
     * The position is a data index, not an adapter position. A contact without a phone opens the
     * person detail page if it has a cpId, and otherwise does nothing.
     */
    private void showInviteDialog(final int position) {
        Contact people = getItem(position);
        if (people == null) {
            return;
        }
        if (people.getPhone() == null) {
            if (people.getCpId() != null) {
                PersonDetailActivity.start(mContext, people.getCpId(), people.getUType());
            }
            return;
        }
        ContactPeopleEntity peopleEntity = new ContactPeopleEntity();
        peopleEntity.setPhone(people.getPhone());
        peopleEntity.setName(people.getName());
        peopleEntity.setCpId(people.getCpId());
        peopleEntity.setUserType(people.getUType());

        final InviteContactDialog dialog = InviteContactDialog.newInstanceWithSource(peopleEntity, peopleEntity.getPhone(), peopleEntity.getName(),
                peopleEntity.getAvatar(), peopleEntity.getInviteStatus(), position, "", "source_one_dimension_contact");
        // The dialog's tag action goes through the same onAddTagClick path as the row's label
        // button.
        dialog.setTagCallback(new ActionCallback() {
            @Override
            public void call() {
                onAddTagClick(position);
            }
        });
        // Only onInvite does anything, logging invite_click; the SMS, tag and dial callbacks are
        // empty.
        dialog.setListener(new InviteContactDialog.OnContactActionListener() {
            @Override
            public void onSms(String phone) {
            }

            @Override
            public void onTag(String phone) {

            }

            @Override
            public void onDial(String phone) {

            }

            @Override
            public void onInvite(String phone) {
                LogAgent.action("contacts_phone", "invite_click");
            }
        });

        Activity context = CommonUtils.getActivity(mContext);
        // The dialog is shown only when the context resolves to an AppCompatActivity, since it
        // needs the support FragmentManager.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            // Exceptions from show are caught and printed, so contact_alert_show is traced only
            // when show returns normally.
            try {
                dialog.show(fm, InviteContactDialog.class.getSimpleName());
                LogAgent.trace("contacts_phone", "contact_alert_show", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onAddTagClick(final int position) {
        final Contact people = getItem(position);
        if (people != null) {
            final Activity context = CommonUtils.getActivity(mContext);
            // The callback runs after tags are saved. Restamping the timestamp also keeps
            // needsFullDataLoad false for this item for the next 10 seconds.
            PersonFollowManager.getInstance().saveTagsForPerson(context, people, new ActionCallback() {
                @Override
                public void call() {
                    people.setTimestamp(System.currentTimeMillis());
                    // Removing changes every later position, so the whole list is refreshed
                    // instead of a single item.
                    if (shouldRemoveFromTagList(people)) {
                        getData().remove(people);
                        notifyDataSetChanged();
                        LogUtil.error("ContactAdapter", "ContactAdapter - 修改标签后，从这个标签list移除了， " +
                                "移除的contact名字为" + people.getName());
                    } else {
                        // Converts the data index back to an adapter position; with 2 headers,
                        // data index 3 refreshes adapter item 5.
                        notifyItemChanged(position + getHeaderLayoutCount());
                    }
                }
            });
        }
        // Logged even when no item exists at the position.
        LogAgent.action("contacts_phone", "add_tags_click");
    }

    /**
     * Builds one grey 11dip chip with 5dp side and 2dp vertical padding; the margin params carry
     * the spacing between chips.
     */
    private TextView createTagView(Context context, String tag) {
        TextView tagView = new TextView(context);
        tagView.setTextColor(CommonUtils.getColor(R.color.color_999999));
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tagView.setPadding(itemPadding,
                CommonUtils.dp2px(2f), itemPadding, CommonUtils.dp2px(2f));
        tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.rightMargin = lp.topMargin = itemPadding;
        tagView.setLayoutParams(lp);
        return tagView;
    }

    private void bindAcquaintance(BaseViewHolder holder, Contact contact) {
        View acquaintanceLayout = holder.getView(R.id.ll_acquaintance);
        View acquaintanceForCompanyLayout = holder.getView(R.id.ll_acquaintance_for_company);
        // A layout missing either acquaintance view leaves the row untouched.
        if (acquaintanceForCompanyLayout == null || acquaintanceLayout == null) {
            return;
        }
        // list modes 1, 2 and 3 show no acquaintance rows
        if (listMode == 1 || listMode == 2 || listMode == 3) {
            acquaintanceLayout.setVisibility(View.GONE);
            acquaintanceForCompanyLayout.setVisibility(View.GONE);
        } else {
            TestConfigData testConfigData = AppPreferences.getTestConfig();
            // Only a loaded test config whose flag equals exactly 1 picks the company variant; a
            // null config or any other value uses the connect-path variant. In both cases exactly
            // one of the two layouts stays visible.
            if (testConfigData != null && testConfigData.getAttNewUserFlag() == 1) {
                acquaintanceLayout.setVisibility(View.GONE);
                acquaintanceForCompanyLayout.setVisibility(View.VISIBLE);
                bindAcquaintanceForCompany(holder, contact);
            } else {
                acquaintanceLayout.setVisibility(View.VISIBLE);
                acquaintanceForCompanyLayout.setVisibility(View.GONE);
                bindConnectPath(holder, contact);
            }
        }

    }

    /**
     * Old tag views are always cleared first because holders are recycled. A null list hides the
     * container, while an empty list leaves it empty, and visible only in list mode 0.
     */
    private void bindTags(FlowLayoutPlus tagContainer, List<String> tags) {
        // Holders are recycled, so chips from the previous contact must go first.
        tagContainer.removeAllViews();
        if (tags == null) {
            tagContainer.setVisibility(View.GONE);
            return;
        } else {
            tagContainer.setVisibility(listMode == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        for (String t : tags) {
            TextView tv = createTagView(tagContainer.getContext(), t);
            tagContainer.addView(tv);
        }
    }

    private boolean needsFullDataLoad(Contact contact) {
        if (!loadFullDataEnabled) {
            return false;
        }
        // Example: a timestamp of 1,000,000,000 bound at 1,000,020,000 gives 20,000 ms, over
        // 10,000, so data is reloaded; exactly 10,000 ms does not count.
        return contact == null ? false
                : (System.currentTimeMillis() - contact.getTimestamp() > 10000);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Contact item) {
        if (item == null) {
            return;
        }
        bindName(helper, item);
        // The VIP and label blocks are hidden on every bind, although their click listeners are
        // still attached below.
        helper.setVisible(R.id.ll_present_vip, false);
        helper.setVisible(R.id.ll_label, false);
        // The invite entry appears only for contacts without a cpId, and only in mode 0.
        helper.setVisible(R.id.ll_invite, CommonUtils.isEmpty(item.getCpId()) && listMode == 0);
        helper.setVisible(R.id.flow_container, listMode == 0);
        final RoundRectImageView avatarView = helper.getView(R.id.icon_avatar);
        CommonUtils.loadAvatar(helper.itemView.getContext(), avatarView, item.getAvatar(), item.getName());

        if (needsFullDataLoad(item)) {
            LogUtil.debug(TAG, "isNeeLoadFullData == true");
            // Called on every bind while the item is stale; the result is not awaited here.
            dataLoader.loadFullData(item);
        } else {
            LogUtil.debug(TAG, "isNeeLoadFullData == false");
        }
        bindAcquaintance(helper, item);
        bindPositionAndCompany(helper, item);
        bindTags((FlowLayoutPlus) helper.getView(R.id.flow_container), item.getTags());
        // Listeners are reattached on each bind. Each handler reads getAdapterPosition minus the
        // header count at click time, so it follows inserts and removals after binding.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listMode != 3) {
                    showInviteDialog(helper.getAdapterPosition() - getHeaderLayoutCount());
                    if (logSource != null) {
                        JsonBuilder json = LogAgent.json();
                        // Only the contacts_phone source adds type=1 to the list_click payload.
                        if (CommonUtils.isEqual(logSource, "contacts_phone")) {
                            json.add("type", 1);
                        }
                        LogAgent.action(logSource, "list_click", json.get());
                    }
                }
            }
        });
        helper.getView(R.id.ll_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTagClick(helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        helper.getView(R.id.ll_present_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("contacts_phone", "click_gift_vip");
                openUrl(v.getContext(), item.getPhone());
            }
        });

        helper.getView(R.id.tv_invite_firend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog only while the activity is alive and the clicked position
                // still maps to an item.
                Activity activity = (Activity) helper.itemView.getContext();
                if (CommonUtils.isActivityFinished(activity)) {
                    return;
                }
                int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                Contact contact = getItem(position);
                if (contact == null)
                    return;
                ShareHelper2.showShareDialog(activity);
            }
        });

        final TextView tvName = helper.getView(R.id.tv_name);
        // The name gets a 12dp top margin only when position, company and tags are all empty;
        // otherwise the margin is reset to 0 for recycled holders.
        if ((CommonUtils.isEmpty(item.getPosition()) && CommonUtils.isEmpty(item.getCompanyName())
                && CommonUtils.isEmptyList(item.getTags()))) {
            ViewUtils.setMarginTop(tvName, CommonUtils.dp2px(12f));
        } else {
            ViewUtils.setMarginTop(tvName, 0);
        }

        // The bottom divider sits 15dp down without connection info and 2dp down with it.
        if (item.getRenmaiInfo() == null) {
            ViewUtils.setMarginTop(helper.getView(R.id.view_divider), CommonUtils.dp2px(15f));
        } else {
            ViewUtils.setMarginTop(helper.getView(R.id.view_divider), CommonUtils.dp2px(2f));
        }
    }

    /**
     * Opens the default VIP URL from UrlConfig through CommonUtils.openWebUrl.
     */
    private void openUrl(Context context, String phone) {
        String url = UrlConfig.getVipDefaultUrl();
        CommonUtils.openWebUrl(context, url);
    }

    private void bindAcquaintanceForCompany(BaseViewHolder baseViewHolder, Contact contact) {
        String description = contact.getCipherPhone();
        String companyTotal = contact.getCompanyTotal();
        View acquaintanceForCompanyLayout = baseViewHolder.getView(R.id.ll_acquaintance_for_company);
        TestConfigData testConfigData = AppPreferences.getTestConfig();
        // Without contacts permission the row stays visible with the acquaintance_to_check prompt
        // and an empty item_dim. With permission, it is visible, with the company total hidden,
        // only for a non-zero user type when the flag is non-zero; every other case hides it.
        if (!PermissionUtils.hasContactsPermission()) {
            acquaintanceForCompanyLayout.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.item_dim, null);
            baseViewHolder.setText(R.id.item_subfix, CommonUtils.getString(R.string.acquaintance_to_check));
        } else if (contact.getUType() != 0 && testConfigData != null && testConfigData.getAttNewUserFlag() != 0) {
            acquaintanceForCompanyLayout.setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.tv_company_total).setVisibility(View.GONE);
        } else if (!CommonUtils.isEmpty(description) && !CommonUtils.isEmpty(companyTotal)) {
            acquaintanceForCompanyLayout.setVisibility(View.GONE);
        } else {
            acquaintanceForCompanyLayout.setVisibility(View.GONE);
        }


        // A click first logs path_click. Missing permission is requested and nothing else happens;
        // with permission, only contacts whose user type is not 0 open the VIP page.
        acquaintanceForCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPathClick();
                if (!PermissionUtils.hasContactsPermission()) {
                    PermissionUtils.requestContactsPermission(v.getContext());
                    return;
                }
                if (contact.getUType() != 0) {
                    openUrl(v.getContext(), contact.getPhone());
                    LogAgent.action("contacts_phone", "click_radio");
                }
            }
        });
    }

    private void bindConnectPath(BaseViewHolder baseViewHolder, Contact item) {
        ConnectRenmaiInfo connectRenmaiInfo = item.getRenmaiInfo();
        View acquaintanceLayout = baseViewHolder.getView(R.id.ll_acquaintance);
        // Three outcomes: a permission prompt, hidden when connection info is null, has total 0,
        // an empty list or an empty title, or otherwise the joined names with the title as suffix.
        if (!PermissionUtils.hasContactsPermission()) {
            acquaintanceLayout.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.item_dim, null);
            baseViewHolder.setText(R.id.item_subfix, CommonUtils.getString(R.string.acquaintance_to_check));
        } else if (connectRenmaiInfo == null || connectRenmaiInfo.getTotal() == 0
                || CommonUtils.isEmptyList(connectRenmaiInfo.getList())
                || CommonUtils.isEmpty(connectRenmaiInfo.getTitle())) {
            acquaintanceLayout.setVisibility(View.GONE);
        } else {
            acquaintanceLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // Null entries are skipped. Example: [A, null, B] builds "A、B、", then the trailing
            // separator is removed to give "A、B".
            for (ConnectRenmaiInfo.Data data : connectRenmaiInfo.getList()) {
                if (data == null) {
                    continue;
                }
                sb.append(data.getName()).append("、");
            }
            int index = sb.lastIndexOf("、");
            // Requiring the last index to be the final character removes only a trailing
            // separator. When every entry is null the builder stays empty and item_dim is set
            // blank.
            if (index != -1 && index == sb.length() - 1) {
                sb.deleteCharAt(index);
            }

            baseViewHolder.setText(R.id.item_dim, sb);
            baseViewHolder.setText(R.id.item_subfix, connectRenmaiInfo.getTitle());
        }
        acquaintanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPathClick();
                if (!PermissionUtils.hasContactsPermission()) {
                    PermissionUtils.requestContactsPermission(v.getContext());
                    return;
                }
                if (!CommonUtils.isEmpty(item.getCpId())) {
                    // Opens the acquaintance path for this cpId with a fresh short id, in
                    // person/get mode; contacts without a cpId do nothing after the permission
                    // check.
                    AcquaintancePathActivity.Companion.startSimple(mContext, ShortUuidUtil.generateShortUuid(), item.getCpId(), "person", "get");
                }
            }
        });
    }

    private void logPathClick() {
        if (logSource != null) {
            LogAgent.action(logSource, "path_click");
        }
    }

    /**
     * Decides whether a contact leaves a tag-filtered list after its tags are edited. It is true
     * only in TagListDetailActivity with a non-empty filter, when tags are null or lack the
     * filter; for example, filter "Investor" with tags ["Friend"] returns true.
     */
    private boolean shouldRemoveFromTagList(Contact people) {
        if (CommonUtils.isEmpty(tagFilter) || people == null) {
            return false;
        }
        if (mContext instanceof TagListDetailActivity) {
            if (people.getTags() != null) {
                return !people.getTags().contains(tagFilter);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Rows already on screen keep their old mode until they are rebound.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /**
     * A null or empty keyword turns highlighting off on the next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setLoadFullDataEnabled(boolean loadFullDataEnabled) {
        this.loadFullDataEnabled = loadFullDataEnabled;
    }

    public void setTagFilter(String tagFilter) {
        this.tagFilter = tagFilter;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }
}
