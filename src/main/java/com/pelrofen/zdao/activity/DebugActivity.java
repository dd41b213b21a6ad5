/*
 * Developer screen whose buttons launch other screens, switch the server and mini-program
 * environments, seed the local contact database with random records and upload logs. initViews
 * fills the labels from ApiClient.envType and the account state and routes the view ids it
 * registers to onClick. The other public methods take a View and each perform one action.
 * Switching environment logs out, stores the target flavor in AppPreferences and ends the process
 * one second later, using tvSandboxLabel to post the delayed exit.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditHometownActivity;
import com.pelrofen.zdao.account.activity.PhoneLoginActivity;
import com.pelrofen.zdao.activity.debug.ExceptionCheckActivity;
import com.pelrofen.zdao.activity.debug.SelfCheckActivity;
import com.pelrofen.zdao.activity.debug.TextMessage2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.db.entity.ContactTag;
import com.pelrofen.zdao.home.contactbook.ContactBookService;
import com.pelrofen.zdao.home.contactbook.SameColleagueRelationActivity;
import com.pelrofen.zdao.home.contactbook.SameSchoolRelationActivity;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.home.contactbook.cache.ContactDbManager;
import com.pelrofen.zdao.home.contactbook.cache.ContactRelationDao;
import com.pelrofen.zdao.home.contactbook.cache.ConnectionDao;
import com.pelrofen.zdao.home.main.activity.FocusAreaActivity;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.im.wallet.SingleChatRedPacketDetailActivity;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.me.activity.ReportLogTask;
import com.pelrofen.zdao.me.activity.settings.QrCodeCardActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.PinyinUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.video.VideoForBusinessActivity;
import com.pelrofen.zdao.video.VideoForChatActivity;
import com.pelrofen.zdao.view.map.MapChooseActivity;
import com.pelrofen.zdao.wallet.password.PayPasswordSetActivity;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.webview.WebViewFragment2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DebugActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DebugActivity.class));
    }
    /**
     * Request codes checked in onActivityResult; only REQUEST_HOMETOWN is also passed when
     * starting a screen, so the REQUEST_NAME and REQUEST_CLASSMATE_INFO branches match only
     * results sent with those numbers.
     */
    private static int REQUEST_NAME = 2020;
    private static int REQUEST_CLASSMATE_INFO = 2021;
    private static int REQUEST_HOMETOWN = 2022;
    /**
     * Shows the environment name and also serves as the view whose handler posts the delayed
     * process exit in switchEnvAndRestart.
     */
    private TextView tvSandboxLabel;
    private TextView tvUid;
    private TextView tvGroupEnv;

    /**
     * Builds len characters, each drawn from the 36 lowercase letters and digits by a new Random.
     * A len of 0 or less returns an empty string, and len 5 returns five characters such as
     * "k3a9z".
     */
    public static String randomAlphanumeric(int len) {
        //首先建立随机字符串库
        String source = "0123456789abcdefghijklmnopqrstuvwxyz";
        Random rand = new Random();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len; i++) {
            //每次取字符串库里的任意一位字符
            char ch = source.charAt(rand.nextInt(source.length()));
            //把取到的字符加到要返回的结果中
            result.append(ch);
        }
        return result.toString();
    }

    /**
     * Same scheme restricted to the ten digits, so leading zeros are possible; len 11 gives an
     * eleven-digit string used as a phone number in onSaveContactTest.
     */
    public static String randomDigits(int len) {
        //首先建立随机数字库
        String source = "0123456789";
        Random rand = new Random();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len; i++) {
            //每次取数字库里的任意一位字符
            char ch = source.charAt(rand.nextInt(source.length()));
            //把取到的字符加到要返回的结果中
            result.append(ch);
        }
        return result.toString();
    }

    /**
     * Maps envType 0 to 3 onto a label; any value outside that range falls through to the same
     * label as 3.
     */
    public static String getEnvName() {
        String result;
        switch (ApiClient.envType) {
            case 0:
                result = "alpha";
                break;
            case 1:
                result = "sandbox";
                break;
            case 2:
                result = "pre";
                break;
            case 3:
                result = "realease";
                break;
            default:
                result = "realease";
                break;
        }
        return result;
    }

    private String getGroupEnvLabel() {
        // Type 0 gives the formal-environment label; every other value gives the trial-environment
        // label.
        return ShareUtil.getMiniProgramType() == 0 ? "小程序环境-正式环境" : "小程序环境-体验环境";
    }

    /**
     * Each tap calls updateMiniProgramType and then reads the type again, so the label shows
     * whatever value that call stored.
     */
    private void initGroupEnvSwitch() {
        tvGroupEnv.setText(getGroupEnvLabel());
        tvGroupEnv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.updateMiniProgramType();
                tvGroupEnv.setText(getGroupEnvLabel());
            }
        });
    }

    /**
     * Posts a JSON-serialised TextMessage2 to a webhook endpoint. The text is
     * "accountName-sessionKey : message". The call is enqueued, so this returns at once and a
     * toast appears when OkHttp reports back.
     */
    private void sendWebhookMessage(String message) {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        TextMessage2 textMessage2 = new TextMessage2(AccountManager2.getInstance().getAccountName() + "-" + AccountManager2.getInstance().getSessionKey() + " : " + message);
        RequestBody requestBody = RequestBody.create(mediaType, new Gson().toJson(textMessage2));
        String url = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY";
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // onFailure covers transport errors such as no network; onResponse runs for any reply that
        // arrives, whatever its status code.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommonUtil.showToast("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CommonUtil.showToast("上传成功");
            }
        });
    }

    /**
     * Starts the log upload task and then sends the same download URL through the webhook, so a
     * reader of the message can fetch the archive.
     */
    private void uploadBugLog() {
        String uid = AccountManager2.getInstance().getAccountName();
        // 使用App启动时间作为日志上传的id
        String id = "ZdaoAndroid" + ZDaoApplicationLike.mLastLaunchTime;
        String url = "https://logs.example/sync/download_bug" + "?id=" + id + "&type=zip";
        new ReportLogTask("Debug页面主动上传", uid, url, id, 0).execute();
        sendWebhookMessage(url);
    }

    /**
     * Compares the requested env with ApiClient.envType; an equal value only shows a toast, while
     * a different one logs out and restarts.
     */
    private void requestSwitchEnv(final int env) {
        if (env == ApiClient.envType) {
            CommonUtil.showToast("当前环境已是" + getEnvName() + ",无需切换");
        } else {
            switchEnvAndRestart(env);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        tvSandboxLabel = (TextView) findViewById(R.id.tv_sandbox_label);
        // Appends the current environment name to whatever text the layout gave the label.
        tvSandboxLabel.setText(tvSandboxLabel.getText() + "(当前环境是" + getEnvName() + ")");
        findViewById(R.id.btn_web_test).setOnClickListener(this);
        findViewById(R.id.tv_sensitive_word).setOnClickListener(this);
        findViewById(R.id.btn_switch_sandbox).setOnClickListener(this);
        findViewById(R.id.btn_switch_prelease).setOnClickListener(this);
        findViewById(R.id.btn_switch_release).setOnClickListener(this);
        findViewById(R.id.btn_sean).setOnClickListener(this);
        findViewById(R.id.btn_sean2).setOnClickListener(this);
        final TextInputLayout inputLayout = ((TextInputLayout) findViewById(R.id.ll_input));
        final TextInputEditText urlInput = ((TextInputEditText) findViewById(R.id.url_input));
        urlInput.setText("http://192.168.16.88:8080/business/create_business?type=introduced&from=main");
        // On the Done action the typed URL goes to CommonUtil.openUrl, and a false result sets an
        // error on the input layout. Returning false leaves the action unconsumed, so the
        // keyboard's default Done handling still runs.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    boolean matched = CommonUtil.openUrl(DebugActivity.this, urlInput.getText().toString());
                    if (!matched) {
                        inputLayout.setError("错误链接格式，无法跳转");
                    }
                }
                return false;
            }
        });
        tvUid = ((TextView) findViewById(R.id.tv_uid));
        // When logged in, shows three lines built from the account name, the session key and the
        // user id.
        if (AccountManager2.getInstance().isLoggedIn()) {
            tvUid.setText(AccountManager2.getInstance().getAccountName() + "\nID:" + AccountManager2.getInstance().getSessionKey() + "\nTOKEN：" + AccountManager2.getInstance().getUserId());
        } else {
            tvUid.setText("未登录状态");
        }

        tvGroupEnv = (TextView) findViewById(R.id.tvShowGroupEnv);
        initGroupEnvSwitch();
    }

    // 退出登录并保存目标环境，随后退出进程
    void switchEnvAndRestart(int env) {
        AccountManager2.getInstance().logout();
        // Only 1, 2 and 3 change the stored flavor; any other env still logs out but leaves the
        // flavor as it was. requestSwitchEnv is called only with 1 to 3 from onClick.
        if (env == 1) {
            AppPreferences.setFlavor("ZDAO_SANDBOX");
        } else if (env == 2) {
            AppPreferences.setFlavor("ZDAO_PRERELEASE");
        } else if (env == 3) {
            AppPreferences.setFlavor("ZDAO_REALEASE");
        }

        //1000毫秒后退出进程
        tvSandboxLabel.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through the label's handler and ends the whole process,
                // so every activity goes with it.
                System.exit(0);
            }

        }, 1000);
    }

    /**
     * Flips the stored flag and words the toast from the old value. A stored false becomes true
     * and the toast reports the check as now blocked.
     */
    public void blockRealNameCheck(View view) {
        boolean block = AppPreferences.getBooleanValue("KEY_BLOCK_REAL_NAME_CHECK", false, true);
        AppPreferences.saveBoolean("KEY_BLOCK_REAL_NAME_CHECK", !block, true);
        CommonUtil.showToast("实名认证检查，现在已经【" + (block ? "取消" : "被") + "屏蔽】");
    }

    public void checkActivity(View view) {
        ExceptionCheckActivity.start(this);
    }

    public void checkSha256(View view) {
        // Hashes a fixed input and writes the digest to standard output instead of the screen.
        String result = HashUtil.sha256("111111");
        System.out.println(result);
    }

    public void clearWebViewCache(View view) {
        WebViewFragment2.clearWebCache(this);
        CommonUtil.showToast("清理完成");
    }

    public void completeCompany(View view) {
        // Request code 100 is not matched in onActivityResult, so anything this screen returns is
        // dropped; the same holds for completeSchool.
        SameColleagueRelationActivity.Companion.start(this, 100);
    }

    public void completeHometown(View view) {
        EditHometownActivity.Companion.startIfLoggedIn(this, REQUEST_HOMETOWN);
    }

    public void completeSchool(View view) {
        SameSchoolRelationActivity.Companion.start(this, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A null data Intent on an OK result shows an
        // empty toast rather than failing.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == REQUEST_NAME) {
                CommonUtil.showToast(data != null ? data.getStringExtra("EXTRA_NAME") : "");
            } else if (requestCode == REQUEST_HOMETOWN) {
                CommonUtil.showToast(data != null ? data.getStringExtra("result_extra_plain_text") : "");
            } else if (requestCode == REQUEST_CLASSMATE_INFO) {
                CommonUtil.showToast("完善同学信息 - 修改完成");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three environment buttons map to env 1, 2 and 3, and none of these ids requests env
        // 0. An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_web_test:
                WebViewActivity.startUrl(this, ApiClient.UrlConfig.getTestUrl());
                break;
            case R.id.btn_switch_sandbox:
                requestSwitchEnv(1);
                break;
            case R.id.btn_switch_prelease:
                requestSwitchEnv(2);
                break;
            case R.id.btn_switch_release:
                requestSwitchEnv(3);
                break;
            case R.id.tv_sensitive_word:
                DebugCheckSensitiveWordActivity.start(this);
                break;
            case R.id.btn_sean:
                ContactsUtil.openSystemContacts(this);
                break;
            case R.id.btn_sean2:
                SingleChatRedPacketDetailActivity.start(this, "xxx");
                break;
        }
    }

    public void onOpenContactSelect(View view) {
        startService(new Intent(this, ContactBookService.class));
    }

    /**
     * Writes 1000 random contacts on the calling thread. Each contact gets two tags and one
     * extra-data row tied to it by the same cpId and phone.
     */
    public void onSaveContactTest(View view) {
        for (int i = 0; i < 1000; i++) {
            Contact contact = new Contact();
            contact.setName(randomAlphanumeric(5));
            contact.setCompanyName(randomAlphanumeric(10));
            contact.setPosition(randomAlphanumeric(4));
            contact.setUType(i / 2 == 0 ? 0 : 3);
            contact.setPhone(randomDigits(11));
            contact.setCpId(randomAlphanumeric(8));
            // The first letter is derived from the random name just set, so it must come after
            // setName.
            contact.setFirstLetter(PinyinUtils.getFirstLetter(contact.getName()));
            contact.setNeedRefresh(1);

            ContactDbManager.getInstance().saveContact(contact);

            ContactTag contactTag = new ContactTag();
            contactTag.setCpId(contact.getCpId());
            contactTag.setPhone(contact.getPhone());
            contactTag.setTagName(randomAlphanumeric(5));
            ContactRelationDao.getInstance().saveTag(contactTag);
            ContactTag contactTag2 = new ContactTag();
            contactTag2.setCpId(contact.getCpId());
            contactTag2.setPhone(contact.getPhone());
            contactTag2.setTagName(randomAlphanumeric(3));
            ContactRelationDao.getInstance().saveTag(contactTag2);
            ContactExtraData contactExtraData = new ContactExtraData();
            contactExtraData.setCompanyName(contact.getCompanyName());
            contactExtraData.setPhone(contact.getPhone());
            contactExtraData.setPosition(contact.getPosition());
            // Each record carries a fixed total of 4 and exactly four list entries of lengths 3 to
            // 6.
            ConnectRenmaiInfo connectRenmaiInfo = new ConnectRenmaiInfo();
            connectRenmaiInfo.setConnectionNote(randomAlphanumeric(12));
            connectRenmaiInfo.setTitle(randomAlphanumeric(6));
            connectRenmaiInfo.setTotal(4);
            List<ConnectRenmaiInfo.Data> dataList = new ArrayList<>();
            dataList.add(new ConnectRenmaiInfo.Data(randomAlphanumeric(3)));
            dataList.add(new ConnectRenmaiInfo.Data(randomAlphanumeric(4)));
            dataList.add(new ConnectRenmaiInfo.Data(randomAlphanumeric(5)));
            dataList.add(new ConnectRenmaiInfo.Data(randomAlphanumeric(6)));
            connectRenmaiInfo.setList(dataList);
            contactExtraData.setRenmaiInfo(connectRenmaiInfo);
            ConnectionDao.getInstance().saveExtraData(contactExtraData);
        }
        // Sort keys are reset once, after all 1000 inserts, rather than per contact.
        ContactBookManager.Companion.getInstance().resetContactSortKeys();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onTestBugly(View view) {
        startActivity(new Intent(this, QrCodeCardActivity.class));
    }

    public void onlyPhoneLogin(final View view) {
        // The flag is written before the login screen starts, so it is already stored when that
        // screen opens.
        KeyValueCache.getInstance().putBoolean("is_only_phone_login", true);
        startActivity(new Intent(this, PhoneLoginActivity.class));
    }

    public void open(View view) {
        startActivity(new Intent(this, SelfCheckActivity.class));
    }

    public void openFocusAreaCompany(View view) {
        // Mode 0 here and mode 1 in openFocusAreaPeople share request code 111, which
        // onActivityResult does not handle.
        FocusAreaActivity.startForResult(this, 0, 111);
    }

    public void openFocusAreaMonitor(final View view) {
        SelectFriendActivity.startAddMember(this);
    }

    public void openFocusAreaPeople(View view) {
        FocusAreaActivity.startForResult(this, 1, 111);
    }

    public void openPayPwdSet(View view) {
        PayPasswordSetActivity.start(this);
    }

    public void openSearchPage(View view) {
        MapChooseActivity.start(this, 111);
    }

    public void osContactSync(View view) {
        Tracker.getInstance().trace("address_book");
    }

    public void playVideoWithAcc(View view) {
        EditText videoUrlText = (EditText) findViewById(R.id.et_specific_video_url);
        // If the layout has no such field, url stays null and null is passed to the launcher.
        String url = null;
        if (videoUrlText != null) {
            url = videoUrlText.getText().toString();
        }
        VideoForChatActivity.Launcher.start(this, url);
    }

    public void playVideoWithoutAcc(View view) {
        VideoForBusinessActivity.Launcher.start(this, "A84AA12C765F4599g68KL996", 2, null);
    }

    public void sendLog(View view) {
        uploadBugLog();
    }

    public void unBindWechat(View view) {
        // Sends the user id and session key with a null value and type 3, using a fresh callback
        // instance.
        AccountManager.getInstance().updateProfile(AccountManager2.getInstance().getUserId(),
                AccountManager2.getInstance().getSessionKey(),
                null, 3, new AccountManager.RequestCallback<>());
    }
}
