/*
 * Finishes a tab tap once login is confirmed: it selects the requested tab in the TabLayout and
 * the ViewPager. When the tap landed on the tab that was already selected, it checks whether two
 * such taps fell within 300 ms. On the home tab, a double tap resets the home fragment's scroll;
 * on the message tab, it moves to the next unread conversation. All state is reached through the
 * owning TabClickListener and its HomeActivity.
 */
package com.pelrofen.zdao.activity;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.account.AccountManager2;

class TabSwitchCallback implements AccountManager2.LoginSuccessCallback {

    final TabClickListener tabClickListener;

    TabSwitchCallback(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    public void onSuccess() {
        // Must be computed before select(), which would make the two positions equal and mark
        // every tap as a repeat tap.
        boolean needRefreshTab = tabClickListener.homeActivity.currentTab ==
                tabClickListener.homeActivity.tabLayout.getSelectedTabPosition();
        TabLayout.Tab tabAt = tabClickListener.homeActivity.tabLayout.getTabAt
                (tabClickListener.homeActivity.currentTab);
        if (tabAt != null) {
            tabAt.select();
        }
        tabClickListener.homeActivity.viewPager.setCurrentItem(tabClickListener.homeActivity.currentTab);
        if (!needRefreshTab) {
            return;
        }
        // 300ms 内再次点击当前 tab 视为双击
        if (tabClickListener.homeActivity.currentTab == 0) {
            long now = System.currentTimeMillis();
            // For example, repeat taps at 1000 ms and 1250 ms differ by 250, which is less than
            // 300, so resetScroll runs. The timestamp is stored only on repeat taps, so the tap
            // that first switches onto home never counts as the first half of a double tap.
            if (now - tabClickListener.lastHomeTapTime <
                    300L && tabClickListener.homeActivity.pagerAdapter.homeFragment != null) {
                tabClickListener.homeActivity.pagerAdapter.homeFragment.resetScroll();
            }
            tabClickListener.lastHomeTapTime = System.currentTimeMillis();
        } else if (tabClickListener.homeActivity.currentTab == 2) {
            long now = System.currentTimeMillis();
            // Same timing as the home branch: messageFragment must already exist, and the
            // timestamp is refreshed on every repeat tap.
            if (now - tabClickListener.lastMessageTapTime <
                    300L && tabClickListener.homeActivity.pagerAdapter.messageFragment
                    != null) {
                tabClickListener.homeActivity.pagerAdapter.messageFragment.scrollToNextUnread();
            }
            tabClickListener.lastMessageTapTime = System.currentTimeMillis();
        }
    }
}
