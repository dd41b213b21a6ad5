/*
 * People tab of the home header. It uses the same 2x2 tip grid as the company tab but has no hint
 * rotation and no EventBus subscription, so its hint stays the default people text. bindData fills
 * the grid from the config and logs the tips shown, and a tap on the search bar opens search in
 * person mode.
 */
package com.pelrofen.zdao.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.home.view.HeadTipView;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.json.JSONArray;

public class FindPeopleFragment extends HeadBaseFragment {

    private TextView searchHintView;
    /**
     * Indexed as [row][column] from configItem.tips, so only the first two rows of at most two
     * items each are shown.
     */
    private HeadTipView[][] tipViews = new HeadTipView[2][2];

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
        searchHintView.setText(R.string.default_search_people_hint);
    }

    @Override
    int getLayoutId() {
        // This reuses the company tab's layout, and initViews relies on its tips_1 to tips_4,
        // tv_search_hint and container_search ids.
        return R.layout.fragment_find_company;
    }

    @Override
    String getTitle() {
        if (configItem == null || TextUtils.isEmpty(configItem.tab)) {
            return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_people);
        }
        return configItem.tab;
    }

    @Override
    void onSearchClick() {
        // No preset search key is passed, since this tab never picks a hint.
        SearchActivity.start(getContext(), null, "person");
        LogAgent.action("main", "click_search_person_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing here changes the hint text after initViews, so the parent always receives the
        // default people hint.
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString());
        }
    }

    @Override
    void bindData(HomeConfigItem.SearchTabData configItem) {
        this.configItem = configItem;
        // configItem is kept for getTitle even when the method returns early because views are
        // missing or tips are empty.
        if (configItem == null || searchHintView == null || CommonUtils.isEmpty(configItem.tips)) {
            return;
        }
        JSONArray loggerArray = new JSONArray();
        // Both bounds are capped at 2: with 1 row of 3 items, only [0][0] and [0][1] are filled,
        // and row 1 is left untouched.
        for (int i = 0; i < Math.min(configItem.tips.size(), tipViews.length); i++) {
            List<HomeConfigItem.ActionItem> childList = configItem.tips.get(i);
            if (!CommonUtils.isEmpty(childList)) {
                for (int j = 0; j < Math.min(childList.size(), tipViews[i].length); j++) {
                    HomeConfigItem.ActionItem item = childList.get(j);
                    // Rows and items beyond the 2x2 layout are skipped.
                    tipViews[i][j].setData(item);
                    // An empty value is logged with a fixed placeholder tag.
                    String tag = TextUtils.isEmpty(item.value) ? "隐藏" : item.value;
                    loggerArray.put(LogAgent.json()
                            .add("content", item.key)
                            .add("url", item.url)
                            .add("tag", tag)
                            .get());
                }
            }
        }
        // One trace per bind covers every tip shown, and it is sent even if all rows were empty
        // lists.
        LogAgent.trace("main", "click_search_person_prompt", loggerArray);
    }
}
