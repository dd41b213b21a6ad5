/*
 * Two-tab follow list built on the base search screen, with its search box hidden.
 */
package com.pelrofen.zdao.me.digital;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.util.CommonUtil;

@Deprecated
public class DigitalFollowingActivity extends BaseDigitalDetailActivity {


    @Override
    public void initViews() {
        addTabTitle(CommonUtil.getStringValue(R.string.collecting_company));
        addTabTitle(CommonUtil.getStringValue(R.string.following_people));
        // Tab 0 (companies) gets list type 2 and tab 1 (people) gets type 1, so the arguments run
        // opposite to the title order.
        addTabFragment(FollowingListFragment.newInstance(2));
        addTabFragment(FollowingListFragment.newInstance(1));
        super.initViews();
        initToolbar(CommonUtil.getStringValue(R.string.collect_following));
        setSearchVisible(false);
    }
}
