/*
 * Company-search header on the home page. It fills a 2x2 grid of tip views from the head config,
 * opens company search when the search bar is tapped, and rotates the search hint. Each
 * RefreshIndexEvent from EventBus moves to the next configured hint and, while this fragment is
 * visible, pushes that text to the parent HomeFragment. Registration happens in initViews and
 * unregistration in onDestroyView, so events arrive only while a view exists. Each config applied
 * also logs a trace of the tips shown.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.eventbus.RefreshIndexEvent;
import com.pelrofen.zdao.home.main.HomeFragment;
import com.pelrofen.zdao.home.main.view.HeadTipView;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class FindCompanyFragment extends BaseHeadFragment {
    /**
     * Fixed 2x2 grid. Tip rows and items beyond two each are skipped by setHeadConfig.
     */
    private HeadTipView[][] tipViews = new HeadTipView[2][2];
    private TextView searchHintView;
    /**
     * Count of hints shown so far; taken modulo the hint list size to pick the next one.
     */
    private int hintIndex = 0;
    /**
     * Last hint picked by refreshIndex; it stays null until the first pick, and while null
     * openSearch passes no search key.
     */
    private HomeConfigItem.SearchHint currentHint;

    @Override
    void initViews(View root) {
        tipViews[0][0] = (HeadTipView) root.findViewById(R.id.tips_1);
        tipViews[0][1] = (HeadTipView) root.findViewById(R.id.tips_2);
        tipViews[1][0] = (HeadTipView) root.findViewById(R.id.tips_3);
        tipViews[1][1] = (HeadTipView) root.findViewById(R.id.tips_4);
        searchHintView = root.findViewById(R.id.tv_search_hint);
        root.findViewById(R.id.container_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        searchHintView.setText(R.string.default_search_company_hint);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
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
    public String getTitle() {
        if (headConfig != null && !TextUtils.isEmpty(headConfig.title)) {
            return headConfig.title;
        }
        return ZDaoApplicationLike.getApplicationContext().getString(R.string.find_company);
    }

    @Override
    public void openSearch() {
        String key = currentHint == null ? null : currentHint.getSearchKey();
        SearchActivity.startWithSearchKey(getContext(), null, "company", key, null);
        LogAgent.action("main", "click_search_company_bar");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before initViews runs; once shown, the parent's search bar takes this fragment's
        // current hint text, and the cast needs the parent to be a HomeFragment.
        if (searchHintView != null && isVisibleToUser) {
            ((HomeFragment) getParentFragment()).setSearchHint(searchHintView.getText().toString(), this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIndex(RefreshIndexEvent event) {
        if (event.skipRefresh) {
            return;
        }
        if (headConfig != null && !CommonUtil.isEmpty(headConfig.searchHints)) {
            // With three hints, successive events pick indexes 0, 1, 2, 0 and so on.
            currentHint = headConfig.searchHints.get(hintIndex++ % headConfig.searchHints.size());
            searchHintView.setText(currentHint.getShowKey());
            if (getUserVisibleHint()) {
                ((HomeFragment) getParentFragment()).setSearchHint(currentHint.getShowKey(), this);
            }
        }
        // Resets before the counter can overflow into negative values, which would make the modulo
        // index negative.
        if (hintIndex == Integer.MAX_VALUE) {
            hintIndex = 0;
        }
    }

    @Override
    public void setHeadConfig(HomeConfigItem.HeadConfig headConfig) {
        this.headConfig = headConfig;
        // Returns before touching views when they are not yet created or there are no tips; the
        // stored config is applied later from onViewCreated.
        if (headConfig == null || searchHintView == null || CommonUtil.isEmpty(headConfig.tips)) {
            return;
        }
        JSONArray tipArray = new JSONArray();
        // Caps rows and items at two each, so extra config entries are neither shown nor logged;
        // an empty row is skipped and its views keep what they showed before.
        for (int i = 0; i < Math.min(headConfig.tips.size(), tipViews.length); i++) {
            List<HomeConfigItem.HeadTipItem> datas = headConfig.tips.get(i);
            if (CommonUtil.isEmpty(datas)) {
                continue;
            }
            for (int j = 0; j < Math.min(datas.size(), tipViews[i].length); j++) {
                HomeConfigItem.HeadTipItem item = datas.get(j);
                tipViews[i][j].setData(item, getClass().getSimpleName());
                ProfileData profileData = AccountManager2.getInstance().getProfile();
                String content = item.content;
                // A tip whose text equals the signed-in user's company is logged under a fixed
                // placeholder instead of the company name.
                if (profileData != null && TextUtils.equals(content, profileData.getCompany())) {
                    content = "用户的公司";
                }
                // Items without a tag are logged with a fixed placeholder tag.
                String tag = TextUtils.isEmpty(item.tag) ? "隐藏" : item.tag;
                tipArray.put(LogAgent.json().add("content", content)
                        .add("url", item.url).add("tag", tag).get());
            }
        }
        LogAgent.trace("main", "click_search_company_prompt",
                LogAgent.json().add("data", tipArray).get());
    }
}
