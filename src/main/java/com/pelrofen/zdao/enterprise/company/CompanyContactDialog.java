/*
 * Shows a company's contact ways and staff contacts in a bottom-anchored dialog, as a RecyclerView
 * fed by contactItemMap, where key 0 holds mobile entries, key 1 staff and key 2 all other contact
 * types. It can be built from a CompanySummary, which gives only contact masks, or from a
 * ContactData, which also gives the staff list and its total count. onCreate fills the map before
 * it creates the adapter, so the adapter gets the groups and the hasAllStaff value that
 * buildStaffItems computes. A scroll listener updates a sticky title and its filter/edit button
 * from the first visible row, and onClick acts on the tag that listener sets. The dialog registers
 * with EventBus in show and unregisters in dismiss, so edit and open events from the row view
 * holders reach it only while it is shown.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;
import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter2;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.entity.ContactItem;
import com.pelrofen.zdao.enterprise.company.view.ContactTitleView;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyContactViewHolder2;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactViewHolder;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyContactDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private List<CompanyContactMask> contactMasks;
    private List<CompanyContact> staffContacts;
    /**
     * Maps a group key to its rows. The same map object is handed to the adapter in onCreate, so
     * its groups must be built before that call.
     */
    private Map<Integer, List<ContactItem>> contactItemMap = new HashMap<>();
    private CompanyContactAdapter2 adapter;
    private CompanySummary companySummary;
    private ContactData contactData;
    private TextView contactTypeView;
    private TextView positionFilterView;
    private TextView annotationView;
    private ContactTitleView contactTitleView;
    /**
     * Total staff reported by ContactData, which can exceed the number of staff rows actually
     * delivered; it stays 0 when the dialog is built from a CompanySummary.
     */
    private int staffCount;
    private int openContactsCount;
    private String companyName;
    private String companyId;
    private String keyword;
    private String source;

    private String openContactsNote;
    /**
     * Stays true unless buildStaffItems finds fewer staff rows than staffCount; the adapter reads
     * it once, when it is constructed.
     */
    boolean hasAllStaff = true;
    boolean isMyCompany;
    boolean fromContactData = false;

    /**
     * Calls getName on companySummary directly, so it must not be null; contactData stays null, so
     * no staff rows are built and staffCount stays 0.
     */
    public CompanyContactDialog(Context mContext, CompanySummary companySummary) {
        super(mContext, R.style.HorizontalFullScreen);
        context = mContext;
        this.companySummary = companySummary;
        companyName = companySummary.getName();
        companyId = companySummary.getId();
        openContactsCount = companySummary.getOpenContactsCount();
        openContactsNote = this.companySummary.getOpenContactsContentNote();
    }

    /**
     * company may be null, in which case both counts stay 0 and initContactData finds no masks or
     * staff.
     */
    public CompanyContactDialog(Context context, ContactData company, String name, String id) {
        super(context, R.style.HorizontalFullScreen);
        this.context = context;
        contactData = company;
        this.companyName = name;
        this.companyId = id;
        if (contactData != null) {
            staffCount = company.getContactListCount();
            openContactsCount = contactData.getOpenContactsCount();
        }
        this.fromContactData = true;
    }

    /**
     * Returns null when no one is logged in or no profile data is loaded, which makes isMyCompany
     * return false.
     */
    private static String getMyCompanyId() {
        if (AccountManager.getInstance().getLoginInfo() == null) {
            return null;
        }
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        if (profileData != null) {
            return profileData.getCompanyId();
        }
        return null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Paired with the register call in show.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_company_contact);
        contactTitleView = (ContactTitleView) findViewById(R.id.contact_title);
        annotationView = (TextView) findViewById(R.id.tv_annotation);
        contactTypeView = (TextView)contactTitleView.findViewById(R.id.tv_contact_clas);
        positionFilterView = (TextView)contactTitleView.findViewById(R.id.tv_position_filter);
        positionFilterView.setOnClickListener(this);
        positionFilterView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_contacts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Cached in a field because the scroll listener reads it on every scroll and the adapter
        // receives it at construction.
        isMyCompany = isMyCompany();
        initContactData();
        // Both build steps must run before the adapter is created: the adapter takes the map and
        // the hasAllStaff flag that buildStaffItems may clear.
        buildContactWayItems();
        buildStaffItems();
        setupScrollListener();
        adapter = new CompanyContactAdapter2(context, contactItemMap, this.companyId, this.companyName, source, openContactsNote, openContactsCount, hasAllStaff, isMyCompany, fromContactData);
        adapter.setKeyword(keyword);
        recyclerView.setAdapter(adapter);
    }

    public void initContactData() {
        // When built from ContactData, the second branch replaces contactMasks even with null, and
        // it also supplies the staff list.
        if (companySummary != null && companySummary.getContactsMask() != null) {
            contactMasks = companySummary.getContactsMask();
        }
        if (contactData != null) {
            contactMasks = contactData.getContactsMask();
            staffContacts = contactData.getContactList();
        }
    }

    /**
     * Splits the masks into a mobile group and an "other" group, tagging only each group's first
     * row with that group's size. For example, the types mobile, email, mobile, address give
     * telCnt 2 and othersCnt 2: the first mobile row gets extra 2, and both mobile rows carry the
     * mobile-count message. When there are no masks, keys 0 and 2 are never put into the map.
     */
    public void buildContactWayItems() {

        if (contactMasks != null && contactMasks.size() > 0) {
            List<ContactItem> telContactItems = new ArrayList<>();
            List<ContactItem> others = new ArrayList<>();
            int telCnt = 0;
            int othersCnt = 0;
            int emailCnt = 0;
            int addrCnt = 0;
            int telAnchorCnt = 0;
            for (CompanyContactMask mask : contactMasks) {
                ContactItem item = new ContactItem(ContactItem.TYPE_CONTACT_WAYS, mask);
                if (TextUtils.equals(mask.getType(), "mobile")) {
                    telCnt++;
                    telContactItems.add(item);
                } else {
                    others.add(item);
                    othersCnt++;
                }
                if (TextUtils.equals(mask.getType(), "email")) {
                    emailCnt++;
                } else if (TextUtils.equals(mask.getType(), "address")) {
                    addrCnt++;
                } else if (TextUtils.equals(mask.getType(), "mobile")) {
                    if (mask.getFeedbackStatus() == 3) {
                        telAnchorCnt++;
                    }
                }
            }
            // Sets the sticky title to the mobile count before any scroll has happened.
            contactTypeView.setText(context.getResources().getString(R.string.company_contact_ways, String.valueOf(telCnt)));
            int i = 0;
            for (ContactItem data : telContactItems) {
                // only the first item of a group carries the group count
                if (i == 0) {
                    data.setExtra(telCnt);
                }
                data.setMessage(context.getResources().getString(R.string.company_contact_ways, String.valueOf(telCnt)));
                i++;
            }
            i = 0;
            // Every non-mobile type, including email and address, lands in this single group.
            for (ContactItem data : others) {
                if (i == 0) {
                    data.setExtra(othersCnt);
                }
                data.setMessage(context.getResources().getString(R.string.company_contact_other, String.valueOf(othersCnt)));
                i++;
            }
            contactItemMap.put(0, telContactItems);
            contactItemMap.put(2, others);
            if (emailCnt > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("show_anchor", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (addrCnt > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("show_anchor", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (telAnchorCnt > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("show_anchor", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                // The sticky title follows the row at the top of the list.
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                View headView = linearLayoutManager.findViewByPosition(firstVisibleItem);
                // Rows with a content description act as group headers. A description that
                // contains the phone string also shows the annotation view; any other header hides
                // it but keeps its space (INVISIBLE).
                if (headView != null && headView.getContentDescription() != null) {
                    String contentDesc = String.valueOf(headView.getContentDescription());
                    if (contentDesc.contains(context.getResources().getString(R.string.phone))) {
                        contactTypeView.setText(contentDesc);
                        annotationView.setVisibility(View.VISIBLE);
                    } else {
                        contactTypeView.setText(contentDesc);
                        annotationView.setVisibility(View.INVISIBLE);
                    }
                    // tag 1: staff filter, tag 2: edit company contacts
                    if (contentDesc.contains(context.getResources().getString(R.string.company_contact_staff))) {
                        positionFilterView.setText(context.getString(R.string.company_contact_filter));
                        positionFilterView.setVisibility(View.GONE);
                        // For the staff group the button is hidden, although its tag is still set
                        // to 1.
                        positionFilterView.setTag(1);
                    } else {
                        // Outside the staff group, the edit action is offered only when the viewed
                        // company matches the logged-in user's company.
                        if (isMyCompany) {
                            positionFilterView.setText(context.getString(R.string.company_introduction_edit));
                            positionFilterView.setVisibility(View.VISIBLE);
                            positionFilterView.setTag(2);
                        } else {
                            positionFilterView.setVisibility(View.GONE);
                        }
                    }
                }
                // A first row without a content description hides the whole sticky title.
                if (headView != null && headView.getContentDescription() == null) {
                    contactTitleView.setVisibility(View.GONE);
                }
                if (headView != null && headView.getContentDescription() != null) {
                    contactTitleView.setVisibility(View.VISIBLE);
                }
                // push the sticky title up when the next group header reaches it
                View titleView = view.findChildViewUnder(contactTitleView.getMeasuredWidth(), contactTitleView.getMeasuredHeight());
                if (titleView != null && titleView.getTag() != null) {
                    int tag = (int) titleView.getTag();
                    // dealtY is how far the next header's top lies below the title's bottom. For
                    // example, with a 100 px title and a header top at 60, dealtY is -40 and the
                    // title moves up 40 px; with a top at 150, dealtY is 50 and the translation
                    // stays 0.
                    int dealtY = titleView.getTop() - contactTitleView.getMeasuredHeight();
                    // Tag 3 resets the offset, tag 2 applies the push, and any other tag leaves
                    // the current translation as it is.
                    if (tag == 3) {
                        contactTitleView.setTranslationY(0);
                    } else if (tag == 2) {
                        if (titleView.getTop() > 0) {
                            contactTitleView.setTranslationY(dealtY <= 0 ? dealtY : 0);
                        } else {
                            contactTitleView.setTranslationY(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Always puts key 1, as an empty list when there are no staff contacts. Each row carries the
     * label with the total count, capped at "99+". For example, staffCount 150 with 20 rows
     * delivered gives the message suffix "(99+)" and sets hasAllStaff to false.
     */
    public void buildStaffItems() {
        List<ContactItem> companyContactItems = new ArrayList<>();
        if (staffContacts != null && staffContacts.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("show_anchor", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Acts as a first-row flag, so only the first staff row carries the count in extra.
            int i = 1;
            for (CompanyContact data : staffContacts) {
                ContactItem item = new ContactItem(ContactItem.TYPE_CONTACT_EMPLOYEE, data);
                if (i == 1) {
                    item.setExtra(staffCount);
                }
                String companyNum = String.valueOf(staffCount);
                if (staffCount > 99) {
                    companyNum = "99+";
                }
                item.setMessage(context.getResources().getString(R.string.company_contact_staff) + "(" + companyNum + ")");
                companyContactItems.add(item);
                i = 0;
            }
            if (staffCount > staffContacts.size()) {
                hasAllStaff = false;
            }
        }
        contactItemMap.put(1, companyContactItems);
    }

    /**
     * Returns false when either id is null or empty, so a logged-out user or an unknown company
     * never counts as one's own company.
     */
    public boolean isMyCompany() {
        String myCompanyId = getMyCompanyId();
        if (!TextUtils.isEmpty(myCompanyId) && !TextUtils.isEmpty(companyId)) {
            return TextUtils.equals(myCompanyId, companyId);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_position_filter) {
            // Logged-out users are sent to login, and neither action runs.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager.getInstance().showLogin(context);
                return;
            }
            // The tag is set only by the scroll listener; if no scroll has set it, nothing happens.
            if (Integer.valueOf(1).equals(positionFilterView.getTag())) {
                LinkOpener.openEmployeeList(context, companyId);
            } else if (Integer.valueOf(2).equals(positionFilterView.getTag())) {
                // Unverified staff get a verification dialog instead of leaving for the edit page.
                if (AccountManager.getInstance().isStaffUnverified()) {
                    DialogUtil.showDialogWithWebLink(
                            context,
                        R.string.verify_staff_title,
                        R.string.company_edit_content,
                        R.string.verify_free);
                } else {
                    dismiss();
                    LinkOpener.openEncodedWebPageDirect(context,companyId);
                }
            }
        }
    }

    @Subscribe
    public void onContactEditEvent(CompanyContactViewHolder2.ContactEditEvent data) {
        if (AccountManager.getInstance().isStaffUnverified()) {
            DialogUtil.showDialogWithWebLink(
                    context,
                R.string.verify_staff_title,
                R.string.company_edit_content,
                R.string.verify_free);
        } else {
            dismiss();
            LinkOpener.openEncodedWebPageDirect(context,companyId);
        }
    }

    @Subscribe
    public void onContactOpenEvent(ContactViewHolder.ContactOpenEvent data) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);

        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display d = manager.getDefaultDisplay();
        d.getMetrics(outMetrics);
        getWindow().setGravity(Gravity.BOTTOM);
        int layoutHeight = (int) (d.getHeight() * 0.7);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, layoutHeight);
    }
}
