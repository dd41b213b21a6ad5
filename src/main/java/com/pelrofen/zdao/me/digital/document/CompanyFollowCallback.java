/*
 * Runs after a company follow started from a row's more menu succeeds: it swaps the shared menu
 * entry 0 to the unfollow label, marks the company item as monitored and restyles that row's
 * follow-state text as following.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

class CompanyFollowCallback implements KnowsFragment.Callback {
  final CompanyMoreMenuListener listener;

  CompanyFollowCallback(CompanyMoreMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // Entry 0's label is what CompanyMoreMenuListener compares to choose follow or unfollow, so it
    // must change together with isMonitor.
    listener.menuItems.set(0, new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
    listener.companyItem.setIsMonitor(1);
    try {
      View viewByPosition = listener.adapter.getViewByPosition(listener.position, R.id.tv_follow_state);
      // A null or non-TextView lookup result is skipped without error.
      if (viewByPosition instanceof TextView) {
        TextView textView = (TextView)viewByPosition;
        textView.setText(R.string.state_following);
        textView.setTextColor(textView.getContext().getResources()
            .getColor(R.color.color_FF_4B_31));
        textView.setSelected(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
