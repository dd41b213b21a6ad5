/*
 * Shows the screen that confirms a scanned login. Leaving through the toolbar navigation or the
 * finish button sets RESULT_OK and finishes, which tells the scanner that started it with request
 * code 101 to close as well.
 */
package com.pelrofen.zdao.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.StatusBarUtils;

public class ConfirmLogActivity extends AppCompatActivity {
    /**
     * Needs an Activity, not just a Context, because the caller must receive the result in
     * onActivityResult.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ConfirmLogActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan_login_confirm);
        Toolbar toolbar=findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set here and on the finish button. A system back press sets no
                // result, so the caller stays open.
                setResult(RESULT_OK);
                finish();
            }
        });
        TextView tvCenter=findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(R.string.confirm_login);
        findViewById(R.id.id_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(ConfirmLogActivity.this, false, true);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
