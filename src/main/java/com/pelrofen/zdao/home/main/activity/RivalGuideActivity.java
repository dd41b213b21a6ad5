/*
 * Reuses the online-guide layout as an empty-state screen for rival lookups. The title comes from
 * the extra_title intent extra, falling back to a default string. The rest depends on whether the
 * account has a company: with one, the tip and back action are hidden and the single button just
 * closes the screen; without one, the tip and back action show and the button opens profile
 * editing before closing this screen.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

public class RivalGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recmd_online_guide);

        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubtitle = findViewById(R.id.tv_subtitle);
        TextView tvJumpAction = findViewById(R.id.tv_jump_action);
        TextView tvBackAction = findViewById(R.id.tv_back_action);
        TextView tvTip = findViewById(R.id.tv_tip);

        String title = null;
        Intent intent = getIntent();
        // A missing, null or empty extra leaves the title to the default rival_looking_empty_title
        // string.
        if (intent != null && intent.hasExtra("extra_title")) {
            title = intent.getStringExtra("extra_title");
        }

        tvTitle.setText(TextUtils.isEmpty(title) ? CommonUtils.getString(R.string.rival_looking_empty_title) : title);

        // Both branches set the visibility of the tip and back action explicitly, so neither
        // depends on the layout's defaults.
        if (AccountManager2.getInstance().hasCompany()) {
            tvTip.setVisibility(View.GONE);
            tvSubtitle.setText(R.string.rival_looking_empty_msg2);
            tvBackAction.setVisibility(View.GONE);
            tvJumpAction.setText(R.string.rival_looking_back_home);
            tvJumpAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvBackAction.setVisibility(View.VISIBLE);
            tvSubtitle.setText(R.string.rival_looking_empty_msg);
            tvJumpAction.setText(R.string.go_to_complete_peofile);
            tvJumpAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile editor is started before finish, so leaving it does not return
                    // to this guide.
                    EditProfileActivity.start(RivalGuideActivity.this);
                    finish();
                }
            });
            tvBackAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
}
