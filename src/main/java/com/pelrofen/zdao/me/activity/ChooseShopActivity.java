/*
 * Lists the stores passed in by the caller, sorted by pinyin, and lets the user pick at most one
 * before confirming an invite. launch puts the invite code, store data and source tag into the
 * Intent, and readIntentData reads them back under the same keys. initData builds the rows,
 * records the first row for each index letter in letterPositions, and shows the side bar only for
 * long lists; the side bar listener scrolls to the positions stored there. Clicking a row toggles
 * the selection, which sets selectedStoreId and the confirm button's state. Confirming sends the
 * invite code with that store id; on success it opens the next screen by source, posts
 * ShopInviteAcceptedEvent and finishes.
 */
package com.pelrofen.zdao.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SpreadTeamData;
import com.pelrofen.zdao.api.retrofit.entity.StoreItemData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.eventbus.ShopInviteAcceptedEvent;
import com.pelrofen.zdao.me.activity.settings.QrCodeCardActivity;
import com.pelrofen.zdao.me.adapter.ChooseShopAdapter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PinyinUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.SideBar;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择店铺页面
 */
public class ChooseShopActivity extends BaseActivity {

    /**
     * Enabled, with the blue background, only while a row is selected. It is switched off again
     * when that row is deselected.
     */
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private LinearLayoutManager layoutManager;

    /**
     * Maps an index letter, or "#", to the adapter position of the first store in that group.
     * initData fills it and the side bar listener reads it.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();

    private SpreadTeamData spreadTeamData;
    private String inviteCode;
    /**
     * Holds the selected row's label, which is the store id, or null when no row is selected.
     */
    private String selectedStoreId;
    private String fromSource;

