/*
 * Lets the user write a pre-chat message of up to 500 characters for the cp id passed in, and send
 * it. start passes the cp id, title position and company name as extras and waits for a result.
 * onCreate reads the extras, fills the toolbar title and company line, and wires the counter, the
 * length filter and the send button. sendMessage rejects blank or sensitive text and sends the
 * rest through ChatRequest. On success it returns RESULT_OK and closes the screen shortly after.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.entity.msg.CCPreChatEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;

public class ContactCCActivity extends AppCompatActivity {

    private String cpId;
    private String position;
    private String companyName;
    private TextView messageEdit;
    private TextView countView;

    private void sendMessage() {
        if (messageEdit == null || messageEdit.getText() == null) {
            return;
        }

        String message = messageEdit.getText().toString();
        // Whitespace-only input counts as empty, but the untrimmed text is what gets checked and
        // sent.
        if (CommonUtils.isEmptyText(message.trim())) {
            CommonUtils.showToast(R.string.content_null);
            return;
        }

        // A true result stops here, and no request is made.
        boolean containsFilter = SensitiveWordUtil.getInstance().showTipIfSensitive(this, message);
        if (containsFilter) {
             return;
        }


        ChatRequest.sendPreChatMessage(cpId, message).enqueue(new ApiCallback<CCPreChatEntity>() {
            @Override
            public void onFailure(CCPreChatEntity data, int code, String msg) {
                // Only code 376 gets a dialog, worded as a sensitive-content tip; every other
                // failure shows nothing from here.
                if (code == 376) {
                    DialogUtil.showAlertDialog(ContactCCActivity.this,
                            CommonUtils.getString(R.string.system_tip), CommonUtils.getString(R.string.sensitive_tip), null,
                            CommonUtils.getString(R.string.company_ok), null, null);
                }
            }

            @Override
            public void onSuccess(CCPreChatEntity ccPreChatEntity) {
                CommonUtils.showToast(R.string.send_success);
                setResult(RESULT_OK);
                // setResult runs first so the caller receives RESULT_OK. finish is then posted 200
                // ms later through the edit view rather than called directly.
                messageEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }

            @Override
            public void onStart() {

            }
        });
    }

    public static void start(Activity context, String cpId, String position, String company, int requestCode) {
        Intent intent = new Intent(context, ContactCCActivity.class);
        intent.putExtra("cpid", cpId);
        intent.putExtra("position", position);
        intent.putExtra("company", company);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the keyboard of whichever view still has focus after super.finish. This applies to the
     * toolbar back button and to a successful send alike.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.hideKeyboard(getCurrentFocus());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_cc);
        cpId = getIntent().getStringExtra("cpid");
        position = getIntent().getStringExtra("position");
        companyName = getIntent().getStringExtra("company");
        // Without a cp id the screen keeps its bare layout, with no title, counter, filter or send
        // handler set.
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        // Falls back to the zhaodao_name string when no position was passed.
        titleView.setText(TextUtils.isEmpty(position) ? CommonUtils.getString(R.string.zhaodao_name) : position);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView companyView = findViewById(R.id.tv_company);
        if (!TextUtils.isEmpty(companyName)) {
            companyView.setText(CommonUtils.getString(R.string.company_name, companyName));
        } else {
            companyView.setVisibility(View.GONE);
        }
        countView = findViewById(R.id.tv_count);
        messageEdit = findViewById(R.id.et_messge);
        // The filter caps the content at 500 characters, and the watcher below shows the current
        // length as count/500, for example 37/500.
        messageEdit.setFilters(new InputFilter[]{new MaxLengthFilter(500)});
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    countView.setText(s.length() + "/500");
                }
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 内部类，用于截取过滤输入的字符
    public class MaxLengthFilter implements InputFilter {
        private final int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * Android calls this before each edit: returning null keeps the input as typed, and
         * returning a CharSequence replaces it. keep is the room left once the replaced range is
         * freed. With 498 characters and no selection, typing abc gives keep 2, so only ab is
         * inserted. With 499 characters and an emoji made of a surrogate pair, keep is 1. That cut
         * would split the pair, so keep falls back to start and the input is refused with the
         * over-limit toast.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = maxLength - (dest.length() - (dend - dstart));
            // With no room left, the input is discarded and the limit is reported.
            if (keep <= 0) {
                CommonUtils.showToastText(CommonUtils.getString(R.string.over_limit_count, maxLength));
                return "";
            } else if (keep >= end - start) {
                StringBuilder sb = new StringBuilder();
                if (dest != null) {
                    sb.append(dest.toString());
                }
                if (source != null) {
                    if (source.length() > 0) {
                        sb.insert(dstart, source);
                    } else {
                        sb.delete(dstart, dend);
                    }
                }
                return null; // 保留原始输入
            } else {
                // keep becomes an index into source, counted from start.
                keep += start;
                // Ending the kept text on a high surrogate would leave half a character, so one
                // more char is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        CommonUtils.showToastText(CommonUtils.getString(R.string.over_limit_count, maxLength));
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

    }
}
