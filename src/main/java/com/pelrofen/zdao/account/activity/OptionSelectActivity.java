/*
 * Lets the user pick or type a company, job position or department (an integer type of 0, 1 or 2)
 * and hands it back to the caller as an activity result, optionally saving it to the user profile
 * first. Static starters pack flags into the intent, and onCreate reads them in readIntentExtras
 * before initViews builds the screen. Typing goes through afterTextChanged into searchByInput,
 * which fills the single OptionAdapter from a remote company search, a local job-title search or a
 * list of companies of interest. A row tap, the complete button or the keyboard's Done action all
 * end in confirmInput, which runs validation and dialogs and then either returnResult or an upload
 * followed by returnResult. In monitor mode the list instead shows companies of interest that can
 * be subscribed to from their rows.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonElement;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.company.CompanyMonitorManager;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.eventbus.EnabledNamedEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.JobTitles;
import com.pelrofen.zdao.util.InputValidator;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.ConfirmPositionDialog;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionSelectActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Suggested names are kept only if every character is a CJK ideograph in the range U+4E00 to
     * U+9FA5, a Latin letter, or an ASCII or full-width parenthesis. For example "Acme(HK)"
     * matches, while "Acme-1" is dropped because of the hyphen and the digit.
     */
    private static final Pattern namePattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z（）()]+");
    /**
     * Static, so the value is shared by all instances. startSelectChecked fills it from the server
     * before the screen opens, and showModifyCompanyDialog shows it as the number of changes left.
     */
    private static int restTimes;
    /**
     * Month text and change limit used in the company-change dialogs. Both start with fallback
     * values and are overwritten by each successful rights check in startSelectChecked.
     */
    private static String modifyCompanyLimitMonth = "个月";
    private static int modifyLimit = 2;
    private AppCompatEditText inputEdit;
    private TextView completeView;
    private View clearView;
    private TextView tipView;
    private int type;
    /**
     * Latest company suggestions from the server. buildSuggestItems turns them into rows, and
     * updateCompanyId searches them to recover an id from a typed name.
     */
    private List<SuggestCompanyEntity.SuggestCompanyItem> suggestItems;
    private InterestData interestData;
    private OptionAdapter adapter;
    private String initText;
    /**
     * The last search call issued. It is kept so that a newer search or the interest list can
     * cancel it, and a late response then cannot overwrite the rows.
     */
    private Call request;
    private boolean checkMonitor;
    /**
     * Current text of the selection. It is set by typing, by a row tap or by setInputText, and
     * returnResult sends it back as the name.
     */
    private String inputText;
    /**
     * Server id of the chosen company. It is cleared on every edit, and it is only non-null after
     * a suggestion row is tapped or an exact name match is found in updateCompanyId.
     */
    private String companyId;
    private boolean needLogo;
    private TextView headerTextView;
    private View headerView;
    /**
     * Tag chosen in initViews from the screen mode. validateInput passes it to the department
     * validator.
     */
    private String sourceType;
    private boolean needCheckInfo = false;
    private String toolbarTitle;
    /**
     * When true, a changed value is saved to the profile through uploadModify before the result is
     * returned. When false, the value is only handed back to the caller.
     */
    private boolean needUploadOnEdit = false;
    private boolean isFormAddMonitor = false;

    /**
     * Prefills the input with the company from the cached profile. The input is left empty when
     * there is no profile. This only applies to company type, because the type check returns early
     * for the others.
     */
    private void setCompany() {
        if (!isCompanyType()) {
            return;
        }
        if (type == 0) {
            ProfileData profile = AccountManager2.getInstance().getProfile();
            String company = profile != null ? profile.getCompany() : null;
            setInputText(company);
        }
    }

    /**
     * Shortcut for startSelectWithFlags with the logo shown and no upload on edit.
     */
    public static void startSelect(Activity activity, int type, String initText, int requestCode,
                                   SuggestCompanyEntity suggestCompanyEntity) {
        boolean needLogo = true;
        startSelectWithFlags(activity,
                type, initText, requestCode, needLogo, false, suggestCompanyEntity);

    }

    /**
     * Shortcut for startSelectChecked without info checking and without a custom title.
     */
    public static void startSelectWithFlags(Activity activity,
                                            int type, String initText,
                                            int requestCode,
                                            boolean needLogo, boolean needUploadOnEdit,
                                            SuggestCompanyEntity suggestCompanyEntity) {
        startSelectChecked(activity, type, initText, requestCode, needLogo, needUploadOnEdit, suggestCompanyEntity, false, null);
    }

    public static void startSelectChecked(Activity activity,
                                          int type, String initText,
                                          int requestCode,
                                          boolean needLogo, boolean needUploadOnEdit,
                                          SuggestCompanyEntity suggestCompanyEntity, boolean needCheckInfo, String title) {

        // Nothing is started when the activity can no longer host a child activity.
        if (!CommonUtil.isActivityValid(activity)) {
            return;
        }

        Intent intent = new Intent(activity, OptionSelectActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_INIT_TEXT", initText);
        intent.putExtra("EXTRA_NEED_LOGO", needLogo);
        intent.putExtra("EXTRA_NEED_UPLOAD_ON_EDIT", needUploadOnEdit);
        intent.putExtra("EXTRA_RECOMMEND_COMPANY", suggestCompanyEntity);
        intent.putExtra("extra_need_check_info", needCheckInfo);
        intent.putExtra("extra_toolbar_title", title);
        // Position and department selections open at once. Company selection (type 0) first waits
        // for the rights check below.
        if (type != 0) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }

        // Changing the company is only allowed while the account still has modify rights left
        UserApiClient.getInstance().loadAllInfo("get_modify_right_info", new DefaultCallback<UserAllDataEntity>() {
            @Override
            public void onSuccess(BaseEntity<UserAllDataEntity> entity) {
                super.onSuccess(entity);
                // A missing body or data object leaves the screen unopened and shows no dialog.
                if (entity != null && entity.getData() != null) {
                    int modifyCompanyRight = entity.getData().getModifyCompanyRight();
                    // These static values feed showModifyCompanyDialog once the screen is open, so
                    // they have to be stored before the activity starts.
                    restTimes = entity.getData().getRestTimes();
                    modifyLimit = entity.getData().getModifyLimit();
                    modifyCompanyLimitMonth = entity.getData().getModifyCompanyLimitMonth();
                    // Only the value 1 opens the screen. Any other value shows the disabled dialog
                    // using the limits just received.
                    if (modifyCompanyRight == 1) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        showModifyDisabledDialog(activity, modifyLimit, modifyCompanyLimitMonth);
                    }

                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData<UserAllDataEntity> data) {
                super.onFailure(activity, errorCode, data);
                // When the rights request fails, the dialog uses the same defaults the static
                // fields start with (2 and the month literal) rather than the server values.
                showModifyDisabledDialog(activity, 2, "个月");
            }
        });
    }

    /**
     * Opens company selection in monitor mode. There is no logo, no upload and no recommendation,
     * and checkMonitor is set, which hides the complete button and lists companies of interest.
     */
    public static void startAddMonitor(Activity activity, int type, boolean isFormAddMonitor, int requestCode) {

        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }

        Intent intent = new Intent(activity, OptionSelectActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        // The String casts pick the putExtra overload, because a bare null would be ambiguous.
        intent.putExtra("EXTRA_INIT_TEXT", (String) null);
        intent.putExtra("EXTRA_NEED_LOGO", false);
        intent.putExtra("EXTRA_CHECK_MONITOR", true);
        intent.putExtra("EXTRA_NEED_UPLOAD_ON_EDIT", false);
        intent.putExtra("EXTRA_IS_FORM_ADD_MONITOR", isFormAddMonitor);
        intent.putExtra("EXTRA_RECOMMEND_COMPANY", (String) null);

        activity.startActivityForResult(intent, requestCode);
    }

    /** Activity variant of startFromFragment: the bundle is passed through unchanged. */
    public static void startForResult(Activity activity, int requestCode, Bundle bundle) {
        // Used by callers that build their own bundle. readIntentExtras then reads the type,
        // flags, text and title from these extras.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OptionSelectActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, Bundle bundle) {
        // Starting from the fragment sends the result to the fragment's onActivityResult rather
        // than to the host activity.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), OptionSelectActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startAddMonitorFromFragment(Fragment fragment, int type, boolean isFormAddMonitor,
                                                   int requestCode) {

        // Only a null fragment is checked here. An attached activity is assumed.
        if (fragment == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), OptionSelectActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_INIT_TEXT", (String) null);
        intent.putExtra("EXTRA_NEED_LOGO", false);
        intent.putExtra("EXTRA_CHECK_MONITOR", true);
        intent.putExtra("EXTRA_NEED_UPLOAD_ON_EDIT", false);
        intent.putExtra("EXTRA_IS_FORM_ADD_MONITOR", isFormAddMonitor);
        intent.putExtra("EXTRA_RECOMMEND_COMPANY", (String) null);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a plain selection with a logo and without monitoring or upload. The
     * EXTRA_IS_FORM_COMPLETE flag is added on top.
     */
    public static void startCompleteForm(Activity activity,
                                         int type, String initText, int requestCode,
                                         SuggestCompanyEntity suggestCompanyEntity) {
        if (activity == null) {
            return;
        }

        boolean isFormComplete = true;
        boolean checkMonitor = false;
        boolean needLogo = true;

        Intent intent = new Intent(activity, OptionSelectActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_INIT_TEXT", initText);
        intent.putExtra("EXTRA_NEED_LOGO", needLogo);
        intent.putExtra("EXTRA_CHECK_MONITOR", checkMonitor);
        intent.putExtra("EXTRA_NEED_UPLOAD_ON_EDIT", false);
        intent.putExtra("EXTRA_RECOMMEND_COMPANY", suggestCompanyEntity);
        intent.putExtra("EXTRA_IS_FORM_COMPLETE", isFormComplete);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Recovers the company id when the user typed a name instead of tapping a row. The first
     * suggestion whose name equals the input exactly is used. If nothing matches, or there are no
     * suggestions, companyId is left unchanged.
     */
    private void updateCompanyId() {
        if (this.inputText == null) {
            return;
        }

        if (CommonUtil.isEmptyList(suggestItems)) {
            return;
        }

        for (SuggestCompanyEntity.SuggestCompanyItem item : suggestItems) {
            if (TextUtils.equals(item.getName(), this.inputText)) {
                this.companyId = item.getId();
                return;
            }
        }
    }

    /**
     * The header tip only exists for company type. It is shown with the given text only when the
     * adapter has rows, so an empty list never shows a dangling title.
     */
    private void showTip(int tipResId) {
        if (type == 0 && headerView != null) {
            if (adapter != null && !CommonUtil.isEmptyList(adapter.getData())) {
                headerTextView.setText(tipResId);
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }

    }

    private boolean isCompanyType() {
        return type == 0;
    }

    /**
     * Runs on every edit after setInputText registers the listener. Any edit drops the previously
     * chosen id, because the text may no longer match the suggestion it came from.
     */
    public void afterTextChanged(Editable editable) {
        inputText = editable.toString();
        companyId = null;
        clearView.setVisibility(inputText.isEmpty() ? View.GONE : View.VISIBLE);
        searchByInput();
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * The complete flag, filled from needLogo, is passed only to the filtered search. The reform
     * flag, filled from checkMonitor, selects between the filtered search and the plain suggestion
     * search.
     */
    private void searchCompany(String keyword, boolean complete, boolean reform) {
        // Cancelling the previous call keeps a slower earlier search from replacing the results of
        // a later keystroke.
        if (request != null && request.isExecuted()) {
            request.cancel();
        }
        DefaultCallback callback = new DefaultCallback<SuggestCompanyEntity>() {
            @Override
            public void onSuccess(BaseEntity<SuggestCompanyEntity> entity) {
                SuggestCompanyEntity data = entity.getData();

                if (data != null) {
                    suggestItems = data.getItemList();
                }

                // With results, the rows are rebuilt and the empty tip is hidden. With no results,
                // the list is cleared and the tip is shown. Failures change nothing on screen.
                if (!CommonUtil.isEmptyList(suggestItems)) {
                    adapter.setNewData(buildSuggestItems());

                    tipView.setVisibility(View.GONE);

                } else {
                    adapter.setNewData(null);
                    tipView.setVisibility(View.VISIBLE);
                }

                showTip(R.string.to_select_company_below);
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData data) {
            }
        };

        if (reform) {
            request = SearchApiImpl.getInstance().fetchSuggestCompaniesByFilter(keyword, complete, 1, callback);

        } else {
            request = SearchApiImpl.getInstance().fetchSuggestCompanyCall(keyword, callback);
        }
    }

    /**
     * Chooses the data source from the type and the text length. Departments (type 2) never
     * search. An empty input brings back the interest list in monitor mode, or clears the list for
     * the other types. A company search starts at 2 characters: "A" does nothing, "AB" searches. A
     * position search starts at 1 character.
     */
    private void searchByInput() {
        if (type == 2) {
            return;
        }
        if (inputText == null) {
            inputText = "";
        }

        if (inputText.length() == 0) {
            if (type == 0) {
                if (checkMonitor) {
                    refreshInterestList();
                }
            } else {
                adapter.setNewData(null);
                if (headerView != null) headerView.setVisibility(View.GONE);
            }
        } else {
            if (type == 0 && inputText.length() >= 2) {
                searchCompany(inputText, needLogo, checkMonitor);

            } else if (type == 1 && inputText.length() >= 1) {
                this.loadRecommendList(inputText);
            }
        }
    }

    private void readIntentExtras() {
        // First pass reads with explicit defaults. This is the only place needUploadOnEdit and
        // isFormAddMonitor are read.
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        initText = getIntent().getStringExtra("EXTRA_INIT_TEXT");
        needLogo = getIntent().getBooleanExtra("EXTRA_NEED_LOGO", false);
        checkMonitor = getIntent().getBooleanExtra("EXTRA_CHECK_MONITOR", false);
        needUploadOnEdit = getIntent().getBooleanExtra("EXTRA_NEED_UPLOAD_ON_EDIT", false);
        isFormAddMonitor = getIntent().getBooleanExtra("EXTRA_IS_FORM_ADD_MONITOR", false);

        Bundle b = getIntent().getExtras();

        // When extras exist, which is the case for every starter above, these reads overwrite the
        // first pass. Missing keys then come back as 0, false or null, and the title and the check
        // flag are read only here.
        if (b != null) {
            type = b.getInt("EXTRA_TYPE");
            needLogo = b.getBoolean("EXTRA_NEED_LOGO");
            checkMonitor = b.getBoolean("EXTRA_CHECK_MONITOR");
            initText = b.getString("EXTRA_INIT_TEXT");
            needCheckInfo = b.getBoolean("extra_need_check_info");
            toolbarTitle = b.getString("extra_toolbar_title");
        }
    }


    /**
     * Builds the list: item dividers for company type, the adapter with the header from
     * addHeaderView, and the listeners for row taps, subscribe buttons and scrolling.
     */
    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (type == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    CommonUtil.dip2px(this, 15),
                    CommonUtil.dip2px(this, 15),
                    getResources().getColor(R.color.color_E9E9E9)));
        }

        this.adapter = new OptionAdapter(null, needLogo, checkMonitor, isFormAddMonitor);
        if (headerView != null) {
            adapter.setHeaderView(headerView);
        }
        recyclerView.setAdapter(adapter);
        adapter.setNewData(buildSuggestItems());
        // A row tap confirms without the validation tips, because the value comes from a known
        // suggestion.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            OptionItem element = (OptionItem) adapter.getItem(position);
            if (element == null) {
                return;
            }

            if (type == 0) {
                companyId = element.id;
                // A company row supplies both id and name. A row that is already monitored only
                // shows a toast and does not return a result.
                inputText = element.name;

                if (element.monitored) {
                    CommonUtil.showToast(R.string.monitor_company_done);
                    return;
                }

            } else if (type == 1) {
                // Position rows keep their title in extra, because they are built with the
                // two-argument OptionItem constructor.
                this.inputText = (String) (element.extra == null ? null : element.extra);
            }

            confirmInput(false);
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // canClick guards against repeated taps before the row is read.
                if (!CommonUtil.canClick()) {
                    return;
                }

                OptionItem element = (OptionItem) adapter.getItem(position);
                // Only interest rows (DEFAULT) carry a subscribe button. Their extra holds the
                // InterestDataItem passed to monitorCompany.
                if (element == null || element.itemType != ItemType.DEFAULT) {
                    return;
                }

                InterestData.InterestDataItem itemData = (InterestData.InterestDataItem) element.extra;
                monitorCompany(itemData, position);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is RecyclerView's dragging state, so the keyboard closes as soon as the
                // user starts to scroll the list.
                if (newState == 1) {
                    CommonUtil.hideKeyboard(inputEdit);
                }
            }
        });
    }

    /**
     * The listeners are attached only after the text is set, so the initial text does not start a
     * search from afterTextChanged. initViews starts that search itself. The cursor is placed at
     * the end of the text.
     */
    private void setInputText(String text) {
        inputText = text;
        inputEdit.setText(text);

        int selection = inputEdit.getText() != null ? inputEdit.getText().length() : 0;
        inputEdit.setSelection(selection);

        inputEdit.addTextChangedListener(this);
        inputEdit.setOnEditorActionListener(this);
    }

    /**
     * The header is inflated only for company type. It is attached here if the adapter already
     * exists, else by setupRecycler, and it starts hidden until showTip finds rows.
     */
    private void addHeaderView() {
        // The header's parent is null, so the adapter's header container supplies the layout
        // parameters when it is attached.
        if (type == 0 ) {
            headerView = LayoutInflater.from(this).inflate(R.layout.item_text_tip, null);
            headerTextView = headerView.findViewById(R.id.id_tip);

            if (adapter != null) {
                adapter.setHeaderView(headerView);
            }

            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. The input text is set before the clear button's visibility is read. The
     * header is inflated before setupRecycler so that setupRecycler can attach it. showTip runs
     * while the adapter is still null and so keeps the header hidden.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView toolbarTitle = findViewById(R.id.tv_toolbar_center);

        inputEdit = findViewById(R.id.et_input);
        // In check-info mode the profile's company replaces any text passed in.
        if (needCheckInfo && isCompanyType()) {
            setCompany();
        } else {
            setInputText(initText);
        }

        // The title and source tag are chosen in a fixed order: a custom title first, then monitor
        // mode, then position, then department, and company as the fallback.
        if (!CommonUtil.isEmptyString(this.toolbarTitle)) {
            toolbarTitle.setText(this.toolbarTitle);
            inputEdit.setHint(R.string.input_company_hint);
            sourceType = "input_company";
        } else if (checkMonitor) {
            toolbarTitle.setText("添加订阅公司");
            inputEdit.setHint(R.string.input_company_hint);
            sourceType = "input_company_monitoring";
        } else if (type == 1) {
            toolbarTitle.setText(R.string.your_current_position);
            inputEdit.setHint(R.string.input_position_hint);

            sourceType = "input_job";
        } else if (type == 2) {
            toolbarTitle.setText(R.string.department);
            inputEdit.setHint(R.string.department_hint);
            sourceType = "input_department";
        } else {
            toolbarTitle.setText(R.string.choose_your_company);
            inputEdit.setHint(R.string.input_company_hint);
            sourceType = "input_company";

        }

        completeView = findViewById(R.id.tv_toolbar_right);
        completeView.setText(R.string.complete);
        completeView.setTextColor(CommonUtil.getResColor(R.color.color_theme_4_0));
        completeView.setOnClickListener(this);

        // In monitor mode a result is only reached by tapping a company row, so the complete
        // button is hidden.
        if (type == 0 &&
                checkMonitor) {
            completeView.setVisibility(View.GONE);
        }

        clearView = findViewById(R.id.tv_clear);
        clearView.setOnClickListener(this);
        clearView.setVisibility(TextUtils.isEmpty(inputText) ? View.GONE : View.VISIBLE);

        tipView = findViewById(R.id.tv_tip);

        addHeaderView();

        showTip(R.string.to_select_company_best);

        if (type != 2) {
            this.setupRecycler();
        }

        // The keyboard is shown after a short delay, once the window can take input focus.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showKeyboard(inputEdit);
            }
        }, 300L);

        // This search is needed because setInputText attached the text watcher after the initial
        // text was set.
        if (!TextUtils.isEmpty(inputText)) {
            searchByInput();
        }

        // The interest list is loaded only for monitor mode entered without the add-monitor form
        // flag.
        if (isCompanyType() && checkMonitor && !isFormAddMonitor) {
            loadInterestData();
        }

        // This registration receives onMonitorCompanyEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * After a 100 ms delay, shows the keyboard and puts the cursor at the end of the text. It is
     * used when the user rejects the position warning dialog.
     */
    public void focusInput() {
        try {
            inputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showKeyboard(inputEdit);
                    inputEdit.setSelection(inputEdit.getText().length());
                    inputEdit.requestFocus();
                    inputEdit.setCursorVisible(true);
                }
            }, 100L);
        } catch (Exception e) {

        }

    }

    /**
     * The keyboard is hidden on every exit path, including the toolbar back arrow and dialog
     * callbacks.
     */
    public void finish() {
        CommonUtil.hideKeyboard(getWindow().getDecorView());
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires afterTextChanged with an empty string, which resets the list
        // through searchByInput. Every other click is treated as the complete button.
        if (view.getId() == R.id.tv_clear) {
            inputEdit.setText(null);
            tipView.setVisibility(View.GONE);
        } else {
            CommonUtil.hideKeyboard(view);
            // Manual confirmation passes true, so the input goes through validateInput before any
            // result.
            confirmInput(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only dropped here. An in-flight call is not cancelled.
        request = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkMonitor) {
            LogAgent.pageView("add_monitor_company");
        }
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The keyboard's Done action takes the same path as tapping the complete button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            CommonUtil.hideKeyboard(textView);
            onClick(completeView);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorCompanyEvent(EnabledNamedEvent event) {
        String monitoredId = event.text;
        if (CommonUtil.isEmptyString(monitoredId)) {
            return;
        }
        if (adapter != null && !CommonUtil.isEmptyList(adapter.getData())) {
            List<OptionItem> data = adapter.getData();
            for (OptionItem item : data) {
                if (item != null && item.extra instanceof InterestData.InterestDataItem) {
                    InterestData.InterestDataItem interestItem = (InterestData.InterestDataItem) item.extra;
                    if (CommonUtil.isSameText(monitoredId, interestItem.getCompanyId())) {
                        interestItem.setMonitor(true);
                        adapter.setData(data.indexOf(item), item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shared confirmation path for row taps (showErrorTip false) and for the complete button or
     * Done (true). For a company, a missing id is first looked up by exact name among the
     * suggestions.
     */
    private void confirmInput(boolean showErrorTip) {
        if (type == 0) {
            if (CommonUtil.isEmptyString(companyId)) {
                updateCompanyId();
            }
        }

        if (showErrorTip && !validateInput()) {
            return;
        }

        tryFinishWithCheck();
    }

    /**
     * In monitor mode nothing happens until a known company id exists, so free text cannot be
     * returned there. Positions go through the useless-position check first.
     */
    private void tryFinishWithCheck() {
        if (type == 0) {
            if (checkMonitor) {
                if (TextUtils.isEmpty(companyId)) {
                    return;
                }
            }
            finishSelection();
        } else if (type == 1) {
            checkPositionAndExit();
        } else {
            finishSelection();
        }
    }

    /**
     * The type-specific validator runs first, and any type other than 0, 1 or 2 is invalid. A
     * valid value is then checked for sensitive words, and a true result from the sensitive-word
     * helper means the input is rejected.
     */
    private boolean validateInput() {
        boolean valid = isCompanyType() ?
                InputValidator.validateCompany(
                        this,
                        companyId,
                        inputText,
                        "input_company",
                        true,
                        true,
                        true)
                : type == 1 ?
                InputValidator.validatePosition(
                        this,
                        "input_job",
                        inputText,
                        true,
                        false)
                : type == 2 ?
                InputValidator.validateDepartment(
                        this,
                        inputText,
                        sourceType)
                : false;

        if (valid) {
            if (type == 0) {
                valid = !SensitiveWordUtil.getInstance().showSortTipIfSensitive(this, type, inputText);
            } else if (type == 1) {
                valid = !SensitiveWordUtil.getInstance().showSortTipIfSensitive(this, type, inputText);
            } else if (type == 2) {
                valid = !SensitiveWordUtil.getInstance().showTipIfSensitive(this, this.inputText);
            }

            if (valid == true) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Shown when the user's membership is active. Its only button closes the screen without a
     * result.
     */
    private void showIdentityDialog() {
        AlertDialogHelper helper = new AlertDialogHelper(this);
        helper.setTitle(R.string.title_in_identity);
        helper.setMessage(R.string.content_in_identity);
        helper.setSingleButton(R.string.company_ok, new AlertDialogHelper.SingleButtonListener() {
            @Override
            public void onSingleClick() {
                finish();
            }
        });
        helper.show();
    }

    /**
     * Shown for a pending membership, with a separate message for company admins. Only the confirm
     * button submits the change. Cancel leaves the user on the screen.
     */
    private void showUnbindDialog() {
        AlertDialogHelper helper = new AlertDialogHelper(this);

        helper.setTitle(R.string.unbind_title);

        String messageBase = CommonUtil.getResString(R.string.unbind_content);

        final ProfileData data = AccountManager2.getInstance().getProfile();
        String message = data != null && data.isCompanyAdmin() ? CommonUtil.getResString(R.string.manager_unbind_content) : messageBase;
        helper.setMessage(message);
        helper.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {

            }
        });
        helper.setNegativeButton(R.string.confrim_unbind,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        submitModify();
                    }
                }
        );
        helper.show();
    }


    /**
     * Company changes need one more confirmation in showModifyCompanyDialog. Position and
     * department are sent at once as a one-key JSON object. Any other type cancels.
     */
    private void submitModify() {
        switch (type) {

            case 0:
                showModifyCompanyDialog();
                break;
            case 1:
                uploadModify(CommonUtil.jsonBuilder().add("position", this.inputText).get().toString());

                break;
            case 2:
                uploadModify(CommonUtil.jsonBuilder().add("department", this.inputText).get().toString());
                break;
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }


    /**
     * Saves the JSON to the current user's profile. On success it shows a "saved" toast when there
     * was no initial text and a "modified" toast otherwise, refreshes the account state and
     * returns the result.
     */
    private void uploadModify(String json) {
        UserApiClient.getInstance().uploadJson(AccountManager2.getInstance().getUserId(), json, new DefaultCallback<JsonElement>() {

            @Override
            public void onSuccess(BaseEntity<JsonElement> entity) {

                if (CommonUtil.isEmptyString(initText)) {
                    CommonUtil.showToast(R.string.save_success);
                } else {
                    CommonUtil.showToast(R.string.modify_success);
                }

                AccountManager2.getInstance().refreshProfile();
                AccountManager2.getInstance().refreshMemberStatus();

                returnResult();
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData<JsonElement> data) {
                super.onFailure(context, errorCode, data);
                // Error code 256 while editing a company outside monitor mode shows the
                // change-limit dialog with the default values. Every other failure only shows a
                // toast.
                if (type == 0 && !checkMonitor && data.getErrCode() == 256) {
                    OptionSelectActivity.showModifyDisabledDialog(OptionSelectActivity.this, 2, "个月");

                } else {
                    CommonUtil.showToast(R.string.upload_fail);
                }
            }
        });
    }

    /**
     * Returns EXTRA_ID, EXTRA_NAME and EXTRA_TYPE with RESULT_OK. EXTRA_ID is null for positions
     * and departments, and for a company name that matched no suggestion.
     */
    private void returnResult() {
        AccountManager2.getInstance().refreshProfile();

        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", companyId);
        intent.putExtra("EXTRA_NAME", inputText);
        intent.putExtra("EXTRA_TYPE", type);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fills the message with the month text and the change limit, in that order, and shows a
     * single acknowledge button.
     */
    private static void showModifyDisabledDialog(Context context, int modilyLimit, String modifyLimitMonth) {
        AlertDialogHelper helper = new AlertDialogHelper(context);
        helper.setTitle(R.string.kind_reminder);
        helper.setMessage(CommonUtil.getResString(R.string.modify_disabel_message, modifyLimitMonth, modilyLimit));
        helper.setSingleButton(R.string.got_it, new AlertDialogHelper.SingleButtonListener() {
            @Override
            public void onSingleClick() {
            }
        });
        helper.show();
    }

    /**
     * Asks for final confirmation of a company change. The message shows the month window, the
     * limit, the remaining changes and the new name, using the static values from the rights
     * check.
     */
    private void showModifyCompanyDialog() {
        AlertDialogHelper helper = new AlertDialogHelper(this);
        helper.setTitle(R.string.modify_companyname);

        helper.setMessage(CommonUtil.getResString(R.string.modify_companyname_message, modifyCompanyLimitMonth,
                modifyLimit,
                restTimes,
                inputText));
        helper.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                // Cancelling drops a chosen suggestion id and takes the name back from the edit
                // box, so a later confirm starts from the typed text.
                companyId = null;
                inputText = inputEdit.getText().toString();
            }
        });
        helper.setNegativeButton(R.string.ok_1,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        // Sends both the name and the id. The id may be null when the typed name
                        // matched no suggestion.
                        String json = CommonUtil.jsonBuilder().add("company", inputText).add("company_id", companyId).get().toString();
                        uploadModify(json);
                    }
                }
        );
        // The dialog cannot be dismissed by tapping outside, so the user has to choose one of the
        // two buttons.
        helper.setCancelable(false);
        helper.show();
    }

    /**
     * Warns before accepting a position listed in the stored position configuration. Confirming
     * finishes the selection, and rejecting refocuses the input. Any exception while reading the
     * configuration falls through to finishing.
     */
    private void checkPositionAndExit() {
        try {
            if (AppPreferences.getPositionConfig().getPositionUseless().getData().contains(inputText)) {
                ConfirmPositionDialog confirmPositionDialog = new ConfirmPositionDialog(OptionSelectActivity.this);
                confirmPositionDialog.setCallback(new ConfirmPositionDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        focusInput();
                    }

                    @Override
                    public void onConfirm() {
                        finishSelection();
                    }
                });
                confirmPositionDialog.show();
            } else {
                finishSelection();
            }
        } catch (Exception er) {
            finishSelection();
        }
    }

    /**
     * Subscribes to the company behind an interest row and then refreshes only that row. The
     * position is an index into the data, so the header count is added for the notify call: with
     * one header, data index 2 refreshes adapter position 3.
     */
    private void monitorCompany(InterestData.InterestDataItem itemData, final int position) {
        if (itemData == null || TextUtils.isEmpty(itemData.getCompanyId())) {
            CommonUtil.showToast(R.string.monitor_company_incomplete);
            return;
        }

        final InterestData.InterestDataItem finalItem = itemData;
        new CompanyMonitorManager().setMonitor(this,
                itemData.getCompanyId(), true, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // A null result counts as not monitored.
                        finalItem.setMonitor(result != null && result);
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                });
    }


    /**
     * Loads the companies of interest once and shows them through refreshInterestList. An empty
     * input later shows the same cached list again without a new request.
     */
    private void loadInterestData() {
        SearchApiImpl.getInstance().fetchInterestData(0, new DefaultCallback<InterestData>() {
            @Override
            public void onSuccess(BaseEntity<InterestData> entity) {
                super.onSuccess(entity);
                interestData = entity.getData();
                refreshInterestList();
            }
        });
    }

    /**
     * Builds position rows from the local job-title search. Each title is kept in the row's extra,
     * which the item click reads back as the chosen name. Empty titles are skipped.
     */
    private void loadRecommendList(String key) {
        List<String> titles = JobTitles.searchJobTitles(key, 10);

        List<OptionItem> items = new ArrayList<>();

        for (String title : titles) {
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            items.add(new OptionItem(ItemType.POSITION, title));
        }

        adapter.setNewData(items);
    }


    private void finishSelection() {
        if (needUploadOnEdit) {
            if (TextUtils.equals(initText, inputText)) {
                setResult(RESULT_CANCELED);
                finish();
                return;

            } else if (type != 2) {
                if (AccountManager2.getInstance().isMemberPending()) {
                    showUnbindDialog();
                    return;

                } else if (AccountManager2.getInstance().isMemberActive()) {
                    showIdentityDialog();
                    return;
                }
            }

            submitModify();
        } else {
            returnResult();
        }
    }

    private void refreshInterestList() {
        // A pending company search is cancelled so that its response cannot replace the interest
        // list.
        if (request != null && request.isExecuted()) {
            request.cancel();
        }

        if (interestData != null && !CommonUtil.isEmptyList(interestData.getItemList())) {
            adapter.setNewData(buildInterestItems(interestData.getItemList()));

            tipView.setVisibility(View.GONE);

        } else {
            adapter.setNewData(null);
        }

        showTip(R.string.interest_company);
    }


    /**
     * Returns null when there are no suggestions, which clears the adapter. Types other than 0 and
     * 1 get item type -1. Names that fail namePattern are left out.
     */
    private List<OptionItem> buildSuggestItems() {
        List<OptionItem> dataList = null;

        if (CommonUtil.isEmptyList(suggestItems)) {
            return dataList;
        }

        int itemType = -1;
        if (type == 0) {
            itemType = ItemType.COMPANY;
        } else if (type == 1) {
            itemType = ItemType.POSITION;
        }

        dataList = new ArrayList<>();

        for (SuggestCompanyEntity.SuggestCompanyItem dataItem : suggestItems) {
            String name = dataItem.getName();
            if (!TextUtils.isEmpty(name) && namePattern.matcher(name).matches()) {
                dataList.add(
                        new OptionItem(itemType,
                                dataItem.getId(),
                                dataItem.getName(),
                                dataItem.getLogo(),
                                dataItem.isMonitored(),
                                dataItem.getType()));
            }
        }

        return dataList;
    }

    /**
     * Wraps each interest item with a company id into a DEFAULT row holding the item in extra.
     * Null entries and entries without an id are skipped, and null is returned when there is
     * nothing to wrap.
     */
    private List<OptionItem> buildInterestItems(List<InterestData.InterestDataItem> items) {
        List<OptionItem> dataList = null;

        if (CommonUtil.isEmptyList(items)) {
            return dataList;
        }

        int type = ItemType.DEFAULT;
        dataList = new ArrayList<>();

        for (InterestData.InterestDataItem dataItem : items) {
            if (dataItem != null && !CommonUtil.isEmptyString(dataItem.getCompanyId())) {
                dataList.add(
                        new OptionItem(type,
                                dataItem));
            }
        }

        return dataList;
    }

    /**
     * Item types that select the row layout in OptionAdapter. DEFAULT rows are interest companies,
     * COMPANY rows are suggestions and POSITION rows are job titles.
     */
    private interface ItemType {
        int DEFAULT = 0;
        int COMPANY = 1;
        int POSITION = 2;
    }

    /**
     * A list row in one of two shapes. Suggestion rows fill id, name, logo and monitored. Interest
     * and position rows carry their payload in extra instead.
     */
    public static class OptionItem implements MultiItemEntity {
        boolean monitored;
        String id;
        String name;
        String logo;
        int itemType;
        Object extra;

        /**
         * The trailing type argument is accepted but not stored.
         */
        public OptionItem(int itemType, String id, String name, String logo, boolean monitored, String type) {
            this.id = id;
            this.name = name;
            this.itemType = itemType;
            this.logo = logo;
            this.monitored = monitored;
        }

        public OptionItem(int type, Object extra) {
            this.itemType = type;
            this.extra = extra;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Binds the three row kinds. The flags are fixed at construction: logo visibility, whether
     * monitored suggestions are marked, and whether company rows use the add-monitor layout.
     */
    private static class OptionAdapter extends BaseMultiItemQuickAdapter<OptionItem, BaseViewHolder> {
        private boolean showLogo;
        private boolean monitorEnabled;
        private boolean addMonitorMode;

        public OptionAdapter(List<OptionItem> data,
                             boolean showLogo,
                             boolean monitorEnabled, boolean addMonitorMode) {
            super(data);
            this.showLogo = showLogo;
            this.monitorEnabled = monitorEnabled;
            this.addMonitorMode = addMonitorMode;

            addItemType(ItemType.DEFAULT, R.layout.item_intrested_cocmpany);
            // The layout for company rows is chosen once from addMonitorMode. It has to match the
            // branch that convert takes for COMPANY rows.
            addItemType(ItemType.COMPANY, addMonitorMode ? R.layout.add_monitor_select : R.layout.simple_select);
            addItemType(ItemType.POSITION, R.layout.simple_select);
        }

        /**
         * Builds one small tag label with a right margin of 5 dp. The first flag switches it to
         * the highlighted background, and all other tags get the grey one.
         */
        private TextView createTagView(String text, boolean first) {

            TextView view = new TextView(mContext);
            view.setTextColor(CommonUtil.getResColor(R.color.color_666666));
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            view.setPadding(CommonUtil.dp2px(3), CommonUtil.dp2px(2), CommonUtil.dp2px(3), CommonUtil.dp2px(2));

            if (first) {
                view.setBackgroundResource(R.drawable.bg_rectangle_10_f49300_3dp);
            } else {
                view.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_3dp);
            }

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.rightMargin = CommonUtil.dp2px(5);
            view.setLayoutParams(params);

            return view;
        }

        private void convertMonitorItem(BaseViewHolder helper, OptionItem item) {
            // Company rows in add-monitor mode show the monitored label only for companies already
            // monitored.
            if (ItemType.COMPANY == item.itemType && item.monitored) {
                helper.setVisible(R.id.tv_monitor, true);

            } else {
                helper.setVisible(R.id.tv_monitor, false);
            }

            helper.setText(R.id.tv_suggest_content, item.name);
        }

        /**
         * Binds an interest company row: name, a 25 dp logo, the tag strip and the subscribe
         * button. The button state follows isMonitor. Rows without an InterestDataItem are left
         * unbound.
         */
        private void convertInterestItem(BaseViewHolder helper, OptionItem item) {
            Object extra = item.extra;

            if (extra == null || !(extra instanceof InterestData.InterestDataItem)) {
                return;
            }

            InterestData.InterestDataItem interestItem = (InterestData.InterestDataItem) extra;
            helper.setText(R.id.tv_name, interestItem.getCompanyName());

            ImageView logoView = (RoundRectImageView) helper.getView(R.id.iv_logo);

            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            frameLp.width = CommonUtil.dp2px(25);
            frameLp.height = CommonUtil.dp2px(25);
            logoView.setLayoutParams(frameLp);

            ImageLoader.loadImageOriginal(mContext, interestItem.getLogoUrl(), R.drawable.img_co_default_avatar_46, logoView);
            // This registration routes button taps to the adapter's child-click listener that
            // setupRecycler installs.
            helper.addOnClickListener(R.id.tv_monitor);

            FlowLayoutPlus flowLayout = helper.getView(R.id.fl_tag);
            flowLayout.setLineNum(1);

            // Recycled holders still contain the tags of their previous row, so the strip is
            // emptied before refilling.
            flowLayout.removeAllViews();

            List<String> heatworksList = interestItem.getTags();
            String recommendReason = interestItem.getRecommendReason();

            List<String> mixedTags = new ArrayList<>();
            boolean hasRecommendReason = false;
            if (!CommonUtil.isEmptyList(heatworksList)) {
                // A copy is made so that inserting the reason does not change the item's own tag
                // list. For example, the reason "R" with tags [A, B] is shown as R, A, B.
                mixedTags = new ArrayList<>(heatworksList);
            }

            if (!CommonUtil.isEmptyString(recommendReason)) {
                mixedTags.add(0, recommendReason);
                hasRecommendReason = true;
            }

            // Only the first tag (the recommend reason, if any) gets the highlighted background
            boolean hasRecommendTag = hasRecommendReason;
            if (!CommonUtil.isEmptyList(mixedTags)) {
                for (String tag : mixedTags) {

                    if (CommonUtil.isEmptyString(tag)) {
                        continue;
                    }

                    TextView tagView = createTagView(tag, hasRecommendTag);
                    // The flag is cleared after the first non-empty tag, so later tags always use
                    // the plain background, and without a reason no tag is highlighted.
                    hasRecommendTag = false;
                    flowLayout.addView(tagView);
                }
            }

            helper.setText(R.id.tv_monitor, interestItem.isMonitor() ? R.string.company_monitored : R.string.company_monitor);
            helper.setTextColor(R.id.tv_monitor,
                    CommonUtil.getResColor(interestItem.isMonitor() ? R.color.color_999999 : R.color.color_FF_4B_31));
            helper.setBackgroundRes(R.id.tv_monitor,
                    interestItem.isMonitor() ? R.drawable.bg_rectangle_stroke_cccccc_3dp : R.drawable.bg_pressed_stroke_red_3dp);
            // Once the company is monitored, the button is disabled so it cannot be subscribed
            // again.
            helper.getView(R.id.tv_monitor).setEnabled(!interestItem.isMonitor());

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.line).getLayoutParams();
            lp.leftMargin = CommonUtil.dp2px(55);
            lp.rightMargin = CommonUtil.dp2px(15);
            helper.getView(R.id.line).setLayoutParams(lp);
        }

        private void convertSuggestItem(BaseViewHolder helper, OptionItem item) {
            // The monitored label appears only on company rows that are monitored while monitoring
            // is enabled.
            if (ItemType.COMPANY == item.itemType && monitorEnabled && item.monitored) {
                helper.setVisible(R.id.tv_monitor, true);
                helper.setVisible(R.id.icon_xuanze, false);

            } else {
                helper.setVisible(R.id.tv_monitor, false);
                helper.setVisible(R.id.icon_xuanze, true);
            }

            // This later call sets the final state of the check icon: hidden on every company row
            // when monitoring is enabled, and shown otherwise.
            helper.setVisible(R.id.icon_xuanze, !((ItemType.COMPANY == item.itemType && monitorEnabled)));

            helper.setVisible(R.id.item_logo, showLogo);
            helper.setText(R.id.tv_suggest_content, item.name);
            RoundRectImageView logoView = helper.getView(R.id.item_logo);
            ImageLoader.loadImageOriginal(mContext, item.logo, R.drawable.img_co_default_avatar_46, logoView);
        }

        /**
         * Position rows show the title stored in extra, with the logo and the monitored label
         * hidden.
         */
        private void convertExtraItem(BaseViewHolder helper, OptionItem item) {
            if (item != null && item.extra != null) {
                helper.setVisible(R.id.item_logo, false);
                helper.setVisible(R.id.tv_monitor, false);
                helper.setText(R.id.tv_suggest_content, String.valueOf(item.extra));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, OptionItem item) {
            if (item == null) {
                return;
            }

            // Rows of any other item type fall through without being bound.
            switch (item.getItemType()) {
                case ItemType.DEFAULT:
                    convertInterestItem(helper, item);
                    break;
                case ItemType.COMPANY:
                    if (addMonitorMode) {
                        convertMonitorItem(helper, item);

                    } else {
                        convertSuggestItem(helper, item);
                    }
                    break;

                case ItemType.POSITION:
                    convertExtraItem(helper, item);

                    break;
            }
        }

    }

}
