/*
 * Base screen for tabbed lists with a shared search box. Subclasses add tab titles and fragments,
 * then call initViews, which builds the pager adapter over those two lists and links it to the
 * TabLayout. onCreate selects the tab given by the "init_position" extra. Typing into the search
 * box is debounced through messageHandler: the keyword reaches every tab fragment 800 ms after the
 * last change, or at once on the keyboard's search action. A tap outside the focused EditText
 * hides the keyboard.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.me.digital.document.BaseDocumentFragment;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseDigitalDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    View searchRootView;
    TabLayout tabLayout;
    NoScrollViewPager viewPager;
    AppCompatEditText searchEditText;
    View closeIcon;

    /**
     * Carries the debounce message 101. Built with the no-argument constructor, it uses the looper
     * of the thread that creates the activity, so dispatchSearchText runs on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                dispatchSearchText();
            }
        }
    };
    /**
     * tabTitles and tabFragments are parallel lists, with index i giving tab i's title and page.
     * Both must be filled before initViews builds the adapter over them.
     */
    List<String> tabTitles = new ArrayList<>();
    List<Fragment> tabFragments = new ArrayList<>();

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The page count comes from fragments, so titles needs at least as many entries or
            // getPageTitle goes out of range.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEditText != null) {
            searchEditText.setCursorVisible(false);
        }
        // The cursor is hidden first, then the keyboard, so the box does not keep focus-related UI
        // as the screen closes.
        CommonUtil.hideSoftInput(searchEditText);
    }


    private void hideKeyboard(IBinder token) {
        // A null token means no view had focus, so there is no keyboard window to close.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sends the current text, even an empty one, to every tab; with no tabs added, the loop is
     * skipped.
     */
    private void dispatchSearchText() {
        String keyword = searchEditText.getText().toString();
        if (!tabFragments.isEmpty()) {
            for (Fragment fragment : tabFragments) {
                // The unchecked cast requires every fragment added through addTabFragment to be a
                // BaseDocumentFragment, or a ClassCastException is thrown here.
                BaseDocumentFragment baseDocumentFragment = (BaseDocumentFragment) fragment;
                baseDocumentFragment.setKeyword(keyword);
            }
        }
    }


    @Override
    public void initViews() {
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);
        closeIcon = findViewById(R.id.icon_font_close);
        closeIcon.setOnClickListener(this);
        tabLayout = findViewById(R.id.pager_tabs);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setNoScroll(false);
        // The adapter keeps the same list objects, so it sees what subclasses added before calling
        // this method.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state; called right after a search action, it
            // closes the keyboard that was open for typing.
            imm.toggleSoftInput(0, 0);
        }
    }

    protected void initToolbar(String title) {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txtCenter = findViewById(R.id.tv_toolbar_center);
        txtCenter.setText(title);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isOutsideEditText returns false for a null or non-EditText focus, so v is known to
            // be non-null when hideKeyboard is called.
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Compares the touch point with the view's bounds in window coordinates. Example: a box at
     * left 40, top 200, width 300, height 80 spans x 40 to 340 and y 200 to 280, so a touch at x
     * 350 counts as outside. The comparisons are strict, so a touch exactly on an edge also counts
     * as outside.
     */
    protected boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    protected void addTabTitle(String title) {
        tabTitles.add(title);
    }

    public void addTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    protected void setSearchVisible(boolean visible) {
        // The view is looked up on every call, so the content view must already be set.
        searchRootView=findViewById(R.id.search_root);
        if (visible) {
            searchRootView.setVisibility(View.VISIBLE);
        } else {
            searchRootView.setVisibility(View.GONE);
        }
    }

    protected void addTabFragment(Fragment fragment) {
        tabFragments.add(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_font_close) {
            searchEditText.setText(null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_digital_detail);
        // The extra defaults to tab 0. It must be a valid tab index, since getTabAt returns null
        // otherwise, and tabLayout must already have been assigned by initViews at this point.
        int initPosition = getIntent().getIntExtra("init_position", 0);
        TabLayout.Tab tab = tabLayout.getTabAt(initPosition);
        tab.select();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed: it sends the keyword at once instead of waiting for
        // the debounce, and closes the keyboard. Other actions return false so the default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            dispatchSearchText();
            toggleKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only while there is text; tapping it sets the text to null, which
        // comes back here as empty and hides the icon again.
        if (TextUtils.isEmpty(s.toString())) {
            closeIcon.setVisibility(View.GONE);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
        }
        // Removing the pending message before posting restarts the 800 ms wait, so typing "abc"
        // quickly dispatches once, 800 ms after the "c".
        messageHandler.removeMessages(101);
        messageHandler.sendEmptyMessageDelayed(101, 800);
    }
}
