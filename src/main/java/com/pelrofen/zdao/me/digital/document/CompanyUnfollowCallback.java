/*
 * Runs after a company unfollow started from a row's more menu succeeds, undoing
 * CompanyFollowCallback: entry 0 goes back to the follow label, isMonitor to 0, and the row's
 * follow-state text to the unselected grey style.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

class CompanyUnfollowCallback implements KnowsFragment.Callback {
  final CompanyMoreMenuListener listener;

  CompanyUnfollowCallback(CompanyMoreMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.menuItems.set(0, new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
    listener.companyItem.setIsMonitor(0);
    try {
      // The row's text is looked up again by the stored position instead of holding a view, and
      // any failure during the lookup or restyle is only printed.
      View viewByPosition = listener.adapter.getViewByPosition(listener.position, R.id.tv_follow_state);
      if (viewByPosition instanceof TextView) {
        TextView textView = (TextView)viewByPosition;
        textView.setText(R.string.state_follow);
        textView.setTextColor(textView.getContext().getResources()
            .getColor(R.color.color_5F5F5F));
        textView.setSelected(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
