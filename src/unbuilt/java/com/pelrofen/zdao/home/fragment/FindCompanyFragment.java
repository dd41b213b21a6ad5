/*
 * Company tab of the home header. It fills up to a 2x2 grid of tip views from the config and logs
 * what was shown, and a tap on the search bar opens company search. It also rotates the search
 * hint each time a non-automatic index refresh event arrives. initViews registers with EventBus
 * and onDestroyView unregisters, so events reach it only while its view exists. The current hint
 * is pushed to the parent HomeFragment when this tab becomes visible, and on each rotation while
 * it is visible.
 */
package com.pelrofen.zdao.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.eventbus.IndexRefreshEvent;
import com.pelrofen.zdao.home.view.HeadTipView;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class FindCompanyFragment extends HeadBaseFragment {

    private TextView searchHintView;
    /**
     * Indexed as [row][column] from configItem.tips, so only the first two rows of at most two
     * items each are shown.
     */
    private HeadTipView[][] tipViews = new HeadTipView[2][2];

    /**
     * Hint last picked by refreshIndex; it stays null until the first rotation, so search opens
     * with a null key until then.
     */
    private HomeConfigItem.SearchHint currentSearchHint;

    /**
     * Rotation counter, taken modulo the hint list size.
     */
    private int hintIndex = 0;

    @Override
    void initViews(View view) {
        tipViews[0][0] = view.findViewById(R.id.tips_1);
        tipViews[0][1] = view.findViewById(R.id.tips_2);
        tipViews[1][0] = view.findViewById(R.id.tips_3);
        tipViews[1][1] = view.findViewById(R.id.tips_4);
        searchHintView = view.findViewById(R.id.tv_search_hint);
        view.findViewById(R.id.container_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        searchHintView.setText(R.string.default_search_company_hint);
        // Registration pairs with the unregister in onDestroyView, so each view creation registers
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_find_company;
    }

    @Override
    String getTitle() {
        if (configItem == null || TextUtils.isEmpty(configItem.tab)) {
            return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_company);
        }
        return configItem.tab;
    }

    @Override
    void onSearchClick() {
        String key = currentSearchHint == null ? null : currentSearchHint.getSearchKey();
        SearchActivity.start(getContext(), null, "company", key);
        LogAgent.action("main", "click_search_company_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // searchHintView is null until initViews runs, and this callback can arrive before the
        // view exists; the parent is cast to HomeFragment, so this tab must be hosted inside one.
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIndex(IndexRefreshEvent event) {
        // Automatic refreshes leave the hint unchanged; only other refresh events advance it.
        if (!event.isAuto) {
            if (configItem != null
                    && !CommonUtils.isEmpty(configItem.searchHintList)) {
                // The post-increment reads the old count: with 3 hints and hintIndex 4, realIndex
                // is 4 % 3 = 1 and hintIndex becomes 5.
                int realIndex = hintIndex++ % configItem.searchHintList.size();
                currentSearchHint = configItem.searchHintList.get(realIndex);
                searchHintView.setText(currentSearchHint.getShowKey());
                if (getUserVisibleHint()) {
                    ((HomeFragment) getParentFragment()).setSearchHint(currentSearchHint.getShowKey());
                }
            }
            // Resetting at Integer.MAX_VALUE keeps the next increment from wrapping negative,
            // which would give a negative list index.
            if (hintIndex == Integer.MAX_VALUE) {
                hintIndex = 0;
            }
        }
    }

    @Override
    void bindData(HomeConfigItem.SearchTabData configItem) {
        this.configItem = configItem;
        // configItem is stored before this check, so getTitle and refreshIndex can use it even
        // when no views exist yet or there are no tips.
        if (configItem == null || searchHintView == null || CommonUtils.isEmpty(configItem.tips)) {
            return;
        }
        JSONArray loggerArray = new JSONArray();
        // With tips of 3 rows holding 5, 1 and 4 items, only [0][0], [0][1] and [1][0] get data,
        // and tipViews[1][1] is not updated.
        for (int i = 0; i < Math.min(configItem.tips.size(), tipViews.length); i++) {
            List<HomeConfigItem.ActionItem> childList = configItem.tips.get(i);
            if (!CommonUtils.isEmpty(childList)) {
                for (int j = 0; j < Math.min(childList.size(), tipViews[i].length); j++) {
                    HomeConfigItem.ActionItem item = childList.get(j);
                    // Rows and items beyond the 2x2 layout are skipped.
                    tipViews[i][j].setData(item);
                    // A null profile means every tip is logged under its own key.
                    ProfileData mProfile = AccountManager.getInstance().getProfileData();
                    // The user's own company is logged under a generic label
                    String content;
                    if (mProfile != null && TextUtils.equals(item.key, mProfile.getCompany())) {
                        content = "用户的公司";
                    } else {
                        content = item.key;
                    }
                    // Tips with an empty value are logged with a fixed placeholder tag instead of
                    // an empty string.
                    String tag = TextUtils.isEmpty(item.value) ? "隐藏" : item.value;
                    loggerArray.put(LogAgent.json()
                            .add("content", content)
                            .add("url", item.url)
                            .add("tag", tag)
                            .get());
                }
            }
        }
        // One trace per bind carries every shown tip; the array is still sent when every row was
        // an empty list.
        LogAgent.trace("main", "click_search_company_prompt", loggerArray);
    }
}
