/*
 * After a company follow started from a job row's menu succeeds, sets that menu's entry 0 to the
 * unfollow label and marks the job as monitored.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

class JobFollowCallback implements KnowsFragment.Callback {
  final JobMoreMenuListener listener;

  JobFollowCallback(JobMoreMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.menuItems.set(0, new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
    listener.jobInfo.setIsMonitor(1);
  }
}
