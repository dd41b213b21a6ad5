/*
 * Fills one section card of the profile screen and wires its clicks. bindData runs in a fixed
 * order: it sets the bottom margin, stores the entity, then calls setAddButton, setTitleView and
 * dispatchAdapter, and all three read that stored entity. dispatchAdapter either collapses the
 * card through setItemVisible or gives the inner list a fresh adapter for the section. Click
 * handlers attached during binding read the entity field when they fire. The add button passes its
 * section type through its view tag to onClick, which opens a web page, a login screen or one of
 * three dialogs.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.content.DialogInterface;
import com.pelrofen.zdao.account.AccountManager2;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.company.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.persondetails.adapter.CompanyAdapter;
import com.pelrofen.zdao.persondetails.adapter.ContactAdapter;
import com.pelrofen.zdao.persondetails.adapter.OtherAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonAdapter;
import com.pelrofen.zdao.persondetails.adapter.ProductAdapter;
import com.pelrofen.zdao.persondetails.adapter.UndergoAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDetailAdapterItem;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.relationship.RelationItemDecoration;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.dialog.AddContactDialog;
import com.pelrofen.zdao.view.dialog.AddMoreInfoDialog;

import java.util.List;

/**
 * Section card of the profile screen. The adapter item type picks the title, the add button and
 * the inner adapter: 2 company, 3 products, 4 work and education, 5 other, 6 colleagues, 7
 * viewers, 8 contact.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemViewHolder {
    /**
     * titleContainer is the header that takes the view all click; allContainer is the view all
     * link, shown only for product and colleague cards. line is always shown or hidden together
     * with btnAdd.
     */
    final View titleContainer;
    final View allContainer;
    final View btnAdd;
    final View line;
    final TextView title, add;
    final RecyclerView recyclerView;
    /**
     * Replaced on every bind and never cleared. Listeners read this field when clicked rather than
     * copying it, so a recycled card acts on the entity of its latest bind.
     */
    private PersonDetailEntity entity;

    /**
     * Views are looked up once here. The inner list keeps its layout manager and decoration across
     * binds, and only its adapter changes.
     */
    public CommonViewHolder(View itemView) {
        super(itemView);

        titleContainer = itemView.findViewById(R.id.title_container);
        allContainer = itemView.findViewById(R.id.ll_all);
        btnAdd = itemView.findViewById(R.id.btn_add);
        line = itemView.findViewById(R.id.line);

        title = (TextView) itemView.findViewById(R.id.tv_title);
        add = (TextView) itemView.findViewById(R.id.tv_add);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // Inner lists do not scroll on their own, so the card grows to fit its rows inside the
        // outer list.
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        // The decoration gets two dp sizes, converted to pixels for this device, and a color
        // resource.
        recyclerView.addItemDecoration(new RelationItemDecoration(
                itemView.getContext(),
                CommonUtils.dp2px(75.0f),
                CommonUtils.dp2px(15.0f),
                itemView.getResources().getColor(R.color.color_E9E9E9)));
        // With nested scrolling off, the inner list does not take part in nested scrolling, which
        // fits a list sized to its content.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindData(PersonDetailAdapterItem adapterItem, boolean isLast, PersonDetailEntity entity) {
        // The cast assumes the outer list gave the item RecyclerView params. A view that has not
        // been attached yet may have none, so the fallback is full width and content height.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        // A fresh fallback object starts with a bottom margin of 0, so the new margin counts as a
        // change and the setLayoutParams call below attaches that object.
        boolean changed = false;
        // The last card gets a 50dp bottom margin and every other card 10dp. Layout params are
        // only set again when the margin actually changed, which avoids a needless relayout on
        // rebind.
        if (isLast) {
            int bottomMargin = CommonUtils.dp2px(50.0f);

            changed = layoutParams.bottomMargin != bottomMargin;
            layoutParams.bottomMargin = bottomMargin;
        } else {
            int bottomMargin = CommonUtils.dp2px(10.0f);

            changed = layoutParams.bottomMargin != bottomMargin;
            layoutParams.bottomMargin = bottomMargin;
        }

        if (changed) {
            itemView.setLayoutParams(layoutParams);
        }

        // Assigned before the three helpers because each of them dereferences entity. The two
        // later calls also read adapterItem.
        this.entity = entity;
        setAddButton(adapterItem);
        setTitleView(adapterItem);
        dispatchAdapter(adapterItem);
    }

    /**
     * Decides visibility and label of the add button for each type, and stores the type as a boxed
     * Integer tag. The two type 4 paths also store the item's own type.
     */
    private void setAddButton(PersonDetailAdapterItem adapterItem) {
        // Only the owner ever sees an add button. The tag stores the section type for onClick.
        if (!entity.isCurrentUser()) {
            btnAdd.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            // Types 2, 6 and 7 have no add button, even for the owner, and fall through to
            // default.
            switch (adapterItem.getType()) {
                case 3:
                    btnAdd.setTag(adapterItem.getType());
                    btnAdd.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    btnAdd.setOnClickListener(this);
                    add.setText(R.string.add_product);
                    break;
                case 4:
                    // Hidden only when both work and education have ten or more entries; if just
                    // one list is full, the dialog sends the user straight to the other one.
                    if ((entity.work_info != null && entity.work_info.size() >= 10)
                            && (entity.education_info != null && entity.education_info.size() >= 10)) {
                        btnAdd.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        // Example: 10 work entries and 3 education entries keep the button. A
                        // click then skips the chooser and goes to adding education, as
                        // showEditUndergoDialog checks work first.
                        btnAdd.setTag(adapterItem.getType());
                        btnAdd.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        btnAdd.setOnClickListener(this);
                        add.setText(R.string.add_undergo);
                    }
                    break;
                case 5:
                    // The entity's canEditOther and canEditContact flags decide whether the owner
                    // can add to the other and contact cards.
                    if (entity.canEditOther()) {
                        btnAdd.setTag(5);
                        btnAdd.setOnClickListener(this);
                        btnAdd.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        add.setText(R.string.add_more);
                    } else {
                        btnAdd.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    if (entity.canEditContact()) {
                        btnAdd.setTag(8);
                        btnAdd.setOnClickListener(this);
                        btnAdd.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        add.setText(R.string.add_contact);
                    } else {
                        btnAdd.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    break;
                default:
                    btnAdd.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is always set before this listener is attached, so the cast never meets null.
        int type = (Integer) v.getTag();
        // Only types 3, 4, 5 and 8 ever get this listener. A tag outside those values matches no
        // case and does nothing.
        switch (type) {
            case 3:
                LogAgent.action("profile", "click_profile_create_product");
                // Without a login the user is sent to the login screen, and the create product
                // page is not opened.
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager2.getInstance().gotoLogin(itemView.getContext());
                } else {
                    CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.createProductUrl());
                }
                break;
            case 4:
                LogAgent.action("profile", "click_profile_add_experience");
                showEditUndergoDialog();
                break;
            case 5:
                LogAgent.action("profile", "click_profile_add_more");
                addMoreInfoDialog(entity);
                break;
            case 8:
                LogAgent.action("profile", "click_add_contacts");
                addContactInfoDialog(entity);
                break;
        }
    }

    /**
     * Only types 3 and 6 attach or clear the header click listener. Any type not listed leaves the
     * title text as it was.
     */
    private void setTitleView(PersonDetailAdapterItem adapterItem) {
        switch (adapterItem.getType()) {
            case 2:
                allContainer.setVisibility(View.GONE);
                title.setText(R.string.company);
                break;
            case 3:
                // The count comes from the item's own data object, and the view all click below
                // builds its URL from the stored entity's cid and cp_id.
                PersonDetailEntity data = (PersonDetailEntity) adapterItem.getData();
                PersonDetailEntity.ProductListInfo cplist = data.cplist;
                int count = 0;
                if (cplist != null) {
                    count = cplist.total;
                }
                // With a count of 0 the last three characters of the formatted title are cut off.
                // For example, a 10 character string keeps only its first 7.
                String titleString = itemView.getResources().getString(R.string.product_server, count);
                if (count == 0) {
                    // Assumes the formatted string has at least three characters; a shorter one
                    // would give a negative index and substring would throw.
                    int index = titleString.length() - 3;
                    title.setText(titleString.substring(0, index));
                } else {
                    title.setText(titleString);
                }

                // The view all link only appears when there are more than three products.
                // Otherwise the click listener is cleared so a recycled card does not keep an old
                // link.
                if (count > 3) {
                    allContainer.setVisibility(View.VISIBLE);
                    titleContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.isCurrentUser()) {
                                LogAgent.action("profile", "click_view_all_product");
                            } else {
                                LogAgent.action("account_main", "click_product_view_all_detail");
                            }
                            // The third URL argument is passed as null.
                            CommonUtils.openUrl(v.getContext(), ApiConfig.ApiUrls
                                    .productListUrl(entity.cid, entity.cp_id, null));
                        }
                    });
                } else {
                    allContainer.setVisibility(View.GONE);
                    titleContainer.setOnClickListener(null);
                }
                break;
            case 4:
                allContainer.setVisibility(View.GONE);
                title.setText(R.string.undergo);
                break;
            case 5:
                allContainer.setVisibility(View.GONE);
                title.setText(R.string.other);
                break;
            case 6:
                title.setText(R.string.him_colleague);
                // Colleague rows are cut to three in dispatchAdapter, so view all only shows when
                // there are more.
                if (entity.workmate_count > 3) {
                    allContainer.setVisibility(View.VISIBLE);
                    titleContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogAgent.action("account_main", "click_profile_go_staff_list");
                            // The staff list opens for the company id of the stored entity, not
                            // for anything in the item data.
                            EmployeeListActivity.start(view.getContext(), entity.cid);
                        }
                    });
                } else {
                    allContainer.setVisibility(View.GONE);
                    titleContainer.setOnClickListener(null);
                }
                break;
            case 7:
                allContainer.setVisibility(View.GONE);
                title.setText(R.string.who_after_viewed_him);
                break;
            case 8:
                allContainer.setVisibility(View.GONE);
                title.setText(R.string.contact_way);
                break;
        }
    }

    /**
     * Each bind builds a new inner adapter, so rows are rebuilt every time. The expand state of
     * work entries survives this because UndergoAdapter keeps it in a static map keyed by
     * data_key.
     */
    private void dispatchAdapter(PersonDetailAdapterItem adapterItem) {
        // bindData would already have thrown in setAddButton with a null entity, so this guard
        // mainly protects direct calls.
        if (entity == null) {
            setItemVisible(false);
            return;
        }
        switch (adapterItem.getType()) {
            case 2:
                // The company card depends only on the item data; a null company hides the card
                // for any viewer.
                PersonDetailEntity.CompanyInfo company = (PersonDetailEntity.CompanyInfo) adapterItem.getData();
                if (company == null) {
                    setItemVisible(false);
                } else {
                    setItemVisible(true);
                    CompanyAdapter companyAdapter = new CompanyAdapter(company);
                    recyclerView.setAdapter(companyAdapter);
                }
                break;
            case 3:
                PersonDetailEntity.ProductListInfo cplist = entity.cplist;
                // The owner always sees the product card, even with no products, so the add button
                // stays reachable; the list is then left empty.
                if (entity.isCurrentUser() || (cplist != null && !CommonUtils.isEmpty(cplist.list))) {
                    setItemVisible(true);
                    if (cplist == null || CommonUtils.isEmpty(cplist.list)) {
                        // The adapter is cleared so a recycled card shows no product rows left
                        // over from a previous profile.
                        recyclerView.setAdapter(null);
                    } else {
                        // ProductAdapter gets the whole entity from the item data plus the owner
                        // flag.
                        ProductAdapter productAdapter = new ProductAdapter((PersonDetailEntity) adapterItem.getData(), entity.isCurrentUser());
                        recyclerView.setAdapter(productAdapter);
                    }
                } else {
                    setItemVisible(false);
                }
                break;
            case 4:
                // The owner always sees this card. With no work or education entries,
                // UndergoAdapter yields zero rows and only the header and add button remain.
                if (!entity.isCurrentUser() && !entity.hasUndergo()) {
                    setItemVisible(false);
                } else {
                    setItemVisible(true);
                    UndergoAdapter undergoAdapter = new UndergoAdapter((PersonDetailEntity) adapterItem.getData());
                    recyclerView.setAdapter(undergoAdapter);
                }
                break;
            case 5:
                if (!entity.isCurrentUser() && !entity.hasOther()) {
                    setItemVisible(false);
                } else {
                    setItemVisible(true);
                    OtherAdapter otherAdapter = new OtherAdapter((PersonDetailEntity) adapterItem.getData());
                    recyclerView.setAdapter(otherAdapter);
                }
                break;
            case 6:
                // Visibility is decided from the entity's workmate list, but the rows come from
                // the item data, cast to a raw List.
                if (CommonUtils.isEmpty(entity.workmate)) {
                    setItemVisible(false);
                } else {
                    setItemVisible(true);
                    // subList is a view of the backing list and is not copied; at most three
                    // colleagues are shown.
                    List list = (List) adapterItem.getData();
                    // Example: 5 colleagues give subList(0, 3), so 3 rows show. The title then
                    // shows view all only if workmate_count is above 3.
                    if (list.size() > 3) {
                        list = list.subList(0, 3);
                    }
                    // PersonAdapter gets 1 here and 0 for the viewers card below.
                    PersonAdapter staffAdapter = new PersonAdapter(list, 1);
                    recyclerView.setAdapter(staffAdapter);
                }
                break;
            case 7:
                if (CommonUtils.isEmpty(entity.viewed_chain)) {
                    setItemVisible(false);
                } else {
                    setItemVisible(true);
                    // All viewer entries are shown with no cap, unlike the colleagues card.
                    PersonAdapter viewedChainAdapter = new PersonAdapter((List) adapterItem.getData(), 0);
                    recyclerView.setAdapter(viewedChainAdapter);
                }
                break;
            case 8:
                // The contact card is always shown for any viewer.
                setItemVisible(true);
                ContactAdapter contactAdapter = new ContactAdapter((PersonDetailEntity.ContactInfo) adapterItem.getData());
                recyclerView.setAdapter(contactAdapter);
                break;
        }
    }

    /**
     * A gone view inside a RecyclerView can still keep its margins, so the height is also set to 0
     * or wrap. Work is done only when the visibility actually changes.
     */
    private void setItemVisible(boolean visible) {
        // Same cast and fallback as in bindData. The two setters below are called only on a real
        // change of visibility.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        if (visible) {
            // Showing restores content height, since hiding left it at 0. Example: a card hidden
            // for one profile and reused for another gets height WRAP_CONTENT and VISIBLE
            // together.
            if (itemView.getVisibility() != View.VISIBLE) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(layoutParams);
            }
        } else {
            if (itemView.getVisibility() != View.GONE) {
                layoutParams.height = 0;
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Each option logs its own action, then opens the contact edit page with a fixed field name:
     * mobile, email, qq or weixin.
     */
    private void addContactInfoDialog(PersonDetailEntity data) {
        // The item context must be an AppCompatActivity, or this cast throws.
        final AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
        AddContactDialog
                .newInstance(data)
                .setListener(new AddContactDialog.ContactOptionListener() {
                    @Override
                    public void onPhoneClick() {
                        LogAgent.action("profile", "click_profile_add_mobile");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.contactUrl("mobile"));
                    }

                    @Override
                    public void onMailClick() {
                        LogAgent.action("profile", "click_profile_add_email");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.contactUrl("email"));
                    }

                    @Override
                    public void onQqClick() {
                        LogAgent.action("profile", "click_profile_add_qq");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.contactUrl("qq"));
                    }

                    @Override
                    public void onWechatClick() {
                        LogAgent.action("profile", "click_profile_add_weixin");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.contactUrl("weixin"));
                    }
                })
                .show(activity.getSupportFragmentManager(), "AddContactInfoDialog");
    }

    /**
     * Same cast and pattern as the contact dialog. Each option opens the more info page with a
     * fixed field name: industry, town, hometown or sex.
     */
    private void addMoreInfoDialog(PersonDetailEntity data) {
        final AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
        AddMoreInfoDialog
                .newInstance(data)
                .setListener(new AddMoreInfoDialog.MoreInfoOptionListener() {
                    @Override
                    public void onIndustryClick() {
                        LogAgent.action("profile", "click_profile_add_industry");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.moreInfoUrl("industry"));
                    }

                    @Override
                    public void onLocationClick() {
                        LogAgent.action("profile", "click_profile_add_town");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.moreInfoUrl("town"));
                    }

                    @Override
                    public void onNativeplaceClick() {
                        LogAgent.action("profile", "click_profile_add_hometown");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.moreInfoUrl("hometown"));
                    }

                    @Override
                    public void onSexClick() {
                        LogAgent.action("profile", "click_profile_add_sex");
                        CommonUtils.openUrl(activity, ApiConfig.ApiUrls.moreInfoUrl("sex"));
                    }
                })
                .show(activity.getSupportFragmentManager(), "AddMoreInfoDialog");
    }

    /**
     * If work is full, go straight to adding education; if only education is full, go to adding
     * work. Otherwise the user picks: index 0 is work and index 1 is education, in the order of
     * the edit_undergo array.
     */
    private void showEditUndergoDialog() {
        // Work is checked first, so if both lists held ten or more, this branch would win.
        // setAddButton hides the button in that case, so after a normal bind at most one list is
        // full here. Both pages open with a null key, while UndergoAdapter passes an entry's own
        // key.
        if ((entity.work_info != null && entity.work_info.size() >= 10)) {
            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.educationUrl(null));
        } else if ((entity.education_info != null && entity.education_info.size() >= 10)) {
            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.workUrl(null));
        } else {
            new AlertDialog.Builder(itemView.getContext())
                    .setItems(itemView.getResources().getStringArray(R.array.edit_undergo),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A which value other than 0 or 1 does nothing, so the string
                                    // array must keep work first and education second.
                                    switch (which) {
                                        case 0:
                                            LogAgent.action("profile", "click_profile_add_work");
                                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.workUrl(null));
                                            break;
                                        case 1:
                                            LogAgent.action("profile", "click_profile_add_education");
                                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.educationUrl(null));
                                            break;
                                    }
                                }
                            })
                    .show();
        }
    }
}
