/*
 * Opens the app's own activities one after another and logs each class name. onCreate lists the
 * manifest activities through ActivityScanner, removes those from getCheckActivities, and brings
 * HomeActivity forward. A handler on a background thread then takes one class per message. Classes
 * that need arguments are opened by launchWithSampleData with fixed sample values; the rest get a
 * bare intent. Each launch schedules the next message, 3 seconds later for a bare launch and 10
 * seconds for a sample launch. The walk ends when the iterator runs out or a step schedules
 * nothing.
 */
package com.pelrofen.zdao.activity.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.activity.InputPasswordActivity;
import com.pelrofen.zdao.account.activity.PersonShowListActivity;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.activity.DebugCheckSensitiveWordActivity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.activity.ZDExternalJumpActivity;
import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity2;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.im.wallet.RedPacketExpiredActivity;
import com.pelrofen.zdao.persondetails.GroupDisplayListActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.AcquaintanceSocialActivity;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.wallet.balance.BillDetailForRedPacketActivity;
import com.pelrofen.zdao.wxapi.WXEntryActivity;
import com.pelrofen.zdao.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ExceptionCheckActivity extends AppCompatActivity {

    /**
     * Bound to the activity_check thread's looper, so handleMessage and the launches it starts run
     * off the main thread. launchWithSampleData and the account callbacks post to it to continue
     * the walk.
     */
    private Handler checkHandler;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExceptionCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_check);
        String myPackageName = getPackageName();
        // The thread must be started before getLooper is called below, because a thread that has
        // not started has no looper to return.
        HandlerThread thread = new HandlerThread("activity_check");
        thread.start();;
        List<Class> activities = ActivityScanner.findActivities(this, myPackageName, getCheckActivities());
        // If nothing is left after filtering, this screen stays open and no check runs.
        if (CommonUtil.isEmptyList(activities)) {
            return;
        }
        HomeActivity.start(ExceptionCheckActivity.this);
        // The iterator is shared across messages, so each message advances the walk by exactly one
        // class.
        Iterator<Class> iterator = activities.iterator();
        checkHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Sample launches start from whichever activity is in front when the message
                // arrives, not from this screen.
                Activity currentActivity = ZDaoApplicationLike.getInstance().getResumedActivity();
                // Restarts HomeActivity before every step, then launches the next class on top of
                // it.
                HomeActivity.start(ExceptionCheckActivity.this);
                if (iterator.hasNext()) {
                    Class activityClass = iterator.next();
                    if (activityClass != null) {
                        // A true result means the sample launcher has already scheduled the next
                        // step, or, for the account check, may schedule none, so this message
                        // stops here.
                        if (launchWithSampleData(currentActivity, activityClass)) {
                            return;
                        }
                        Intent intent = new Intent(ExceptionCheckActivity.this, activityClass);
                        startActivity(intent);
                        LogUtil.error("ExceptionCheck", activityClass.getCanonicalName());
                        sendEmptyMessageDelayed(0, 3000);
                    } else {
                        LogUtil.error("ExceptionCheck", "NULL");
                        HomeActivity.start(ExceptionCheckActivity.this);
                    }
                } else {
                    LogUtil.error("ExceptionCheck", "END");
                }
            }
        };
        checkHandler.sendEmptyMessageDelayed(0, 1000);
        CommonUtil.showToast("一秒后开始执行检查操作");
    }

    /**
     * Lists the classes the walk skips; ActivityScanner removes them from the scanned list by
     * Class equality.
     */
    private List<Class> getCheckActivities() {
        List<Class> activitySets = new ArrayList<>();
        activitySets.add(WXEntryActivity.class);
        activitySets.add(WXPayEntryActivity.class);
        activitySets.add(SplashActivity.class);
        activitySets.add(ZDExternalJumpActivity.class);
        activitySets.add(ExceptionCheckActivity.class);
        activitySets.add(SelfCheckActivity.class);
        activitySets.add(AcquaintanceSocialActivity.class);
        activitySets.add(DebugCheckSensitiveWordActivity.class);
        return activitySets;
    }

    /**
     * Opens classes whose start methods need arguments, using fixed sample ids and values, and
     * schedules the next step 10 seconds later. Returns false for any other class, so the caller
     * falls back to a bare intent.
     */
    private boolean launchWithSampleData(Activity activity, Class activityClass) {
        if (activityClass == InputPasswordActivity.class) {
            checkAccountThenOpen(activity, activityClass);
            return true;
        } else if (activityClass == PersonDetailActivity.class) {
            PersonDetailActivity.start(activity, "a5e5e8af7d18f28b87641e7a288a36c0", 0);
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == CompanyDetailActivity.class) {
            CompanyDetailActivity.start(activity, "e8cdf5e0-97ad-4e1e-a8e4-29358f8a9866");
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == GroupDisplayListActivity.class) {
            GroupDisplayListActivity.start(activity, "a5e5e8af7d18f28b87641e7a288a36c0", true);
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == ProductDetailActivity.class) {
            ProductDetailActivity.start(activity, "84420bc9-03de-40a8-8508-a9c63472711f", "339F7F49538646E83K718Ay7");
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == RedPacketExpiredActivity.class) {
            // The same current time is passed for both time arguments.
            long now = System.currentTimeMillis();
            RedPacketExpiredActivity.start(activity, "5.0", now, now);
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == BillDetailForRedPacketActivity.class) {
            // The bill is built in memory from literal field values.
            BillList.Data.Bill bill = new BillList.Data.Bill();
            bill.orderId = "E9E1D80E1DCB47633D8D67t6";
            bill.amount = 0.01;
            bill.description = "发送给王五的诚意红包, 超过30天未被领取";
            bill.title = "红包退回";
            bill.tradeType = "1";
            bill.orderType = 4;
            bill.payType = 0;
            BillDetailForRedPacketActivity.start(activity, bill);
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == SingleChatDetailActivity.class) {
            // SingleChatDetailActivity is reached through ChatDetailActivity.startChat with a null
            // second argument, not through its own class.
            ChatDetailActivity.startChat(activity, null, "a16972af514880dc61a5abc3d7370056");
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == PersonShowListActivity.class) {
            ArrayList<String> urlList = new ArrayList<>();
            String url = "502863041_101010_4f10063738f0284e6ab730502e0a94a3_570_277";
            urlList.add(url);
            url = "502863041_101010_d9b541fac5b27557274e1d7254bc4d58_720_2880";
            urlList.add(url);
            url = "502863041_101010_e6ed9073f7ef6c68dda92d6849824d0e";
            urlList.add(url);
            url = "502863041_101010_8de8d06202faf810ec5a4b31945f6163_720_719";
            urlList.add(url);
            PersonShowListActivity.start(activity, true, urlList);
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        } else if (activityClass == JobDetailActivity2.class) {
            JobDetailActivity2.start(this, "5f25134bebf551e979002fbd");
            checkHandler.sendEmptyMessageDelayed(0, 10000);
            return true;
        }
        return false;
    }

    /**
     * Looks up a fixed phone number first and opens the password screen only if that account has a
     * password. With no network it returns before any request and schedules nothing, so the walk
     * stops. A null success result also stops it. A success without a password skips the screen
     * but still schedules the next step. An error or a network error opens the class with a bare
     * intent through startNextCheck.
     */
    private void checkAccountThenOpen(final Activity activity, final Class activityClass) {
        if (!CommonUtil.isNetworkAvailable()) {
            return;
        }
        AccountManager.getInstance().queryAccount("13000000000", new AccountManager.RequestCallback<QueryAccountEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QueryAccountEntity result) {
                if (result == null) {
                    return;
                }
                if (result.hasPassword()) {
                    Bundle bundle = new Bundle();
                    InputPasswordActivity.start(activity, "13000000000", result, bundle);
                }
                checkHandler.sendEmptyMessageDelayed(0, 10000);
            }

            @Override
            public void onError(ErrorData error) {
                startNextCheck(activityClass);
            }

            @Override
            public void showNetworkError() {
                startNextCheck(activityClass);
            }

            @Override
            public void onFinally() {

            }
        });
    }

    /**
     * Fallback for the account check: a bare launch, plus the next step 10 seconds later.
     */
    private void startNextCheck(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        checkHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public static class ActivityScanner {

        /**
         * 获取本应用的Activity, 要过滤的Activity除外
         *
         * @param context            应用上下文
         * @param myPackageName      应用包名
         * @param filterOutActivity  要过滤掉的Activity, 可以为null
         * @return Activity类列表
         */
        public static final List<Class> findActivities(Context context, String myPackageName, List<Class> filterOutActivity) {
            // Reads the activities declared in the manifest using GET_ACTIVITIES. If the package
            // cannot be found or declares no activities, the list comes back empty.
            List<Class> arrayList = new ArrayList<>();
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(myPackageName, PackageManager.GET_ACTIVITIES);
                if (packageInfo.activities != null) {
                    Log.d("ClassUtils", "Found " + packageInfo.activities.length + " activity in the AndrodiManifest.xml");
                    for (int i = 0; i < packageInfo.activities.length; i++) {
                        try {
                            // Keeps only names that contain the package name as a substring, which
                            // also lets classes in sub-packages through; activities from other
                            // packages are skipped.
                            if (!packageInfo.activities[i].name.contains(myPackageName)) {
                                continue;
                            }
                            Class activityClass = Activity.class;
                            // A name that cannot be loaded as a class is logged and skipped
                            // without ending the scan; a loaded class is kept only if it extends
                            // Activity.
                            Class clazz = Class.forName(packageInfo.activities[i].name);
                            if (activityClass.isAssignableFrom(clazz)) {
                                arrayList.add(clazz);
                                Log.d("ClassUtils", packageInfo.activities[i].name + "...OK");
                            }
                        } catch (ClassNotFoundException e) {
                            Log.d("ClassUtils", "Class Not Found:" + packageInfo.activities[i].name);
                            continue;
                        }

                    }
                    Log.d("ClassUtils", "Filter out, left " + arrayList.size() + " activity," + Arrays.toString(arrayList.toArray()));
                    if (null != filterOutActivity) {
                        // removeAll compares Class objects, so 40 scanned classes that include all
                        // 8 excluded ones leave 32.
                        arrayList.removeAll(filterOutActivity);
                        Log.d("ClassUtils", "Exclude " + filterOutActivity.size() + " activity," + Arrays.toString(filterOutActivity.toArray()));
                    }
                    Log.d("ClassUtils", "Return " + arrayList.size() + " activity," + Arrays.toString(arrayList.toArray()));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }
}
