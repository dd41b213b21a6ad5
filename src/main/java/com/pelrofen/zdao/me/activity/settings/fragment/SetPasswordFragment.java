/*
 * Lets the user choose a new password for the phone number passed in, then logs in with it.
 * newInstance stores the phone and a verify token in the arguments bundle, and onCreate reads them
 * back. onViewCreated wires up the two password fields, their clear buttons and the finish button.
 * Pressing finish checks the network and the input, then calls AccountManager.sendVerifyCode with
 * the token and the password. On success it calls login with the same phone and password, and
 * showLoading shows and hides the loading view around both requests.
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
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.CommonDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordFragment extends Fragment {

    private String phone;
    private String verifyToken;
    private View rootView;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView mobileText;
    private Button finishButton;
    private View clearButton;
    private View confirmClearButton;
    private FloatLoadingView loadingView;

    /**
     * Factory that stores the values under the keys "phoneNum" and "verifyToken", which onCreate
     * reads back, so the keys in the two methods must stay the same.
     */
    public static SetPasswordFragment newInstance(String phone, String verifyToken) {

        Bundle args = new Bundle();
        args.putString("phoneNum", phone);
        args.putString("verifyToken", verifyToken);
        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, phone and verifyToken stay null, so the mobile text is empty and
        // sendVerifyCode later receives a null token.
        if (args != null) {
            phone = args.getString("phoneNum");
            verifyToken = args.getString("verifyToken");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fl_set_password, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileText = view.findViewById(R.id.tv_mobile);
        passwordInput = view.findViewById(R.id.input_password);
        confirmPasswordInput = view.findViewById(R.id.input_confirm_password);
        finishButton = view.findViewById(R.id.btn_finish);
        loadingView = view.findViewById(R.id.loading_view);
        clearButton = view.findViewById(R.id.tv_clear);
        // Clearing the text fires the watcher below with an empty field, which hides this button
        // again and disables finish.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText(null);
                passwordInput.requestFocus();
            }
        });
        // Hidden at start; the watcher shows it once the field holds any text.
        clearButton.setVisibility(View.GONE);
        confirmClearButton = view.findViewById(R.id.tv_confirm_clear);
        confirmClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPasswordInput.setText(null);
                confirmPasswordInput.requestFocus();
            }
        });
        confirmClearButton.setVisibility(View.GONE);
        mobileText.setText(phone);
        // Masks the typed characters as a password.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text, and the visibility
                // check keeps it from being set again on every keystroke.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else if (s.length() > 0 && clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Finish is enabled only while both fields hold at least 8 characters, so 8 and 7
                // characters keep it disabled. The confirm watcher applies the same rule, so
                // whichever field changes last decides the state.
                if ((s.length() >= 8 && confirmPasswordInput.getText().length() >= 8)) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
        // Puts the cursor in the first password field when the screen opens.
        passwordInput.requestFocus();
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    confirmClearButton.setVisibility(View.GONE);
                } else if (s.length() > 0 && confirmClearButton.getVisibility() == View.GONE) {
                    confirmClearButton.setVisibility(View.VISIBLE);
                }
                // Same rule as in the first watcher, checked from the confirm field's side.
                if ((s.length() >= 8 && passwordInput.getText().length() >= 8)) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network it only shows a toast and stops before any validation.
                if (!CommonUtils.isNetworkAvailable()) {
                    CommonUtils.showToast(getString(R.string.show_error_no_internet));
                    return;
                }

                final String password = passwordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Each failing check shows a non-cancelable dialog with one OK button and returns,
                // so at most one message appears per tap and no request is sent.
                if (TextUtils.isEmpty(password)) {
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_confirmed));
                    dialog.setPositiveButton(CommonUtils.getResString(R.string.ok), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.show();
                    return;
                }

                // Passwords that differ, such as "abc12345" and "abc12346", get the same
                // not-confirmed message as an empty password.
                if (TextUtils.isEmpty(password) || !CommonUtils.isEqual(password, confirmPassword)) {
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_confirmed));
                    dialog.setPositiveButton(CommonUtils.getResString(R.string.ok), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.show();
                    return;
                }

                // This check is reached only with equal, non-empty passwords, and fewer than 8
                // characters gives the not-allowed message.
                if (CommonUtils.isEqual(password, confirmPassword) && password.length() < 8) {
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_allowed));
                    dialog.setPositiveButton(CommonUtils.getResString(R.string.ok), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.show();
                    return;
                }

                // The password must be 8 to 16 characters long and contain at least two of three
                // kinds: digits, ASCII letters, and non-word characters or underscore. For example
                // "abcd1234" matches, "abcdefgh" fails because it has only letters, and a
                // 17-character mix fails on length.
                String regex = "^((?=.*\\d)(?=.*[a-zA-Z])|(?=.*[a-zA-Z])(?=.*[\\W_])|(?=.*\\d)(?=.*[\\W_])).{8,16}$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(password);
                if (!matcher.matches()) {
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_allowed));
                    dialog.setPositiveButton(CommonUtils.getResString(R.string.ok), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Only this dialog moves focus back to the first field when OK is
                            // pressed.
                            passwordInput.requestFocus();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The loading view stays up until one of the callbacks below hides it.
                showLoading(true);
                // Sends the verify token and the new password with the flag false, and only a
                // success moves on to logging in. password is final so that the callback can
                // capture it.
                AccountManager.getInstance().sendVerifyCode(verifyToken, password, false, new AccountManager.RequestCallback<JsonNull>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonNull result) {
                        showLoading(false);
                        login(phone, password);
                    }

                    @Override
                    public void onError(ErrorData errorData) {
                        showLoading(false);
                        // Any server error shows one fixed message and leaves the user on this
                        // screen to try again.
                        CommonUtils.showToastRes(R.string.setting_modify_pwd_default_msg);
                    }

                    @Override
                    public void showNetworkError() {
                        showLoading(false);
                        // Hides loading first, then falls back to the callback's default
                        // network-error handling.
                        super.showNetworkError();
                    }
                });
            }
        });
    }

    /**
     * One switch for the loading overlay, used by both the verify callbacks and the login
     * callbacks.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }


    /**
     * Logs in with the phone from the arguments and the password just accepted, passing false for
     * both flags.
     */
    private void login(String phone, String password) {
        AccountManager.getInstance().loginByPassword(phone, password,
                false, false, new AccountManager.RequestCallback<LoginData>() {
                    @Override
                    public void onStart() {
                        // Shows loading again, because the verify callback hid it just before
                        // calling login.
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(LoginData loginData) {
                        // Refreshes the stored login state and notifies listeners before the
                        // toast, then closes the host activity.
                        AccountManager.getInstance().updateLoginState();
                        AccountManager.getInstance().notifyLoginChanged();
                        CommonUtils.showToastRes(R.string.success);
                        // The fragment may already be detached when the callback runs.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(ErrorData errorData) {
                        // Runs the default error handling before hiding loading.
                        super.onError(errorData);
                        showLoading(false);
                        // Even on a login error the activity is finished, because the password was
                        // already set. On a network error it is not finished, and the user stays on this
                        // screen.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void showNetworkError() {
                        super.showNetworkError();
                        showLoading(false);
                    }
                });
    }

}
