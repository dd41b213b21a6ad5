/*
 * Product tab of the home header. It shows a single row of three product tip views filled only
 * from the first tips list, and logs them. Its search bar lives in an included layout whose tap
 * opens search in product mode. The default product hint is pushed to the parent HomeFragment when
 * this tab becomes visible.
 */
package com.pelrofen.zdao.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.home.view.HeadProductTipView;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.json.JSONArray;

public class FindProductFragment extends HeadBaseFragment {

    private TextView searchHintView;
    /**
     * A single row: bindData reads only tips.get(0) and ignores any later rows.
     */
    private HeadProductTipView[] tipViews = new HeadProductTipView[3];

    @Override
    void initViews(View view) {
        tipViews[0] = view.findViewById(R.id.tipView_1);
        tipViews[1] = view.findViewById(R.id.tipView_2);
        tipViews[2] = view.findViewById(R.id.tipView_3);

        // The hint text view is looked up inside the included search layout, and the whole include
        // receives the tap.
        searchHintView = view.findViewById(R.id.search_include).findViewById(R.id.tv_search_hint);
        view.findViewById(R.id.search_include).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        searchHintView.setText(R.string.default_search_product_hint);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_find_product;
    }

    @Override
    String getTitle() {
        if (configItem == null || TextUtils.isEmpty(configItem.tab)) {
            return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_product);
        }
        return configItem.tab;
    }

    @Override
    void onSearchClick() {
        SearchActivity.start(getContext(), null, "product");
        LogAgent.action("main", "click_search_product_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString());
        }
    }

    @Override
    void bindData(HomeConfigItem.SearchTabData configItem) {
        this.configItem = configItem;
        // configItem is stored first, so getTitle still sees it when this returns early.
        if (configItem == null || searchHintView == null || CommonUtils.isEmpty(configItem.tips)) {
            return;
        }
        List<HomeConfigItem.ActionItem> childList = configItem.tips.get(0);
        if (!CommonUtils.isEmpty(childList)) {
            JSONArray loggerArray = new JSONArray();
            // The loop stops at three: with 5 items, indices 0 to 2 are shown and logged; with 2
            // items, tipViews[2] gets no data.
            for (int i = 0; i < childList.size() && i != tipViews.length; i++) {
                HomeConfigItem.ActionItem item = childList.get(i);
                tipViews[i].setData(item);
                String tag = TextUtils.isEmpty(item.value) ? "隐藏" : item.value;
                loggerArray.put(LogAgent.json()
                        .add("content", item.key)
                        .add("url", item.url)
                        .add("tag", tag)
                        .get());
            }
            // The trace is sent only when the first row has items, so an empty first row logs
            // nothing.
            LogAgent.trace("main", "click_search_product_prompt", loggerArray);
        }
    }
}
