package com.pelrofen.zdao.me.digital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.k;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.network.api.ApiCallback;
import com.pelrofen.zdao.network.api.UserApi;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.zxing.activity.CaptureActivity;

public class CaptureQR4DocumentActivity extends CaptureActivity {

    private View uploadDocPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hintView.setVisibility(View.GONE);
        actionPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        uploadDocPanel = findViewById(R.id.upload_doc_panel);
        uploadDocPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleScanResult(String ret) {
        LogUtil.error("CaptureQR4DocumentActiv", ret);
        // Only codes containing the configured prefix are submitted. Any other scan hides the
        // loading state and shows the expired message.
        if (ret.contains(ApiConfig.getQrCodePrefix())) {
            submitUuid(ret);
        } else {
            hideLoading();
            CommonUtils.showToast(R.string.uuid_expire);
        }
    }

    /**
     * Takes the text after the last slash as the uuid. With no slash, pos is 0 and the whole
     * string is used. A trailing slash leaves nothing to take, so it is reported as expired
     * without a request.
     */
    private void submitUuid(String url) {
        int pos = url.lastIndexOf("/") + 1;
        if (pos >= url.length()) {
            hideLoading();
            CommonUtils.showToast(R.string.uuid_expire);
            return;
        }
        final String uuid = url.substring(pos);
        UserApi.getInstance().submitScanResult(uuid, new ApiCallback<k>() {
            @Override
            public void onSuccess(BaseEntity<k> baseEntity) {
                super.onSuccess(baseEntity);
                // RESULT_OK reaches the caller through the request code 1021 used in start.
                CaptureQR4DocumentActivity.this.setResult(Activity.RESULT_OK);
                CaptureQR4DocumentActivity.this.finish();
            }

            @Override
            public void onFailure(int code, ErrorData error) {
                super.onFailure(code, error);
                // Only error code 2008 shows the expired toast. Other failures just stop the
                // loading state and leave the scanner open.
                if (error.getErrCode() == 2008) {
                    CommonUtils.showToast(R.string.uuid_expire);
                }
                CaptureQR4DocumentActivity.this.hideLoading();
            }
        });

    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CaptureQR4DocumentActivity.class);
        activity.startActivityForResult(intent, 1021);
    }

}
