/*
 * Binds one row of a person's contact and other-info list, such as a phone, email, WeChat or QQ
 * entry. The instance method bind parses the person JSON into personData and then calls the static
 * bindItem. bindItem resets the reused row, decides whether the viewed person is the logged-in
 * account by comparing cpIds, and then branches. On the user's own profile, bindVisibilitySetting
 * shows and edits who may see each entry. On someone else's profile, bindContactState applies
 * privilege limits and masking, and wires dialing, email, copy, long-press copy and the
 * save-to-local-contacts button. Saving runs on a pool thread and writes a per-cpId flag to
 * KeyValueCache, which later binds read back to label the button.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.ContactSavedLocallyEvent;
import com.pelrofen.zdao.me.activity.settings.VisibleDataType;
import com.pelrofen.zdao.persondetails.PersonBasicInfoDetailActivity;
import com.pelrofen.zdao.persondetails.adapter.PersonBasicInfoDetailAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.ClipboardUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.CopyPopupHelper;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PersonOtherHolder extends RecyclerView.ViewHolder {
    /**
     * Both read and write contact permissions; onRequestPermissionResult retries the save only
     * when CommonUtil.hasPermissions accepts this whole set for the activity.
     */
    public static final String[] CONTACT_PERMISSIONS = {"android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS"};
    /**
     * Set only by bind from the JSON string. If parsing throws IllegalStateException, the previous
     * value stays (null on a first bind), and the EventBus handler reads whatever is here.
     */
    private PersonDataPartOne.Data personData;
    private Activity activity;

    public PersonOtherHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    /**
     * Returns early on a null item or view, so nothing is reset in that case. pageName is passed
     * on for action logging in the non-self branch.
     */
    public static void bindItem(final Activity activity, final View itemView, final PersonOtherAdapter.ItemData data, final PersonDataPartOne.Data personData, String pageName, PersonOtherAdapter adapter) {
        if (data == null || itemView == null) {
            return;
        }
        // A missing personData or base info compares null against the account's cpId, so the row
        // is then treated according to CommonUtil.isEqual's handling of null.
        boolean isSelf = CommonUtil.isEqual(personData != null &&
                        personData.getBaseInfo() != null ?
                        personData.getBaseInfo().getCpId() : null,
                AccountManager2.getInstance().getCpId2());

        final TextView titleView = itemView.findViewById(R.id.tv_title);
        final IconFontTextView iconView = itemView.findViewById(R.id.icon);

        // Clears state a reused row may carry from an earlier bind; bindContactState and
        // bindVisibilitySetting set the click listener and clickability again where needed.
        itemView.setOnClickListener(null);
        itemView.setClickable(false);
        itemView.findViewById(R.id.ll_check).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_cell_phone_pub_desc).setVisibility(View.GONE);


        final String title = data.getTitle();
        setupContactActions(activity, isSelf, itemView, data, personData, pageName, adapter);

        // Only PHONE titles get this color resource; other types keep the layout's color.
        if (isPhoneType(data.getType())) {
            titleView.setTextColor(CommonUtil.getColor(R.color.color_576b95));
        }

        titleView.setText(title);
        iconView.setText(data.getIconId());

        if (data.isPaddingBottom()) {
            itemView.setPadding(0, 0, 0, CommonUtil.dp2px(10));
        }
    }

    /**
     * Shows the visibility-setting container only on the user's own profile, then hands the row to
     * exactly one of the two binders.
     */
    private static void setupContactActions(Activity activity, boolean isSelf, View itemView, PersonOtherAdapter.ItemData data, PersonDataPartOne.Data personData, String pageName, PersonOtherAdapter adapter) {
        itemView.findViewById(R.id.ll_visible_setting_container)
                .setVisibility(isSelf ? View.VISIBLE : View.GONE);

        // The save button appears only for another person's PHONE row with a non-empty, unmasked
        // title; for example, "138****0000" contains "*" and hides it.
        itemView.findViewById(R.id.tv_save_to_local_contact)
                .setVisibility(isSelf || data == null ||
                data.getType() != PersonOtherAdapter.ItemType.PHONE ||
                CommonUtil.isEmpty(data.getTitle()) ||
                data.getTitle().contains("*") ? View.GONE : View.VISIBLE);

        if (isSelf) {
            bindVisibilitySetting(itemView, data);
        } else {
            bindContactState(activity, itemView, data, personData, pageName, adapter);
        }
    }

    /**
     * Does nothing for the user's own row, for a null view or item, or when checkLogin fails. With
     * any limit present, contact-type rows show the VIP limit dialog instead of acting. Only PHONE
     * (dial) and EMAIL (mail compose) do anything; other types fall out of the switch. Any
     * exception, including a missing mail app, is swallowed, so a failed action has no visible
     * effect.
     */
    private static void handleItemClick(View view, PersonOtherAdapter.ItemData data, String cpId, String limitVip, String normalLimit, String pageName) {
        try {
            boolean isSelf = CommonUtil.isEqual(cpId, AccountManager2.getInstance().getCpId2());

            if (view == null || data == null || isSelf) {
                return;
            }

            if (!AccountManager2.getInstance().checkLogin(view.getContext())) {
                return;
            }

            // Either limit string being non-empty is enough; both are parsed with
            // NumberUtils.toInt for the dialog. For example, limitVip "5" passes 5 as the first
            // count.
            if(!CommonUtil.isEmpty(limitVip) || !CommonUtil.isEmpty(normalLimit)) {
                if (isContactType(data.getType())) {
                    VipConstraintDialog.showPersonDetailLimit(view.getContext(), NumberUtils.toInt(limitVip), NumberUtils.toInt(normalLimit));
                    return;
                }
            }

            switch (data.getType()) {
                case PHONE:
                    if(!CommonUtil.isEmpty(limitVip) || !CommonUtil.isEmpty(normalLimit)) {
                        break;
                    }

                    // A title containing "*" is not dialed, matching the rule that hides the save
                    // button for such titles.
                    if (data.getTitle() != null && !data.getTitle().contains("*") && view.getContext() != null) {
                        CommonUtil.dialNumber(view.getContext(), data.getTitle());
                        LogAgent.action(CommonUtil.isEmpty(pageName) ? "person_detail" : pageName, "click_contact_dialnumber", LogAgent.json().add("cp_id", cpId).get());
                    }
                    break;
                case EMAIL:
                    // The title goes straight after "mailto:"; if there is no handler, the
                    // exception lands in the catch below.
                    view.getContext().startActivity(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:" + data.getTitle())));
                    break;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns true only after showing the copy popup, so the long press is reported as consumed
     * only then.
     */
    private static boolean handleItemLongClick(View v, PersonOtherAdapter.ItemData data, boolean isSelf, String limitVip, String normalLimit) {
        if (v == null || data == null || isSelf) {
            return false;
        }

        if (CommonUtil.isEmpty(data.getTitle())) {
            return false;
        }

        if (!AccountManager2.getInstance().checkLogin(v.getContext()))
            return false;

        // Limited contact rows return false, so the long press is left unconsumed and no copy
        // popup appears.
        if(!CommonUtil.isEmpty(limitVip) || !CommonUtil.isEmpty(normalLimit)) {
            if (isContactType(data.getType())) {
                return false;
            }
        }

        CopyPopupHelper.INSTANCE.showCopyPopup(v,data.getTitle());

        return true;
    }

    /**
     * Label for the copy log event. PHONE and non-contact types map to "", since the copy view is
     * shown only for visible non-phone contact rows.
     */
    private static String getCopyInfoType(PersonOtherAdapter.ItemData data) {
        if (data == null) {
            return "";
        }
        switch (data.getType()) {
            case EMAIL:
                return "email";
            case WECHAT:
                return "wechat";
            case QQ:
                return "qq";
        }
        return "";
    }

    private static boolean isPhoneType(PersonOtherAdapter.ItemType type) {
        return type == PersonOtherAdapter.ItemType.PHONE;
    }

    /**
     * These four types are the ones governed by privilege limits, the visibility check and the
     * check/copy/appendix views in bindContactState.
     */
    private static boolean isContactType(PersonOtherAdapter.ItemType type) {
        return type == PersonOtherAdapter.ItemType.PHONE || type == PersonOtherAdapter.ItemType.EMAIL ||
                type == PersonOtherAdapter.ItemType.WECHAT || type == PersonOtherAdapter.ItemType.QQ;
    }

    /**
     * Saved state shows the "saved" string in grey with no background; otherwise it shows the
     * "save" string with the rectangle drawable. The only call here passes a null adapter, so no
     * list refresh is triggered from it.
     */
    private static void updateSaveContactButton(TextView btn, boolean isLocalContactSaved, PersonBasicInfoDetailAdapter adapter) {
        if (btn == null) {
            return;
        }

        btn.setText(isLocalContactSaved ? R.string.saved_to_local_contact : R.string.save_to_local_contact);
        btn.setTextColor(CommonUtil.getColor(isLocalContactSaved ? R.color.color_999999 : R.color.color_212121));
        btn.setBackground(isLocalContactSaved ? null : CommonUtil.getDrawable(R.drawable.bg_rectangle_666666_4dp));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs ContactsUtil.saveContactRecord on the thread pool so the contacts write stays off the
     * UI thread. On success it stores "db_key_save_contact_status_" + cpId; for example, cpId
     * "abc" stores "db_key_save_contact_status_abc", the same key bindContactState reads. A null
     * cpId produces a key ending in "null".
     */
    public static void saveToLocalContact(PersonDataPartOne.Data personData, TextView btn, PersonBasicInfoDetailAdapter adapter) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSaveSuccess = ContactsUtil.saveContactRecord(btn != null ? btn.getContext() : null, personData);
                if (isSaveSuccess) {
                    String cpId = null;
                    if (personData != null && personData.getBaseInfo() != null) {
                        cpId = personData.getBaseInfo().getCpId();
                    }

                    // Without this flag, later binds would show the button as unsaved again,
                    // because bindContactState takes its state only from this cache.
                    KeyValueCache.getInstance().putBoolean("db_key_save_contact_status_" + cpId, true);

                    // Dialog and event need the UI thread and an Activity; with any other context,
                    // the contact is still saved and flagged, but nothing is shown or posted.
                    if (btn != null && btn.getContext() != null && btn.getContext() instanceof Activity) {
                        ((Activity) btn.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSaveSuccess(btn.getContext(), personData);

                                // Posted after the dialog is shown, so subscribers learn of the
                                // save on the UI thread.
                                EventBus.getDefault().post(new ContactSavedLocallyEvent());
                            }
                        });
                    }
                } else {
                    CommonUtil.showToast(R.string.save_fail);

                }
            }
        });
    }

    /**
     * Binds a row of another person's profile. It reads the privilege limits and cpId, sets the
     * save button from the cached flag, decides whether contact-type content is visible, toggles
     * the check/appendix/copy views, and attaches click, copy and long-press listeners that
     * capture these values.
     */
    private static void bindContactState(Activity activity, View itemView, PersonOtherAdapter.ItemData data, PersonDataPartOne.Data personData, String pageName, PersonOtherAdapter adapter) {
        // The own-phone mark belongs only to the self branch, so it is hidden here before any
        // early return.
        itemView.findViewById(R.id.iftv_own_phone_mark).setVisibility(View.GONE);
        if (data == null) {
            return;
        }

        String limitVip = null;
        String normalLimit = null;

        if (personData != null && personData.getContactInfo() != null) {
            if (personData.getContactInfo().getPrivilege() != null) {
                limitVip = personData.getContactInfo().getPrivilege().getLimitVip();
                normalLimit = personData.getContactInfo().getPrivilege().getNormalLimit();
            }
        }

        String cpId = null;
        if (personData != null && personData.getBaseInfo() != null) {
            cpId = personData.getBaseInfo().getCpId();
        }

        final String title = data.getTitle();
        // Key format must match the one written in saveToLocalContact, or the saved state would
        // never show.
        boolean isLocalContactSaved = KeyValueCache.getInstance().getBoolean("db_key_save_contact_status_" + cpId);

        TextView saveToLocalContactBtn = itemView.findViewById(R.id.tv_save_to_local_contact);

        updateSaveContactButton(saveToLocalContactBtn, isLocalContactSaved, null);

        // The save listener is attached only to PHONE rows with a known cpId, because the saved
        // flag is keyed by cpId.
        if (saveToLocalContactBtn != null && !CommonUtil.isEmpty(cpId) && data.getType() == PersonOtherAdapter.ItemType.PHONE) {
            saveToLocalContactBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionAndSave(activity, personData, saveToLocalContactBtn);

                    // This local pageName shadows the parameter; the log page comes from the host
                    // activity's type instead.
                    String pageName = activity instanceof PersonBasicInfoDetailActivity ? "person_all_contact_info" : "person_detail";
                    JsonBuilder json = LogAgent.json();
                    if (personData != null && personData.getBaseInfo() != null) {
                        json.add("cp_id", personData.getBaseInfo().getCpId());
                    }
                    if (personData != null && personData.getContactInfo() != null) {
                        json.add("phone", personData.getContactInfo().getMobileNum());
                    }
                    LogAgent.action(pageName, "click_save_to_address_book", json.get());
                }
            });
        }

        final boolean isContactType = isContactType(data.getType());
        if (isContactType) {
            final boolean isPhone = data.getType() == PersonOtherAdapter.ItemType.PHONE;
            // Visible only with no limits and a logged-in account; for PHONE the title must also
            // be non-null and free of "*". For example, a logged-in user with no limits viewing
            // "138****0000" gets false, so the check view shows instead of the number details.
            boolean isContactVisible = CommonUtil.isEmpty(limitVip) && CommonUtil.isEmpty(normalLimit) &&
                    ((title != null && !title.contains("*")) || !isPhone) && AccountManager2.getInstance().isLoggedIn();

            // For non-VIP accounts, the first hidden contact row sets the adapter-wide showFooter
            // flag; the !showFooter guard keeps the trace to one per adapter.
            if (!AccountManager2.getInstance().isVip2()) {
                if (!isContactVisible && adapter != null && !adapter.showFooter) {
                    LogAgent.trace("person_detail", "show_nonmember_contacts", null);
                    adapter.showFooter = true;
                }
            }

            LogUtil.debug("PersonOtherHolder", "isPhone: " + isPhone + ";  isContactVisible: " + isContactVisible);
            // A visible phone shows the appendix, a visible non-phone shows copy, and a hidden
            // contact shows the check view.
            itemView.findViewById(R.id.ll_phone_appendix).setVisibility(isPhone && isContactVisible ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.ll_check).setVisibility(isContactVisible ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.tv_cell_phone_pub_desc).setVisibility(isContactVisible ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.ll_copy).setVisibility(!isPhone && isContactVisible ? View.VISIBLE : View.GONE);
        } else {
            itemView.findViewById(R.id.ll_phone_appendix).setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_check).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_cell_phone_pub_desc).setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
        }

        // The row is clickable for every type here, but handleItemClick only acts on PHONE and
        // EMAIL.
        itemView.setClickable(true);

        // Copies into effectively-final locals so the anonymous listeners below can capture them.
        final String finalCpId = cpId;
        final String finalLimitVip = limitVip;
        final String finalNormalLimit = normalLimit;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(view, data, finalCpId, finalLimitVip, finalNormalLimit, pageName);
            }
        });

        // Attached whatever the copy view's visibility; it can only be tapped when the visible
        // non-phone case above showed it.
        itemView.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.INSTANCE.copyToClipboard(data.getTitle());
                JSONObject json = LogAgent.json().add("cp_id", finalCpId).add("copy_info_type", getCopyInfoType(data)).get();
                LogAgent.action(CommonUtil.isEmpty(pageName) ? "person_detail" : pageName, "click_copy", json);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // false is passed because this binder only runs for rows that are not the user's
                // own.
                return handleItemLongClick(v, data, false, finalLimitVip, finalNormalLimit);
            }
        });
    }

    /**
     * Package-visible so VisibilityResultCallback can redraw a row after the setting changes. Maps
     * the item type to a VisibleDataType; unknown types hide the label and mark and return without
     * a click listener. rawPrivate "2" selects contact_visible_all, "4" selects
     * contact_visibility_to_specific, and any other value, including null, selects
     * contact_visibility_to_myself.
     */
    static void bindVisibilitySetting(View itemView, PersonOtherAdapter.ItemData data) {
        PersonOtherAdapter.ItemType type = data.getType();
        VisibleDataType visibleDataType;
        String visibility = data.rawPrivate;
        TextView visibilityView = itemView.findViewById(R.id.tv_visibility);
        View ownPhoneMark = itemView.findViewById(R.id.iftv_own_phone_mark);

        if (type == PersonOtherAdapter.ItemType.PHONE) {
            visibleDataType = VisibleDataType.MOBILE;
        } else if (type == PersonOtherAdapter.ItemType.WECHAT) {
            visibleDataType = VisibleDataType.WECHAT;
        } else if (type == PersonOtherAdapter.ItemType.QQ) {
            visibleDataType = VisibleDataType.QQ;
        } else if (type == PersonOtherAdapter.ItemType.EMAIL) {
            visibleDataType = VisibleDataType.EMAIL;
        } else {
            if (visibilityView != null) {
                visibilityView.setVisibility(View.GONE);
            }

            if (ownPhoneMark != null) {
                ownPhoneMark.setVisibility(View.GONE);
            }
            return;
        }

        // Hides the other-person views, since on one's own profile the row shows the visibility
        // label instead.
        itemView.findViewById(R.id.ll_phone_appendix).setVisibility(View.GONE);
        itemView.findViewById(R.id.ll_copy).setVisibility(View.GONE);

        itemView.findViewById(R.id.iftv_own_phone_mark).setVisibility(View.VISIBLE);
        if (visibilityView != null) {
            int visibilityRes = R.string.contact_visibility_to_myself;
            if (CommonUtil.isEqual(visibility, "2")) {
                visibilityRes = R.string.contact_visible_all;
            } else if (CommonUtil.isEqual(visibility, "4")) {
                visibilityRes = R.string.contact_visibility_to_specific;
            }

            visibilityView.setText(visibilityRes);
            visibilityView.setVisibility(View.VISIBLE);
        }

        itemView.setClickable(true);
        // A tap opens the visibility picker; its result rewrites rawPrivate and calls this method
        // again on the same view.
        itemView.setOnClickListener(new VisibilityClickListener(itemView, visibleDataType, data));
    }

    /**
     * Shows a dialog naming the person when a name source exists; otherwise it falls back to a
     * plain success toast.
     */
    private static void showSaveSuccess(Context context, PersonDataPartOne.Data data) {
        if (data != null && data.getBaseInfo() != null) {
            String msgRawString = CommonUtil.getString(R.string.local_contact_save_success_formatter, data.getBaseInfo().getName());
            DialogUtil.showAlertDialogCancelable(context, null, msgRawString, null, "知道了",
                    null, null, true);
        } else {
            CommonUtil.showToast(R.string.save_success);
        }
    }

    /**
     * Phone rows register this holder on EventBus only while attached, so
     * onRequestPermissionResult can reach it and a detached holder stops receiving events.
     */
    public void bind(PersonOtherAdapter.ItemData data, String jsonData, PersonOtherAdapter adapter) {
        if (data.getType() == PersonOtherAdapter.ItemType.PHONE) {
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The isRegistered checks are needed because EventBus throws on a second
                    // register of the same subscriber.
                    if (!EventBus.getDefault().isRegistered(PersonOtherHolder.this)) {
                        EventBus.getDefault().register(PersonOtherHolder.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (EventBus.getDefault().isRegistered(PersonOtherHolder.this)) {
                        EventBus.getDefault().unregister(PersonOtherHolder.this);
                    }
                }
            });
        }

        // Only IllegalStateException is caught; it is reported and the earlier personData is kept.
        try {
            personData = GsonUtil.getGson().fromJson(jsonData, PersonDataPartOne.Data.class);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }

        bindItem(activity, itemView, data, personData, "person_detail", adapter);
    }

    /**
     * Hosts that are not a FragmentActivity get no permission request and no save. When the
     * callback reports true, the save runs with no adapter.
     */
    private static void requestPermissionAndSave(Activity activity, PersonDataPartOne.Data personData, TextView saveToLocalContactBtn) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        PermissionUtils.requestContactsAndWritePermissionCallback((FragmentActivity) activity, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean saveSuccess) {
                if (saveSuccess) {
                    LogUtil.debug("PersonOtherHolder", "tryToSaveLocalContact - has Permission - jump 2 saveContact");

                    saveToLocalContact(personData, saveToLocalContactBtn, null);
                }
            }
        });
    }

    /**
     * The event carries no data, so the handler re-checks the permissions itself and saves using
     * this holder's personData and its current save button.
     */
    @Subscribe
    public void onRequestPermissionResult(PermissionResultEvent event) {
        if (CommonUtil.hasPermissions(activity, CONTACT_PERMISSIONS)) {
            TextView saveToLocalContact = itemView.findViewById(R.id.tv_save_to_local_contact);
            saveToLocalContact(personData, saveToLocalContact, null);
        }
    }

    /**
     * Marker event with no fields; only its type routes it to onRequestPermissionResult.
     */
    public static class PermissionResultEvent {

    }


    public static class ContactStatusEvent {
        public ContactStatusEvent(String cpId, String mobile, String personData) {

        }
    }
}
