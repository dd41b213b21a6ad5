/*
 * Hosts a company-search result fragment under a search bar and gives it the trimmed keyword when
 * the user taps the search action or presses the keyboard's search key. onCreate binds the bar's
 * views, then either reuses the fragment the fragment manager restored or adds a new one, so
 * resultFragment is set before any search runs. The clear icon's visibility follows the text
 * through afterTextChanged, and the return action finishes the page.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.fragment.BaseSearchResultFragment;
import com.pelrofen.zdao.search.fragment.SelectCompanySearchFragment;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

public class SearchCompanyActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private AppCompatEditText searchInput;
    private View clearIcon;
    /**
     * Set in onCreate, either from the restored fragment or by addResultFragment; while it is
     * null, doSearch skips the keyword and only hides the keyboard.
     */
    BaseSearchResultFragment resultFragment;
    private Bundle extras;

    /**
     * Called only when no restored fragment was found, so a recreated activity does not get a
     * second copy stacked on the first in root_view.
     */
    private void addResultFragment() {
        resultFragment = SelectCompanySearchFragment.newInstance(extras);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.root_view, resultFragment);
        fragmentTransaction.commit();
    }

    private void bindViews() {
        clearIcon = findViewById(R.id.icon_font_close);
        clearIcon.setOnClickListener(this);

        searchInput = (AppCompatEditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        findViewById(R.id.tv_action_search).setOnClickListener(this);
        findViewById(R.id.tv_action_return).setOnClickListener(this);

    }

    /**
     * Returns without launching when the fragment is not attached, since the intent needs its
     * activity as the context; the result is delivered to the fragment's onActivityResult under
     * requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SearchCompanyActivity.class);

        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * A keyword that is empty after trimming, such as "   ", shows a toast and returns before the
     * keyboard is hidden; otherwise the fragment gets the keyword and the keyboard is hidden.
     */
    private void doSearch() {
        if (resultFragment != null) {
            String keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                CommonUtils.showToast(R.string.search_to_short);
                return;
            }
            resultFragment.setKeyword(keyword);

        }
        CommonUtils.hideSoftInput(getCurrentFocus());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hidden for empty text, so clearing the field with the icon also hides the icon.
        clearIcon.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.icon_font_close:
                searchInput.setText(null);
                CommonUtils.showSoftInput(searchInput);
                break;
            case R.id.tv_action_search:
                doSearch();
                break;
            case R.id.tv_action_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        bindViews();
        // After recreation the fragment manager has already re-added the old fragment to
        // root_view, so it is looked up here instead of adding another; on a fresh start
        // savedInstanceState is null and the lookup is skipped.
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.root_view);
        if (restored instanceof BaseSearchResultFragment) {
            resultFragment = (BaseSearchResultFragment) restored;
        } else {
            addResultFragment();
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            // Hides the keyboard again because doSearch returns early on an empty keyword without
            // hiding it.
            CommonUtils.hideSoftInput(getCurrentFocus());
            return true;
        }
        return false;
    }


}
