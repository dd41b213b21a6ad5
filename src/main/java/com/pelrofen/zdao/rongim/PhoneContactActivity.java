/*
 * Screen for sending a red packet to the contact whose cpId arrives in the "cpid" extra, opened
 * through start. onCreate binds the views and reads minAmount and the return period from the
 * AppPreferences test config. It builds the tips and attaches a DecimalTextWatcher to the amount
 * field. Each edit goes through updateLimitState, which enables or disables the confirm view and
 * shows the limit text. A click on confirm runs sendRedPacket, which checks both fields before
 * handing cpId to RedPacketSender.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.im.util.RedPacketSender;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.textwatcher.DecimalTextWatcher;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;

import java.util.Calendar;

public class PhoneContactActivity extends AppCompatActivity implements View.OnClickListener {
    private double minAmount;
    private TextView redPacketTipView;
    private View confirmView;
    private EditText amountEdit;
    private EditText contentEdit;
    private View phoneTipView;
    private TextView limitView;
    private String cpId;
    private TextView returnTipView;

    /**
     * Content is trimmed before its empty check, so text made only of spaces is rejected. The
     * amount is checked without trimming. RedPacketSender receives this activity, a fixed tag and
     * cpId.
     */
    private void sendRedPacket() {
        if (CommonUtils.isEmpty(contentEdit.getText().toString().trim())) {
            CommonUtils.showToast(R.string.content_empty);
            return;
        }
        if (CommonUtils.isEmpty(amountEdit.getText().toString())) {
            CommonUtils.showToast(R.string.amount_empty);
            return;
        }
        new RedPacketSender().send(this, "internal_check", cpId, new RedPacketSender.SendCallback() {
            @Override
            public void success() {
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The tip is shown only strictly between 16:30 and 24:00 as built by
     * CommonUtils.getTimeMillis, so exactly 16:30:00.000 hides it. It runs once from onCreate, so
     * the tip does not change while the screen stays open.
     */
    private void updatePhoneTipVisibility() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long startTime = CommonUtils.getTimeMillis(16, 30, 0);
        long endTime = CommonUtils.getTimeMillis(24, 0, 0);
        if (startTime < currentTime && currentTime < endTime) {
            phoneTipView.setVisibility(View.VISIBLE);
        } else {
            phoneTipView.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate reads both extras back under these same keys. An empty or missing cpid makes
     * onCreate call finish.
     */
    public static void start(Context context, String cpId, String name) {
        Intent i = new Intent(context, PhoneContactActivity.class);
        i.putExtra("cpid", cpId);
        i.putExtra("name", name);
        context.startActivity(i);
    }

    /**
     * Confirm is re-enabled on every call and disabled only outside the allowed range. With
     * minAmount 2: 250 disables it and shows the 200 maximum, 1.5 disables it and shows the
     * minimum, and 50 enables it and hides the text. 0 also leaves it enabled, with the text
     * hidden.
     */
    private void updateLimitState(double amount) {
        confirmView.setEnabled(true);
        String tip = null;
        if (amount > 200) {
            confirmView.setEnabled(false);
            tip = CommonUtils.getString(R.string.phone_contact_max_value, 200);
        } else if (amount > 0 && amount < minAmount) {
            confirmView.setEnabled(false);
            tip = CommonUtils.getString(R.string.phone_contact_min_value, minAmount);
        }
        limitView.setText(tip);
        // Visible only when amount is above 0 and either above 200 or below minAmount, which
        // matches the two disabling branches above.
        limitView.setVisibility(amount <= 200 && amount >= minAmount || amount <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only tv_confirm registers this activity as its click listener, so no other view reaches
        // this method.
        switch (v.getId()) {
            case R.id.tv_confirm:
                sendRedPacket();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView centerTv = toolbar.findViewById(R.id.tv_toolbar_center);
        centerTv.setText(R.string.phone_to_connect);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneContactActivity.this.finish();
            }
        });

        cpId = getIntent().getStringExtra("cpid");
        // The name extra is read but not stored.
        getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(cpId)) {
            finish();
        }
        TestConfigData data = AppPreferences.getTestConfig();
        // The server's configured minimum, or 2 when no config has been loaded yet.
        minAmount = data == null ? 2 : data.getMinRedPacketAmount();
        redPacketTipView = findViewById(R.id.tv_red_packet_tip);
        confirmView = findViewById(R.id.tv_confirm);
        amountEdit = findViewById(R.id.et_amount);
        contentEdit = findViewById(R.id.et_content);
        phoneTipView = findViewById(R.id.tv_phone_tip);
        limitView = findViewById(R.id.tv_limit);
        returnTipView = findViewById(R.id.tv_return_tip);

        confirmView.setOnClickListener(this);
        // The test config is read again here. Without a config the return period falls back to a
        // fixed 30-day text; otherwise it uses getRedpacketTime.
        String returnTip = AppPreferences.getTestConfig() == null ? CommonUtils.getString(R.string.return_to_wallet_tip, "30天")
                : CommonUtils.getString(R.string.return_to_wallet_tip, AppPreferences.getTestConfig().getRedpacketTime());
        String wallet = CommonUtils.getString(R.string.wallet);
        // Confirm starts disabled. It can only become enabled once the amount watcher calls
        // updateLimitState.
        confirmView.setEnabled(false);
        // The tip shows minAmount; the fallback 2 applies only when minAmount is zero or negative.
        redPacketTipView.setText(CommonUtils.getString(R.string.red_packet_tip, (minAmount > 0 ? minAmount : 2) + ""));
        updatePhoneTipVisibility();
        // The span starts at the last occurrence of the wallet word in the tip. Tapping it opens
        // WalletBalanceActivity. lastIndexOf gives -1 when the tip does not contain that word.
        int start = returnTip.lastIndexOf(wallet);
        ClickableSpanHelper clickableSpanHelper = new ClickableSpanHelper();
        clickableSpanHelper.setClickableSpan(returnTipView, returnTip, start, wallet.length(), R.color.color_576b95,
                new ClickableSpanHelper.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        WalletBalanceActivity.start(PhoneContactActivity.this);
                    }
                });
        // Every change in the amount field recomputes the limit state. A parse exception is
        // treated as amount 0, which keeps confirm enabled and hides the limit text.
        amountEdit.addTextChangedListener(new DecimalTextWatcher(amountEdit, 8, 2, new DecimalTextWatcher.TextChangeCallback() {
            @Override
            public void onTextChanged(String content) {
                try {
                    double amount = NumberUtils.parseDouble(content);
                    updateLimitState(amount);
                } catch (Exception e) {
                    updateLimitState(0);
                }
            }
        }));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
}
