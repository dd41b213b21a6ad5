/*
 * Lets the user choose who may see one contact type (mobile, qq, weixin or email). The choice is
 * one of three exclusive options (self, all, appointed), and under the appointed option any of
 * four follow-based groups. The seven selections live in checkedStates in the order of
 * checkIconIds, and selectOption is the only method that writes them. Depending on fromPage, the
 * current choice loads from the server, from a locally saved copy, or both. Leaving through back
 * or the toolbar calls saveVisibility, which builds a JSON object keyed by contactType, then saves
 * it locally or submits it, and hands it to the caller as a result.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 - 联系方式可见设置
 */
public class ContactVisibleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Icon index i belongs to single row i when i is below 3, and to group row i - 3 otherwise.
     */
    static final int[] singleItemIds = {R.id.single_item_self, R.id.single_item_all, R.id.single_item_appoint};
    static final int[] multiItemIds = {R.id.multi_item_auth, R.id.multi_item_following, R.id.multi_item_followed, R.id.multi_item_double_follow};
    static final int[] checkIconIds = {R.id.item_0_check, R.id.item_1_check, R.id.item_2_check, R.id.multi_item_0_check, R.id.multi_item_1_check, R.id.multi_item_2_check, R.id.multi_item_3_check};
    /**
     * Static, so all instances of this activity share the selection and it outlives one screen.
     * Selecting a single option clears all seven entries before setting one.
     */
    static boolean[] checkedStates = new boolean[checkIconIds.length];

    /**
     * singleItemCount != totalItemCount -singleItemCount
     */
    private static int singleItemCount = singleItemIds.length;
    private static int multiItemCount = multiItemIds.length;
    private static int totalItemCount = singleItemCount + multiItemCount;
    /**
     * 0 when there is no from_page extra. The values 1000, 1001 and 1002 choose, in initViews,
     * which sources load the selection and, in saveVisibility, where it is stored.
     */
    private int fromPage = 0;
    HashMap<String, Integer> specifyKeyIndex;
    /**
     * Server keys for the four group rows, in the order of multiItemIds. Element i pairs with
     * checkedStates index 3 + i.
     */
    String[] specifyKeys = {"verify", "follow", "follow_me", "mutual_follow"};
    IconFontTextView[] checkIcons;
    View[] singleItemViews;
    View[] multiItemViews;

    /**
     * Set by any option click, even re-picking the current one. While false, saveVisibility leaves
     * visibleJson as it is and submits nothing.
     */
    private boolean hasChanged = false;
    public String contactType;
    /**
     * JSON returned to the caller. It holds the whole server response after loadVisibility, or
     * only the saved type entry after a changed save, and is null until one of these happens.
     */
    JSONObject visibleJson;

    /**
     * 显示 联系方式设置 页面
     */
    public static void startFromContext(Context context, String contactType) {
        if (!CommonUtils.isValidContext(context)) {
            return;
        }

        Intent intent = new Intent(context, ContactVisibleActivity.class);
        intent.putExtra("extra_key_type", contactType);
        context.startActivity(intent);
    }

    public static void startFromActivity(Activity activity, String contactType, int requestCode) {
        startFromActivityWithPage(activity, contactType, requestCode, 0);
    }

    /**
     * fromPage is stored as an extra so onCreate can pick the loading and saving paths. The result
     * arrives in the caller's onActivityResult under requestCode.
     */
    public static void startFromActivityWithPage(Activity activity, String contactType, int requestCode,
                                                 int fromPage) {
        if (!CommonUtils.isValidContext(activity)) {
            return;
        }

        Intent intent = new Intent(activity, ContactVisibleActivity.class);
        intent.putExtra("extra_key_type", contactType);
        intent.putExtra("from_page", fromPage);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment f, String contactType, int requestCode,
                                         int fromPage) {
        if (f == null || CommonUtils.isActivityInvalid(f.getActivity())) {
            return;
        }
        Intent intent = new Intent(f.getActivity(), ContactVisibleActivity.class);
        intent.putExtra("extra_key_type", contactType);
        intent.putExtra("from_page", fromPage);
        f.startActivityForResult(intent, requestCode);
    }

    /**
     * The extras are read before super.onCreate. A missing or empty type falls back to mobile, and
     * from_page defaults to 0 when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null
                && !CommonUtils.isEmpty(getIntent().getExtras().getString("extra_key_type"))) {
            contactType = getIntent().getExtras().getString("extra_key_type");
        } else {
            contactType = "mobile";
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromPage = getIntent().getExtras().getInt("from_page");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_visible);
    }

    private void initToolbar() {
        hideToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.tv_toolbar_center);
        String titleText = CommonUtils.getResString(R.string.contact_mobile_visible_manage);
        // An unknown type keeps the mobile title set above.
        if (CommonUtils.isEqual(contactType, "mobile")) {
            titleText = CommonUtils.getResString(R.string.contact_mobile_visible_manage);
        } else if (CommonUtils.isEqual(contactType, "qq")) {
            titleText = CommonUtils.getResString(R.string.contact_qq_visible_manage);
        } else if (CommonUtils.isEqual(contactType, "weixin")) {
            titleText = CommonUtils.getResString(R.string.contact_wechat_visible_manage);
        } else if (CommonUtils.isEqual(contactType, "email")) {
            titleText = CommonUtils.getResString(R.string.contact_email_visible_manage);
        }
        TextView mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titleText);
        }
        centerView.setText(titleText);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("phonenumber_to_whom");
    }

    /**
     * The views are gathered into arrays so that an option index addresses its row and its icon.
     * fromPage then sets the starting state. 1000 hides the appointed option, pre-selects all, and
     * then applies the local copy. 1001 applies only the local copy. 1002 applies the local copy,
     * and the server data overwrites it when it arrives. Any other value loads from the server
     * only.
     */
    @Override
    public void initViews() {
        initToolbar();

        singleItemViews = new View[singleItemIds.length];
        for (int i = 0; i < singleItemCount; i++) {
            singleItemViews[i] = findViewById(singleItemIds[i]);
            singleItemViews[i].setOnClickListener(this);
        }
        multiItemViews = new View[multiItemIds.length];
        for (int i = 0; i < multiItemCount; i++) {
            multiItemViews[i] = findViewById(multiItemIds[i]);
            multiItemViews[i].setOnClickListener(this);
        }

        checkIcons = new IconFontTextView[totalItemCount];
        for (int i = 0; i < totalItemCount; i++) {
            checkIcons[i] = findViewById(checkIconIds[i]);
        }

        specifyKeyIndex = new HashMap<>();
        for (int i = 0; i < multiItemCount; i++) {
            specifyKeyIndex.put(specifyKeys[i], i);
        }
        if (fromPage == 1000) {
            singleItemViews[2].setVisibility(View.GONE);
            selectOption(1);
            loadLocalVisibility();
        } else if (fromPage == 1001) {
            singleItemViews[2].setVisibility(View.VISIBLE);
            loadLocalVisibility();
        } else if (fromPage == 1002) {
            singleItemViews[2].setVisibility(View.VISIBLE);
            loadLocalVisibility();
            loadVisibility();
        } else {
            loadVisibility();
            singleItemViews[2].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the user info, keeps all of it as visibleJson, and reads the entry for contactType.
     * Its private value is kept only when it is 0, 2 or 4; any other value, or a missing entry,
     * becomes 0. The value is halved to an option index, so 4 selects option 2, the appointed
     * option. With 4 and a specify_arr map, each group whose key is 1 is toggled; selectOption(2)
     * has just cleared them all, so the toggle turns them on. Null data or a failed call shows
     * only a network-error toast.
     */
    private void loadVisibility() {
        UserApiClient.getInstance().loadUserInfo(new DefaultCallback<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showNetError();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                if (baseEntity.getData() == null) {
                    showNetError();
                    return;
                }
                JsonElement data = baseEntity.getData();
                try {
                    visibleJson = new JSONObject(data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObject typeObject = baseEntity.getData().getAsJsonObject(contactType);
                int privateIndex = 0;
                if (typeObject != null && typeObject.has("private")) {
                    privateIndex = typeObject.get("private").getAsInt();
                }
                if (privateIndex != 0 && privateIndex != 2 && privateIndex != 4) {
                    privateIndex = 0;
                }
                //注意等于号 和隐含类型转换
                selectOption(privateIndex / 2);
                if (privateIndex == 4 && typeObject != null && typeObject.has("specify_arr")) {
                    singleItemViews[2].setVisibility(View.VISIBLE);
                    JsonObject specifyMap = typeObject.getAsJsonObject("specify_arr");
                    for (int i = 0; i < multiItemCount; i++) {
                        if (specifyMap.has(specifyKeys[i]) && specifyMap.get(specifyKeys[i]).getAsInt() == 1) {
                            selectOption(singleItemCount + i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Context context, int code, ErrorData error) {
                super.onFailure(context, code, error);
                showNetError();
            }

            private void showNetError() {
                CommonUtils.showToastRes(R.string.net_work_err);
            }
        });
    }

    /**
     * The clicked id is matched against both row arrays. A single row selects exclusively, and a
     * group row at position i toggles check index 3 + i.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        hasChanged = true;
        for (int i = 0; i < singleItemCount; i++) {
            if (id == singleItemIds[i]) {
                selectOption(i);
            }
        }
        for (int i = 0; i < multiItemCount; i++) {
            if (id == multiItemIds[i]) {
                selectOption(singleItemCount + i);
            }
        }
    }

    /**
     * Back goes through the same save path as the toolbar, so a refused save keeps the screen open
     * here too.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Applies the copy saved under phone_visibility_key and always reads its mobile entry,
     * whatever contactType is. Nothing happens when no copy exists. The private value is halved to
     * an option index, as on the server path. Group choices are restored only for fromPage 1001:
     * selectOption(2) clears all groups and shows their rows, then each key whose value is 1 is
     * toggled on.
     */
    private void loadLocalVisibility() {
        String visibilityString = AppPreferences.getAccountString("phone_visibility_key");
        if (CommonUtils.isEmpty(visibilityString)) {
            return;
        }
        try {
            JSONObject visibilityRoot = new JSONObject(visibilityString);
            JSONObject typeContent = new JSONObject();
            JSONObject specifyMap = new JSONObject();
            if (visibilityRoot.has("mobile")) {
                typeContent = (JSONObject) visibilityRoot.get("mobile");
            }
            if (typeContent == null) {
                return;
            }
            if (typeContent.has("private")) {
                selectOption(NumberUtils.toInt(typeContent.get("private")) / 2);
            }

            if (fromPage == 1001 && typeContent.has("specify_arr")) {
                singleItemViews[2].setVisibility(View.VISIBLE);
                selectOption(2);
                specifyMap = (JSONObject) typeContent.get("specify_arr");
                for (int i = 0; i < multiItemCount; i++) {
                    if (specifyMap.has(specifyKeys[i])
                            && (Integer) specifyMap.get(specifyKeys[i]) == 1) {
                        selectOption(singleItemCount + i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        // The screen stays open when saving is refused. When nothing changed and no server data
        // was ever loaded, visibleJson is still null, so the screen closes without a result.
        if (!saveVisibility()) {
            return;
        }
        if (visibleJson == null) {
            ContactVisibleActivity.this.finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("visibleContent", visibleJson.toString());
        intent.putExtra("result_data_extra_key_type", contactType);
        ContactVisibleActivity.this.setResult(Activity.RESULT_OK, intent);
        ContactVisibleActivity.this.finish();
    }

    /**
     * Rebuilds visibleJson from checkedStates when something changed. The chosen single option i
     * is stored as private = i * 2, so self, all and appointed become 0, 2 and 4. For appointed,
     * each of the four keys gets 1 or 0; when none is chosen, a tip dialog is shown and false
     * keeps the screen open. The result is stored locally for fromPage 1000 and 1001, and
     * submitted to the server only for values other than 1000, 1001 and 1002. True lets the caller
     * close.
     */
    private boolean saveVisibility() {
        if (!hasChanged) {
            return true;
        }
        visibleJson = new JSONObject();
        JSONObject typeContent = new JSONObject();
        JSONObject specifyMap = new JSONObject();

        int privateIndex = 0;
        //注意等于号 和隐含类型转换
        for (int i = 0; i < singleItemCount; i++) {
            if (checkedStates[i]) {
                privateIndex = i;
            }
        }
        int privateValue = privateIndex * 2;

        try {
            typeContent.put("private", privateValue);
            if (privateIndex == 2) {
                boolean multiSelected = false;
                for (int i = singleItemCount; i < totalItemCount; i++) {
                    specifyMap.put(specifyKeys[i - singleItemCount], checkedStates[i] ? 1 : 0);
                    if (checkedStates[i]) {
                        multiSelected = true;
                    }
                }
                if (multiSelected) {
                    typeContent.put("specify_arr", specifyMap);
                } else {
                    showTipDialog();
                    return false;
                }
            }
            visibleJson.put(contactType, typeContent);
            // 从资料编辑页进入时保存到本地
            if (fromPage == 1000 || fromPage == 1001) {
                AppPreferences.saveAccountString("phone_visibility_key", visibleJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback only shows a success or a network-error toast. The submit is not awaited,
        // so the screen is already finishing when the callback runs.
        DefaultCallback<JSONObject> apiCallback = new DefaultCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showNetError();
            }

            @Override
            public void onSuccess(BaseEntity<JSONObject> baseEntity) {
                super.onSuccess(baseEntity);
                CommonUtils.showToastRes(R.string.action_success);
            }

            @Override
            public void onFailure(Context context, int code, ErrorData error) {
                super.onFailure(context, code, error);
                showNetError();
            }

            private void showNetError() {
                CommonUtils.showToastRes(R.string.net_work_err);
            }
        };

        // 从这些页面进入时不提交到服务器
        if (fromPage != 1000 && fromPage != 1001 && fromPage != 1002) {
            UserApiClient.getInstance().submitSettings(visibleJson, apiCallback);
        }
        return true;
    }

    /**
     * An index below 3 is a single option. All seven states are cleared and that one is set, only
     * its icon is shown, every group icon is reset to the unchecked glyph, and the group rows
     * appear only when the index is 2. A higher index toggles that group's state and swaps its
     * glyph; for example, index 4 flips the follow group.
     */
    private void selectOption(int checkIndex) {
        if (checkIndex < singleItemCount) {
            for (int i = 0; i < totalItemCount; i++) {
                checkedStates[i] = false;
            }
            checkedStates[checkIndex] = true;
            // i is declared outside the loop so that the second loop continues from 3 over the
            // group icons and rows.
            int i = 0;
            for (; i < singleItemCount; i++) {
                checkIcons[i].setVisibility(View.INVISIBLE);
            }
            checkIcons[checkIndex].setVisibility(View.VISIBLE);

            for (; i < totalItemCount; i++) {
                checkIcons[i].setText(R.string.icon_font_checkcircle_nf);
                multiItemViews[i - singleItemCount].setVisibility(checkIndex == 2 ? View.VISIBLE : View.GONE);
            }
        } else {
            checkedStates[checkIndex] = !checkedStates[checkIndex];
            checkIcons[checkIndex].setText(checkedStates[checkIndex] ? R.string.icon_font_checkcircle : R.string.icon_font_checkcircle_nf);
        }
    }

    /**
     * Shown by saveVisibility when the appointed option is chosen with no group selected.
     */
    private void showTipDialog() {
        DialogUtil.showAlertDialog(this, CommonUtils.getResString(R.string.system_tip),
                CommonUtils.getResString(R.string.contact_visible_dialog_msg), null,
                CommonUtils.getResString(R.string.i_got_it), null, null);
    }
}
