/*
 * Bottom sheet of actions for one address-book contact: dial, send an SMS, edit custom tags, and
 * send an invite link by SMS. newInstance packs the contact, phone, name, invite status, list
 * position, source page and optional row-visibility flags into fragment arguments. initViews reads
 * them back, fills the name and phone text, and hides the tag or invite rows when asked. onClick
 * routes each row to its action and then reports it through InviteActionListener, always with a
 * null argument. Tag edits leave through an EventBus CustomTagsEvent, and the invite row fetches a
 * link from RecommendApi before opening the SMS app.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.CustomTagsEvent;
import com.pelrofen.zdao.home.supercontact.ContactLogger;
import com.pelrofen.zdao.home.supercontact.TagSelector;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InviteContactFriendBottomDialog extends DialogFragment implements View.OnClickListener {
    private TextView nameView;
    private TextView phoneView;
    private View smsLayout;
    private View dialLayout;
    private View tagLayout;
    private View inviteLayout;

    private View smsSplitLine;
    private View tagSplitLine;

    /**
     * phone, contactEntity, dataPosition, inviteStatus and fromPage are filled from the arguments
     * in initViews and read later by onClick. Without arguments they stay null or 0.
     */
    private String phone;
    private InviteActionListener listener;
    private ContactPeopleEntity contactEntity;
    private int dataPosition;
    private String inviteStatus;
    private String fromPage;

    /**
     * 根据传入参数初始化dialog实例
     *
     * @param entity          要入的ContactPeopleEntity数据
     * @param phone           要初始化的电话号码
     * @param contactName     要初始化的用户名称
     * @param contactAvatar   要初始化的用户头像
     * @param inviteStatus    初始化邀请状态
     * @param position        当前选中联系人在列表中的下标
     * @param fromPage        来源页面
     * @return InviteContactFriendBottomDialog实例
     */
    public static InviteContactFriendBottomDialog newInstance(ContactPeopleEntity entity, String phone, String
            contactName, String contactAvatar, String inviteStatus,int position,String fromPage) {
        // Values go into the argument bundle, which the fragment manager keeps when the fragment
        // is recreated, rather than into fields. This overload stores no visibility flags, so
        // initViews falls back to true and shows both the tag row and the invite row.
        InviteContactFriendBottomDialog f = new InviteContactFriendBottomDialog();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CONTACT_PEOPLE_ENTITY", entity);
        args.putString("EXTRA_PHONE", phone);
        args.putString("EXTRA_NAME", contactName);
        args.putString("EXTRA_AVATAR", contactAvatar);
        args.putString("EXTRA_INVITE_STATUS", inviteStatus);
        args.putInt("EXTRA_DATA_POSITION",position);
        args.putString("EXTRA_FROM_PAGE",fromPage);
        f.setArguments(args);
        return f;
    }

    public static InviteContactFriendBottomDialog newInstance(ContactPeopleEntity entity,
                                                              String phone, String contactName,
                                                              String contactAvatar, String inviteStatus,
                                                              int position,String fromPage,
                                                              boolean isNeedAddTagLayout,boolean isNeedInviteLayout) {
        // Uses the same keys as the shorter overload plus the two visibility flags. Passing false
        // hides the tag row together with its divider, or the invite row together with the SMS
        // divider.
        InviteContactFriendBottomDialog f = new InviteContactFriendBottomDialog();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CONTACT_PEOPLE_ENTITY", entity);
        args.putString("EXTRA_PHONE", phone);
        args.putString("EXTRA_NAME", contactName);
        args.putString("EXTRA_AVATAR", contactAvatar);
        args.putString("EXTRA_INVITE_STATUS", inviteStatus);
        args.putInt("EXTRA_DATA_POSITION",position);
        args.putString("EXTRA_FROM_PAGE",fromPage);
        args.putBoolean("EXTRA_NEED_ADD_TAG_LAYOUT",isNeedAddTagLayout);
        args.putBoolean("EXTRA_NEED_INVITE_LAYOUT",isNeedInviteLayout);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled in onStart because the dialog window exists by then: transparent
        // background, bottom gravity, full width and content height.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because the feature must be set before the content, which DialogFragment
        // sets after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_invite_sys_contact_friend, container, false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        phoneView = view.findViewById(R.id.tv_phone);
        dialLayout = view.findViewById(R.id.layout_dial_number);
        smsLayout = view.findViewById(R.id.layout_sms);
        tagLayout = view.findViewById(R.id.layout_tag);
        tagSplitLine = view.findViewById(R.id.split_line_for_tag);
        smsSplitLine = view.findViewById(R.id.split_line_for_sms);
        inviteLayout = view.findViewById(R.id.layout_invite);
        dialLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        // Without arguments, no field or text is filled and both optional rows stay visible. The
        // view lookups and click wiring above still run.
        Bundle bundle = getArguments();
        if (null != bundle) {
            contactEntity = (ContactPeopleEntity) bundle.getSerializable("EXTRA_CONTACT_PEOPLE_ENTITY");
            String contactName = bundle.getString("EXTRA_NAME");
            phone = bundle.getString("EXTRA_PHONE");
            fromPage = bundle.getString("EXTRA_FROM_PAGE");
            // Missing keys default to true, so only an explicit false hides a row.
            Boolean isNeedTagLayout = bundle.getBoolean("EXTRA_NEED_ADD_TAG_LAYOUT",true);
            Boolean isNeedInviteLayout = bundle.getBoolean("EXTRA_NEED_INVITE_LAYOUT",true);
            if (!isNeedTagLayout){
                tagLayout.setVisibility(View.GONE);
                tagSplitLine.setVisibility(View.GONE);
            }
            if (!isNeedInviteLayout){
                inviteLayout.setVisibility(View.GONE);
                smsSplitLine.setVisibility(View.GONE);
            }
            String contactAvatar = bundle.getString("EXTRA_AVATAR");
            inviteStatus = bundle.getString("EXTRA_INVITE_STATUS");
            dataPosition = bundle.getInt("EXTRA_DATA_POSITION");
            nameView.setText(contactName);
            phoneView.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_dial_number: {
                // Dialing goes through PermissionHelper with this fragment, so the permission
                // result comes back to onRequestPermissionsResult. This branch leaves the sheet
                // open.
                PermissionHelper.requestDial(this, phone, getActivity());
                if (listener != null) {
                    listener.onDialClick(null);
                }
            }
            break;
            case R.id.layout_sms: {
                // Opens the messaging app first, then notifies the listener and closes the sheet.
                sendSms(phone);
                if (listener != null) {
                    listener.onSmsClick(null);
                }
                dismiss();
                break;
            }
            case R.id.layout_tag: {
                // A missing contact still opens the selector, with no preset tags.
                if(contactEntity == null) {
                    showTagSelector(phone, null,dataPosition);
                }else {
                    showTagSelector(phone, contactEntity.getCustomTags(),dataPosition);
                }
                if (listener != null) {
                    listener.onTagClick(null);
                }
                dismiss();
            }
            break;
            case R.id.layout_invite: {
                // The sheet is not dismissed here. The success and error callbacks in
                // inviteContact close it once the network reply arrives.
                inviteContact(contactEntity,phone,inviteStatus,dataPosition);
                if (listener != null) {
                    listener.onInviteClick(null);
                }
                break;
            }
            default:
                // Any other id only closes the sheet.
                dismiss();
                break;
        }
    }

    private void showTagSelector(String phone, String[] tags,int dataPosition) {
        TagSelector selector = new TagSelector();
        // The callback posts the chosen tags together with fromPage and dataPosition, so a
        // subscriber can find the page and row to update. The value 3 is passed to
        // TagSelector.select unchanged.
        selector.select(getActivity(), phone, 3, tags, new TagSelector.TagSelectCallback() {
            @Override
            public void onTagsSelected(List<String> tags) {
                EventBus.getDefault().post(new CustomTagsEvent(fromPage,tags,dataPosition));
            }
        });
    }

    private void sendSms(String phone) {
        // A null or empty number shows a toast instead of starting an activity. Otherwise an
        // smsto: URI opens a new message to that number.
        if(!TextUtils.isEmpty(phone)) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                    phone)));
        }else {
            CommonUtils.showToast("暂无手机号码可发送短信");
        }
    }

    /**
     * Accepts a number with or without the tel: scheme. For example, "123" becomes "tel:123",
     * while "TEL:123" is kept in its lowercased form "tel:123". A null or empty number shows a tip
     * and leaves the sheet open.
     */
    public void callNumber(String number, Context context) {
        if (number == null || number.length() == 0) {
            CommonUtils.showTip(R.string.phone_number_empty);
            return;
        }
        String temp = number.toLowerCase();
        if (!temp.startsWith("tel:")) {
            temp = "tel:" + number;
        }
        dialNumber(context, temp);
        dismiss();
    }

    public static void dialNumber(Context context, String uriString) {
        // ACTION_CALL places the call directly. Any exception from startActivity is printed and
        // swallowed, so callers get no signal that the call failed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uriString));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inviteContact(final ContactPeopleEntity entity, final String number, String inviteStatus,int position) {
        // A null number or contact returns before any logging or request, so the dialog stays open
        // in that case.
        if (number == null || entity == null) {
            return;
        }
        ContactLogger.log("super_address_book",
                "1",entity,entity.getPhone(),null,position);
        // friendRelation is 2 when the contact's user type is 1, and 1 for every other type. It is
        // the first argument to getInviteInfo.
        int friendRelation = 1;
        if (1 == entity.getUserType()) {
            friendRelation = 2;
        }
        RecommendApi.getInstance().getInviteInfo(friendRelation, null, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                Activity context = getActivity();
                JsonObject jsonObject = baseEntity.getData();
                // The SMS app opens only when the response carries a url key and the activity is
                // still valid. The url becomes the body of a new smsto: message to the number
                // passed into inviteContact.
                if (jsonObject.has("url") && !CommonUtils.isActivityInvalid(context)) {
                    String url = jsonObject.get("url").getAsString();
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("smsto:" + number));
                    i.putExtra("sms_body", url);
                    context.startActivity(i);
                }
                // Both callbacks dismiss, whether or not an SMS was opened.
                dismiss();
            }

            @Override
            public void onError(int errorCode, ErrorData errorData) {
                super.onError(errorCode, errorData);
                // The toast is skipped once the fragment is detached from its activity.
                if (getActivity() != null) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
                dismiss();
            }
        });
    }

    /**
     * Every call from onClick passes null, so implementations cannot rely on the number argument.
     */
    public interface InviteActionListener {
        void onDialClick(String number);

        void onSmsClick(String number);

        void onInviteClick(String number);

        void onTagClick(String number);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionHelper act on the dial request that onClick started
        // through this fragment.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
}
