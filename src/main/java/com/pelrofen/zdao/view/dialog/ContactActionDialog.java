/*
 * Shows a contact's name and phone in a bottom-anchored dialog and offers call, email, WeChat and
 * invite actions. onCreateView inflates the layout, initViews looks up the views and registers the
 * four rows as click targets, and bindArguments then copies the bundle built by newInstance into
 * fields and views. onClick runs the chosen action, reports its numeric code to the callback set
 * through setCallback, and dismisses. onStart stretches the window to full width along the bottom
 * of the screen with a transparent background.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;

public class ContactActionDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView phoneView;
    private TextView jumpView;

    private String query;

    private String name;
    private String phone;
    private int userType;
    private ResultCallback2<Integer> callback;

    /**
     * Must run after initViews, because it writes into the text views that method looks up. The
     * user type picks the label of the jump row: 0 gives the view-profile text and any other value
     * gives the invite text. Without arguments the views keep their layout text.
     */
    private void bindArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            phone = bundle.getString("phone");
            query = bundle.getString("query");
            userType = bundle.getInt("utype");
            titleView.setText(name);
            phoneView.setText(phone);
            jumpView.setText(userType == 0 ? R.string.view_his_profile : R.string.invite_him);
        }
    }

    /**
     * Stores the three values under the keys that bindArguments reads back. Call setCallback on
     * the result before showing it if the caller needs the action code.
     */
    public static ContactActionDialog newInstance(String name, String phone, int utype) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("phone", phone);
        args.putInt("utype", utype);
        ContactActionDialog fragment = new ContactActionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only users whose type is not 0 get an invite. The share link is fetched asynchronously, so
     * the share sheet may open after the dialog has already been dismissed. That is why it works
     * with the activity passed in. Data that lacks a url key also shares nothing.
     */
    private void sendInvite(final Activity activity) {
        if (userType != 0) {
            YemaiApiClient.getInstance().generateShareUrl(1, null, new DefaultCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> jsonObject) {
                    super.onSuccess(jsonObject);
                    // A response without data shares nothing.
                    JsonObject json = jsonObject.getData();
                    if (json != null && json.has("url")) {
                        String url = json.get("url").getAsString();
                        CommonUtils.shareInvite(activity, phone, url);
                    }
                }
            });
        }
    }

    public void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        phoneView = view.findViewById(R.id.tv_phone);
        jumpView = view.findViewById(R.id.tv_jump);
        view.findViewById(R.id.ll_phone).setOnClickListener(this);
        view.findViewById(R.id.ll_email).setOnClickListener(this);
        view.findViewById(R.id.ll_invite).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
    }

    public void setCallback(ResultCallback2<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Maps the clicked row to an action code: 1 for call, 2 for email, 3 for WeChat, 4 for invite,
     * and 0 for any other id. The WeChat row only reports its code. The callback hears the code
     * before the dialog closes. Every click closes the dialog, and state loss is allowed, so a
     * click that arrives after the host saved its state does not throw.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int type = 0;
        switch (id) {
            case R.id.ll_phone:
                CommonUtils.callPhone(getContext(), phone);
                type = 1;
                break;
            case R.id.ll_email:
                CommonUtils.shareInvite(getContext(), phone, query);
                type = 2;
                break;
            case R.id.ll_wechat:
                type = 3;
                break;
            case R.id.ll_invite:
                sendInvite(getActivity());
                type = 4;
                break;
        }
        if (callback != null) {
            callback.onResult(type);
        }
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content view, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
        View view = inflater.inflate(R.layout.dialog_contact_user, container, false);
        initViews(view);
        bindArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener lets the host be released along with the fragment. A recreated
        // fragment has no callback until setCallback is called again.
        callback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));

        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with match-parent width and wrap-content height turns the dialog into a
        // full-width sheet on the bottom edge. This is done in onStart, where the dialog window
        // already exists.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
