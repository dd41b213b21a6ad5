/*
 * Shows four feedback options about a phone number. Each option is a TextView that routes to
 * onClick, which takes the clicked view's text as the feedback string, passes it to the listener
 * and dismisses. The constructor stores companyId and phone for the click handler. setListener
 * must be called before any option is clicked, since onClick calls the listener without a null
 * check.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;

public class PhoneFeedbackDialog extends Dialog implements View.OnClickListener {

    private TextView availableView;
    private TextView noAnswerView;
    private TextView noMatchView;
    private TextView hangUpView;

    private String companyId;
    private String phone;
    private OnFeedbackSelectedListener listener;

    public interface OnFeedbackSelectedListener {
        void onFeedbackSelected(String feedback);
    }

    public PhoneFeedbackDialog(Context context, String companyId, String phone) {
        super(context, R.style.CommonDialog);
        this.companyId = companyId;
        this.phone = phone;

    }

    public void setListener(OnFeedbackSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every case falls through to the same break, so any clicked id, listed or not, takes the
        // same path below.
        switch (v.getId()) {
            case R.id.tv_phone_useless_available:
            case R.id.tv_phone_useless_noanswer:
            case R.id.tv_phone_useless_nomatch:
            case R.id.tv_phone_useless_hangout:

                break;
            default:
                break;
        }
        LogAgent.json().add("company_id", companyId).add("phone", phone).get();
        // The cast requires a TextView; all four views registered in onCreate are TextViews.
        TextView feedView = (TextView) v;
        // The feedback value is the displayed label text, so changing the layout strings changes
        // what listeners receive.
        String feedback = feedView.getText().toString();
        listener.onFeedbackSelected(feedback);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        // The views are looked up only after setContentView has inflated the layout.
        availableView = findViewById(R.id.tv_phone_useless_available);
        noAnswerView = findViewById(R.id.tv_phone_useless_noanswer);
        noMatchView = findViewById(R.id.tv_phone_useless_nomatch);
        hangUpView = findViewById(R.id.tv_phone_useless_hangout);

        availableView.setOnClickListener(this);
        noAnswerView.setOnClickListener(this);
        noMatchView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);
    }
}
