/*
 * Collects an amount for a live red packet in a dialog that back presses cannot dismiss, so only
 * the exit or send button closes it. Send trims the input and rejects it if empty. It then asks
 * RedPacketManager to create an order from the stored room, target and session ids plus fixed
 * arguments. The amount and the session id returned by the order callback go to the listener. The
 * dialog closes right after the order is started, without waiting for the callback.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.RedPacketManager;

public class SendLiveRedPacketDialog extends Dialog implements View.OnClickListener{

    public interface SendRedPacketListener {
        void onSend(String sendNum , String sessionId);
    }

    private EditText amountInput;

    private SendRedPacketListener listener;
    private String roomId;
    private String targetId;
    private String sessionId;


    /**
     * The voomId argument is stored as roomId and passed as the room in the order request.
     */
    public SendLiveRedPacketDialog(Context context,String voomId,String sessionId,String targetId, SendRedPacketListener listener) {
        super(context, R.style.CommonDialog);
        setCancelable(false);
        this.listener = listener;
        this.roomId = voomId;
        this.targetId = targetId;
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iftv_exit) {
            dismiss();
        } else if (v.getId() == R.id.tv_send_red_packet) {
            final String amount = amountInput.getText().toString().trim();
            // An empty amount shows a toast and returns early, so the dialog stays open for
            // another try.
            if (CommonUtils.isEmpty(amount)) {
                CommonUtils.showToastText("请输入金额");
                return;
            }

            // The order is only created when a listener exists; without one, send simply closes
            // the dialog.
            if (listener != null) {
                RedPacketManager.getInstance().createRedPacketOrder(amount,
                        1, 99, roomId, "直播红包", targetId,sessionId,new ResultCallback2<String>() {
                            @Override
                            public void onResult(String sessionId) {
                                // This sessionId is the callback parameter, which hides the field,
                                // so the listener gets the value returned by the order rather than
                                // the one passed to the constructor.
                                listener.onSend(amount,sessionId);
                            }
                        });
            }

            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_red_packet);

        amountInput = findViewById(R.id.et_price);
        // The soft keyboard is requested as soon as the content is built, with focus on the amount
        // field.
        CommonUtils.showSoftInput(amountInput);
        findViewById(R.id.iftv_exit).setOnClickListener(this);
        findViewById(R.id.tv_send_red_packet).setOnClickListener(this);
    }
}
