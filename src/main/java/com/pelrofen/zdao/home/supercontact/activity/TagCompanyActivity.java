/*
 * Shows a contact's tags as tabs, with one TagCompanyFragment per tag built from the contact's
 * phone and that tag's text. The contact comes from the EXTRA_CONTACT_ENTITY extra. A missing
 * contact or an empty tag array calls finish, but initViews keeps running and still attaches the
 * adapter, here with no pages. The title and fragment lists are parallel, so index i of each
 * describes the same tab.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.relation.fragment.TagCompanyFragment;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.ViewPagerEventCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagCompanyActivity extends BaseAppCompatActivity {
    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Stays null when the intent lacks EXTRA_CONTACT_ENTITY, which sends initViews down the finish
     * branch.
     */
    private ContactPeopleEntity contact;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_company);
    }

    @Override
    public void initViews() {
        initToolbar();

        Intent intent = getIntent();
        if (null != intent) {
            contact = (ContactPeopleEntity) intent.getSerializableExtra("EXTRA_CONTACT_ENTITY");
            if (contact != null) {
                if (CommonUtil.isEmptyArray(contact.getTags())) {
                    finish();
                } else {
                    // Replaces the initial empty list with a fixed-size view over the tag array,
                    // so tabTitles cannot be added to or removed from afterwards.
                    tabTitles = Arrays.asList(contact.getTags());
                }
            }
        }

        if (tabTitles != null && contact != null) {
            // One fragment is created per tag, in tag order; for tags {"A","B"}, page 0 gets "A"
            // and page 1 gets "B", matching getPageTitle.
            for (int i = 0; i < tabTitles.size(); i++) {
                fragments.add(TagCompanyFragment.newInstance(contact.getPhone(), tabTitles.get(i)));
            }
        } else {
            finish();
        }

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // A limit of 5 keeps up to six pages alive; tabs beyond that range are destroyed and
        // recreated by the state adapter.
        viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new FragmentStatePagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE: 数据变化时重建页面
                return -2;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void initToolbar() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.tv_toolbar_center);
        // The title is fixed and does not depend on the contact.
        textView.setText(CommonUtil.getString(R.string.business_connection));
        StatusBarUtils.setStatusBarStyle(this, false, true);
        TextView tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setVisibility(View.GONE);
    }
}
