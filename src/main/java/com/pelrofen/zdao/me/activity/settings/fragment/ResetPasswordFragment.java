/*
 * Lets a signed-in user replace the current password with a new one. The three masked inputs each
 * toggle their own clear button, and each one's watcher re-checks all three so that finish is
 * enabled only when every field has text. On finish, the new password must match its confirmation,
 * be at least 8 characters, and pass a two-of-three character-class pattern before
 * AccountManager.updatePassword is called with the phone from the arguments. Success refreshes the
 * account and closes the host activity. Server errors become a dialog chosen by error code, and
 * the forgot-password link hands the phone back to SetPasswordActivity.
 */
package com.pelrofen.zdao.me.activity.settings.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.me.activity.settings.SetPasswordActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.CommonDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重设密码（已登录）
 */
public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate, shown in mobileView, and passed both to updatePassword
     * and to the forgot-password fragment; stays null if the fragment was built without
     * newInstance.
     */
    private String phone;

    private View rootView;
    private TextView mobileView;
    private EditText oldPasswordInput;//旧密码
    private EditText passwordInput;//新密码
    private EditText confirmPasswordInput;//再次输入新密码
    private Button finishButton;
    private TextView forgotPwdView;//忘记密码
    private FloatLoadingView loadingView;

    private View passwordClearView;
    private View confirmClearView;
    private View oldClearView;

    /**
     * Stores the phone under "EXTRA_PHONE" in the arguments bundle, the same key onCreate reads,
     * so the value survives the fragment being re-created.
     */
    public static ResetPasswordFragment newInstance(String phone) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PHONE", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("EXTRA_PHONE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fl_reset_password, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mobileView = (TextView) view.findViewById(R.id.tv_mobile);
        passwordInput = (EditText) view.findViewById(R.id.input_password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.input_confirm_password);
        oldPasswordInput = (EditText) view.findViewById(R.id.input_old_password);
        finishButton = (Button) view.findViewById(R.id.btn_finish);

        finishButton.setOnClickListener(this);

        forgotPwdView = (TextView) view.findViewById(R.id.tv_forgot_pwd);
        forgotPwdView.setOnClickListener(this);

        loadingView = (FloatLoadingView) view.findViewById(R.id.loading_view);

        // onCreate has already run by this point, so phone holds the argument value when it is
        // displayed.
        mobileView.setText(phone);
        oldClearView = view.findViewById(R.id.tv_old_clear);
        // Clearing the text fires the field's afterTextChanged, which hides this clear view again
        // and disables the finish button; focus returns to the field for retyping.
        oldClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPasswordInput.setText(null);
                oldPasswordInput.requestFocus();
            }
        });
        // Clear views start hidden; the watchers below show each one as soon as its field holds
        // text.
        oldClearView.setVisibility(View.GONE);
        passwordClearView = view.findViewById(R.id.tv_clear);
        passwordClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText(null);
                passwordInput.requestFocus();
            }
        });
        passwordClearView.setVisibility(View.GONE);
        confirmClearView = view.findViewById(R.id.tv_confirm_clear);
        confirmClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordInput.setText(null);
                confirmPasswordInput.requestFocus();
            }
        });
        confirmClearView.setVisibility(View.GONE);

        // Password variation masks the typed characters in the old-password field.
        oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 1);
        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear view tracks emptiness: it is hidden at length 0 and made visible on
                // the first character.
                if (editable.length() == 0) {
                    oldClearView.setVisibility(View.GONE);
                } else if (editable.length() > 0) {
                    if (oldClearView.getVisibility() == View.GONE) {
                        oldClearView.setVisibility(View.VISIBLE);
                    }
                }
                // Each watcher tests its own new text plus the other two fields, so the last edit
                // decides: old "a", new "b" and confirm empty leaves finish disabled, and typing
                // "b" into confirm enables it.
                if (editable.length() > 0 && confirmPasswordInput.getText().length() > 0
                        && passwordInput.getText().length() > 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });

        // Same masking and clear-or-gate logic as the old-password field, with the new-password
        // clear view.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 1);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    passwordClearView.setVisibility(View.GONE);
                } else if (editable.length() > 0) {
                    if (passwordClearView.getVisibility() == View.GONE) {
                        passwordClearView.setVisibility(View.VISIBLE);
                    }
                }
                if (editable.length() > 0 && confirmPasswordInput.getText().length() > 0
                        && oldPasswordInput.getText().length() > 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });

        // Same pattern again for the confirmation field; together the three watchers keep the
        // finish button's state in step with all inputs.
        confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 1);
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    confirmClearView.setVisibility(View.GONE);
                } else if (editable.length() > 0) {
                    if (confirmClearView.getVisibility() == View.GONE) {
                        confirmClearView.setVisibility(View.VISIBLE);
                    }
                }
                if (editable.length() > 0 && passwordInput.getText().length() > 0
                        && oldPasswordInput.getText().length() > 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shared by both the request start and every outcome path, so the overlay is hidden after
     * success, error and the final callback.
     */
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
        // The host must be SetPasswordActivity for this cast; it is asked to show fragment 2 with
        // the same phone.
        if (id == R.id.tv_forgot_pwd) {//忘记密码
            SetPasswordActivity setPasswordActivity = (SetPasswordActivity) getActivity();
            setPasswordActivity.showFragment(2, phone);
        } else if (id == R.id.btn_finish) {
            // Values are read at click time; the old password gets no local check beyond the
            // non-empty gating of the finish button.
            final String oldPassword = oldPasswordInput.getText().toString();
            final String password = passwordInput.getText().toString();
            final String confirmPassword = confirmPasswordInput.getText().toString();

            // First gate: an empty new password or a confirmation that differs shows the
            // not-confirmed dialog and stops. The dialog cannot be cancelled and its OK does
            // nothing.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password) ||
                    !CommonUtils.isEqual(password, confirmPassword)) {
                CommonDialog dlg = new CommonDialog(getActivity());
                dlg.setCancelable(false);
                dlg.setMessage(CommonUtils.getString(R.string.setting_set_pwd_not_confirmed));
                dlg.setPositiveButton(CommonUtils.getString(R.string.ok),
                        new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                dlg.show();
                return;
            }

            // Reaching this line already implies a match, so only the length matters: "abc123" (6
            // characters) gets the not-allowed dialog.
            if (CommonUtils.isEqual(password, confirmPassword) && password.length() < 8) {
                CommonDialog dlg = new CommonDialog(getActivity());
                dlg.setCancelable(false);
                dlg.setMessage(CommonUtils.getString(R.string.setting_set_pwd_not_allowed));
                dlg.setPositiveButton(CommonUtils.getString(R.string.ok),
                        new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                dlg.show();
                return;
            }

            final String mobile = phone;
            // 8-16位，至少包含数字、字母、符号中的两种
            Pattern pwPattern = Pattern.compile("^((?=.*\\d)(?=.*[a-zA-Z])|(?=.*[a-zA-Z])(?=.*[\\W_])|(?=.*\\d)(?=.*[\\W_])).{8,16}$");
            Matcher matcher = pwPattern.matcher(password);

            if (matcher.matches()) {
                // The overlay goes up before the request; onSuccess, onError and onFinally each
                // hide it.
                showLoading(true);
                AccountManager.getInstance().updatePassword(mobile, oldPassword, password, new AccountManager.RequestCallback<JsonNull>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonNull data) {
                        // Account state is updated and synced before the toast. The activity is
                        // finished only if the fragment is still attached, because the callback
                        // can arrive after the fragment leaves its host.
                        AccountManager.getInstance().onPasswordChanged();
                        AccountManager.getInstance().syncAccount();
                        CommonUtils.showToast(R.string.success);
                        showLoading(false);
                        //完成Activity
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(final ErrorData data) {
                        showLoading(false);
                        // Codes 105, 109 and 208 pick the token-error, not-allowed and not-correct
                        // strings; any other code falls back to the default message.
                        int errorCode = data.getErrCode();
                        String message;
                        switch (errorCode) {
                            case 105:
                                message = CommonUtils.getString(R.string.setting_modify_pwd_token_error);
                                break;
                            case 109:
                                message = CommonUtils.getString(R.string.setting_modify_pwd_not_allowed);
                                break;
                            case 208:
                                message = CommonUtils.getString(R.string.setting_modify_pwd_not_correct);
                                break;
                            default:
                                message = CommonUtils.getString(R.string.setting_modify_pwd_default_msg);
                                break;
                        }

                        // The chosen message is shown in a non-cancellable dialog whose OK only
                        // dismisses it; the inputs keep their text for another try.
                        CommonDialog dlg = new CommonDialog(getActivity());
                        dlg.setCancelable(false);
                        dlg.setMessage(message);
                        dlg.setPositiveButton(CommonUtils.getString(R.string.ok),
                                new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                        dlg.show();
                    }

                    @Override
                    public void onFinally() {
                        // Runs after either outcome and hides the overlay once more before the
                        // base callback's own handling.
                        showLoading(false);
                        super.onFinally();
                    }
                });

            } else {
                // 不符合规范
                CommonDialog dlg = new CommonDialog(getActivity());
                dlg.setCancelable(false);
                dlg.setMessage(CommonUtils.getString(R.string.setting_set_pwd_not_allowed));
                dlg.setPositiveButton(CommonUtils.getString(R.string.ok),
                        new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // After the pattern-failure dialog, focus moves back to the
                                // new-password field so it can be corrected.
                                passwordInput.requestFocus();
                            }
                        });
                dlg.show();
            }
        }
    }
}
