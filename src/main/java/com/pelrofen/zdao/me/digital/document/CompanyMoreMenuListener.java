/*
 * Handles picks in a company row's more menu, which ItemChildClickHandler builds with four entries
 * whose positions match the switch cases: 0 follow or unfollow, 1 company page, 2 similar
 * companies, 3 employees. The listener keeps the menu list, company item, adapter and row position
 * so that the follow callbacks it creates can update all of them once the request succeeds.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.search.RecmdDataActivity;

import java.util.ArrayList;

class CompanyMoreMenuListener implements PopupMenus.OnItemClickListener {
  final ItemChildClickHandler handler;
  final ArrayList menuItems;
  final KnowsCompanyEntity.CompanyItem companyItem;
  final BaseQuickAdapter adapter;
  final int position;

  CompanyMoreMenuListener(ItemChildClickHandler handler, ArrayList menuItems, KnowsCompanyEntity.CompanyItem companyItem, BaseQuickAdapter adapter, int position) {
    this.handler = handler;
    this.menuItems = menuItems;
    this.companyItem = companyItem;
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onItemClick(int value) {
    switch (value) {
      case 0:
        // The choice rests on entry 0's label rather than on isMonitor; the callbacks keep the two
        // in step, so the label 取消关注 means the company is currently followed.
        if (((Pair)menuItems.get(0)).second.equals("取消关注")) {
          handler.fragment.unfollowCompany(handler.fragment.getActivity(), companyItem.getId(), new CompanyUnfollowCallback(this));
        } else {
          handler.fragment.followCompany(handler.fragment.getActivity(), companyItem.getId(), new CompanyFollowCallback(this));
        }
        break;
      case 1:
        CompanyDetailActivity.start(handler.fragment.getActivity(), companyItem.getId());
        break;
      case 2:
        RecmdDataActivity.startRecmdData(handler.fragment.getActivity(), "similar_company", companyItem.getId());
        break;
      case 3:
        EmployeeListActivity.start(handler.fragment.getActivity(), companyItem.getId());
        break;
      default:
        break;
    }
  }
}
