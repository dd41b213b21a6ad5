/*
 * Handles picks in a job row's more menu: index 0 follows or unfollows the job's company, chosen
 * by the job's isMonitor flag, and index 1 opens the job details screen.
 */
package com.pelrofen.zdao.me.digital.document;

import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity2;
import com.pelrofen.zdao.home.main.view.PopupMenus;

import java.util.ArrayList;

class JobMoreMenuListener implements PopupMenus.OnItemClickListener {

  final ItemChildClickHandler handler;
  final com.pelrofen.zdao.api.retrofit.entity.SearchJob.JobInfo jobInfo;
  final ArrayList menuItems;

  JobMoreMenuListener(ItemChildClickHandler handler, com.pelrofen.zdao.api.retrofit.entity.SearchJob.JobInfo jobInfo, ArrayList menuItems) {
    this.handler = handler;
    this.jobInfo = jobInfo;
    this.menuItems = menuItems;
  }

  @Override
  public void onItemClick(int value) {
    switch (value) {
      case 0:
        if (jobInfo.getIsMonitor() == 1) {
          // The company id, not the job id, is sent, and the callback updates only the menu entry
          // and the flag, never a row view.
          handler.fragment.unfollowCompany(handler.fragment.getActivity(), jobInfo.getCompanyId(), new JobUnfollowCallback(this));
        } else {
          handler.fragment.followCompany(handler.fragment.getActivity(), jobInfo.getCompanyId(), new JobFollowCallback(this));
        }
        break;
      case 1:
        JobDetailActivity2.start(handler.fragment.getActivity(), jobInfo.getJobId());
        break;
      default:
        break;
    }
  }
}
