/*
 * Real-name certification page for a logged-in user, with person-ID and company inputs and a skip
 * action. A user who is not logged in is sent to login, and the page closes at once. The
 * certificationFrom extra decides what skip and back do.
 */
package com.pelrofen.zdao.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.InputTextLayout;

public class RealNameCertificationActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView skipView;
    private InputTextLayout personIdInput;
    private InputTextLayout companyInput;
    //    进入页面的来源类型： 0：跳过时直接关闭 1：跳过时继续登录后的跳转
    public int certificationFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return keeps initViews and initData from running on a page that is already
        // finishing.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_real_name_certification);
        initViews();
        initData();

        StatusBarUtils.applyStatusBarStyle(this, false, true, CommonUtil.getColor(R.color.color_white));
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing extra leaves the default of 0.
            certificationFrom = getIntent().getIntExtra("EXTRA_CERTIFICATION_FROM_TYPE", 0);
        }
        personIdInput.setInputOnly(CommonUtil.getString(R.string.person_id_certification));
        companyInput.setInputOnly(CommonUtil.getString(R.string.company_certification));
    }

    private void initViews() {
        skipView = findViewById(R.id.tv_skip);
        personIdInput = findViewById(R.id.input_person_id_certification);
        companyInput = findViewById(R.id.input_company_certification);
        companyInput.setOnClickListener(this);
        personIdInput.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            // With a value of 0 skip just closes the page, and with 1 it runs post-login
            // navigation first. Any other value makes skip do nothing.
            if (certificationFrom == 0) {
                this.finish();
            } else if (certificationFrom == 1) {
                LoginNavigator.navigateAfterLogin(this);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only for 0. For any other value it is ignored, leaving skip as the exit.
        if (certificationFrom == 0) super.onBackPressed();
    }
}
