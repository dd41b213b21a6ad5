/*
 * Hosts a full-screen camera scanner for QR codes, and dispatches each decoded string to a login
 * confirmation, a person page, a group invite, an in-app route or a web page. Camera frames come
 * through RemoteView, and album images come through ScanUtil.decodeWithBitmap. Both paths end in
 * handleScanResults and then handleScanResult. Continuous scanning is paused as soon as a result
 * arrives, so every branch must either finish the activity or call resumeScan. The static
 * handle*Jump helpers report through a ResultCallback<Boolean>: TRUE means the scan was consumed,
 * and FALSE means the scanner should keep looking.
 */
package com.pelrofen.zdao.zxing.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.group.GroupInviteActivity;
import com.pelrofen.zdao.im.group.entity.GroupDetailData;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.socket.channel.request.ChannelCallback;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.ManagedBase;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import app.permission.PermissionDialog;
import com.pelrofen.zdao.util.BitmapUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PathUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.UrlUtil;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.zxing.view.ViewfinderView;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class CaptureActivity extends AppCompatActivity {


    protected TextView networkTip;
    ViewfinderView viewfinder;
    protected TextView qrCodeButton;
    /**
     * Side length of the square scan area in dp. It is shared by initRemoteView, which builds the
     * bounding box, and adjustDesPosition, which places the text below it, so both stay aligned.
     */
    private int scanAreaSize = 240;//dp

    /**
     * Shared completion handler given to the static jump helpers. A TRUE result closes the
     * scanner. FALSE or null restarts the continuous scan that was paused when the result arrived.
     */
    private ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean aBoolean) {
            if (aBoolean != null && aBoolean) {
                finish();
            } else {
                resumeScan();
            }
        }
    };
    /**
     * Static, so it outlives any one activity instance. Only startWithListener sets it and start
     * does not clear it, so a listener from an earlier launch stays in place. It is fired only
     * after a scan-login request succeeds.
     */
    private static ScanConfirmListener listener;

    /**
     * 调整文字描述位置
     */
    private void adjustDesPosition() {
        // Example: on a 2340 px tall screen where dp2px gives 720 for 240 and 45 for 15, the top
        // margin is 1170 + 360 + 45 = 1575 px. This matches the rect bottom of 1530 computed in
        // initRemoteView, plus the gap.
        int screenHeight = CommonUtil.getScreenHeight();
        int scanAreaHeight = CommonUtil.dp2px(scanAreaSize);
        //描述文字放在扫描区域下边缘再往下 15dp 处
        int bottomPadding = screenHeight / 2 + scanAreaHeight / 2 + CommonUtil.dp2px(15.0F);
        ViewUtils.setTopMargin((TextView) findViewById(R.id.tv_des), bottomPadding);
    }

    /**
     * Created in onCreate via initRemoteView. The lifecycle forwards and resumeScan null-check it
     * because they may run before it exists.
     */
    private RemoteView remoteView;

    /**
     * Reads group_id and cp_id from the scanned URL, then fetches group details before opening the
     * invite screen. The screen is opened only if the group lookup succeeds.
     */
    public static void handleGroupJump(final Context context, String url, final ResultCallback<Boolean> callback) {
        try {
            Uri uri = Uri.parse(url);
            final String groupId = uri.getQueryParameter("group_id");
            final String cpId = uri.getQueryParameter("cp_id");
            GroupImApi.getGroupDetail(groupId).execute(new ChannelCallback<GroupDetailData>() {
                @Override
                public void onSuccess(GroupDetailData model) {
                    super.onSuccess(model);
                    GroupInviteActivity.startWithInviteCp(context, groupId, 0, cpId);
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                }

                @Override
                public void onFailure(GroupDetailData errorData, int errCode, String errMsg) {
                    // Code 387 shows the dissolved-group toast but still reports TRUE, so the
                    // scanner closes instead of rescanning. Any other failure falls back to the
                    // default handling and reports FALSE.
                    if (errCode == 387) {
                        CommonUtil.showToast("该群已解散");
                        if (callback != null) {
                            callback.onResult(Boolean.TRUE);
                        }
                    } else {
                        super.onFailure(errorData, errCode, errMsg);
                        if (callback != null) {
                            callback.onResult(Boolean.FALSE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CaptureActivity", "dealJumpGroup", e);
        }
    }

    /**
     * The query key differs between the two person QR formats ("cpid" or "cp_id"), so the caller
     * passes it in as tag. A missing parameter yields a null id, which is passed on as is.
     */
    public static void handlePersonJump(Context context, String url, String tag, ResultCallback<Boolean> callback) {
        try {
            Uri uri = Uri.parse(url);
            String cpId = uri.getQueryParameter(tag);
            PersonDetailActivity.start(context, cpId, 0);
            if (callback != null) {
                callback.onResult(Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Plain URLs are opened as web pages. If the query contains "url=", everything after the first
     * "url=" up to the end of the query is treated as an embedded link and routed in-app instead.
     */
    public static void handleWebPageJump(Context context, String url, ResultCallback<Boolean> callback) {
        try {
            URL newSpecUrl = new URL(url);
            String query = newSpecUrl.getQuery();
            if (CommonUtil.isEmpty(query) || !query.contains("url=")) {
                CommonUtil.openWebPage(context, url);
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            } else {
                int index = query.indexOf("url=");
                // Skips the four characters of "url=". For example, the query "a=1&url=abc" gives
                // "abc". Any parameters after it stay attached to the embedded value.
                String embedUrl = query.substring(index + 4);
                handleEmbeddedUrl(context, embedUrl, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CaptureActivity", "dealJumpWebPage", e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    public interface ScanConfirmListener {
        void onConfirmed();
    }


    /**
     * The uuid is the text after the last slash. A code ending in "/" has nothing after it, so it
     * is rejected locally without a network call.
     */
    private void handleUuidLogin(String qrCode) {
        int lastSlash = qrCode.lastIndexOf("/");
        int uuidIndex = lastSlash + 1;
        if (uuidIndex >= qrCode.length()) {
            resumeScan();
            CommonUtil.showToastById(R.string.uuid_expire);
            return;
        }
        String uuid = qrCode.substring(uuidIndex);
        UserApiClient.getInstance().requestScanLogin(uuid, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> model) {
                super.onSuccess(model);
                // Request code 101 is matched in onActivityResult, which closes the scanner when
                // the confirm screen returns RESULT_OK. The scan stays paused while that screen is
                // open.
                ConfirmLogActivity.startForResult(CaptureActivity.this, 101);
                if (listener != null) {
                    listener.onConfirmed();
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData errorData) {
                super.onErrorResponse(statusCode, errorData);
                // Only error code 2008 shows the expired toast, but scanning resumes on every
                // error response.
                if (errorData.getErrCode() == 2008) {
                    CommonUtil.showToastById(R.string.uuid_expire);
                }
                resumeScan();
            }
        });
    }

    /**
     * A null bitmap ends here without resuming or finishing. Photo mode is used because the image
     * is a still picture rather than a camera frame.
     */
    private void decodeImageUri(Uri uri) {
        Bitmap bitmap = BitmapUtil.decodeUri(uri);
        if (bitmap != null) {
            HmsScan[] result = ScanUtil.decodeWithBitmap(this, bitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
            handleScanResults(result);
        }

    }

    /**
     * Only the first detected code is used when an image contains several.
     */
    private void handleScanResults(HmsScan[] results) {
        if (results != null && results.length > 0) {
            String qrCode = results[0].getOriginalValue();
            handleScanResult(qrCode);
        } else {
            resumeScan();
        }
    }

    private void initRemoteView(Bundle savedInstanceState) {
        int screenWidth = CommonUtil.getScreenWidth();
        int screenHeight = CommonUtil.getScreenHeight();
        int scanAreaHeight = CommonUtil.dp2px(scanAreaSize);
        Rect rect = new Rect();
        // The box is a square centred on the screen, built from the dp size. Example: width 1080,
        // height 2340 and a 720 px side give left 180, right 900, top 810, bottom 1530. The same
        // rect goes to the viewfinder overlay and the scanner, so the drawn frame and the decoded
        // area match.
        rect.left = screenWidth / 2 - scanAreaHeight / 2;
        rect.right = screenWidth / 2 + scanAreaHeight / 2;
        rect.top = screenHeight / 2 - scanAreaHeight / 2;
        rect.bottom = screenHeight / 2 + scanAreaHeight / 2;
        viewfinder.setScanAreaRect(rect);
        //1.init RemoteView
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setContinuouslyScan(true).setFormat(
                0).build();
        //2.remoteView lifecycle's management
        remoteView.onCreate(savedInstanceState);
        //3.Add RemoteView to your layout
        FrameLayout frameLayout = findViewById(R.id.scanner_view);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);
        //4.Reservation listening event
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] hmsScans) {
                // Pausing before dispatch stops further frames from firing more callbacks while a
                // result is still being handled asynchronously. resumeScan undoes this pause.
                remoteView.pauseContinuouslyScan();
                handleScanResults(hmsScans);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The top padding is the status bar height plus 10 dp, so the toolbar sits below the
        // status bar.
        toolbar.setPadding(0, CommonUtil.getStatusBarHeight(this) + CommonUtil.dp2px(10.0F), 0, 0);
        StatusBarUtils.setStatusBarStyle(this, true, false);
        TextView tvToolbarAlbum = findViewById(R.id.tv_toolbar_album);
        tvToolbarAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        findViewById(R.id.btn_back_arrow).setOnClickListener(this::onBackArrowClick);
    }

    /**
     * The embedded value is URL-decoded before routing. BusRouter resolves it asynchronously into
     * a path and parameters, and every outcome is reported through the callback.
     */
    private static void handleEmbeddedUrl(Context context, String embedUrl, ResultCallback<Boolean> callback) {
        String newUrl = URLDecoder.decode(embedUrl);
        Uri uri = Uri.parse(newUrl);
        BusRouter.parseUriAsync(uri, new PairCallback<String, Map<String, String>>() {
            @Override
            public void onResult(String busUrl, Map<String, String> params) {
                String pathType = PathUtil.getPathType(busUrl);
                // Nothing resolved, so FALSE is reported and the caller resumes scanning.
                if (pathType == null && params == null) {
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                } else if (CommonUtil.isEqual(pathType, "contactpath")) {
                    handleAcquaintancePath(context, params, callback);
                } else if (CommonUtil.isNotEmpty(pathType)) {
                    // The decoded URL, not the resolved busUrl, is handed to the router.
                    BusRouter.callUrl(context, Uri.parse(newUrl));
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                }
            }
        });
    }

    private void onBackArrowClick(View view) {
        finish();
    }

    private void openAlbum() {
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A null answer is treated the same as granted, so the album opens unless permission is
        // explicitly refused.
        PermissionDialog.INSTANCE.showPermissionDialog(this, permission, (allow) -> {
            if (allow == null || allow) {
                AlbumBuilder albumBuilder = EasyPhotos.createAlbum(this, false, false, GlideImageLoader.INSTANCE);
                albumBuilder.setCount(1);
                albumBuilder.setPuzzleMenu(false);
                albumBuilder.start(new ManagedBase() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // setCount(1) limits selection to one photo. Each returned photo still
                        // goes through the same decode and dispatch path as a camera scan.
                        for (Photo photo : photos) {
                            decodeImageUri(photo.uri);
                        }
                    }
                });
            }
            return null;
        });
    }

    /**
     * 处理人脉路径
     */
    private static void handleAcquaintancePath(Context context, Map<String, String> paramsMap, ResultCallback<Boolean> callback) {
        // A user who is not logged in is sent to login and the scan counts as not handled. This
        // lets the scanner resume once control returns.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(context);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }
        String id = null;
        if (paramsMap != null && paramsMap.containsKey("id")) {
            id = paramsMap.get("id");
        }
        String typeString = null;
        if (paramsMap != null && paramsMap.containsKey("typestring")) {
            typeString = paramsMap.get("typestring");
        }
        // Both id and typestring must be present and non-empty, otherwise nothing is launched.
        if (CommonUtil.isEmpty(id) || CommonUtil.isEmpty(typeString)) {
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }
        final String targetId = id;
        final String targetTypestring = typeString;
        // launchChecked receives two callbacks. The action callback opens the path screen and
        // reports TRUE. The result callback converts a null or false outcome to false before
        // passing it on.
        AcquaintancePathActivity.Companion.launchChecked(context, targetId, targetTypestring, new ActionCallback() {
            @Override
            public void call() {
                AcquaintancePathActivity.Companion.startWithRedirect(context, null, targetId, targetTypestring, "get", Boolean.TRUE, Boolean.FALSE);
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            }
        }, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                boolean success = false;
                if (aBoolean != null && aBoolean) {
                    success = true;
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    public static void startWithListener(Context context, ScanConfirmListener confirmListener) {
        listener = confirmListener;
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: the login base URL is checked first, so a login code that also contains a
     * person or group path still goes to login. The generic URL branch comes last as the fallback.
     * Text that is not a URL resumes scanning and shows the expired-code toast.
     */
    protected void handleScanResult(String qrCode) {
        LogUtil.error("CaptureActivity", qrCode);
        if (qrCode.contains(UrlConfig.getQrBaseUrl())) {
            handleUuidLogin(qrCode);
        } else if (qrCode.contains("/account/my_qrcode?cpid=")) {
            handlePersonJump(this, qrCode, "cpid", resultCallback);
        } else if (qrCode.contains("/user/detail?cp_id=")) {
            handlePersonJump(this, qrCode, "cp_id", resultCallback);
        } else if (qrCode.contains("im/group_qr_code") || qrCode.contains("activity/add_group")) {
            CaptureActivity.handleGroupJump(this, qrCode, resultCallback);
        } else {
            if (UrlUtil.isUrl(qrCode)) {
                handleWebPageJump(this, qrCode, resultCallback);
            } else {
                resumeScan();
                CommonUtil.showToastById(R.string.uuid_expire);
            }
        }
    }

    protected void resumeScan() {
        if (remoteView != null) {
            remoteView.resumeContinuouslyScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login confirm screen uses request 101, and it always sets RESULT_OK when it
        // closes through its own buttons.
        if (resultCode == RESULT_OK && requestCode == 101) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // viewfinder must be assigned before initRemoteView, which passes it the scan rect.
        viewfinder = findViewById(R.id.viewfinder_content);
        networkTip = findViewById(R.id.tv_network);
        TextView tvDes = findViewById(R.id.tv_des);
        initToolbar();
        qrCodeButton = findViewById(R.id.tv_qrcode);
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileData profile = AccountManager2.getInstance().getProfile();
                // A profile name is required before showing the user's own code. Otherwise a
                // dialog offers to open the profile editor instead.
                if (profile == null || TextUtils.isEmpty(profile.getName())) {
                    DialogUtil.showConfirmDialog(view.getContext(), R.string.name_empty, R.string.close, R.string.improve_profile, new AlertDialogHelper.NegativeListener() {
                        @Override
                        public void onNegativeClick() {
                            EditProfileActivity.start(view.getContext());
                        }
                    });
                    return;
                }
                QrCodeActivity.startSelf(CaptureActivity.this);
            }
        });
        adjustDesPosition();

        // Offline, the viewfinder is dimmed and its laser hidden, but the scanner is still created
        // so album decoding and later frames keep working.
        if (CommonUtil.isNetworkAvailable()) {
            networkTip.setVisibility(View.GONE);
        } else {
            networkTip.setVisibility(View.VISIBLE);
            viewfinder.setAlpha(0.3f);
            viewfinder.setLaserVisible(false);
        }
        initRemoteView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Each activity lifecycle step is forwarded to RemoteView, which needs these calls to
        // manage the camera.
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

}
