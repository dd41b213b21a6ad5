/*
 * onCreate reads every setting from the EXTRA_ARGS bundle and defaults missing strings to empty,
 * so a launch with no bundle gets category MORE and an empty module type. The text field, clear
 * icon and SearchFragment share state: each edit toggles the clear icon and is pushed to the
 * fragment, while code-4 CodePayloadEvent events received over EventBus rewrite the field without
 * that push and then either dispatch the search or open SearchActivity. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, and two further events only close it.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.fragment.SearchFragment;
import com.pelrofen.zdao.supercontact.select.FlagHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keyword entry page. It feeds live text to SearchFragment. With an empty module type a submit
 * is posted as an event. Any other module type hands the keyword to that module's result page.
 */
public class SearchKeyActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Type string from EXTRA_TYPE; an event that opens SearchActivity may rewrite it from the new
     * category before it is forwarded there as EXTRA_TYPE.
     */
    private String searchType;
    private SearchCategory searchCategory;
    /**
     * Empty means submits are posted as events; otherwise it selects the destination page in
     * dispatchSearch.
     */
    private String moduleType;
    private View clearIcon;
    private AppCompatEditText searchInput;

    /**
     * The launch bundle itself; startSearchActivity writes the keyword and current settings into
     * it and forwards it whole.
     */
    private Bundle extras;

    private String hintText;
    private DocumentsEntity.Document document;
    private SearchFragment searchFragment;


    /**
     * Strings not listed fall to MORE, including an empty type and "webpage", so parsing is not
     * the exact inverse of categoryToType: WEB maps to "webpage", which parses back to MORE.
     */
    private SearchCategory parseCategory(String type) {
        switch (type) {
            case "person":
                return SearchCategory.PERSON;
            case "company":
                return SearchCategory.COMPANY;
            case "job":
                return SearchCategory.JOB;
            case "product":
                return SearchCategory.PRODUCT;
            case "business":
                return SearchCategory.BUSINESS;
            default:
                return SearchCategory.MORE;

        }
    }

    /**
     * MORE and any category not listed map to "company".
     */
    private String categoryToType(SearchCategory searchCategory) {
        switch (searchCategory) {

            case COMPANY:
                return "company";
            case PERSON:
                return "person";
            case PRODUCT:
                return "product";
            case JOB:
                return "job";
            case WEB:
                return "webpage";
            case BUSINESS:
                return "business";
            default:
                return "company";

        }
    }


    /**
     * The module type goes to the fragment at creation and the category is set right after;
     * searchFragment must exist before any text change reaches afterTextChanged.
     */
    private void showFragment(SearchCategory category, String module) {
        searchFragment = SearchFragment.newInstance(module);
        searchFragment.setCategory(category);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.root_view, searchFragment);
        fragmentTransaction.commit();
    }

    private void startSearchActivity(String keyword, Bundle bundle) {
        extras.putString("EXTRA_KEY_WORD", keyword);
        extras.putString("EXTRA_MODULE_TYPE", moduleType);
        extras.putString("EXTRA_TYPE", searchType);
        extras.putString("EXTRA_HINT", hintText);
        // The target's extras go along as a nested bundle, and this page finishes so going back
        // from SearchActivity does not return here.
        extras.putBundle("EXTRA_BUNDLE", bundle);
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("EXTRA_ARGS", extras);
        startActivity(intent);
        finish();
    }


    /**
     * Moves the cursor to the end of the new text, for example after index 5 for "hello"; a null
     * keyword clears the field, skips the selection and hides the clear icon.
     */
    private void setKeyword(String keyword) {
        searchInput.setText(keyword);
        if (keyword != null) {
            int length = keyword.length();
            searchInput.setSelection(length);
        }
        clearIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
    }

    /**
     * The listeners are attached only after any prefilled keyword is set, so that setText does not
     * reach afterTextChanged while searchFragment is still null; showFragment runs later in
     * onCreate.
     */
    private void initInput(String keyword, String hint) {
        if (CommonUtils.isEmpty(keyword)) {
            searchInput.setHint(hint);
        } else {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            clearIcon.setVisibility(View.VISIBLE);
        }
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    private void focusInput() {
        if (searchInput == null) {
            return;
        }
        // Runs on every resume and waits 500 ms before focusing the field and showing the
        // keyboard.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                CommonUtils.showSoftInput(searchInput);
            }
        }, 500);
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SearchKeyActivity.class);
        intent.putExtra("EXTRA_ARGS", bundle);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_action_search:
                submitSearch();
                break;
            case R.id.icon_font_close:
                searchInput.setText(null);
                CommonUtils.showSoftInput(searchInput);
                break;
            case R.id.tv_action_return:
                finish();
                break;

        }
    }


    private void dispatchSearch(String keyword) {
        // With no module type the keyword is posted as a code-4 event carrying the current
        // category and this page closes; EventBus also delivers that event to this activity's own
        // onSearchEvent while it is registered.
        if (CommonUtils.isEmpty(moduleType)) {
            SearchTarget searchTarget = new SearchTarget(searchCategory, keyword);
            CodePayloadEvent event = new CodePayloadEvent(4, searchTarget);
            EventBus.getDefault().post(event);
            finish();
        } else if ("send_document_search".equals(moduleType)) {
            CommonSearchActivity.startWithDocument(this, keyword, moduleType, document);
        } else if ("erp_webpage".equals(moduleType)) {
            // This module type only logs an error; the page stays open.
            LogUtil.error("SearchKeyActivity", "Try To Open External WebPage, ERROR!");
        } else if ("EXTRA_MODULE_CONTACT".equals(moduleType)) {
            ContactSearchActivity.Companion.start(this, keyword);
        } else {
            CommonSearchActivity.start(this, keyword, moduleType);
        }
    }

    private void submitSearch() {
        // The keyboard is hidden before the keyword is read, and the trimmed text is dispatched
        // even when empty.
        CommonUtils.hideSoftInput(searchInput);

        String keyword = searchInput.getText().toString().trim();
        dispatchSearch(keyword);
    }

    public String getModuleType() {
        return moduleType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_key);
        extras = getIntent().getBundleExtra("EXTRA_ARGS");
        if (extras == null) {
            extras = new Bundle();
        }
        searchType = extras.getString("EXTRA_TYPE", "");
        searchCategory = parseCategory(searchType);
        hintText = extras.getString("EXTRA_HINT", "");
        String keyword = extras.getString("EXTRA_KEY_WORD", "");
        moduleType = extras.getString("EXTRA_MODULE_TYPE", "");

        if ("send_document_search".equals(moduleType)) {
            document = (DocumentsEntity.Document) (extras.getSerializable("EXTRA_DOCUMENT"));
        }

        clearIcon = findViewById(R.id.icon_font_close);
        clearIcon.setOnClickListener(this);

        searchInput = (AppCompatEditText) findViewById(R.id.et_search);

        initInput(keyword, hintText);

        findViewById(R.id.tv_action_search).setOnClickListener(this);
        findViewById(R.id.tv_action_return).setOnClickListener(this);

        showFragment(searchCategory, moduleType);

        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The unregister pairs with the register in onCreate, so events stop reaching a destroyed
        // page.
        if (searchInput != null) {
            searchInput.setCursorVisible(false);
        }
        CommonUtils.hideSoftInput(searchInput);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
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
        clearIcon.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        // Every edit, including a clear through the icon, sends the full current text to the
        // fragment.
        searchFragment.setKeyword(s.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusInput();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(CodePayloadEvent event) {
        // code 4 carries a search target
        if (event.getCode() == 4) {
            if (event.getPayload() instanceof SearchTarget) {
                SearchTarget searchTarget = (SearchTarget) event.getPayload();
                // The listener is removed before setKeyword, so the new text is not pushed back to
                // the fragment. It is re-added right after, so later typing updates the fragment
                // again.
                searchInput.removeTextChangedListener(this);
                setKeyword(searchTarget.getKeyword());
                searchInput.addTextChangedListener(this);
                if (searchTarget == null) {
                    return;
                }
                // A non-empty word sends the keyword through dispatchSearch; otherwise the
                // target's category, when present, replaces the current one and SearchActivity
                // opens with the keyword and the target's extras.
                if (!CommonUtils.isEmpty(searchTarget.getWord())) {
                    dispatchSearch(searchTarget.getKeyword());
                } else {
                    if (searchTarget.getCategory() != null) {
                        searchCategory = searchTarget.getCategory();
                        searchType = categoryToType(searchCategory);

                    }
                    startSearchActivity(searchTarget.getKeyword(), searchTarget.getExtras());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCurrentEvent(SearchCancelledEvent emptyEventM) {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMiddlePageEvent(FlagHolder flagHolder) {
        finish();
    }


}
