/*
 * Debug screen that checks typed text against the sensitive-word list. initData starts loading the
 * word list asynchronously. Each tap on the check button runs findAllSensitiveWords over the
 * current input and shows the returned collection's toString in the result view.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.SensitiveWordUtil;

public class DebugCheckSensitiveWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText wordInput;
    private TextView resultView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugCheckSensitiveWordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_sensitive_word;
    }

    @Override
    protected void initParams(Bundle bundle) {

    }

    @Override
    protected void initData() {
        //初始化数据
        SensitiveWordUtil.getInstance().loadAsync();
    }

    @Override
    protected void initViews() {
        wordInput = (EditText) findViewById(R.id.et_word_to_check);
        resultView = (TextView) findViewById(R.id.tv_result);
        setClickListener(R.id.tv_start_check, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_start_check) {
            // The input is read at tap time, and the collection's toString format, such as "[a,
            // b]", is shown as is.
            String result = SensitiveWordUtil.getInstance().findAllSensitiveWords(wordInput.getText().toString()).toString();
            resultView.setText(result);
        }
    }
}
