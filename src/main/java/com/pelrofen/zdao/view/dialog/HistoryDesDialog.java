/*
 * Shows a fixed description layout in an AlertDialog with the common dialog style. The close text
 * and the close icon both route to onClick, which only dismisses. Both views are looked up in
 * onCreate after setContentView, because findViewById needs the inflated content.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.zdao.R;

public class HistoryDesDialog extends AlertDialog implements View.OnClickListener {

    private View closeTextView;
    private View closeIconView;

    public HistoryDesDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_history_des);

        closeTextView = findViewById(R.id.tv_close);
        closeIconView = findViewById(R.id.ic_close);

        closeTextView.setOnClickListener(this);
        closeIconView.setOnClickListener(this);
    }

}
