/*
 * Product-search header: it shows up to three product tip views from the first row of the head
 * config, opens product search from the included search bar, and logs the tips shown. It has no
 * hint rotation, so setUserVisibleHint always passes the default hint text to the parent
 * HomeFragment.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.home.main.HomeFragment;
import com.pelrofen.zdao.home.main.view.HeadProductTipView;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

import org.json.JSONArray;

public class FindProductFragment extends BaseHeadFragment {
    /**
     * One row of three views, filled only from the first config row.
     */
    private HeadProductTipView[] tipViews = new HeadProductTipView[3];
    private TextView searchHintView;

    @Override
    void initViews(View root) {
        tipViews[0] = root.findViewById(R.id.tipView_1);
        tipViews[1] = root.findViewById(R.id.tipView_2);
        tipViews[2] = root.findViewById(R.id.tipView_3);
        // The hint view sits inside the included search layout, so it is looked up through that
        // container.
        searchHintView = root.findViewById(R.id.search_include).findViewById(R.id.tv_search_hint);
        root.findViewById(R.id.search_include).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        searchHintView.setText(R.string.default_search_product_hint);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_find_product;
    }

    @Override
    public String getTitle() {
        if (headConfig != null && !TextUtils.isEmpty(headConfig.title)) {
            return headConfig.title;
        }
        return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_product);
    }

    @Override
    public void openSearch() {
        SearchActivity.start(getContext(), null, "product");
        LogAgent.action("main", "click_search_product_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reached only after initViews; the parent must be a HomeFragment.
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString(), this);
        }
    }

    @Override
    public void setHeadConfig(HomeConfigItem.HeadConfig headConfig) {
        this.headConfig = headConfig;
        if (headConfig == null || searchHintView == null
                || CommonUtil.isEmpty(headConfig.tips)) {
            return;
        }
        // Only row 0 is used, and later rows in the config are ignored.
        List<HomeConfigItem.HeadTipItem> datas = headConfig.tips.get(0);
        if (CommonUtil.isEmpty(datas)) {
            // An empty first row returns before logging, so no trace is sent.
            return;
        }
        JSONArray tipArray = new JSONArray();
        // Stops at the three views: with five items, only indexes 0 to 2 are shown and logged.
        for (int i = 0; i < datas.size() && i != tipViews.length; i++) {
            HomeConfigItem.HeadTipItem item = datas.get(i);
            tipViews[i].setData(item);
            String tag = TextUtils.isEmpty(item.tag) ? "隐藏" : item.tag;
            tipArray.put(LogAgent.json().add("content", item.content)
                    .add("url", item.url).add("tag", tag).get());
        }
        // Logged once per applied config, with only the items shown.
        LogAgent.trace("main", "click_search_product_prompt",
                LogAgent.json().add("data", tipArray).get());
    }
}
