/*
 * Two-tab screen that searches company and job introductions, switching the search hint to match
 * the selected tab.
 */
package com.pelrofen.zdao.me.digital;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.me.digital.document.KnowsFragment;
import com.pelrofen.zdao.util.CommonUtil;

public class KnowsPeopleActivity extends BaseDigitalDetailActivity {

    @Override
    public void initViews() {
        addTabTitle(CommonUtil.getStringValue(R.string.knows_introduce_company));
        addTabFragment(KnowsFragment.newInstance(1));

        addTabTitle(CommonUtil.getStringValue(R.string.knows_introduce_job));
        addTabFragment(KnowsFragment.newInstance(2));

        super.initViews();
        initToolbar(CommonUtil.getStringValue(R.string.me_digital_knows));
        setSearchVisible(true);
        // The initial hint matches the company tab, which is tab 0.
        searchEditText.setHint(CommonUtil.getStringValue(R.string.knows_search_company_default_hint));
        addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is matched by its displayed text against the same string
                // resources used for the titles, so a title change must be made in both places. A
                // tab matching neither title keeps the current hint.
                if (tab.getText().equals(CommonUtil.getStringValue(R.string.knows_introduce_company))) {
                    searchEditText.setHint(getString(R.string.knows_search_company_default_hint));
                } else if (tab.getText().equals(CommonUtil.getStringValue(R.string.knows_introduce_job))) {
                    searchEditText.setHint(getString(R.string.knows_search_job_default_hint));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
