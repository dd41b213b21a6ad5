/*
 * Sends an SMS code to a given phone number and verifies the code the user types, then passes the
 * returned token to the host activity. fragmentType picks the verify scene sent with both
 * requests, the title, and which activity method receives the token. A successful send starts a
 * 60-second countdown on the get-code button, driven by delayed Handler messages. That countdown
 * is dropped in onPause and resumed in onResume while still running. The fragment is its own
 * TextWatcher, so the next button is enabled only while the code input holds text. A contact link
 * opens the phone dialer.
 */
package com.pelrofen.zdao.me.activity.settings.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.me.activity.settings.ChangeBindMobileActivity;
import com.pelrofen.zdao.me.activity.settings.SetPasswordActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.InputLinearLayout;

public class GetVerifyCodeFragment extends Fragment implements TextWatcher, View.OnClickListener {
    /**
     * Only 0, 1 and 2 are handled: any other value leaves verifyScene null and makes a successful
     * verification do nothing.
     */
    private int fragmentType;
    private String phone;//旧手机号

    private View rootView;
    private TextView titleView;
    private TextView oldMobileView;
    private Button getCodeButton;
    private Button nextButton;
    private TextView contactUsView;
    private InputLinearLayout verifyCodeInput;
    private FloatLoadingView loadingView;
    private View overTimeTipView;

    /**
     * 60 means idle or just reset, 0 to 59 is a running countdown, and -1 means finished. After a
     * send, the immediate tick shows 59, one tick per second counts down to 0, and the next tick
     * reaches -1 and re-enables the button.
     */
    private int countdown = 60;
    //用于发送倒计时消息
    private Handler countdownHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //倒计时
            countdown--;
            // At -1 no further tick is scheduled, so the chain stops and the button offers a
            // resend.
            if (countdown == -1) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.resend_sms_code);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_212121));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(getString(R.string.send_sms_countdown, countdown));
                getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                // Each tick schedules the next one. Removing messages in onPause breaks this
                // chain, and onResume restarts it if it was still running.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Set once in onCreate and sent with both sendSmsCode and verifySmsCode, so the code is sent
     * and checked under the same scene.
     */
    private String verifyScene;

    public static GetVerifyCodeFragment newInstance(int fragmentType, String phone) {
        GetVerifyCodeFragment fragment = new GetVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_FRAGMENT_TYPE", fragmentType);
        args.putString("EXTRA_PHONE", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("EXTRA_FRAGMENT_TYPE");
            phone = getArguments().getString("EXTRA_PHONE");

            // Type 0 uses the "change_mobile" scene, and types 1 and 2 share "login".
            switch (fragmentType) {
                case 0:
                    verifyScene = "change_mobile";
                    break;
                case 1:
                case 2:
                    verifyScene = "login";
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fl_change_bind_old_mobile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.tv_mobile_title);
        // For type 0 the title from the layout is kept; other types replace it with the
        // setting_mobile string.
        if (fragmentType != 0) {
            titleView.setText(CommonUtils.getString(R.string.setting_mobile));
        }
        oldMobileView = (TextView) view.findViewById(R.id.tv_old_mobile);
        oldMobileView.setText(phone);

        getCodeButton = (Button) view.findViewById(R.id.btn_get_vcode);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);

        overTimeTipView = view.findViewById(R.id.ll_verify_over_time_tip);
        contactUsView = (TextView) view.findViewById(R.id.tv_jump_contact_us);
        contactUsView.setOnClickListener(this);

        verifyCodeInput = (InputLinearLayout) view.findViewById(R.id.input_layout);
        // Registering this fragment as the input's watcher is what lets afterTextChanged gate the
        // next button.
        verifyCodeInput.setTitle(CommonUtils.getString(R.string.verification_code))
                .setHint(CommonUtils.getString(R.string.please_input_vcode))
                .setClearVisibility(8)
                .addTextWatcher(this).setInputType(2);

        loadingView = (FloatLoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending tick; countdown keeps its value so onResume can continue from
        // there.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only a countdown in progress (0 to 59) that has no tick queued. A value of 60
        // (never sent) or -1 (finished) leaves the button as it is.
        if (countdown >= 0 && countdown < 60 && !countdownHandler.hasMessages(0)) {
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_get_vcode) {//发送验证码
            // No loading overlay is shown for sending. On success, countdown is reset to 60 and a
            // tick fires at once, which also restarts a countdown that is already running, and the
            // overtime tip appears.
            AccountManager.getInstance().sendSmsCode(phone, verifyScene, new AccountManager.RequestCallback<SendSmsData>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(SendSmsData result) {
                    countdown = 60;
                    countdownHandler.sendEmptyMessage(0);
                    overTimeTipView.setVisibility(View.VISIBLE);
                }
            });
            // Focus moves to the code input after 100 ms, whether or not the send succeeds.
            verifyCodeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyCodeInput.focusInput();
                }
            }, 100);
        } else if (id == R.id.btn_next) {
            final String vCode = verifyCodeInput.getInputText();
            // The overlay goes up in onStart and is hidden on success, on error and in onFinish.
            AccountManager.getInstance().verifySmsCode(phone, vCode, verifyScene, new AccountManager.RequestCallback<VerifySmsData>() {
                @Override
                public void onStart() {
                    showLoading(true);
                }

                @Override
                public void onSuccess(VerifySmsData data) {
                    showLoading(false);
                    // Type 0 hands the token to ChangeBindMobileActivity.onOldMobileVerified;
                    // types 1 and 2 ask SetPasswordActivity to show fragment 0 with it. The
                    // instanceof checks mean a different host receives nothing.
                    switch (fragmentType) {
                        case 0:
                            if (getActivity() instanceof ChangeBindMobileActivity) {
                                ((ChangeBindMobileActivity) getActivity()).onOldMobileVerified(data.getToken());
                            }
                            break;
                        case 1:
                        case 2:
                            if (getActivity() instanceof SetPasswordActivity) {
                                ((SetPasswordActivity) getActivity()).showFragment(0, data.getToken());
                            }
                            break;
                    }
                }

                @Override
                public void onError(ErrorData data) {
                    int errorCode = data.getErrCode();
                    // Only codes 107 and 113 give feedback. Each shows a toast and clears the
                    // input, which through afterTextChanged also disables the next button; other
                    // codes only hide the overlay.
                    if (107 == errorCode) {
                        CommonUtils.showToast(R.string.input_vcode_error);
                        verifyCodeInput.setInputText(null);
                    } else if (113 == errorCode) {
                        CommonUtils.showToast(R.string.error_113);
                        verifyCodeInput.setInputText(null);
                    }
                    showLoading(false);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    showLoading(false);
                }
            });
        } else if (id == R.id.tv_jump_contact_us) {
            String mobilePhnNum = "400-000-0000";
            // ACTION_DIAL opens the dialer with the number filled in rather than placing a call;
            // if starting it throws, a hint is shown instead.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhnNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                //若无法拨打电话返回toast
                CommonUtils.showHint(R.string.non_phone_soft);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty input enables the next button; the length of the code is not checked here.
        if (s.length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

}