    private void submitInvite() {
        // Nothing is sent until a store is picked and an invite code was passed in. The button
        // only becomes enabled after a pick, but the invite code is checked here as well.
        if (CommonUtil.isEmpty(selectedStoreId) || CommonUtil.isEmpty(inviteCode)) {
            return;
        }
        // The store id goes last as the extra argument. The callback decides what happens next
        // from the server's reply.
        UserApiClient.getInstance().loadPersonDetail(inviteCode, new DefaultCallback<com.google.gson.JsonElement>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonElement> response) {
                super.onSuccess(response);
                // The source "SPREAD" leads to the QR code card screen; any other source,
                // including null, opens the clerk income web page.
                if (CommonUtil.isEqual(fromSource, "SPREAD")) {
                    startActivity(new Intent(ChooseShopActivity.this, QrCodeCardActivity.class));
                } else {
                    WebViewActivity.startUrl(ChooseShopActivity.this, ApiClient.UrlConfig.getClerkIncomeUrl());
                }
                // The event is posted before finish so other screens that subscribe can refresh
                // once the invite is accepted.
                EventBus.getDefault().post(new ShopInviteAcceptedEvent());
                finish();
            }

            @Override
            public void onFailure(Context context, int code, ErrorData<com.google.gson.JsonElement> errorData) {
                super.onFailure(context, code, errorData);
                // Any failure shows the same invalid invite code message, whatever the error code.
                CommonUtil.showToast("邀请码错误,请重新输入");
            }
        }, selectedStoreId);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        setTextById(R.id.tv_toolbar_center, "选择门店");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void onShopItemClick(List data, BaseQuickAdapter adapter, View view, int position) {
        // Every entry in data is assumed to be a ShopItem; the lambda in initData passes the
        // adapter's own dataList.
        ChooseShopAdapter.ShopItem shopItem = (ChooseShopAdapter.ShopItem) data.get(position);
        if (shopItem != null) {
            String label = shopItem.getLabel();
            for (Object itemObj : data) {
                ChooseShopAdapter.ShopItem item = (ChooseShopAdapter.ShopItem) itemObj;
                if (item == null) {
                    continue;
                }
                // Rows are matched by label, the store id, not by position, so every row sharing
                // that id flips together and all others are cleared. This keeps at most one store
                // selected.
                if (CommonUtil.isEqual(item.getLabel(), label)) {
                    // Toggling means a second tap on the selected row clears the selection. The
                    // confirm button is then disabled and selectedStoreId goes back to null.
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        selectedStoreId = label;
                        confirmButton.setBackgroundResource(R.drawable.bg_btn_rectangle_0077ff_4dp);
                        confirmButton.setEnabled(true);
                    } else {
                        selectedStoreId = null;
                        confirmButton.setBackgroundResource(R.drawable.bg_btn_rectangle_e9e9e9_4dp);
                        confirmButton.setEnabled(false);
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
        // The whole list is refreshed because any row's selected state may have changed.
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        submitInvite();
    }

    /**
     * Names that convert to pinyin starting with a non-letter sort after lettered names and
     * compare as equal to each other.
     */
    private void sortStoreList(List<StoreItemData> list) {
        // Null entries, or names whose pinyin is null, compare as equal to anything. Two lettered
        // pinyin strings compare without case, so "abc" sorts before "Bcd".
        Collections.sort(list, (lhs, rhs) -> {
            if (lhs == null || rhs == null) {
                return 0;
            }
            String str1 = PinyinUtils.toPinyin(lhs.getStoreName());
            String str2 = PinyinUtils.toPinyin(rhs.getStoreName());
            boolean flag = str1 != null && str2 != null;
            if (flag) {
                if (!Character.isLetter(str1.charAt(0))) {
                    return Character.isLetter(str2.charAt(0)) ? 1 : 0;
                } else if (!Character.isLetter(str2.charAt(0))) {
                    return -1;
                } else {
                    return str1.compareToIgnoreCase(str2);
                }
            } else {
                return 0;
            }
        });
    }

    /**
     * The Intent keys set here must match the ones readIntentData reads. SpreadTeamData travels as
     * a Serializable extra.
     */
    public static void launch(Context context, SpreadTeamData spreadTeamData, String inviteCode, String from) {
        Intent intent = new Intent(context, ChooseShopActivity.class);
        intent.putExtra("inviteCode", inviteCode);
        intent.putExtra("storeList", spreadTeamData);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        spreadTeamData = (SpreadTeamData) intent.getSerializableExtra("storeList");
        inviteCode = intent.getStringExtra("inviteCode");
        fromSource = intent.getStringExtra("from");
    }

    @Override
    protected void initData() {
        List<ChooseShopAdapter.ShopItem> dataList = new ArrayList<>();
        // With no store data the activity returns early: no adapter is set and the list stays
        // blank.
        if (spreadTeamData == null) {
            return;
        }
        List<StoreItemData> storeList = spreadTeamData.getStoreList();
        List<String> indexList = new LinkedList<>();
        // The list is sorted before the loop, so the index i stored in letterPositions matches the
        // row's position in the adapter.
        sortStoreList(storeList);
        for (int i = 0; i < storeList.size(); i++) {
            StoreItemData storeItemData = storeList.get(i);
            // 构建数据源
            ChooseShopAdapter.ShopItem shopItem = new ChooseShopAdapter.ShopItem();
            shopItem.setSelected(false);
            shopItem.setLabel(storeItemData.getStoreId());
            shopItem.setName(storeItemData.getStoreName());
            dataList.add(shopItem);
            // 获取字母分组
            String letter = PinyinUtils.getFirstLetter(storeItemData.getStoreName());
            // A store with an empty first letter still gets a row but no index entry.
            if (CommonUtil.isEmpty(letter)) {
                continue;
            }
            // Every non-letter first character shares the single "#" group.
            if (!Character.isLetter(letter.charAt(0))) {
                letter = "#";
            }
            // Only the first position per letter is kept. If sorted stores 0 and 1 both start with
            // "b", "b" maps to 0, so a side bar jump lands on the top of the group.
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
        // 构建侧边栏的字母索引
        String[] alphaArray = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        // The side bar always lists A to Z in upper case, whether or not any store starts with
        // that letter.
        for (int i = 0; i < 26; i++) {
            indexList.add(alphaArray[i].toUpperCase());
        }
        // The index appears only for more than 12 stores. With 12 or fewer it is hidden and its
        // navigators are never set.
        if (storeList.size() > 12) {
            sideBar.setNavigators(indexList);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
        ChooseShopAdapter chooseShopAdapter = new ChooseShopAdapter(R.layout.item_choose_shop, dataList);
        // The click handler gets the same dataList the adapter shows, so the selection flags it
        // changes are what the refresh displays.
        chooseShopAdapter.setOnItemClickListener((adapter, view, position) -> onShopItemClick(dataList, adapter, view, position));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chooseShopAdapter);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        confirmButton = findViewById(R.id.confirm_btn);
        sideBar = findViewById(R.id.side_bar);
        confirmButton.setOnClickListener(this::onConfirmClick);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no matching key causes no scroll.
                for (String key : letterPositions.keySet()) {
                    if (TextUtils.equals(key, s)) {
                        // An offset of 0 places the group's first row at the top of the list, not
                        // just somewhere on screen.
                        layoutManager.scrollToPositionWithOffset(letterPositions.get(key), 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingDown(String s) {

            }

            @Override
            public void onTouchingUp(String s) {

            }
        });
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_shop;
    }

}
