/*
 * After a company unfollow from a job row's menu succeeds, restores entry 0 to the follow label
 * and clears the job's isMonitor flag.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

class JobUnfollowCallback implements KnowsFragment.Callback {
  final JobMoreMenuListener listener;

  JobUnfollowCallback(JobMoreMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.menuItems.set(0, new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
    listener.jobInfo.setIsMonitor(0);
  }
}
