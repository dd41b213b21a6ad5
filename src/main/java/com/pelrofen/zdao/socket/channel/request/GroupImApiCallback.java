/*
 * Handles group request results: a failure is routed to onError, which logs it and shows a toast
 * chosen by error code. onStart and onSuccess are empty so subclasses override only what they
 * need.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

public abstract class GroupImApiCallback<T extends BaseResult> implements ApiCallback<T> {
    /** ApiExecutor reports a failure here; it goes on to {@link #onError}. */
    @Override
    public void onFailure(T result, int ret, String msg) {
        onError(result, ret, msg);
    }

    /**
     * Codes with a string resource get that text; 621 shows a fixed literal instead. Any other
     * code shows errorCode-errorMsg, for example 500 with "busy" gives "500-busy", or the generic
     * handle_error text when errorMsg is empty.
     */
    public void onError(T result, int errorCode, String errorMsg) {
        LogUtil.error("GroupImApiCallback", "loadError: " + errorCode + "__" + errorMsg);
        if (errorCode == 101) {
            CommonUtils.showToastRes(R.string.error_101);
        } else if (errorCode == 362) {
            CommonUtils.showToastRes(R.string.error_362);
        } else if (errorCode == 381) {
            CommonUtils.showToastRes(R.string.error_381);
        } else if (errorCode == 382) {
            CommonUtils.showToastRes(R.string.error_382);
        } else if (errorCode == 383) {
            CommonUtils.showToastRes(R.string.error_383);
        } else if (errorCode == 384) {
            CommonUtils.showToastRes(R.string.error_384);
        } else if (errorCode == 386) {
            CommonUtils.showToastRes(R.string.error_386);
        } else if (errorCode == 387) {
            CommonUtils.showToastRes(R.string.error_387);
        } else if (errorCode == 619) {
            CommonUtils.showToastRes(R.string.error_619);
        } else if (errorCode == 392) {
            // 392: no message is shown
        } else if (errorCode == 621) {
            CommonUtils.showToast("邀请的人里面存在不可以邀请的人");
        } else {
            if (!CommonUtils.isEmpty(errorMsg)) {
                CommonUtils.showToast(errorCode + "-" + errorMsg);
            } else {
                CommonUtils.showToastRes(R.string.handle_error);
            }
        }
    }

    /**
     * Empty defaults; subclasses override these to react.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T result) {

    }
}
