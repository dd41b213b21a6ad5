/*
 * Runs a tabbed search screen: a search box above a ViewPager of result pages (company, people,
 * web), plus an overlay SearchFragment shown in a container while the user edits the query. Launch
 * arguments arrive as a Bundle under "EXTRA_ARGS". initViews reads the hint, type, module type and
 * keyword from it, picks the start page and fills the box. Touching the box, or emptying it, shows
 * the overlay. Submitting through the action button or the keyboard either pushes the keyword into
 * every page fragment and hides the overlay, or, when a module type is set, opens
 * CommonSearchActivity instead. An EventBus event carrying a SearchTarget sets the query and
 * switches the page from outside.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.fragment.BaseSearchResultFragment;
import com.pelrofen.zdao.search.fragment.CompanySearchFragment;
import com.pelrofen.zdao.search.fragment.PeopleSearchFragment;
import com.pelrofen.zdao.search.fragment.SearchFragment;
import com.pelrofen.zdao.search.fragment.SearchWebFragment;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.view.ViewPagerEventCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, View.OnTouchListener {

    private AppCompatEditText searchEdit;
    private View clearButton;
    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;
    private List<BaseSearchResultFragment> fragments;
    private View searchLayout;
    private TextView keyTextView;
    private View searchActionButton;
    private View returnButton;
    /**
     * The overlay fragment, created on first use by ensureResultFragment and then reused across
     * show and hide.
     */
    private SearchFragment resultFragment;
    private FrameLayout fragmentContainer;

    /**
     * Set when the box is emptied; the next updateFragments clears the filter selections of every
     * page and then sets it back to false.
     */
    private boolean needReset;
    private String[] tabTitles;
    private Bundle args;

    /**
     * Static, so it outlives the activity; this class only ever sets it to null, in onDestroy, and
     * exposes it through getCachedBitmap.
     */
    private static Bitmap cachedBitmap;

    /**
     * When non-blank, searches go to CommonSearchActivity instead of the page fragments; it is
     * also passed to the overlay when that is created.
     */
    private String moduleType;
    private boolean noSearchEdit;
    /**
     * Styles the custom tab text: bold with the selected color on selection, plain grey when
     * unselected. Reselecting a tab applies the selected style again.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            onTabSelected(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() instanceof TextView) {
                TextView textView = (TextView) tab.getCustomView();
                textView.getPaint().setFakeBoldText(false);
                textView.setTextColor(CommonUtil.getColorValue(R.color.color_999999));
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() instanceof TextView) {
                TextView textView = (TextView) tab.getCustomView();
                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(CommonUtil.getColorValue(R.color.color_0077FF));
            }
        }
    };

    /**
     * Applies, per fragment and in this order: a pending filter reset, the target's extras, a
     * keyword reset when the target is selected, and then the new keyword, so the keyword always
     * comes last. Afterwards the overlay and the keyboard are hidden.
     */
    private void updateFragments(String keyWord, SearchTarget target) {
        if (CommonUtil.isListEmpty(fragments)) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (!(fragment instanceof BaseSearchResultFragment)) {
                continue;
            }
            BaseSearchResultFragment searchResultFragment = (BaseSearchResultFragment) fragment;
            if (needReset) {
                searchResultFragment.resetFilterSelections();
            }
            if (target != null && target.getExtras() != null) {
                searchResultFragment.initFromBundle(target.getExtras());
            }

            if (target != null && target.isSelected()) {
                searchResultFragment.resetKeyword();
            }

            searchResultFragment.setKeyword(keyWord);

        }
        // Cleared only after the loop, so a single reset reaches every page.
        needReset = false;

        hideResultFragment();
        CommonUtil.hideKeyboard(searchEdit);
    }

    /**
     * Later calls reuse the same instance, so keyword updates from afterTextChanged reach the
     * overlay that is actually shown.
     */
    private void ensureResultFragment() {
        if (resultFragment == null) {
            resultFragment = SearchFragment.newInstance(moduleType);
        }
    }

    /**
     * Returns null for a fragment that is not a BaseSearchResultFragment; an out-of-range index
     * throws from List.get.
     */
    private SearchCategory getCategoryAt(int index) {
        Fragment fragment = fragments.get(index);
        if (fragment instanceof BaseSearchResultFragment) {
            return ((BaseSearchResultFragment) fragment).getSearchCategory();
        }
        return null;
    }

    /**
     * The order here fixes the tab positions: 0 company, 1 people, 2 web. All three pages get the
     * same launch Bundle.
     */
    private List<BaseSearchResultFragment> createFragments() {
        List<BaseSearchResultFragment> ret = new ArrayList<>();
        ret.add(CompanySearchFragment.newInstance(args));
        ret.add(PeopleSearchFragment.newInstance(args));
        ret.add(SearchWebFragment.create(args));
        return ret;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    private static class SearchPagerAdapter extends FragmentPagerAdapter {
        private List<BaseSearchResultFragment> fragments;

        public SearchPagerAdapter(List<BaseSearchResultFragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 44dp converted to pixels; it is applied to the tab strip each time the overlay is shown.
     */
    private final int tabHeight = CommonUtil.dp2px(44.0F);

    /**
     * The title comes from tabTitles at the same index and starts in the unselected grey;
     * selection styling is applied later by tabSelectedListener.
     */
    private View createTabView(int tabIndex) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab, null);
        TextView textView = view.findViewById(R.id.tab_item_textview);
        textView.setTextColor(CommonUtil.getColorValue(R.color.color_999999));
        textView.setText(tabTitles[tabIndex]);
        return view;
    }

    /**
     * Acts only when the overlay is both added and found by its tag. It then hides the search
     * button and the container and removes the overlay, keeping the instance for
     * showResultFragment to add again.
     */
    private void hideResultFragment() {
        CommonUtil.hideKeyboard(searchEdit);
        ensureResultFragment();
        if (resultFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("SEARCH_ACTIVITY_KEY_FRAGMENT") != null) {
            searchActionButton.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(resultFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Removes the tabs that setupWithViewPager created and rebuilds one custom tab per title,
     * selecting the one at current.
     */
    private void setupTabs(int current) {
        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = createTabView(i);
            tab.setCustomView(view);
            if (i == current) {
                tab.select();
            }
            tabLayout.addTab(tab);
        }
    }

    private void initViews() {
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnTouchListener(this);
        clearButton = findViewById(R.id.icon_font_clear);
        clearButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.pager_tabs);
        viewPager = findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild page views.
        viewPager.setOffscreenPageLimit(3);
        searchLayout = findViewById(R.id.layout_search);
        keyTextView = findViewById(R.id.tv_key);
        searchActionButton = findViewById(R.id.tv_action_search);
        searchActionButton.setOnClickListener(this);
        searchActionButton.setVisibility(View.GONE);
        returnButton = findViewById(R.id.tv_action_return);
        returnButton.setOnClickListener(this);

        fragmentContainer = findViewById(R.id.fragment_container);

        String hint = args.getString("EXTRA_HINT");
        String typeString = args.getString("EXTRA_TYPE");
        moduleType = args.getString("EXTRA_MODULE_TYPE");
        noSearchEdit = args.getBoolean("EXTRA_NO_SEARCH_EDIT", false);

        // Maps EXTRA_TYPE to a start page: "company" 0, "person" 1, "job" 2, "webpage" 3,
        // "business" 4, and anything else or a missing value 0. For example, "person" opens on the
        // people page.
        int currentPage = 0;
        if (TextUtils.equals(typeString, "company")) {
            currentPage = 0;
        } else if (TextUtils.equals(typeString, "person")) {
            currentPage = 1;
        } else if (TextUtils.equals(typeString, "job")) {
            currentPage = 2;
        } else if (TextUtils.equals(typeString, "webpage")) {
            currentPage = 3;
        } else if (TextUtils.equals(typeString, "business")) {
            currentPage = 4;
        } else {
            currentPage = 0;
        }

        searchEdit.setHint(hint);

        fragments = createFragments();
        SearchPagerAdapter adapter = new SearchPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager fills the tab strip from the adapter; setupTabs then replaces those
        // tabs with custom views.
        tabLayout.setupWithViewPager(viewPager);

        ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
            }
        };

        setupTabs(currentPage);
        // The page listener is added before setCurrentItem, so moving to a non-zero start page
        // also runs notifyPageSelected for it.
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(currentPage);

        String keyword = args.getString("EXTRA_KEY_WORD");
        setSearchText(keyword);

        // The watcher is added only after the initial text is set, so filling the box here does
        // not run afterTextChanged, which would open the overlay for an empty keyword.
        searchEdit.addTextChangedListener(this);

        // In this mode the editable box is hidden and the keyword is shown in a read-only label
        // instead.
        if (noSearchEdit) {
            searchLayout.setVisibility(View.GONE);
            keyTextView.setVisibility(View.VISIBLE);
            keyTextView.setText(keyword);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            keyTextView.setVisibility(View.GONE);
            keyTextView.setText("");
        }
    }

    private void setSearchText(String keyword) {
        // Keywords longer than 20 characters are cut to their first 20; a 25-character keyword
        // keeps characters 0 to 19.
        if (!CommonUtil.isBlank(keyword) && keyword.length() > 20) {
            // 搜索字符最多20字，超过则截取
            keyword = keyword.substring(0, 20);
        }
        searchEdit.setText(keyword);
        if (!CommonUtil.isBlank(keyword)) {
            // The cursor goes to the length of the trimmed text, so "abc  " puts it at 3, before
            // the trailing spaces.
            int searchEditLen = keyword.trim().length();
            searchEdit.setSelection(searchEditLen);
        }
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
    }

    /**
     * Always reapplies the tab height. The overlay is added only when it is neither added nor
     * tagged and the current page gives a category, but the keyboard is still shown after 500 ms
     * when the category is null.
     */
    private void showResultFragment() {
        ensureResultFragment();
        ViewUtils.setViewHeight(tabLayout, tabHeight);
        if (!resultFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("SEARCH_ACTIVITY_KEY_FRAGMENT") == null) {
            SearchCategory category = getCategoryAt(viewPager.getCurrentItem());
            if (category != null) {
                searchActionButton.setVisibility(View.VISIBLE);
                resultFragment.setCategory(category);
                fragmentContainer.setVisibility(View.VISIBLE);
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(fragmentContainer.getId(), resultFragment, "SEARCH_ACTIVITY_KEY_FRAGMENT");
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showKeyboard(searchEdit);
                }
            }, 500);
        }
    }

    /**
     * Null args are ignored. The Bundle is nested under "EXTRA_ARGS", which onCreate unpacks.
     */
    public static void startWithArgs(Context context, Bundle args) {
        if (args == null) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("EXTRA_ARGS", args);
        context.startActivity(intent);
    }

    public static void startWithKeyWord(Context context, String keyword, Bundle args) {
        // A second start within 500 ms is ignored. A non-blank keyword is written into the
        // caller's Bundle, so args must be non-null in that case.
        if (context == null || FastClickGuard.isFastClick(500L)) {
            return;
        }
        if (!CommonUtil.isBlank(keyword)) {
            args.putString("EXTRA_KEY_WORD", keyword);
        }
        startWithArgs(context, args);
    }

    public static void startWithType(Context context, String keyword, String type) {
        startWithParams(context, keyword, type, null, null, null);
    }

    /**
     * Builds a fresh Bundle holding only the non-blank values; the hint type is stored only
     * together with a non-blank hint.
     */
    public static void startWithParams(Context context, String keyword, String typeString,
                                       String hint, String type, String urgentNeed) {
        if (context == null || FastClickGuard.isFastClick(500L)) {
            return;
        }
        Bundle args = new Bundle();
        if (!CommonUtil.isBlank(typeString)) {
            args.putString("EXTRA_TYPE", typeString);
        }
        if (!CommonUtil.isBlank(keyword)) {
            args.putString("EXTRA_KEY_WORD", keyword);
        }
        if (!CommonUtil.isBlank(hint)) {
            args.putString("EXTRA_HINT", hint);
            args.putString("EXTRA_HINT_TYPE", type);
        }
        if (!CommonUtil.isBlank(urgentNeed)) {
            args.putString("EXTRA_URGENT_NEED", urgentNeed);
        }
        startWithArgs(context, args);
    }

    private void searchWithInputText() {
        // Sends the trimmed text with no target, so only a pending filter reset and the keyword
        // itself reach the pages.
        updateFragments(searchEdit.getText().toString().trim(), null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Errors, such as a position with no fragment, are swallowed so paging keeps working.
     */
    private void notifyPageSelected(int position) {
        try {
            SearchCategory searchCategory = getCategoryAt(position);
            fragments.get(position).setSearchCategory(searchCategory);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text opens the overlay, hides the clear button and marks needReset. Every change,
     * empty or not, is forwarded to the overlay once it exists.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            showResultFragment();
            clearButton.setVisibility(View.GONE);
            needReset = true;
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (resultFragment != null) {
            resultFragment.setKeyword(keyword);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the overlay is attached, back goes through the return button's handler, which finishes
     * the activity; otherwise the default behavior runs.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = resultFragment;
        if (fragment != null && fragment.isAdded()) {
            onClick(returnButton);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search://显示搜索结果
                showResultFragment();
                break;
            case R.id.icon_font_clear://清除输入
                searchEdit.setText(null);
                CommonUtil.showKeyboard(searchEdit);
                break;
            case R.id.tv_action_return:
                finish();
                break;
            case R.id.tv_action_search://搜索
                // Same branching as onEditorAction: a blank module type searches in place with
                // trimmed text, otherwise the untrimmed text is handed to CommonSearchActivity.
                if (CommonUtil.isBlank(moduleType)) {
                    searchWithInputText();
                } else {
                    CommonSearchActivity.start(this, searchEdit.getText().toString(), moduleType);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        // A missing Bundle is replaced by an empty one so initViews can read from it directly.
        // tabTitles must be loaded before initViews, because createTabView reads them.
        args = intent.getBundleExtra("EXTRA_ARGS");
        if (args == null) {
            args = new Bundle();
        }
        tabTitles = ZDaoApplicationLike.getAppContext().getResources().getStringArray(R.array.search_tabs);

        initViews();
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit != null) {
            searchEdit.setCursorVisible(false);
        }
        // Clears the static field so the bitmap is not held after this screen is gone.
        cachedBitmap = null;
        CommonUtil.hideKeyboard(searchEdit);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is consumed; other actions return false so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (CommonUtil.isBlank(moduleType)) {
                searchWithInputText();
            } else {
                CommonSearchActivity.start(this, searchEdit.getText().toString(), moduleType);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (tabLayout == null || fragments == null) {
            return;
        }

        // Forwards the permission result to the page at the selected tab position, but only for
        // positions 0 and 3.
        int currentItem = tabLayout.getSelectedTabPosition();
        if (currentItem == 0 || currentItem == 3) {
            fragments.get(currentItem).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(CodePayloadEvent event) {
        // Events with any code other than 4 are ignored.
        if (event.getCode() != 4) {
            return;
        }
        if (event.getPayload() instanceof SearchTarget) {

            SearchTarget target = (SearchTarget) event.getPayload();
            // setSearchText fires afterTextChanged first, so an empty keyword sets needReset just
            // before updateFragments consumes it. The box shows at most 20 characters, while the
            // fragments receive the full keyword.
            setSearchText(target.getKeyword());
            updateFragments(target.getKeyword(), target);

            // The page switches only when a category is set and the event flag is false. The
            // mapping mirrors EXTRA_TYPE: PERSON 1, JOB 2, WEB 3, BUSINESS 4, any other value 0.
            if (target.getCategory() != null && !event.isFlag()) {
                int page = 0;
                switch (target.getCategory()) {
                    case PERSON:
                        page = 1;
                        break;
                    case JOB:
                        page = 2;
                        break;
                    case WEB:
                        page = 3;
                        break;
                    case BUSINESS:
                        page = 4;
                        break;
                    default:
                        page = 0;
                        break;
                }
                viewPager.setCurrentItem(page);
            }
        }
    }

    private float downY = -1f;

    /**
     * Any touch on the box shows the overlay; returning false lets the edit text still handle the
     * touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showResultFragment();
        return false;
    }
}
