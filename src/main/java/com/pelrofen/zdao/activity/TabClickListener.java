/*
 * Handles taps on the custom tab views. It stores the tapped index in HomeActivity.currentTab,
 * asks AccountManager2 to check login for a per-tab source tag, and runs TabSwitchCallback right
 * away only when that check returns true. The two timestamps here belong to TabSwitchCallback's
 * double-tap detection.
 */
package com.pelrofen.zdao.activity;

import android.view.View;

import com.pelrofen.zdao.account.AccountManager2;

class TabClickListener implements View.OnClickListener {
    /**
     * Times of the last repeated tap on the home and message tabs; TabSwitchCallback reads and
     * writes them. They start at 0.
     */
    long lastHomeTapTime;
    long lastMessageTapTime;
    final HomeActivity homeActivity;

    TabClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag was set as an Integer in initViews; a view without one would fail here.
        int index = (int) v.getTag();
        homeActivity.currentTab = index;

        String tabTag = getTabTag(index);
        AccountManager2.LoginSuccessCallback callback = new TabSwitchCallback(this);

        // When the check returns false, the switch does not happen here, but currentTab keeps the
        // tapped index for the login-state handler to use.
        if (AccountManager2.getInstance().checkLoginFrom(homeActivity, tabTag)) {
            callback.onSuccess();
        }
    }

    private String getTabTag(int index) {
        if (index == 0) {
            return "main_tab";
        }
        if (index == 1) {
            return "contacts_tab";
        }
        if (index == 2) {
            return "message_tab";
        }
        if (index == 3) {
            return "discover_tab";
        }
        if (index == 4) {
            return "message_tab";
        }
        return "main_tab";
    }
}
