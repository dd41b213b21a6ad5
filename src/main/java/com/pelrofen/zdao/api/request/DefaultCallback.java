/*
 * Turns failed API calls into user-facing reactions. onFailure ignores a null entity. Otherwise
 * showErrorMessage maps the server errCode to a toast, a token check, a logout, a login-limit
 * dialog or a throttled "service unavailable" dialog, and then calls the empty onErrorResponse
 * hook for subclasses. The three static fields are shared by every instance in the process, so the
 * token-check throttle and the error-burst count span all requests, not one. onStart and onSuccess
 * do nothing, and onError only logs.
 */
package com.pelrofen.zdao.api.request;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.LoginLimitDialog;
import com.pelrofen.zdao.activity.GlobalDialog;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TokenCheckData;
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.api.okhttp.TokenInterceptor;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.LogUploader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DefaultCallback<T> implements ResponseCallback<T> {
    /**
     * Time of the last token check started by any instance; checkToken uses it to allow at most
     * one check per 10 seconds.
     */
    private static long lastTokenCheckTime;
    /**
     * Time of the last 101, 406 or 500 error. Zero until the first one arrives, which stops the
     * window reset from firing on the first error.
     */
    private static long lastErrorTime;
    /**
     * Count of 101/406/500 errors whose gaps stayed within five minutes; it resets to zero at 10,
     * when the dialog is shown.
     */
    private static int errorCount;

    private void checkToken() {
        // The check is skipped while TokenInterceptor is refreshing, or if under 10,000 ms have
        // passed. Example: a check at t=0 blocks another 105 at t=4000, and one at t=10000 goes
        // ahead. The timestamp is set before the request, so even a failed check blocks retries
        // for 10 seconds.
        if (!TokenInterceptor.refreshing && System.currentTimeMillis() - lastTokenCheckTime >= 10 * 1000) {
            lastTokenCheckTime = System.currentTimeMillis();
            UserApiClient.getInstance().checkToken(AccountManager2.getInstance().getUserId(),
                    new DefaultCallback<TokenCheckData>() {
                        @Override
                        public void onFailure(Context context, final int httpCode, ErrorData<TokenCheckData> entity) {
                            int errCode = entity.getErrCode();
                            // For 105 or 102, start a silent login and mark the token refresh as
                            // failed.
                            if (105 == errCode || 102 == errCode) {
                                AccountManager2.getInstance().loginSilently(context);
                                TokenInterceptor.refreshFailed = true;
                            } else if (106 == errCode) {
                                TokenInterceptor.refreshFailed = true;
                                // The sticky event is removed and posted again, so subscribers
                                // that register later receive the new ContactBookChangedEvent.
                                EventBus.getDefault().removeStickyEvent(ContactBookChangedEvent.class);
                                EventBus.getDefault().postSticky(new ContactBookChangedEvent());
                                // The resumed activity is passed to logoutToHome; it may be
                                // whatever screen is in front at this moment.
                                Activity activity = ZDaoApplicationLike.getInstance().getResumedActivity();
                                AccountManager2.getInstance().logoutToHome(activity);
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtil.error("ErrorMsgManager", "network error!", throwable);
    }

    @Override
    public void onSuccess(BaseEntity<T> response) {
    }

    @Override
    public void onFailure(Context context, int httpCode, ErrorData<T> entity) {
        // A null entity yields neither a message nor the onErrorResponse hook.
        if (entity == null) {
            return;
        }
        // The message is shown before the subclass hook runs.
        showErrorMessage(context, entity);
        onErrorResponse(httpCode, entity);
    }

    /**
     * Handles errCode 403 by reading the server's PELROFEN-AC-RET header from the ErrorData header
     * map. A null response or map falls back to the 500 text.
     */
    private void showHttpError(ErrorData response) {
        boolean isHitFraud = false;
        if (response != null && response.getHeaderMap() != null) {
            List<String> pelrofenAcRet = (List<String>) response.getHeaderMap().get("PELROFEN-AC-RET");
            // Only an AC1001 entry in the PELROFEN-AC-RET header picks the 403 message; every other
            // case shows the 500 text.
            if (pelrofenAcRet != null && pelrofenAcRet.contains("AC1001")) {
                isHitFraud = true;
            }
        }
        if (isHitFraud) {
            CommonUtils.showToast(R.string.error_403);
        } else {
            CommonUtils.showToast(R.string.error_500);
        }
    }

    private void showErrorMessage(Context context, ErrorData response) {
        LogUtil.error("ErrorMsgManager", "showErrorMsg" + response);
        // -1 means "no toast"; cases that do something else, or nothing, leave it unchanged.
        int errorMsgStringId = -1;
        switch (response.getErrCode()) {
            case 268:
                errorMsgStringId = R.string.search_list_saved;
                break;
            case 105:
                // 105 shows no toast; it only starts the throttled token check.
                checkToken();
                break;
            case 163:
                // 163 logs out and returns to home only when a user is logged in. The 163 toast is
                // shown either way.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().logout();
                    HomeActivity.start(context);
                }
                errorMsgStringId = R.string.error_163;
                break;
            case 103:
                errorMsgStringId = R.string.error_103;
                break;
            case 118:
                errorMsgStringId = R.string.error_118;
                break;
            case 119:
                errorMsgStringId = R.string.error_119;
                break;
            case 201:
                errorMsgStringId = R.string.error_201;
                break;
            case 203:
                errorMsgStringId = R.string.error_203;
                break;
            case 205:
                errorMsgStringId = R.string.error_205;
                break;
            case 206:
                errorMsgStringId = R.string.error_206;
                break;
            case 109:
                errorMsgStringId = R.string.error_109;
                break;
            case 211:
                errorMsgStringId = R.string.error_211;
                break;
            case 111:
                errorMsgStringId = R.string.error_111;
                break;
            case 256:
                // 256 opens the login-limit dialog only for logged-out users and shows no toast.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LoginLimitDialog.Companion.start(context);
                }
                break;
            case 222:
                errorMsgStringId = R.string.error_222;
                break;
            case 403:
                // 403 shows its own toast, so errorMsgStringId stays -1.
                showHttpError(response);
                break;
            case 404:
                errorMsgStringId = R.string.error_404;
                break;
            case 101:
            case 406:
            case 500:
                // The count restarts when more than 300,000 ms (five minutes) pass between two
                // such errors. The window is the gap between consecutive errors, not the total
                // span. Example: ten 500s one minute apart reach 10 and open the dialog; a
                // six-minute gap before the fifth resets the count, so the fifth counts as 1.
                if (0 != lastErrorTime && System.currentTimeMillis() - lastErrorTime > 300000) {
                    errorCount = 0;
                }
                lastErrorTime = System.currentTimeMillis();
                if (++errorCount >= 10) {
                    errorCount = 0;
                    // Shown on every tenth counted error, after the count resets. Confirming it
                    // calls LogUploader.openUrl with the same context. These three codes never
                    // show a toast.
                    GlobalDialog.show(context, CommonUtils.getString(R.string.title_notification),
                            "服务暂时不可用，请联系客服反馈", CommonUtils.getString(R.string.suggest_return), new GlobalDialog.OnConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    LogUploader.INSTANCE.openUrl(context);
                                }
                            }, true);
                }
        }
        if (errorMsgStringId != -1) {
            CommonUtils.showToast(errorMsgStringId);
        }
    }

    /**
     * Hook for subclasses, called after showErrorMessage and only for a non-null entity.
     */
    public void onErrorResponse(int httpCode, ErrorData<T> errorEntity) {
    }

}
