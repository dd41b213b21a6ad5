/*
 * Shows the device's contacts as a letter-indexed list, or a permission prompt when contacts
 * cannot be synced, with a login banner when signed out. Lifecycle hooks, EventBus events,
 * permission results and the ContactBookManager sync listener all lead to checkAndLoadContacts,
 * which acts only once initView has set viewCreated and while calculated is false. It either draws
 * cached data through refreshContactList or polls the manager's upload status through
 * scheduleCheck, ContactCheckCallback and ContactCheckRunnable. refreshContactList rebuilds
 * letterIndexMap, which the side bar, the section decoration and letter touches share.
 */
package com.pelrofen.zdao.home.contactbook;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.privacy.PrivacyLinkSpan;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.eventbus.EmptyEventB;
import com.pelrofen.zdao.eventbus.EmptyEventD;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SideBar;
import com.pelrofen.zdao.view.decoration.SectionDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactBookFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private so ContactCheckRunnable can tag its log with it.
     */
    static String TAG = ContactBookFragment.class.getSimpleName();
    private static String TYPE_KEY = "type";
    private RecyclerView recyclerView;
    private NestedScrollView permissionScrollView;

    private TextView firstTipView;
    private TextView secondTipView;
    private TextView thirdTipView;
    private TextView openPermissionButton;
    private TextView privacyPolicyView;

    private TextView countView;
    private ContactAdapter adapter;
    private SideBar sideBar;
    private LinearLayoutManager layoutManager;
    private SectionDecoration itemDecoration;

    private TextView tipView;
    private View loginLayout;
    private View loginButton;

    /**
     * Read once at construction and attached to the agreement and privacy links in the policy
     * text.
     */
    private String agreementUrl = ApiClient.UrlConfig.getUserTermsUrl();
    private String privacyUrl = ApiClient.UrlConfig.getPrivacyPolicyUrl();
    /**
     * Selects the list source: 3 uses the invite list, any other value the phone contacts, and
     * only 0 shows the count footer.
     */
    private int contactType = 0;

    /**
     * checkAndLoadContacts does nothing until viewCreated is set, because the views it touches are
     * assigned in initView. calculated stops repeated loads from resumes and visibility changes;
     * permission results, login changes and the reset event clear it to force a reload.
     */
    private boolean viewCreated = false;
    private boolean calculated = false;

    private FloatLoadingView loadingView;

    /**
     * parseArguments reads the type back under the same key.
     */
    public static ContactBookFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        ContactBookFragment fragment = new ContactBookFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null-checked because loadingView is only assigned near the end of initView.
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Treats pattern as a regular expression and returns the start and exclusive end of each
     * non-overlapping match in text order. No match gives an empty list, so the caller adds no
     * span. The corner brackets in the callers' patterns have no regex meaning and match
     * literally.
     */
    private List<Pair<Integer, Integer>> findAllMatches(String text, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        List<Pair<Integer, Integer>> result = new ArrayList<>();
        while (m.find()) {
            result.add(new Pair<>(m.start(), m.end()));
        }
        return result;
    }

    /**
     * Maps the position of the first contact in each run of equal section letters to that letter;
     * contacts without a letter are skipped without ending the run. For letters A, A, B, none, B,
     * C the map becomes {0: A, 2: B, 5: C}. The LinkedHashMap keeps list order, which the side bar
     * and the letter-touch lookup rely on.
     */
    private void buildLetterIndex(List<Contact> dataList) {
        // Cleared in place rather than replaced because SectionDecoration was given this same map
        // instance in initView.
        letterIndexMap.clear();
        String lastFirstName = null;
        for (int i = 0; i < dataList.size(); i++) {
            Contact item = dataList.get(i);
            if (item.getSectionLetter() == null) {
                continue;
            }
            if (!item.getSectionLetter().equals(lastFirstName)) {
                letterIndexMap.put(i, item.getSectionLetter());
                lastFirstName = item.getSectionLetter();
            }
        }
    }

    @Override
    protected void parseArguments(final Bundle data) {
        // Falls back to the invite type 3 when the argument is missing, unlike the field's initial
        // 0.
        contactType = data.getInt(TYPE_KEY, 3);
    }

    @Override
    protected void initData(View view) {
        // Paired with removeListener in onDestroyView.
        ContactBookManager.Companion.getInstance().addListener(syncListener);
        refreshContacts();
    }

    private void initPermissionView(View view) {
        firstTipView = view.findViewById(R.id.have_no_contact_permission_first_tip);
        secondTipView = view.findViewById(R.id.have_no_contact_permission_second_tip);
        thirdTipView = view.findViewById(R.id.have_no_contact_permission_third_tip);
        openPermissionButton = view.findViewById(R.id.open_permission_btn);
        privacyPolicyView = view.findViewById(R.id.tv_super_contact_book_privacy_policy);

        // The string resource supplies the lead-in and the inline font tag appends a phrase in
        // orange, which Html.fromHtml turns into styled text.
        String firstTip = CommonUtil.getString(R.string.super_contact_check_common_friends) + "<font color=#FF7700> 共同好友</font>";
        String secondTip = CommonUtil.getString(R.string.super_contact_leaders_of_company) + "<font color=#FF7700> 企业负责人</font>";
        String thirdTip = CommonUtil.getString(R.string.super_contact_check_history_of_worked) + "<font color=#FF7700> 工作经历</font>";
        firstTipView.setText(Html.fromHtml(firstTip));
        secondTipView.setText(Html.fromHtml(secondTip));
        thirdTipView.setText(Html.fromHtml(thirdTip));

        String privacyText = CommonUtil.getString(R.string.super_contact_privacy_policy);

        // Every occurrence of the bracketed agreement title and of the privacy-policy title in the
        // resource text becomes a link to agreementUrl or privacyUrl respectively.
        List<Pair<Integer, Integer>> agreementIndexList = findAllMatches(privacyText, "《找到用户协议》");
        List<Pair<Integer, Integer>> privacyIndexList = findAllMatches(privacyText, "《找到隐私政策》");

        SpannableString spannableString = new SpannableString(privacyText);
        int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        for (Pair<Integer, Integer> index : agreementIndexList) {
            spannableString.setSpan(new PrivacyLinkSpan(privacyPolicyView.getContext(), agreementUrl),
                    index.first, index.second, flag);
        }
        for (Pair<Integer, Integer> index : privacyIndexList) {
            spannableString.setSpan(new PrivacyLinkSpan(privacyPolicyView.getContext(), privacyUrl),
                    index.first, index.second, flag);
        }
        privacyPolicyView.setText(spannableString);
        // Needed so taps on clickable spans in the text are delivered to them; without it the text
        // would not react to taps.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        openPermissionButton.setOnClickListener(this);
    }

    /**
     * Footer under the list that shows the contact count; refreshContactList fills it only for
     * type 0.
     */
    private TextView createFooterView() {
        TextView footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        footerView.setTextColor(CommonUtil.getColor(R.color.color_999999));
        footerView.setPadding(0, CommonUtil.dpToPx(15), 0, CommonUtil.dpToPx(15));
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footerView;
    }

    @Override
    protected void initView(View view) {
        initPermissionView(view);

        recyclerView = view.findViewById(R.id.recycler_view);
        permissionScrollView = view.findViewById(R.id.constraint_contact_permission);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactAdapter();
        adapter.setLogSource("contacts_phone");
        recyclerView.setAdapter(adapter);
        // The decoration holds letterIndexMap itself, so in-place rebuilds reach it, and
        // setHeaderTitles is also called after each rebuild.
        itemDecoration = new SectionDecoration(getContext(), letterIndexMap, false);
        recyclerView.addItemDecoration(itemDecoration);
        tipView = view.findViewById(R.id.tv_tip);
        loginLayout = view.findViewById(R.id.layout_login);
        loginButton = view.findViewById(R.id.tv_login);
        tipView.setText(R.string.login_check_acquaintance);
        loginButton.setOnClickListener(this);
        // Sets the initial permission-or-list visibility before any load; checkAndLoadContacts
        // makes the same choice again later.
        updateViewVisibility();
        sideBar = view.findViewById(R.id.navigation_side_bar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Walks the map in list order and scrolls the first position whose letter equals
                // the touched one to the top; a letter not in the map leaves the list where it is.
                for (int position : letterIndexMap.keySet()) {
                    if (TextUtils.equals(letterIndexMap.get(position), s)) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingDown(String s) {
            }

            @Override
            public void onTouchingUp(String s) {

            }
        });

        loadingView = view.findViewById(R.id.loading_view);
        this.countView = createFooterView();
        adapter.setFooterView(this.countView);

        // Set last, so checkAndLoadContacts acts only once every view above has been assigned.
        viewCreated = true;
    }

    /**
     * Pulls the list for contactType from ContactBookManager, rebuilds the letter index, then
     * feeds the side bar, the decoration and the adapter. The footer is updated only for type 0,
     * with a separate text when the manager reports zero contacts.
     */
    private void refreshContactList() {
        hideLoading();
        List<Contact> dataList;
        if (contactType == 3) {
            dataList = ContactBookManager.Companion.getInstance().getContactsForInvite();
        } else if (contactType == 0) {
            dataList = ContactBookManager.Companion.getInstance().getPhoneContacts();
        } else {
            dataList = ContactBookManager.Companion.getInstance().getPhoneContacts();
        }
        buildLetterIndex(dataList);
        // Copies the letters in first-appearance order, so the side bar lists only letters that
        // have contacts.
        sideBar.setNavigators(new ArrayList<>(letterIndexMap.values()));
        itemDecoration.setHeaderTitles(letterIndexMap);
        adapter.setListMode(contactType);
        adapter.setNewData(dataList);
        if (contactType == 0) {
            long contactCount = ContactBookManager.Companion.getInstance().getContactCount();
            countView.setVisibility(View.VISIBLE);
            if (contactCount == 0) {
                countView.setText(CommonUtil.getString(R.string.contact_book_count_empty));
            } else {
                countView.setText(CommonUtil.getString(R.string.contact_book_count, contactCount));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the permission button and the login button register this fragment as their click
        // listener, so these two ids are the expected cases.
        switch (v.getId()) {
            case R.id.open_permission_btn: {
                PermissionUtils.requestContactsPermissionForFragment(this);
                LogAgent.action("contacts_allow", "allow_analyse_click");
                break;
            }
            case R.id.tv_login:
                AccountManager2.getInstance().login(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Clears the shown list and footer, then resets calculated so the following refresh loads
     * again instead of returning early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactResetPermission(EmptyEventD event) {
        countView.setVisibility(View.GONE);
        adapter.setNewData(Collections.emptyList());
        calculated = false;
        refreshContacts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are handled from view
        // creation until the view is destroyed.
        EventBus.getDefault().register(ContactBookFragment.this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(ContactBookFragment.this);
        // Removing the sync listener keeps it from updating views that no longer exist.
        ContactBookManager.Companion.getInstance().removeListener(syncListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        // Whatever the grant outcome, a reload is forced; checkAndLoadContacts shows the
        // permission prompt again if access is still missing.
        calculated = false;
        refreshContacts();
        EventBus.getDefault().post(new EmptyEventB());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cheap when calculated is already true, since checkAndLoadContacts then returns at once.
        refreshContacts();
    }

    private void updateViewVisibility() {
        if (!PermissionUtils.canSyncContacts()) {
            permissionScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            permissionScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(LoginStateChangeEvent event) {
        // On login the old list is cleared; on login or logout calculated is reset, but no load
        // starts here, so the next resume or visibility change does it. The adapter check covers
        // events arriving before initView.
        if (event.isLogin() && adapter != null) {
            countView.setVisibility(View.GONE);
            adapter.setNewData(Collections.emptyList());
        }
        calculated = false;
    }

    /**
     * 当Fragment可以显示时，可触发加载手机通讯录
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before the view exists and also when the fragment becomes hidden;
        // checkAndLoadContacts ignores calls until viewCreated is set.
        super.setUserVisibleHint(isVisibleToUser);
        refreshContacts();
    }

    public void refreshContacts() {
        // Always passes true, so a poll that finishes starts the contact book service.
        checkAndLoadContacts(true);
    }


    /**
     * Retry cap and attempt counter, package-private because ContactCheckRunnable reads them to
     * stop polling.
     */
    int maxCheckCount = 6;
    int checkCount = 0;

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * Clears any spinner, shows the login banner by login state, then returns with the permission
     * prompt if contacts cannot be synced. With access, data synced before (a positive add-contact
     * time) and present locally is drawn at once; otherwise the upload status is polled. refresh
     * decides what a finished poll does: true starts the contact book service, false only hides
     * the spinner.
     */
    public void checkAndLoadContacts(boolean refresh) {
        if (viewCreated && !calculated) {
            hideLoading();
            boolean hasPermission = PermissionUtils.canSyncContacts();
            if (!AccountManager2.getInstance().isLoggedIn()) {
                loginLayout.setVisibility(View.VISIBLE);
            } else {
                loginLayout.setVisibility(View.GONE);
            }
            if (!hasPermission) {
                permissionScrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                permissionScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            boolean synced = AppPreferences.getAddContactTime() > 0;

            boolean hasLocal = ContactBookManager.Companion.getInstance().hasLocalContacts();
            // In this branch calculated stays false, so later resumes redraw from the manager's
            // data each time.
            if (synced && hasLocal) {
                refreshContactList();
            } else {
                if (!synced) {
                    // Logged only when no sync time has ever been stored.
                    Tracker.getInstance().logEvent("address_book");
                }
                showLoading();
                // Reset before the first check so each new poll gets the full budget: the first
                // check passes a 1000 ms delay and each failed one reschedules with 2000 ms until
                // checkCount reaches maxCheckCount, at most 6 requests with the default cap.
                checkCount = 0;
                scheduleCheck(1000, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        LogUtil.info(TAG, "checkCalculated hasCalculated:" + result);
                        // False or null arrives on each failed check while retries continue; if
                        // the system already has contacts the list is drawn and calculated is set,
                        // which keeps later check-and-load calls from starting another poll.
                        if (result == null || !result) {
                            if (CommonUtil.hasContacts(ContactsUtil.getSystemContactIds())) {
                                calculated = true;
                                refreshContactList();
                            }
                            return;
                        }
                        // True means the manager reported completion or the retry cap was hit,
                        // since ContactCheckRunnable reports both as true.
                        calculated = true;
                        if (refresh) {
                            ContactBookManager.Companion.getInstance().startContactBookService(ZDaoApplicationLike.getAppContext());
                        } else {
                            hideLoading();
                        }
                    }
                });
            }
        }
    }

    public void scheduleCheck(long delay, ResultCallback2<Boolean> listener) {
        // Counted before the request, so the runnable's cap check sees how many requests have
        // already been sent; the result comes back through ContactCheckCallback on the main
        // thread.
        checkCount++;
        LogUtil.debug(TAG, "通讯录数据，第几次检查:" + checkCount);
        ContactBookManager.Companion.getInstance().checkUploadStatus(delay, new ContactCheckCallback(this, listener));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_all_contact;
    }

    /**
     * Registered with ContactBookManager in initData and ignored once the fragment's context is
     * gone. With system contacts present it shows the list directly; otherwise it reruns
     * checkAndLoadContacts with refresh false, so a finished poll only hides the spinner instead
     * of starting the service again.
     */
    private ResultCallback2<Integer> syncListener = new ResultCallback2<Integer>() {
        @Override
        public void onResult(Integer result) {
            LogUtil.info(TAG, "contact sync end - update UI");
            if (!CommonUtil.isContextAlive(getContext())) {
                return;
            }
            if (CommonUtil.hasContacts(ContactsUtil.getSystemContactIds())) {
                calculated = true;
                permissionScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshContactList();
            } else {
                calculated = false;
                checkAndLoadContacts(false);
            }
        }
    };


    /**
     * Position-to-letter map shared with SectionDecoration; though declared last, it is
     * initialised during construction like the fields above.
     */
    private LinkedHashMap<Integer, String> letterIndexMap = new LinkedHashMap<>();
}
