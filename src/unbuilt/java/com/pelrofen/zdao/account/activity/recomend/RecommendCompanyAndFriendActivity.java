/*
 * Shows a two-step screen: first a list of recommended companies to monitor, then a list of
 * recommended people, with the two panels sliding past each other. The static launch method parks
 * both entities in static fields, and onCreate reads them, clears them and hands each list to its
 * presenter. The step field (1 or 2) decides what the close button, the main button and back do.
 * On step 1, each of these three subscribes through the company presenter and slides to step 2.
 * Results from other screens and permission grants update the tip texts, and a nested callback
 * disables the window while a subscribe request runs.
 */
package com.pelrofen.zdao.account.activity.recomend;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.network.api.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LoginHelper;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Passes itself to both presenters as their view, so the interface methods below are the callbacks
 * those presenters can reach.
 */
@Deprecated
public class RecommendCompanyAndFriendActivity extends AppCompatActivity
        implements RecommendPageView, RecommendActionListener, View.OnClickListener {

    /**
     * Set by launch and read, then cleared, in onCreate, so only the next instance created
     * receives it.
     */
    private static DayRecmdCompanyEntity cachedCompanyEntity;

    private static DayRecmdPeopleEntity cachedPeopleEntity;

    private RecommendCompanyPresenter companyPresenter;

    private RecommendFriendPresenter friendPresenter;

    /**
     * Null when no company entity was handed over; onCreate then jumps straight to the friend
     * page.
     */
    private List<DayRecmdCompanyEntity.DayRecmdCompany> companyList;

    /**
     * Null when no people entity was handed over; switchToFriendPage then finishes the activity
     * instead of animating.
     */
    private List<DayRecmdPeopleEntity.DayRecmdPeople> peopleList;

    private DayRecmdCompanyEntity companyEntity;

    private DayRecmdPeopleEntity peopleEntity;

    private TextView companyTipsView;

    private TextView friendTipsView;

    private TextView monitorButton;

    // 1：推荐公司页，2：推荐好友页
    private int step = 1;

    /**
     * Filled asynchronously by loadSuggestCompany; stays null when company info is already
     * complete or the request does not succeed.
     */
    private SuggestCompanyEntity suggestCompany;

    /**
     * 启动页面，推荐数据通过静态字段传递给新页面
     */
    public static void launch(Context context, DayRecmdCompanyEntity companyEntity,
                              DayRecmdPeopleEntity peopleEntity, boolean fromMain) {
        Intent intent = new Intent(context, RecommendCompanyAndFriendActivity.class);
        // The extra is added only when the contact permission flag is on; onCreate reads it with a
        // default of true.
        if (PermissionUtils.useContactPermissionFlag()) {
            intent.putExtra("KEY_HAS_CONTACT_PERMISSION", fromMain);
        }
        // Stored before startActivity so the data is in place when the new instance's onCreate
        // runs.
        cachedCompanyEntity = companyEntity;
        cachedPeopleEntity = peopleEntity;
        // The slide-in-from-bottom enter animation is used only when CommonUtils.isActivityValid
        // accepts the context; otherwise the activity starts without options.
        if (CommonUtils.isActivityValid(context)) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, 0);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    public void switchToFriendPage() {
        // Step becomes 2 before the null check, so the activity counts as being on the friend page
        // even when it finishes early.
        if (step == 1) {
            step = 2;
        }
        if (peopleList == null) {
            finish();
            return;
        }
        View leftView = findViewById(R.id.layout_company);
        View rightView = findViewById(R.id.layout_friend);

        View monitorTipsView = findViewById(R.id.tv_company_tips);
        View friendTipsView = findViewById(R.id.tv_friend_tips);
        // Example: on a 1080-pixel-wide screen, the company panel moves from 0 to -1080 while the
        // friend panel moves from 1080 to 0, so they swap places over 200 ms while the two tip
        // texts cross-fade.
        int offset = CommonUtils.getScreenWidth();
        ObjectAnimator objectAnimator1 =
                ObjectAnimator.ofFloat(leftView, "translationX", 0F, -offset);
        ObjectAnimator objectAnimator2 =
                ObjectAnimator.ofFloat(rightView, "translationX", offset, 0F);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(monitorTipsView, "alpha", 1F, 0F);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(friendTipsView, "alpha", 0F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);
        animatorSet.setDuration(200);
        animatorSet.start();
        // The friend presenter gets its tips view and the page-shown notice only once the switch
        // has begun.
        friendPresenter.setTipsView(this.friendTipsView);
        friendPresenter.onPageShown();
    }

    @Override
    public boolean hasContactPermission() {
        return LoginHelper.hasContactPermission();
    }

    @Override
    public void onInfoCompleted(int permissionType) {

    }

    @Override
    public void showCompleteInfoDialog(final int permissionType) {
        // No dialog is built when CommonUtils.isActivityValid rejects this activity.
        if (!CommonUtils.isActivityValid(RecommendCompanyAndFriendActivity.this)) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(null);
        dialogBuilder.setMessage("\u5bf9\u65b9\u4e0d\u63a5\u53d7\u533f\u540d\u597d\u53cb\u8bf7\u6c42\uff0c\u8bf7\u5148\u5b8c\u5584\u4f60\u7684\u4fe1\u606f");
        dialogBuilder
                .setPositiveButton("\u7acb\u5373\u5b8c\u5584", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onInfoCompleted(permissionType);
                    }
                });
        dialogBuilder
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        friendPresenter.onCancelCompleteInfo();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        DialogHelper.showDialog(dialog);
    }

    @Override
    public void requestContactPermission() {
        LoginHelper.requestContactPermission(RecommendCompanyAndFriendActivity.this);
    }

    @Override
    public void setMonitorButton(String text, boolean enabled) {
        monitorButton.setText(text);
        monitorButton.setEnabled(enabled);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those triggered from the friend page, plays the
        // slide-out-to-bottom exit animation, matching the slide-in used by launch.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void openSearch() {
        Bundle bundle = new Bundle();
        SearchActivity.launch(this, null, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1005) {
            // For request 1005, type 0 with both an id and a name adds that company to monitoring,
            // saves it as the chosen company and switches the company tips to the completed text.
            if (resultCode == RESULT_OK && data != null) {
                int type = data.getIntExtra("EXTRA_TYPE", 0);
                if (type == 0) {
                    String cid = data.getStringExtra("EXTRA_ID");
                    String cname = data.getStringExtra("EXTRA_NAME");
                    if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cname)) {
                        companyPresenter.addMonitorCompany(cid, cname);
                        companyPresenter.saveChosenCompany(cid, cname);
                        companyTipsView.setText(R.string.monitor_company_tips_completed);
                    }
                    // The toast shows whenever at least one of id and name is non-empty. For
                    // example, an id with an empty name shows the toast without adding the company
                    // above.
                    if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(cname)) {
                    } else {
                        CommonUtils.showToast(R.string.monitor_company_save_cid_success);
                    }
                }
            }
        } else if (requestCode == 1007) {
            // For request 1007, a missing data intent counts as type 0. Nothing further happens
            // unless the profile is completed; then type 1 only shows a notice, and any other type
            // adds friends with that type.
            if (resultCode == RESULT_OK) {
                boolean fromMain = AccountManager.getInstance().isProfileCompleted();
                int permissionType =
                        data == null ? 0 : data.getIntExtra("people_type", 0);
                if (fromMain) {
                    friendTipsView.setText(R.string.register_recomend_friend_upload_contact);
                    if (permissionType == 1) {
                        CommonUtils.showNotice(R.string.register_recomend_friend_upload_contact);
                    } else {
                        applyFriendType(permissionType);
                    }
                }
            }
        }
    }

    private void applyFriendType(int permissionType) {
        // Adds the presenter's own people list with the given type, then closes the screen if the
        // presenter reports that it is finished.
        List<DayRecmdPeopleEntity.DayRecmdPeople> data = friendPresenter.getPeopleList();
        friendPresenter.addFriends(data, permissionType, false);
        if (friendPresenter.isFinished()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the company page acts like the close button: a quiet subscribe, a skip notice,
        // then the slide to friends. On the friend page it leaves normally.
        if (step == 1) {
            companyPresenter.subscribe(new MonitorSubscribeCallback(this, true));
            companyPresenter.onSkip();
            switchToFriendPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close on step 1 subscribes quietly, with no success toast, and skips. On step 2 it
            // notifies the friend presenter and closes.
            case R.id.tv_close:
                if (step == 1) {
                    companyPresenter.subscribe(new MonitorSubscribeCallback(this, true));
                    companyPresenter.onSkip();
                    switchToFriendPage();
                } else if (step == 2) {
                    friendPresenter.onClose();
                    finish();
                }
                break;
            case R.id.tv_start_monitor:
                // The main button on step 1 subscribes with quiet set to false, so a successful
                // request shows the success toast.
                if (step == 1) {
                    companyPresenter.onStartMonitor();
                    companyPresenter.subscribe(new MonitorSubscribeCallback(this, false));
                    switchToFriendPage();
                } else if (step == 2) {
                    handleFriendStart();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_company_and_friend);
        // The presenters are created before the cached data is read because setData is called on
        // them right away.
        companyPresenter = new RecommendCompanyPresenter(this);
        friendPresenter = new RecommendFriendPresenter(this);

        if (getIntent() != null) {
            getIntent().getBooleanExtra("KEY_HAS_CONTACT_PERMISSION", true);
        }

        // If no company entity was cached, companyList stays null; both the recycler setup and the
        // check after initFriendLayout then see null.
        if (cachedCompanyEntity != null) {
            companyEntity = cachedCompanyEntity;
            cachedCompanyEntity = null;
            companyList = companyEntity.getCompanyList();
            companyPresenter.setData(companyList);
        }

        if (cachedPeopleEntity != null) {
            peopleEntity = cachedPeopleEntity;
            cachedPeopleEntity = null;
            peopleList = peopleEntity.getData();
            friendPresenter.setData(peopleList);
        }

        View closeButton = findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this);
        companyTipsView = findViewById(R.id.tv_company_tips);
        friendTipsView = findViewById(R.id.tv_friend_tips);
        monitorButton = findViewById(R.id.tv_start_monitor);
        monitorButton.setOnClickListener(this);
        RecyclerView companyView = findViewById(R.id.recycler_view_company);
        // Each presenter receives its recycler view together with its list, which may be null.
        companyPresenter.initRecyclerView(companyView, companyList);
        RecyclerView friendView = findViewById(R.id.recycler_view_friend);
        friendPresenter.initRecyclerView(friendView, peopleList);

        ViewGroup.MarginLayoutParams marginParams =
                (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        // Adds the status bar height to the close button's top margin. For example, a 24-pixel
        // status bar on a 16-pixel margin gives 40.
        marginParams.topMargin += CommonUtils.getStatusBarHeight(this);
        closeButton.setLayoutParams(marginParams);
        StatusBarUtils.setStatusBarStyle(this, true, false);
        // Parks the friend panel off screen to the right with hidden tips. When there is no
        // company list, the friend page is shown at once.
        initFriendLayout();
        if (companyList == null) {
            switchToFriendPage();
        }

        // Runs after the views are set up; the result is only stored in suggestCompany.
        loadSuggestCompany();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Acts only once LoginHelper reports the permission as granted. The toast is skipped when
        // the contact permission flag is on, while the tips text is updated either way.
        if (LoginHelper.hasContactPermission()) {
            if (step == 1) {
                if (!PermissionUtils.useContactPermissionFlag()) {
                    CommonUtils.showToast(R.string.monitor_company_upload_contact);
                }
                companyTipsView.setText(R.string.monitor_company_upload_contact);
                friendPresenter.setTipsView(friendTipsView);
            } else {
                if (!PermissionUtils.useContactPermissionFlag()) {
                    CommonUtils.showToast(R.string.register_recomend_friend_upload_contact);
                }
                friendTipsView.setText(R.string.register_recomend_friend_upload_contact);
            }
        }
    }

    private void handleFriendStart() {
        // With a completed profile, all people are added with type 4. Otherwise the presenter is
        // told info is missing and the dialog opens with type 5, which its positive button passes
        // on to onInfoCompleted.
        boolean fromMain = AccountManager.getInstance().isProfileCompleted();
        if (fromMain) {
            friendPresenter.addFriends(peopleList, 4, true);
        } else {
            friendPresenter.onNeedCompleteInfo();
            showCompleteInfoDialog(5);
        }
    }

    /**
     * Sets the friend panel's resting state for step 1 and readies the company presenter with its
     * tips view.
     */
    private void initFriendLayout() {
        View leftView = findViewById(R.id.layout_friend);
        findViewById(R.id.tv_friend_tips).setAlpha(0);
        leftView.setTranslationX(CommonUtils.getScreenWidth());
        companyPresenter.prepare();
        companyPresenter.setTipsView(companyTipsView);
    }

    private void loadSuggestCompany() {
        // Skips the request when company info is already complete. Only success is handled, so a
        // failure leaves suggestCompany null.
        boolean complete = AccountManager.getInstance().isCompanyInfoCompleted();
        if (complete) {
            return;
        }
        CompanyApi.getInstance().getSuggestCompany(new ApiCallback<SuggestCompanyEntity>() {
            @Override
            public void onSuccess(BaseEntity<SuggestCompanyEntity> response) {
                super.onSuccess(response);
                suggestCompany = response.getData();
            }
        });
    }

    /**
     * Holds the activity through a weak reference so a pending request does not keep it reachable.
     * Window input is disabled when the request starts and re-enabled on error or failure.
     */
    private static class MonitorSubscribeCallback
            extends ApiCallback<MonitorDetailEntity> {

        private WeakReference<Activity> activityRef;

        /**
         * True for close and back, false for the main button; only false shows the success toast.
         */
        private boolean quiet;

        public MonitorSubscribeCallback(Activity activity, boolean quiet) {
            activityRef = new WeakReference<>(activity);
            this.quiet = quiet;
        }

        @Override
        public void onRequestStart() {
            super.onRequestStart();
            // The reference is checked in every callback because the activity may have been
            // collected after the request began.
            if (activityRef.get() != null) {
                activityRef.get().getWindow().getDecorView().setEnabled(false);
            }
        }

        @Override
        public void onRequestError(Throwable e) {
            super.onRequestError(e);
            if (activityRef.get() != null) {
                activityRef.get().getWindow().getDecorView().setEnabled(true);
            }
        }

        @Override
        public void onSuccess(BaseEntity<MonitorDetailEntity> baseEntity) {
            super.onSuccess(baseEntity);
            // Quiet requests succeed silently, and nothing is shown once the activity is gone.
            if (activityRef.get() != null && !quiet) {
                CommonUtils.showToastMessage("\u8ba2\u9605\u7684\u516c\u53f8\u5df2\u6dfb\u52a0\u6210\u529f");
            }
        }

        @Override
        public void onFailure(Context context, int code, ErrorData data) {
            super.onFailure(context, code, data);
            if (activityRef.get() != null) {
                activityRef.get().getWindow().getDecorView().setEnabled(true);
            }
        }
    }
}
