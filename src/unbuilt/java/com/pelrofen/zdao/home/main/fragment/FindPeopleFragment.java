/*
 * Person-search header: it fills a 2x2 grid of tip views from the head config, shows a fixed
 * default hint, and opens person search from the search bar. It has no EventBus subscription, so
 * the hint never rotates. Applying a config also logs a trace of the tips shown.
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
import com.pelrofen.zdao.home.main.view.HeadTipView;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

import org.json.JSONArray;

public class FindPeopleFragment extends BaseHeadFragment {
    /**
     * Only the first two rows of two config tips are shown, matching these four views.
     */
    private HeadTipView[][] tipViews = new HeadTipView[2][2];
    private TextView searchHintView;

    @Override
    void initViews(View root) {
        tipViews[0][0] = root.findViewById(R.id.tips_1);
        tipViews[0][1] = root.findViewById(R.id.tips_2);
        tipViews[1][0] = root.findViewById(R.id.tips_3);
        tipViews[1][1] = root.findViewById(R.id.tips_4);
        searchHintView = root.findViewById(R.id.tv_search_hint);
        root.findViewById(R.id.container_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        // This default is the only hint text, and setUserVisibleHint forwards it to the parent.
        searchHintView.setText(R.string.default_search_people_hint);
    }

    @Override
    int getLayoutId() {
        // Reuses the company header's layout resource, so the view ids looked up above must exist
        // in it.
        return R.layout.fragment_find_company;
    }

    @Override
    public String getTitle() {
        if (headConfig != null && !TextUtils.isEmpty(headConfig.title)) {
            return headConfig.title;
        }
        return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_people);
    }

    @Override
    public void openSearch() {
        // Starts the search with no preset key.
        SearchActivity.start(getContext(), null, "person");
        LogAgent.action("main", "click_search_person_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after initViews has set the view; the cast needs the parent to be a
        // HomeFragment.
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString(), this);
        }
    }

    @Override
    public void setHeadConfig(HomeConfigItem.HeadConfig headConfig) {
        this.headConfig = headConfig;
        // Leaves the views alone until they are created or when tips are missing; the stored
        // config is reapplied from onViewCreated.
        if (headConfig == null || searchHintView == null
                || CommonUtil.isEmpty(headConfig.tips)) {
            return;
        }
        JSONArray tipArray = new JSONArray();
        // Shows at most two rows of two; an empty row is skipped and keeps its earlier content.
        for (int i = 0; i < Math.min(headConfig.tips.size(), tipViews.length); i++) {
            List<HomeConfigItem.HeadTipItem> datas = headConfig.tips.get(i);
            if (CommonUtil.isEmpty(datas)) {
                continue;
            }
            for (int j = 0; j < Math.min(datas.size(), tipViews[i].length); j++) {
                HomeConfigItem.HeadTipItem item = datas.get(j);
                tipViews[i][j].setData(item, getClass().getSimpleName());
                // Untagged items are logged with a fixed placeholder tag, and content is logged as
                // given.
                String tag = TextUtils.isEmpty(item.tag) ? "隐藏" : item.tag;
                tipArray.put(LogAgent.json().add("content", item.content)
                        .add("url", item.url).add("tag", tag).get());
            }
        }
        LogAgent.trace("main", "click_search_person_prompt",
                LogAgent.json().add("data", tipArray).get());
    }
}
