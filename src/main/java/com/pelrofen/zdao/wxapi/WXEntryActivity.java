/*
 * Sends share content to WeChat or QQ and receives WeChat SDK callbacks. Callers start it through
 * launchForShare with an app type and a SharedData. onCreate registers the WeChat API, hands it
 * the intent, and calls dispatchShare, which routes by app type either to the WeChat send methods
 * or to shareToQq. The outcome is kept in the resultCode field, which onResp, the QQ listeners or
 * onStop can set. It goes back to the caller through setResult, with the target type under
 * extra_app_type, or through the static shareCallback for direct timeline shares. A lifecycle bit
 * mask lets the activity finish when the user comes back from WeChat without any callback.
 */
package com.pelrofen.zdao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.WXLoginEvent;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.share.ShareActionWrapper;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so every instance shares it; each path that invokes it sets it back to null, so it
     * fires once per assignment.
     */
    public static ISShare.ShareCallback shareCallback;
    /**
     * Set by dispatchShare only for the three WeChat app types and returned under extra_app_type;
     * it stays null for the QQ types.
     */
    private String targetAppType;
    private IWXAPI wxApi;

    /**
     * Read from the timeline_direct_share extra; when true, results go through shareCallback
     * instead of setResult.
     */
    private boolean timelineDirectShare = false;
    /**
     * -3 is also used, for QQ errors and for a WeChat auth-denied response; any path that never
     * updates this field returns 0.
     */
    private int resultCode = 0;      //0为失败，1为成功, -1为取消

    /**
     * Taken from the AppType extra; when it is null, onCreate skips dispatchShare.
     */
    private String appType = null;
    /**
     * The launching intent's extras; shareToQq writes its QQ keys into this same bundle.
     */
    private Bundle extras = null;

    /**
     * Set in onStop for the image-to-chat type, so the next onResume returns the result and
     * finishes.
     */
    private boolean imageShareReturned = false;

    /**
     * Filled by sendShareContent; sendBitmapToWx and sendImagePathToWx read its url, title and
     * description, so they must run after it is set.
     */
    private SharedData sharedData;

    //记录生命周期状态的位标志
    private byte lifecycleFlags = 0;
    /**
     * lifecycleFlags bits are 1 create, 2 start, 4 resume, 8 pause and 16 stop. wasStarted becomes
     * true on any start that is not the first after onCreate, which means the activity was
     * restarted.
     */
    private boolean wasStarted = false;

    /**
     * Every caller here passes shouldRecycle as true.
     */
    public static byte[] compressBitmap(Bitmap image, boolean shouldRecycle) {
        return BitmapUtils.bitmapToJpegBytes(image, shouldRecycle);
    }

    /**
     * Returns the input unchanged when both sides fit within THUMB_SIZE. Otherwise it scales by
     * the larger of the two side ratios, so the shorter side lands on THUMB_SIZE, and caps the
     * output height at 400 by keeping only the top source rows.
     */
    private Bitmap scaleBitmap(Bitmap oriBitmap, double scale) {
        if (oriBitmap == null) {
            return null;
        }
        // Both callers pass 32, giving sqrt(32000), about 178.9.
        final double THUMB_SIZE = Math.sqrt(1000 * scale);
        double ratio;
        if (oriBitmap.getWidth() > THUMB_SIZE || oriBitmap.getHeight() > THUMB_SIZE) {
            Matrix matrix = new Matrix();
            ratio = Math.max(THUMB_SIZE / oriBitmap.getWidth(), THUMB_SIZE /
                    oriBitmap.getHeight());
            matrix.postScale((float) ratio, (float) ratio);
            // Example: 800x600 gives ratio max(0.224, 0.298) = 0.298 and height 179, so all 600
            // rows are kept and the output is about 238x179. A 200x2000 image gives ratio 0.894;
            // the height is capped at 400, so only the top 447 source rows are used, giving about
            // 179x400.
            double height = Math.min(ratio * oriBitmap.getHeight(), 400);
            oriBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), (int) (height / ratio), matrix, true);
        }
        return oriBitmap;
    }

    /**
     * Called only from the favorites listener, which finishes straight from its callbacks instead
     * of waiting for onActivityResult.
     */
    private void finishWithQfavResult(int qqResultCode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_app_type", "cooperation.qqfav.widget.QfavJumpActivity");
        setResult(qqResultCode, resultIntent);
        finish();
    }

    /**
     * The three QQ types build the same request; favorites and file types are sent through their
     * own calls. Exceptions are swallowed, so a failure leaves resultCode at its current value.
     */
    private void shareToQq(String type, final Bundle share, IUiListener uiListener, Tencent tencent) {
        // Type strings other than these three fall through and send nothing.
        try {
            if ("com.tencent.mobileqq.activity.JumpActivity".equals(type)
                    || "cooperation.qqfav.widget.QfavJumpActivity".equals(type)
                    || "com.tencent.mobileqq.activity.qfileJumpActivity".equals(type)) {
                // req_type starts as 1 and is changed to 5 only for a local image that has neither
                // title nor description.
                SharedData sharedData = (SharedData) share.getSerializable("extra_shared_data");
                share.putInt("req_type", 1);
                if (sharedData != null) {
                    share.putString("title", sharedData.title);
                    share.putString("summary", sharedData.description);
                    share.putString("targetUrl", sharedData.url);

                    if (!TextUtils.isEmpty(sharedData.thumb)) {
                        // A thumb starting with http is sent as a remote image URL; anything else
                        // is treated as a local path.
                        if (sharedData.thumb.startsWith("http")) {
                            share.putString("imageUrl", sharedData.thumb);
                        } else {
                            share.putString("imageLocalUrl", sharedData.thumb);
                            if (TextUtils.isEmpty(sharedData.title) && TextUtils.isEmpty(sharedData.description)) {
                                share.putInt("req_type", 5);
                            }
                        }
                    }
                } else {
                    AccountManager2.getInstance().getName2();
                    // Without SharedData the request falls back to the invite panel title and
                    // content strings, with no target URL or image.
                    String shareTitle = CommonUtil.getResString(R.string.invite_panel_title);
                    String shareContent = CommonUtil.getResString(R.string.invite_panel_content);
                    share.putString("title", shareTitle);
                    share.putString("summary", shareContent);
                }
                if ("cooperation.qqfav.widget.QfavJumpActivity".equals(type)) {
                    tencent.addToQQFavorites(this, share, uiListener);
                } else if ("com.tencent.mobileqq.activity.qfileJumpActivity".equals(type)) {
                    tencent.sendToMyComputer(this, share, uiListener);
                } else {
                    // dispatchShare passes extras in as share, so this is the same bundle and
                    // already carries the keys set above.
                    tencent.shareToQQ(this, extras, uiListener);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件分享到微信
    private void sendFileToWx(String fileUrl, String fileName) {
        // An empty URL only logs and returns, so no request is sent and the result is left to the
        // lifecycle hooks.
        if (TextUtils.isEmpty(fileUrl)) {
            LogUtil.error("WXEntryActivity", "File url invalid");
            return;
        }
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = fileUrl;
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = fileName;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, as in the other send methods.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Files always go to the chat scene, whatever type the caller asked for.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    private void sendBitmapToWx(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg;
        // The image object is built from the original bitmap before the scaling and the possible
        // recycle below.
        WXImageObject imgObj = new WXImageObject(bitmap);
        Bitmap oriBitmap = bitmap;
        bitmap = scaleBitmap(bitmap, 32);
        // scaleBitmap returns the same object when no scaling was needed; only a new copy lets the
        // original be recycled.
        if (bitmap != oriBitmap) {
            oriBitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // With a URL the bitmap is only the thumbnail of a web page link; without one the image
        // itself is shared.
        if (!TextUtils.isEmpty(sharedData.url)) {        //网页分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = sharedData.url;
            msg = new WXMediaMessage(webpage);
            msg.title = sharedData.title;
            msg.description = sharedData.description;
            msg.thumbData = compressBitmap(bitmap, true);
        } else {
            msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = compressBitmap(bitmap, true);
        }
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 is chat, 1 is timeline and any other value is favorites; dispatchShare passes 2 for
        // favorites.
        if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        wxApi.sendReq(req);
    }

    /**
     * Works like sendBitmapToWx, except the full image is referenced by file path, so only the
     * thumbnail comes from the bitmap.
     */
    private void sendImagePathToWx(Bitmap bitmap, String imagePath, int type) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);
        WXMediaMessage msg;
        Bitmap oriBitmap = bitmap;
        bitmap = scaleBitmap(bitmap, 32);
        if (bitmap != oriBitmap) {
            oriBitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (!TextUtils.isEmpty(sharedData.url)) {        //网页分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = sharedData.url;
            msg = new WXMediaMessage(webpage);
            msg.title = sharedData.title;
            msg.description = sharedData.description;
            msg.thumbData = compressBitmap(bitmap, true);
        } else {
            msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = compressBitmap(bitmap, true);
        }
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        wxApi.sendReq(req);
    }

    /**
     * Returns for an invalid activity. It only shows a toast when WeChat is not installed, even
     * for QQ app types, because that check runs before the type is read. Callers must match
     * request code 1001 in their own onActivityResult.
     */
    public static void launchForShare(Activity activity, String appType, SharedData sharedData) {
        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }
        IWXAPI wxapi = WeChatShare.INSTANCE.createApi();
        boolean wxIsInstalled = wxapi.isWXAppInstalled();
        if (!wxIsInstalled) {
            CommonUtil.showToast(activity.getString(R.string.wx_uninstall));
            return;
        }
        Intent intent = new Intent(activity, WXEntryActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("AppType", appType);
        bundle.putSerializable("extra_shared_data", sharedData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1001);
    }

    /** The same as launchForShare, under the names the share dialogs call. */
    public static void share(Activity activity, String appType, SharedData sharedData) {
        launchForShare(activity, appType, sharedData);
    }

    public static void shareToWeChat(Activity activity, String appType, SharedData sharedData) {
        launchForShare(activity, appType, sharedData);
    }

    /**
     * A Tencent instance is created only for the three QQ types; the WeChat cases get null and
     * never use it.
     */
    private void dispatchShare() {
        Tencent tencent = null;
        if ("com.tencent.mobileqq.activity.JumpActivity".equals(appType)
                || "cooperation.qqfav.widget.QfavJumpActivity".equals(appType)
                || "com.tencent.mobileqq.activity.qfileJumpActivity".equals(appType)) {
            tencent = Tencent.createInstance(ISShare.qqAppKey, this.getApplicationContext());
        }
        switch (appType) {
            case "com.tencent.mm.ui.tools.ShareToTimeLineUI":
                targetAppType = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                // Both branches send to the timeline when WeChat is installed. Only a direct share
                // checks for installation; if WeChat is missing, it reports -2 through
                // shareCallback and finishes.
                if (!timelineDirectShare) {                    //非直接分享到微信朋友圈
                    sendShareContent(1);
                } else {
                    if (wxApi.isWXAppInstalled()) {
                        sendShareContent(1);
                    } else {
                        if (shareCallback != null) {
                            shareCallback.onError(-2,
                                    targetAppType, getResources().getString(R.string.isshare_share_to_wechat_timeline));
                            shareCallback = null;
                        }
                        finish();
                    }
                }
                break;
            case "com.tencent.mm.ui.tools.ShareImgUI":
                targetAppType = "com.tencent.mm.ui.tools.ShareImgUI";
                sendShareContent(0);
                break;
            case "com.tencent.mm.ui.tools.AddFavoriteUI":
                targetAppType = "com.tencent.mm.ui.tools.AddFavoriteUI";
                sendShareContent(2);
                break;
            case "com.tencent.mobileqq.activity.JumpActivity":
                // The plain QQ and file listeners only record resultCode; onActivityResult later
                // returns that value and finishes.
                shareToQq("com.tencent.mobileqq.activity.JumpActivity", extras, new IUiListener() {
                    @Override
                    public void onCancel() {
                        resultCode = -1;
                    }

                    @Override
                    public void onComplete(Object response) {
                        resultCode = 1;
                    }

                    @Override
                    public void onError(UiError uiError) {
                        resultCode = -3;
                    }

                    @Override
                    public void onWarning(int i) {

                    }
                }, tencent);
                break;
            case "cooperation.qqfav.widget.QfavJumpActivity":
                // The favorites listener finishes as soon as any callback other than onWarning
                // arrives.
                shareToQq("cooperation.qqfav.widget.QfavJumpActivity", extras, new IUiListener() {
                    @Override
                    public void onCancel() {
                        resultCode = -1;
                        finishWithQfavResult(resultCode);
                    }

                    @Override
                    public void onComplete(Object response) {
                        resultCode = 1;
                        finishWithQfavResult(resultCode);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        resultCode = -3;
                        finishWithQfavResult(resultCode);
                    }

                    @Override
                    public void onWarning(int i) {

                    }
                }, tencent);
                break;
            case "com.tencent.mobileqq.activity.qfileJumpActivity":
                shareToQq("com.tencent.mobileqq.activity.qfileJumpActivity", extras, new IUiListener() {
                    @Override
                    public void onCancel() {
                        resultCode = -1;
                    }

                    @Override
                    public void onComplete(Object response) {
                        resultCode = 1;
                    }

                    @Override
                    public void onError(UiError uiError) {
                        resultCode = -3;
                    }

                    @Override
                    public void onWarning(int i) {

                    }
                }, tencent);
                break;
            // An unknown type sends nothing and does not finish here.
            default:
                break;
        }
    }

    private void sendShareContent(int type) {
        // Read fresh from the intent on each call and stored in the field the send methods use; if
        // the extra is missing, nothing is sent.
        sharedData = (SharedData) getIntent().getSerializableExtra("extra_shared_data");
        if (null == sharedData) {
            return;
        }
        // shareType 2 sends the URL as a file. Otherwise, a missing thumb falls back to the app
        // logo resource, and a present thumb is loaded as a bitmap and also passed as the image
        // path.
        if (2 == sharedData.shareType) {
            sendFileToWx(sharedData.url, sharedData.name);
        } else if (TextUtils.isEmpty(sharedData.thumb)) {
            sendBitmapToWx(BitmapFactory.decodeResource(this.getResources(), R.drawable.zdao_logo), type);
        } else {
            Bitmap bitmap = BitmapUtils.loadBitmap(sharedData.thumb);
            sendImagePathToWx(bitmap, sharedData.thumb, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The value returned is this.resultCode, set by the QQ listener, not the parameter of the
        // same name. A null data intent is replaced so the app type can still be attached.
        if (requestCode == 10103) {
            ShareActionWrapper.QQShareAction.onActivityResult(requestCode, resultCode, data);
            Intent resultIntent = data;
            if (resultIntent == null) {
                resultIntent = new Intent();
            }

            resultIntent.putExtra("extra_app_type", "com.tencent.mobileqq.activity.JumpActivity");
            setResult(this.resultCode, resultIntent);
            finish();
        } else if (requestCode == 10106) {
            ShareActionWrapper.QQComputerShareAction.onActivityResult(requestCode, resultCode, data);
            Intent resultIntent = data;
            if (resultIntent == null) {
                resultIntent = new Intent();
            }

            resultIntent.putExtra("extra_app_type", "com.tencent.mobileqq.activity.qfileJumpActivity");
            setResult(this.resultCode, resultIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart checks whether the mask still equals exactly this bit to tell a first start from
        // a restart.
        lifecycleFlags |= 0b00000001;

        // handleIntent runs on every creation; when the intent carries a WeChat response, the SDK
        // calls onResp, which always finishes.
        wxApi = WXAPIFactory.createWXAPI(this, ISShare.wechatAppKey, false);
        wxApi.registerApp(ISShare.wechatAppKey);
        wxApi.handleIntent(getIntent(), this);
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            timelineDirectShare = extras.getBoolean("timeline_direct_share", false);
            // A share launch from launchForShare carries AppType here; an intent without extras
            // leaves appType null.
            appType = extras.getString("AppType");
        }
        LogUtil.info("WXEntryActivity", "xxx mAppID=" + appType);
        if (appType != null) {
            dispatchShare();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A WeChat callback delivered to the running instance is handed to the SDK, which
            // calls onReq or onResp.
            wxApi.handleIntent(intent, this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleFlags |= 0b1000;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            LogUtil.error("WXEntryActivity", resp.getType() + " "
                    + resp.errCode + " "
                    + resp.errStr + " "
                    + resp.openId + " "
                    + resp.transaction + " "
                    + resp.checkArgs());
        }

        // A login response with the matching state string is posted to subscribers as a
        // WXLoginEvent and skips the share result entirely.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp)resp;
            String state = auth.state;
            if (TextUtils.equals(state, "zdao_app_android_login_com.pelrofen.zdao_6.10.0.05281106")) {
                EventBus.getDefault().post(new WXLoginEvent(resp.errCode, auth.code, auth.state, auth.lang, auth.country));
                finish();
                return;
            }
        }

        if (resp != null) {
            // Error codes other than these three leave resultCode unchanged; a successful auth or
            // mini program launch does not change it either.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    switch (resp.getType()) {
                        case ConstantsAPI.COMMAND_SENDAUTH:
                            break;
                        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                            resultCode = 1;
                            break;
                        case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                            if (resp instanceof WXLaunchMiniProgram.Resp) {
                                WXLaunchMiniProgram.Resp miniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                                LogUtil.error("WXEntryActivity", miniProgramResp.extMsg);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultCode = -1;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    resultCode = -3;
                    break;
            }
        }

        // For direct timeline shares, the outcome, including success, is passed as the first
        // argument of onError, and no activity result is set.
        if (timelineDirectShare) {
            if (shareCallback != null) {
                shareCallback.onError(resultCode, "com.tencent.mm.ui.tools.ShareToTimeLineUI", getResources().getString(
                R.string.isshare_share_to_wechat_timeline));
                shareCallback = null;
            }
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_app_type", targetAppType);
            setResult(resultCode, resultIntent);
        }
        finish();


    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleFlags |= 0b0100;

        // Once onStop has marked an image share as returned, coming back sets the result and
        // finishes.
        if (imageShareReturned && TextUtils.equals(appType, "com.tencent.mm.ui.tools.ShareImgUI")) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_app_type", targetAppType);
            setResult(resultCode, resultIntent);
            finish();
        }

        // wasStarted together with a mask of 0b0110 means the activity was restarted and then
        // resumed. In that case each of the three WeChat types finishes without calling setResult,
        // unless imageShareReturned is set.
        if (wasStarted && lifecycleFlags == 0b0110) {
            if (!imageShareReturned && TextUtils.equals(appType, "com.tencent.mm.ui.tools.ShareImgUI")) {
                finish();
            } else if (!imageShareReturned && (TextUtils.equals(appType, "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                    || TextUtils.equals(appType, "com.tencent.mm.ui.tools.AddFavoriteUI"))) {
                finish();
            }
        }

        // 0b1110 is start, resume and pause with no stop since the last start, reached when a
        // pause is followed by another resume; the activity then finishes.
        if (lifecycleFlags == 0b1110) {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the first start after onCreate sees the mask equal to 1; any later start marks the
        // activity as restarted.
        if (lifecycleFlags != 0b00000001) {
            wasStarted = true;
        }
        // Clearing the mask means the later equality checks consider only events since this start.
        lifecycleFlags = 0b00000000;

        //APP started
        lifecycleFlags |= 0b00000010;
    }

    @Override
    protected void onStop() {
        super.onStop();

        lifecycleFlags |= 0b00010000;
        // The mask equals 0b10010 only when start and stop happened with no resume or pause
        // between them. The share then counts as successful, and the image-to-chat type is flagged
        // for onResume.
        if (lifecycleFlags == 0b00010010) {
            if (TextUtils.equals(appType, "com.tencent.mm.ui.tools.ShareImgUI")) {
                imageShareReturned = true;
            }
            resultCode = 1;
        }
    }

}
