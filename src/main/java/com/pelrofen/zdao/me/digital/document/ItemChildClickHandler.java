/*
 * Routes taps on child views inside list rows, branching first on the fragment's mType (1 for
 * company rows, 2 for job rows) and then on the tapped view's id. Company rows can open a
 * four-item more menu, toggle follow straight from the follow-state text, or open the recommend
 * note; job rows can send a CV or open a two-item more menu. Network work goes through
 * KnowsFragment, and each success callback updates the row's model and, where it holds one, its
 * view.
 */
package com.pelrofen.zdao.me.digital.document;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.me.digital.adapter.KnowsAdapter;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;

class ItemChildClickHandler implements BaseQuickAdapter.OnItemChildClickListener {
  final KnowsFragment fragment;

  ItemChildClickHandler(KnowsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The row payload in item.data is cast according to mType, so mType must match the type the
    // adapter was filled with.
    final KnowsAdapter.KnowsItem item = (KnowsAdapter.KnowsItem)adapter.getItem(position);
    int i = view.getId();
    if (1 == fragment.mType) {
      final KnowsCompanyEntity.CompanyItem data = (KnowsCompanyEntity.CompanyItem)item.data;
      if (i == R.id.iv_more) {
        // Entry order is fixed: CompanyMoreMenuListener maps menu indexes 0 to 3 to these four
        // actions, and its callbacks replace entry 0 in this same list.
        final ArrayList menuItems = new ArrayList(4);
        // isMonitor 1 means followed, so the first entry offers unfollow; any other value offers
        // follow.
        if (data.getIsMonitor() == 1) {
          menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
        } else {
          menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
        }
        menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_zhuye), "查看公司主页"));
        menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi), "查看类似公司"));
        menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_yuangong), "查看公司员工"));

        PopupMenus.showIconMenu(view, menuItems, new CompanyMoreMenuListener(this, menuItems, data, adapter, position));
      } else if (i == R.id.tv_follow_state) {
        // The tapped view itself is restyled in the callbacks below, so no lookup by position is
        // needed here.
        final TextView textView = (TextView)view;
        if (data.getIsMonitor() == 1) {
          fragment.unfollowCompany(fragment.getActivity(), data.getId(), new KnowsFragment.Callback() {
            @Override
            public void run() {
              textView.setText(R.string.state_follow);
              textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_5F5F5F));
              textView.setSelected(false);
              data.setIsMonitor(0);
            }
          });
        } else {
          fragment.followCompany(fragment.getActivity(), data.getId(), new KnowsFragment.Callback() {
            @Override
            public void run() {
              textView.setText(R.string.state_following);
              textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_FF_4B_31));
              textView.setSelected(true);
              data.setIsMonitor(1);
            }
          });
        }
      } else if (i == R.id.view_recommend_note) {
        // When isLoggedIn is false the tap is ignored without feedback.
        if (fragment.isLoggedIn()) {
          fragment.onRecommendNoteClick(data.getId(), data.getName());
        }
      }
    } else if (2 == fragment.mType) {
      com.pelrofen.zdao.api.retrofit.entity.SearchJob.JobInfo data = (SearchJob.JobInfo)item.data;
      if (i == R.id.tv_send_cv) {
        fragment.checkResume(view, data.getJobId(), new KnowsFragment.Callback() {
          @Override
          public void run() {
            // After a successful submission the button is relabelled and disabled so the same CV
            // can't be sent twice from this row.
            TextView textView = (TextView)view;
            textView.setText(R.string.knows_job_had_send_cv);
            textView.setClickable(false);
            textView.setEnabled(false);
          }
        });
      } else if (i == R.id.iv_more) {
        final ArrayList menuItems = new ArrayList(4);
        if (data.getIsMonitor() == 1) {
          menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
        } else {
          menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注该公司"));
        }
        // JobMoreMenuListener reads index 1 as job details; the follow entry acts on the job's
        // company, not the job.
        menuItems.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_zhuye), "查看职位详情"));
        PopupMenus.showIconMenu(view, menuItems, new JobMoreMenuListener(this, data, menuItems));
      }
    }
  }
}
