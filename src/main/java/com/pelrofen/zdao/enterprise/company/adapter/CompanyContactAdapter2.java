/*
 * Turns contact items grouped by an integer key into one flat list of RecyclerView rows. The list
 * starts with a company-name header. Then come up to three items from group 0, from group 1 when
 * requested, and from group 2, each group followed by an expand toggle when its first item reports
 * more than three entries. A feedback footer ends the list. Each row's view type is its item's
 * code, which onCreateViewHolder maps to a layout and holder built from the company fields. A
 * toggle calls back onOpenAllClick, which splices the rest of its group into or out of the list
 * and tells the adapter the matching range.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.company.entity.ContactItem;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyContactViewHolder2;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactCompanyViewHolder;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactCountViewHolder;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactViewHolder;
import com.pelrofen.zdao.enterprise.company.viewholder.ExpandToggleViewHolder;
import com.pelrofen.zdao.enterprise.company.viewholder.FeedbackViewHolder;
import com.pelrofen.zdao.util.LinkOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业的接触人 包含头部的企业名称 以及最下面的反馈部分
 */

public class CompanyContactAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept after building so onOpenAllClick can look up the remainder of a group by the toggle's
     * type, which equals the group key.
     */
    private Map<Integer, List<ContactItem>> groupedItems;
    /**
     * The rows actually displayed; indexes here are adapter positions, including the header at 0.
     */
    private List<ContactItem> items;
    private String companyId,companyName,companyKeyword,companyTitle;
    private int maxCount;
    /**
     * Only the constructor sets this; every employee row gets the same value when bound.
     */
    private boolean expanded = false;
    /**
     * Handed to each contact-ways holder when it is created.
     */
    private boolean showContact; //是否包含接触点
    /**
     * Read when a contact-ways holder is created, so it must be set before those rows are inflated
     * to take effect.
     */
    private String currentFilter;

    public CompanyContactAdapter2(Context context, Map<Integer, List<ContactItem>> groupedItems, String companyId, String companyName, String companyKeyword,
                                  String companyTitle, int maxCount, boolean defExpended, boolean showContact,boolean showTagContact) {
        this.context = context;
        this.groupedItems = groupedItems;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyKeyword = companyKeyword;
        this.maxCount = maxCount;
        this.companyTitle = companyTitle;
        this.expanded = defExpended;
        this.showContact = showContact;

        // The list is built once here; showTagContact only decides whether group 1 is included and
        // is not stored.
        this.items = buildItems(groupedItems,showTagContact);
    }

    private List<ContactItem> buildItems(Map<Integer, List<ContactItem>> groupedItems,boolean showTagContact) {
        List<ContactItem> items = new ArrayList<>();

        // Group order is fixed at 0, then 1 only if showTagContact, then 2; keys absent from the
        // map are skipped.
        List<Integer> groupKeys = new ArrayList<>();
        groupKeys.add(0);
        if (showTagContact){
            groupKeys.add(1);
        }
        groupKeys.add(2);

        for (int key : groupKeys){
            List<ContactItem> groupItems = groupedItems.get(key);

            if (groupItems == null){
                continue;
            }
            //每组最多先显示3条数据
            int endIdx = groupItems.size() > 3 ? 3 : groupItems.size();
            // A group of 5 gives endIdx 3 and adds its first three items; a group of 2 adds both.
            items.addAll(groupItems.subList(0,endIdx));

            if (endIdx > 0){
                // The toggle decision uses the count carried in the first item's extra, not the
                // list size, so a non-empty group's first item must hold an Integer extra.
                int section = (int) groupItems.get(0).getExtra();
                if (section > 3){ // 超过3个添加全部展开按钮
                    // The toggle's type is the group key and it starts collapsed; it copies the
                    // first item's message so its content description matches the group.
                    ContactItem item = new ContactItem(ContactItem.TYPE_OPEN_ALL,
                            new ExpandToggleViewHolder.ExpandItem(key, false));
                    item.setMessage(groupItems.get(0).getMessage());
                    items.add(item);
                }
            }
        }

        // The header goes in only after all groups, shifting every group row down by one; the
        // footer is appended last.
        items.add(0,new ContactItem(ContactItem.TYPE_CONTACT_COMPANY_NAME));
        items.add(items.size(),new ContactItem(ContactItem.TYPE_CONTACT_BOTTOM));
        return items;
    }


    /**
     * A toggle for group 1 never expands inline: it sends a logged-out user to login and otherwise
     * opens the employee list.
     */
    public void onOpenAllClick(ExpandToggleViewHolder.ExpandItem expandItem, int position) {
        if (expandItem.type == 1) {
            if(AccountManager2.getInstance().isLoggedIn() == false){
                AccountManager2.getInstance().login(context);
            } else{
                LinkOpener.openEmployeeList(context, companyId);
            }
            return;
        }

        // Position is the toggle row itself, redrawn so it reflects its new state.
        notifyItemChanged(position);
        if (expandItem.expanded) {
            List<ContactItem> list = groupedItems.get(expandItem.type);
            // When expanded is true, the hidden items go in at the toggle's position, pushing the
            // toggle below them. For a group of 7 with its toggle at 4, items 3 to 6 take
            // positions 4 to 7 and the toggle moves to 8. subList(3, size) needs the group to hold
            // at least three items.
            items.addAll(position, list.subList(3, list.size()));
            notifyItemRangeInserted(position, list.size() - 3);
        } else {
            List<ContactItem> list = groupedItems.get(expandItem.type);
            // removeAll drops every list entry equal to a hidden item. The removed range is
            // computed on the assumption that the toggle sits right after them: with the toggle at
            // 8 and 4 hidden items, positions 4 to 7 are reported removed.
            items.removeAll(list.subList(3, list.size()));
            notifyItemRangeRemoved(position - (list.size() - 3), list.size() - 3);
        }
    }

    /** The keyword the rows highlight; set before the rows are created. */
    public void setKeyword(String keyword) {
        this.companyKeyword = keyword;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactItem contactItem = items.get(position);
        // The header always gets tag 3; other rows get 2 when their item carries an extra and 3
        // when it does not.
        if (position == 0) {
            holder.itemView.setTag(3);
        } else if (contactItem.getExtra() != null) {
            holder.itemView.setTag(2);
        } else {
            holder.itemView.setTag(3);
        }

        // For toggles this is the message copied from the group's first item.
        holder.itemView.setContentDescription(contactItem.getMessage());

        // Header and footer rows have no bind step; everything they show is given when their
        // holders are created.
        if (contactItem.getCode() == ContactItem.TYPE_CONTACT_WAYS) {
            CompanyContactViewHolder2 contactViewHolder = (CompanyContactViewHolder2) holder;
            contactViewHolder.bind(contactItem, false, position);
        } else if (contactItem.getCode() == ContactItem.TYPE_CONTACT_EMPLOYEE) {
            ContactViewHolder personHolder = (ContactViewHolder) holder;
            personHolder.bind(contactItem, false, expanded);
        } else if (contactItem.getCode() == ContactItem.TYPE_OPEN_ALL) {
            ExpandToggleViewHolder expandHolder = (ExpandToggleViewHolder) holder;
            expandHolder.bind((ExpandToggleViewHolder.ExpandItem) contactItem.getData());
        } else if (contactItem.getCode() == ContactItem.TYPE_CONTACT_RADAR) {
            ContactCountViewHolder contactRadarViewHolder = (ContactCountViewHolder) holder;
            contactRadarViewHolder.bindContactState();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ContactItem.TYPE_CONTACT_WAYS) {
            View contactWays = LayoutInflater.from(context).inflate(R.layout.item_contact_ways, parent, false);
            // The current filter is captured here at creation, not re-read on bind.
            return new CompanyContactViewHolder2(context, this, contactWays, companyId, showContact,getCurrentFilter());
        } else if (viewType == ContactItem.TYPE_CONTACT_EMPLOYEE) {
            View employeeView = LayoutInflater.from(context).inflate(R.layout.item_company_contact_employee, parent, false);
            return new ContactViewHolder(context, this, employeeView, companyId, companyName, companyKeyword, maxCount);
        } else if (viewType == ContactItem.TYPE_OPEN_ALL) {
            View openAllView = LayoutInflater.from(context).inflate(R.layout.item_open_all, parent, false);
            return new ExpandToggleViewHolder(openAllView, this);
        } else if (viewType == ContactItem.TYPE_CONTACT_RADAR) {
            View radarView = LayoutInflater.from(context).inflate(R.layout.item_contact_radar, parent, false);
            return new ContactCountViewHolder(radarView, maxCount, companyTitle, companyId, companyName, companyKeyword);
        } else if (viewType == ContactItem.TYPE_CONTACT_BOTTOM) {
            View bottomView = LayoutInflater.from(context).inflate(R.layout.item_contact_bottom, parent, false);
            return new FeedbackViewHolder(bottomView, this, companyId);
        } else if (viewType == ContactItem.TYPE_CONTACT_COMPANY_NAME) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contact_company_name, parent, false);
            return new ContactCompanyViewHolder(view, companyName);
        }
        // Every code placed in items needs a branch above, or creating its row throws.
        throw new IllegalArgumentException("No Match");

    }

}
