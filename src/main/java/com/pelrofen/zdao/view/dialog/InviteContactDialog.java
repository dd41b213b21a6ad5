/*
 * Bottom-anchored DialogFragment that offers actions on one contact: dial, SMS, tag, invite or
 * open details. The factories pack the contact data into arguments, onCreateView inflates the
 * layout, and bindViews reads the arguments and chooses which rows are visible. onStart makes the
 * window transparent, full width and pinned to the bottom. Clicks may notify an optional
 * OnContactActionListener and an optional resultCallback, and most of them dismiss the dialog.
 * resultDelivered works with onDismiss so the callback gets true once on dismissal, unless a click
 * already reported true.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.supercontact.TagAddController;
import com.pelrofen.zdao.eventbus.ItemListEvent;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.share.ShareHelper2;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InviteContactDialog extends DialogFragment implements View.OnClickListener {

    /**
     * onClick calls each of these with null, not with the contact's phone.
     */
    public interface OnContactActionListener {

        void onDial(String phone);

        void onInvite(String phone);

        void onSms(String phone);

        void onTag(String phone);
    }

    private TextView nameView;
    private TextView phoneView;

    private View dialLayout;
    private View smsLayout;
    private View tagLayout;
    private View inviteLayout;
    private View moreDetailView;

    private View tagDivider;
    private View smsDivider;

    private ContactPeopleEntity contact;
    private String cpId;
    private String phone;
    private int userType;
    private int dataPosition;
    private String fromPage;

    private ResultCallback2<Boolean> resultCallback;
    /**
     * Only clicks that report true set this; the false reports from tag and invite leave it unset,
     * so a later dismissal still reports true.
     */
    private boolean resultDelivered;
    private OnContactActionListener listener;
    private ActionCallback tagCallback;

    public static void dial(Context context, String phone) {
        CommonUtils.callPhone(context, phone);
    }

    /**
     * The tags the user picks are posted on the EventBus as an ItemListEvent carrying fromPage and
     * dataPosition, so the receiver can find the row to update.
     */
    private void chooseTags(String phone, String[] customTags, final int dataPosition) {

        TagAddController controller = new TagAddController();
        controller.openTagPicker(getActivity(), phone, 3, customTags,
                new TagAddController.OnTagsSelectedListener() {
                    @Override
                    public void onTagsSelected(List<String> selectedTags) {

                        EventBus.getDefault()
                                .post(new ItemListEvent(fromPage, selectedTags, dataPosition));
                    }
                });
    }

    public static InviteContactDialog newInstance(ContactPeopleEntity contact, String phone, String name, String avatar, String inviteStatus, int dataPosition, String fromPage) {
        return newInstanceWithSource(contact, phone, name, avatar, inviteStatus, dataPosition, fromPage, null);
    }

    /**
     * Neither factory sets the two layout flags that bindViews reads, so both flags take their
     * default of true.
     */
    public static InviteContactDialog newInstanceWithSource(ContactPeopleEntity contact, String phone, String name, String avatar, String inviteStatus, int dataPosition, String fromPage, String fromSource) {
        InviteContactDialog dialog = new InviteContactDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_CONTACT_PEOPLE_ENTITY", contact);
        bundle.putString("EXTRA_PHONE", phone);
        bundle.putString("EXTRA_NAME", name);
        bundle.putString("EXTRA_AVATAR", avatar);
        bundle.putString("EXTRA_INVITE_STATUS", inviteStatus);
        bundle.putInt("EXTRA_DATA_POSITION", dataPosition);
        bundle.putString("EXTRA_FROM_PAGE", fromPage);
        bundle.putString("EXTRA_FROM_SOURCE", fromSource);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * An empty or null number shows a toast instead of opening the SMS screen.
     */
    private void sendSms(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            CommonUtils.sendSms(getContext(), this.phone, null);
        } else {
            CommonUtils.showToast("暂无手机号码可发送短信");
        }
    }

    /**
     * Normalizes the number to a tel: URI. For example, "123" becomes "tel:123", and "TEL:123" is
     * lowercased to "tel:123". A null or empty number shows a toast and returns without
     * dismissing.
     */
    public void dialPhone(String phoneNumber, Context context) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            CommonUtils.showToastRes(R.string.phone_number_empty);
            return;
        }
        String prefixNumber = phoneNumber.toLowerCase();
        if (!prefixNumber.startsWith("tel:")) {
            phoneNumber = "tel:" + phoneNumber;
        } else {
            phoneNumber = prefixNumber;
        }

        dial(context, phoneNumber);

        this.dismiss();
    }

    public void bindViews(View view) {

        nameView = view.findViewById(R.id.tv_name);
        phoneView = view.findViewById(R.id.tv_phone);

        dialLayout = view.findViewById(R.id.layout_dial_number);
        smsLayout = view.findViewById(R.id.layout_sms);
        tagLayout = view.findViewById(R.id.layout_tag);
        tagDivider = view.findViewById(R.id.split_line_for_tag);
        smsDivider = view.findViewById(R.id.split_line_for_sms);
        inviteLayout = view.findViewById(R.id.layout_invite);
        moreDetailView = view.findViewById(R.id.tv_more_detail);

        dialLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        moreDetailView.setOnClickListener(this);

        // With no arguments, every field keeps its default and the text views keep their layout
        // text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contact = (ContactPeopleEntity) bundle.getSerializable("EXTRA_CONTACT_PEOPLE_ENTITY");
            if (contact != null) {
                cpId = contact.getCpId();
                userType = contact.getUserType();
            }
            String name = bundle.getString("EXTRA_NAME");
            phone = bundle.getString("EXTRA_PHONE");
            fromPage = bundle.getString("EXTRA_FROM_PAGE");
            String fromSource = bundle.getString("EXTRA_FROM_SOURCE");

            // A missing key reads as true, so a row is hidden only when its flag is explicitly
            // false.
            Boolean needTagLayout = bundle.getBoolean("EXTRA_NEED_ADD_TAG_LAYOUT", true);
            if (!needTagLayout) {
                tagLayout.setVisibility(View.GONE);
                tagDivider.setVisibility(View.GONE);
            }

            Boolean needInvitLayout = bundle.getBoolean("EXTRA_NEED_INVITE_LAYOUT", true);
            if (!needInvitLayout) {
                inviteLayout.setVisibility(View.GONE);
                smsDivider.setVisibility(View.GONE);
            }

            String avatar = bundle.getString("EXTRA_AVATAR");
            String inviteStatus = bundle.getString("EXTRA_INVITE_STATUS");
            dataPosition = bundle.getInt("EXTRA_DATA_POSITION");

            nameView.setText(name);
            phoneView.setText(phone);
            // An empty cpId (including when there is no contact) shows the invite row and hides
            // details; otherwise the reverse. This runs after the invite flag check, so it decides
            // the invite row's visibility either way, while smsDivider stays as that check left
            // it.
            if (CommonUtils.isEmpty(cpId)) {
                inviteLayout.setVisibility(View.VISIBLE);
                moreDetailView.setVisibility(View.GONE);
            } else {
                inviteLayout.setVisibility(View.GONE);
                moreDetailView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTagCallback(ActionCallback callback) {
        tagCallback = callback;
    }

    public void setListener(OnContactActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Activity context;
        switch (v.getId()) {
            case R.id.layout_dial_number:
                // dismissAllowingStateLoss below runs after this even when dialPhone returned
                // early on an empty number.
                dialPhone(phone, getActivity());
                if (listener != null) {
                    listener.onDial(null);
                }

                if (resultCallback != null) {
                    resultDelivered = true;
                    resultCallback.onResult(true);
                }

                dismissAllowingStateLoss();
                break;
            case R.id.layout_sms:
                sendSms(phone);
                if (listener != null) {
                    listener.onSms(null);
                }

                if (resultCallback != null) {
                    resultDelivered = true;
                    resultCallback.onResult(true);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.layout_tag:
                // A tagCallback replaces the built-in tag picker. With a resultCallback it reports
                // false and leaves the dialog open; without one it dismisses. The listener is not
                // notified on this path.
                if (tagCallback != null) {
                    tagCallback.call();

                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    } else {
                        dismissAllowingStateLoss();
                    }
                    return;
                }

                // The contact's custom tags seed the picker; with no contact it gets null.
                if (contact == null) {
                    chooseTags(phone, null, dataPosition);
                } else {
                    chooseTags(phone, contact.getCustomTags(), dataPosition);
                }

                if (listener != null) {
                    listener.onTag(null);
                }

                dismissAllowingStateLoss();
                break;
            case R.id.layout_invite:
                // Invite needs a live activity and a logged-in account; if either check fails, it
                // returns with the dialog open and nothing reported.
                context = CommonUtils.findActivity(getContext());
                if (CommonUtils.isActivityFinished(context)) { return; }
                if (!AccountManager2.getInstance().checkLoginFrom(context, "contacts_phone_invite_friends")) {
                    return;
                }

                // With a resultCallback it reports false, opens the share dialog and stays open.
                // Without one it opens sharing, notifies the listener and dismisses.
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                    ShareHelper2.showShareDialog(context);
                } else {
                    ShareHelper2.showShareDialog(context);
                    if (listener != null) {
                        listener.onInvite(null);
                    }
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tv_more_detail:
                // Reports true before starting the detail page, so onDismiss won't report it
                // again.
                if (resultCallback != null) {
                    resultDelivered = true;
                    resultCallback.onResult(true);
                }
                PersonDetailActivity.start(getContext(), cpId, userType);
                dismissAllowingStateLoss();
                break;
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(1);
        View view = inflater.inflate(R.layout.dialog_invite_sys_contact_friend, container, false);
        // Arguments are read here, so each time the view is created it is rebuilt from the Bundle.
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With a resultCallback set, the callback gets true unless a click already reported true.
        super.onDismiss(dialog);
        if (resultCallback != null && !resultDelivered) {
            resultCallback.onResult(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //需设置背景颜色为透明
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with full width and wrap-content height pins the dialog along the bottom
        // edge; onStart reapplies this each time the fragment starts.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Setting this changes the tag and invite flows (they report false and stay open) and makes
     * onDismiss report true.
     */
    public void setResultCallback(ResultCallback2<Boolean> callback) {
        resultCallback = callback;
    }
}
