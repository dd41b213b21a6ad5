/*
 * Static helpers whose many alias names nearly all forward to a few core methods, so changing a
 * core method changes every alias. Resource and system lookups go through app(), the application
 * context held by ZDaoApplicationLike. All callers share two pieces of state: the main-thread
 * handler that toasts are posted to, and the time of the last accepted click. Activities are
 * started through startSafely, which openUrl, dialPhone, sendSms and the service and Weibo openers
 * rely on. getRedirectUrl, getUrlContent and downloadToStream block on network I/O and belong on a
 * worker thread.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.im.msgdetail.activity.CustomServerActivity;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The program's everyday helpers: resources of the application context, empty and equality checks,
 * toasts, the keyboard, screen sizes, activity state, network state, links and small formatting.
 * Every resource lookup goes through the application context, so the helpers work from any thread
 * and from places that hold no context.
 */
public final class CommonUtil {

    /**
     * Log tag for the warning in startSafely and for reportWebError.
     */
    private static final String TAG = "CommonUtil";

    /** The program's own scheme: links with it are routed inside the app. */
    public static final String APP_SCHEME = "zdao";

    /** The extra with the page the in-app browser opens. */
    private static final String EXTRA_START_URL = "EXTRA_STRAT_URL";

    /** Two clicks closer than this count as one. */
    private static final long CLICK_INTERVAL = 500L;
    /**
     * Elapsed-realtime of the last click canClick accepted, or 0 before the first one. It is one
     * value for the whole app, so a click on any button delays a click on every other.
     */
    private static long lastClickTime;

    /**
     * Exactly 11 digits with a leading 1, matched after trimming. "12345678901" matches; a
     * 10-digit number or one with a + prefix does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * A + or a digit first, then 4 to 19 digits, dashes or spaces, so 5 to 20 characters in all.
     * "12-345" matches; "1234" is too short.
     */
    private static final Pattern TEL = Pattern.compile("^[+\\d][\\d\\- ]{4,19}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
    /**
     * Anything from < up to the next >, as used by removeHtmlTags.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    private static final Pattern WEB_URL = Pattern.compile("^(https?)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * Built on the main looper, so show can post to it from any thread; every toast shares it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CommonUtil() {
    }

    /**
     * show, isRelease and isNetworkAvailable check this result for null; most other callers use it
     * directly.
     */
    private static Context app() {
        return ZDaoApplicationLike.getAppContext();
    }

    // ---------------------------------------------------------------- resources

    public static String getString(int resId) {
        return app().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        // Formats the resource text with the arguments as String.format does. getResString through
        // id2String all end here and differ only in name.
        return app().getString(resId, args);
    }

    public static String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringRes(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringValue(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringById(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String id2String(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int id2Color(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColor(int colorRes) {
        // Resolved against the application context rather than any activity; id2Color and the four
        // aliases below forward here.
        return ContextCompat.getColor(app(), colorRes);
    }

    public static int getColorValue(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColorById(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColorRes(int colorRes) {
        return getColor(colorRes);
    }

    public static int getResColor(int colorRes) {
        return getColor(colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        // ContextCompat may return null for a drawable it cannot load, and the two aliases below
        // pass that null on.
        return ContextCompat.getDrawable(app(), drawableRes);
    }

    public static Drawable getResDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable getDrawableById(int drawableRes) {
        return getDrawable(drawableRes);
    }

    // ---------------------------------------------------------------- sizes

    public static int dp(float dp) {
        // dp, dp2px(float), dpToPx and dip2px all end in dp2px(Context, float).
        return dp2px(dp);
    }

    public static int dp2px(float dp) {
        return dp2px(app(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // A null context falls back to the system resources, whose display metrics ignore any
        // app-level overrides.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Rounded to the nearest pixel. For example, 16 dp at density 2.75 is 44 px, 10 dp at
        // density 1.5 is 15 px, and 0.2 dp at density 2 rounds down to 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float pxToDp(float px) {
        // Not rounded, unlike dp2px: 45 px at density 2 is 22.5 dp.
        return px / app().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getScreenWidth(app());
    }

    public static int getScreenWidth(Context context) {
        // Reads the current display metrics, so the value follows rotation; the context must not
        // be null here.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(app());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // A null context reads the application's resources for the lookup.
        Resources res = (context != null ? context : app()).getResources();
        // Looks up the platform's own status_bar_height dimension by name; an id of 0 means it is
        // not there.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The fallback is 24 dp, converted with the original context, which may be null; at
        // density 3 that gives 72 px.
        return id > 0 ? res.getDimensionPixelSize(id) : dp2px(context, 24);
    }

    /** The side of the square an avatar is cropped to: a third of the screen width, at most 640. */
    public static int getAvatarCropSize(Activity activity) {
        // The integer division runs first and the result is two thirds of the width. For example,
        // 1080 / 3 = 360, times 2 = 720, then capped at 640; a 720-wide screen gives 480.
        return Math.min(getScreenWidth(activity) / 3 * 2, 640);
    }

    // ---------------------------------------------------------------- empty checks

    public static boolean isEmpty(CharSequence text) {
        // Every isEmpty overload counts null as empty, and the many aliases below forward to one
        // of them by argument type.
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isStringEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    /** True for null, empty and whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        // trim removes only characters up to U+0020, so text made only of no-break spaces or other
        // Unicode blanks is not blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isBlankString(CharSequence text) {
        return isBlank(text);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyList(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isArrayEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNewsListEmpty(Object[] news) {
        return isEmpty(news);
    }

    public static boolean isNewsListEmpty(Collection<?> news) {
        return isEmpty(news);
    }

    /** True when the system holds at least one contact (the ids the contacts provider gave). */
    public static boolean hasContacts(Collection<Long> contactIds) {
        // Looks only at the collection passed in: null or empty gives false.
        return !isEmpty(contactIds);
    }

    // ---------------------------------------------------------------- equality

    public static boolean isEqual(CharSequence a, CharSequence b) {
        // TextUtils.equals compares contents, so a String and a spannable with the same characters
        // are equal, and two nulls are equal.
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        // Chosen when either argument's static type is not a CharSequence; Objects.equals treats
        // two nulls as equal.
        return Objects.equals(a, b);
    }

    public static boolean isEqualString(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isStringEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean textEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSameText(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** A conversation is of the type (private, group, ...); no type matches nothing. */
    public static boolean isConversationType(Enum<?> type, Enum<?> expected) {
        // Identity is enough for enum constants; a null type never matches, even when expected is
        // null too.
        return type != null && type == expected;
    }

    /** Two ids are the same only when both are set and equal. */
    public static boolean isSameId(String a, String b) {
        // Unlike isEqual, two nulls or two empty ids are not the same: null against null gives
        // false.
        return !isEmpty(a) && TextUtils.equals(a, b);
    }

    /** Sources ("SPREAD", ...) compare without regard to case. */
    public static boolean isSourceEqual(String source, String expected) {
        // A null source never matches, and a null expected makes equalsIgnoreCase false as well.
        return source != null && source.equalsIgnoreCase(expected);
    }

    /** A category label matches its name without regard to case or surrounding blanks. */
    public static boolean isSameCategory(String a, String b) {
        // Either one null gives false; " Tech " matches "tech".
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** Both base URLs compare equal apart from a trailing slash and case. */
    public static boolean isSameBaseUrl(String a, String b) {
        if (a == null || b == null) {
            // Two nulls are equal; exactly one null is not.
            return a == b;
        }
        // Both sides are trimmed and stripped of every trailing slash before comparing, so
        // "Host/api//" and "host/API" are equal.
        return trimSlash(a).equalsIgnoreCase(trimSlash(b));
    }

    private static String trimSlash(String s) {
        String t = s.trim();
        // Loops so that several trailing slashes all go; "/" on its own becomes empty.
        while (t.endsWith("/")) {
            t = t.substring(0, t.length() - 1);
        }
        return t;
    }

    /** Null-safe {@code text.contains(part)}; an empty part is not found. */
    public static boolean contains(String text, String part) {
        // String.contains would find an empty part in any text; here an empty or null part gives
        // false.
        return text != null && !isEmpty(part) && text.contains(part);
    }

    public static boolean containsText(String part, String text) {
        // The arguments are in the opposite order to contains: the part comes first.
        return contains(text, part);
    }

    // ---------------------------------------------------------------- toasts

    public static void showToast(CharSequence text) {
        // Every short-toast name ends here, or in showToast(int), which first looks up the text.
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        // The context is not used; every overload shows the toast with the application context.
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showToastText(CharSequence text) {
        showToast(text);
    }

    public static void showTextToast(CharSequence text) {
        showToast(text);
    }

    public static void showToastMessage(CharSequence text) {
        showToast(text);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    public static void showMessage(CharSequence text) {
        showToast(text);
    }

    public static void showTip(int resId) {
        showToast(resId);
    }

    public static void showTip(CharSequence text) {
        showToast(text);
    }

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void toast(CharSequence text) {
        showToast(text);
    }

    public static void showErrorToast(int resId) {
        showToast(resId);
    }

    public static void showErrorToast(CharSequence text) {
        showToast(text);
    }

    public static void toastShowSafe(int resId) {
        showToast(resId);
    }

    public static void toastShowSafe(CharSequence text) {
        showToast(text);
    }

    public static void showToastLong(CharSequence text) {
        // Uses LENGTH_LONG; otherwise the path is the same as showToast.
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** Shown only while the debug panel is on. */
    public static void showDebugMessage(CharSequence text) {
        // Also shows in every debuggable build, since isDebugMode counts those.
        if (isDebugMode()) {
            showToast(text);
        }
    }

    /** Empty text shows nothing; a call from a worker thread is posted to the main thread. */
    private static void show(final CharSequence text, final int duration) {
        // Does nothing for null or empty text, or while no application context exists.
        if (isEmpty(text) || app() == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // app() is called again when the runnable runs, which may be later than the call
                // when it was posted.
                Toast.makeText(app(), text, duration).show();
            }
        };
        // Toasts need a looper thread. On the main thread the toast shows at once; from any other
        // thread it is queued on the main handler and shows after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    // ---------------------------------------------------------------- keyboard and input

    public static void hideKeyboard(View view) {
        CommonUtils.hideKeyboard(view);
    }

    /** Hides the keyboard of whatever has the focus in the activity. */
    public static void hideKeyboard(Activity activity) {
        CommonUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showKeyboard(View view) {
        CommonUtils.showKeyboard(view);
    }

    /** Sets the text and puts the cursor at its end. */
    public static void setEditText(EditText editText, CharSequence text) {
        if (editText == null) {
            return;
        }
        // A null text leaves the field empty. getText then returns the field's own text, so the
        // selection index always fits.
        editText.setText(text);
        // Putting the cursor at the end makes further typing append instead of inserting at the
        // start.
        editText.setSelection(editText.getText().length());
    }

    /** An amount field: digits and one point, at most two decimals. */
    public static void initAmountInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Asks for the decimal number keyboard; DigitsKeyListener then accepts only digits and the
        // point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // setFilters replaces every filter set before, including a length limit from the layout,
        // so only AmountFilter remains.
        editText.setFilters(new InputFilter[]{new AmountFilter()});
    }

    public static void setupEditText(EditText editText) {
        initAmountInput(editText);
    }

    /** Refuses a second point and a third decimal; a leading point becomes "0.". */
    static final class AmountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after the edit: the kept head, the new
            // characters, then the kept tail. Typing "5" at the end of "12.34" gives "12.345".
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            // Deleting everything is allowed; returning null keeps the edit as typed.
            if (result.isEmpty()) {
                return null;
            }
            // Only a lone point becomes "0."; a point typed before existing digits gives ".5",
            // which passes unchanged.
            if (result.equals(".")) {
                return "0.";
            }
            int point = result.indexOf('.');
            // The empty return refuses the edit and keeps the field as it was. That happens when a
            // second point follows the first, or when more than two characters follow the point:
            // "12.345" has 6 - 2 - 1 = 3 decimals and is refused, while "12.34" has 2 and is kept.
            if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > 2)) {
                return "";
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Asks the user to confirm: the message, an optional title, cancel and OK. Only OK runs the
     * callback; cancel just closes the dialog. Nothing shows for an activity that is going away.
     */
    public static void showConfirmDialog(Activity activity, int messageRes, String title, final ActionCallback callback) {
        // For a finishing or destroyed activity nothing is shown, so the callback never runs.
        if (!isActivityAlive(activity)) {
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // A null callback turns OK into a plain close.
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
        // An empty or null title leaves the dialog without a title.
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    // ---------------------------------------------------------------- activity state

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        Context c = context;
        // Walks down the chain of base contexts until it finds an Activity. The Application and
        // service contexts end in a base that is no wrapper, and give null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Alive: present, not finishing and not destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return CommonUtils.isActivityAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    /** A context is valid unless it belongs to an activity that is going away. */
    public static boolean isActivityValid(Context context) {
        // Overload resolution picks this one whenever the argument's static type is Context, even
        // if it holds an activity.
        return isContextValid(context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        // isActivityInvalid, isActivityFinishing and isActivityFinished all negate
        // isActivityAlive, so a null activity counts as finishing and a finishing one counts as
        // finished.
        return !isActivityAlive(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Narrower than isActivityFinished: an activity that is finishing but not yet destroyed
        // gives false here, while null gives true.
        return activity == null || activity.isDestroyed();
    }

    public static void initActivity(Activity activity) {
        CommonUtils.initActivity(activity);
    }

    /**
     * Called as the phone login screen opens, to get the one-click login (UMC) ready. That login is
     * not part of this program (PhoneLoginActivity.initUmcViews always hides it), so there is
     * nothing to prepare.
     */
    public static void prepareLoginPage() {
    }

    public static boolean isActivityDestroyed(Context context) {
        // A context with no activity behind it, such as the application, gives false; only a null
        // context or a destroyed activity gives true.
        Activity activity = getActivity(context);
        return context == null || (activity != null && activity.isDestroyed());
    }

    public static boolean isContextValid(Context context) {
        return CommonUtils.isContextValid(context);
    }

    public static boolean isContextAlive(Context context) {
        return isContextValid(context);
    }

    /** Added to its activity, not detached, and the activity is alive. */
    public static boolean isFragmentAlive(Fragment fragment) {
        // Checked in this order so the activity is only read from an added fragment. A detached
        // fragment fails even while its activity lives.
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && isActivityAlive(fragment.getActivity());
    }

    /** False for a second click within half a second of the last accepted one. */
    public static boolean canClick() {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // A refused click does not move lastClickTime. Clicks at 1000 ms (accepted), 1300 ms
        // (refused) and 1500 ms (accepted, since 500 is not below the interval).
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(app());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected means a network link is up; whether the servers answer is not checked.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Without a network it tells the user so and answers false. */
    public static boolean checkNetwork() {
        if (isNetworkAvailable()) {
            return true;
        }
        // The toast works from any calling thread, because show posts to the main thread when
        // needed.
        showToast(R.string.net_work_err);
        return false;
    }

    /** Requests (and reloads) are worth making only while there is a network. */
    public static boolean canRequestData() {
        return isNetworkAvailable();
    }

    /**
     * Release builds talk to the servers directly and ignore any system proxy, so their traffic
     * cannot be redirected through one; debug builds keep the proxy for inspection.
     */
    public static boolean shouldDisableProxy() {
        // Follows isRelease exactly, so without an application context the proxy is kept.
        return isRelease();
    }

    /** "wifi", "mobile", another type name in lower case, or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other type gives its type name lower-cased with the root locale, so the
                // result does not depend on the device language; a missing name gives "other".
                return info.getTypeName() == null ? "other" : info.getTypeName().toLowerCase(Locale.ROOT);
        }
    }

    // ---------------------------------------------------------------- permissions and device

    public static boolean hasPermission(Context context, String permission) {
        // A null context is never granted anything.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True only when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        // An empty list of permissions gives true, since no check fails.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCameraAvailable() {
        try {
            // Either check is enough, and a RuntimeException from the camera service counts as no
            // camera.
            return Camera.getNumberOfCameras() > 0
                    || app().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: a missing id becomes the empty string.
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The version name, e.g. "6.10.0". */
    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        // Empty when the package info cannot be read or the version name is unset.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code as text. */
    public static String getAppBuild() {
        PackageInfo info = packageInfo();
        // versionCode is the integer code; the empty string marks a failed lookup.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getProcessName(Context context) {
        // Android 9 and later ask the platform for the calling process's name. Earlier versions
        // read the process name in the application info, which does not tell the processes of one
        // app apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        return context.getApplicationInfo().processName;
    }

    /** A release build is one that is not debuggable. */
    public static boolean isRelease() {
        Context c = app();
        // FLAG_DEBUGGABLE comes from the installed package. Without an application context this
        // gives false, which in turn makes isDebugMode true.
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isReleaseBuild() {
        return isRelease();
    }

    public static boolean isReleaseMode() {
        return isRelease();
    }

    /** The debug panel is on, or the build is debuggable. */
    public static boolean isDebugMode() {
        // mIsShowDebug is a static flag of ZDaoApplicationLike, read on every call; either it or a
        // debuggable build turns debug mode on.
        return ZDaoApplicationLike.mIsShowDebug || !isRelease();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the lookup matters: a package that exists gives true, and NameNotFoundException
            // gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled() {
        return isAppInstalled(app(), "com.tencent.mm");
    }

    /**
     * Whether opening the mini program asks for the user's grant first: only while WeChat, which
     * hosts it, is on the device (without it the launch just reports that WeChat is missing).
     */
    public static boolean needMiniProgramGrant(Context context) {
        // The same package test as isWeChatInstalled, but made with the caller's context.
        return isAppInstalled(context, "com.tencent.mm");
    }

    /** A card can be sent to a chat app as a link: that needs WeChat on the device. */
    public static boolean canShareApp() {
        return isWeChatInstalled();
    }

    /** A card can be shared as a picture: some installed app accepts a shared image. */
    public static boolean canShareImage() {
        return CommonUtils.getActivityCount(app(), new Intent(Intent.ACTION_SEND).setType("image/*")) > 0;
    }

    public static boolean isQqInstalled() {
        return isAppInstalled(app(), "com.tencent.mobileqq");
    }

    /** The card-scanning app, in its domestic and international packages. */
    public static boolean isCamCardInstalled(Context context) {
        // Either package is enough; the second is looked up only when the first is missing.
        return isAppInstalled(context, "com.intsig.camcard") || isAppInstalled(context, "com.intsig.BizCardReader");
    }

    public static boolean isCcInstalled(Context context) {
        return isCamCardInstalled(context);
    }

    // ---------------------------------------------------------------- phone, mail, sms

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        // Blanks around the number are ignored, but inner spaces or a country code make it fail.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /** Any telephone number: a mobile number, or digits with dashes, spaces and a leading +. */
    public static boolean isPhone(String phone) {
        // A mobile number passes the first test; otherwise the looser TEL pattern is tried on the
        // trimmed text.
        return phone != null && (isValidPhone(phone) || TEL.matcher(phone.trim()).matches());
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** Opens the dialer with the number filled in; the user presses call. */
    public static void dialPhone(Context context, String phone) {
        if (context == null || isBlank(phone)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the number is
        // trimmed but otherwise passed as is.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        startSafely(context, intent);
    }

    public static void callPhone(Context context, String phone) {
        dialPhone(context, phone);
    }

    public static void dialNumber(Context context, String phone) {
        dialPhone(context, phone);
    }

    /** Opens the SMS app addressed to the number, with the body filled in. */
    public static void sendSms(Context context, String phone, String body) {
        if (context == null) {
            return;
        }
        // A null phone opens the SMS app with no recipient; the body may be null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone.trim())));
        intent.putExtra("sms_body", body);
        startSafely(context, intent);
    }

    // ---------------------------------------------------------------- links

    /** A link with the program's own scheme. */
    public static boolean isAppScheme(String url) {
        if (isEmpty(url)) {
            return false;
        }
        // Uri.parse takes the part before the first colon as the scheme, compared ignoring case,
        // so "ZDAO:..." counts as well. Text without a scheme gives a null scheme and false.
        return APP_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static boolean isAppUrl(String url) {
        return isAppScheme(url);
    }

    /** An app link: it carries the page to open in its "url" parameter, or names the page itself. */
    public static boolean isAppJumpUrl(String url) {
        return isAppScheme(url);
    }

    /** An http or https link. */
    public static boolean isValidUrl(String url) {
        // Surrounding blanks are trimmed before matching, so a link with leading spaces still
        // counts as valid.
        return url != null && WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * Opens a link: an app link is handed to the program's router (BusRouter), a web link opens
     * in the in-app browser. Answers whether it was opened.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || isBlank(url)) {
            return false;
        }
        // The trimmed link is used from here on, both for routing and for the browser.
        String link = url.trim();
        if (isAppScheme(link)) {
            // Anything but Boolean.TRUE from the router, including null, counts as not opened; app
            // links never fall through to the web branch below.
            return Boolean.TRUE.equals(BusRouter.callUrl(context, Uri.parse(link)));
        }
        if (link.startsWith("//")) {
            link = "https:" + link;
        }
        // Any other scheme, or text that is no URL, is refused without starting anything.
        if (!isValidUrl(link)) {
            return false;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // The in-app browser reads the page to open from this extra.
        intent.putExtra(EXTRA_START_URL, link);
        return startSafely(context, intent);
    }

    public static boolean openWebUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openWebPage(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean jumpToUrl(Context context, String url) {
        return openUrl(context, url);
    }

    /** Opens a web link in the system browser. */
    public static boolean openUrlInBrowser(Context context, String url) {
        if (context == null || !isValidUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // CATEGORY_BROWSABLE limits the match to activities that may be opened from a link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return startSafely(context, intent);
    }

    private static boolean startSafely(Context context, Intent intent) {
        // Starting an activity from a context that is no activity requires FLAG_ACTIVITY_NEW_TASK.
        // The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "no activity for " + intent, e);
            return false;
        }
    }

    /** UTF-8 URL encoding; null becomes "". */
    public static String encodeUrl(String value) {
        return CommonUtils.urlEncode(value);
    }

    public static String urlEncode(String value) {
        return encodeUrl(value);
    }

    /** Where a link finally leads after its redirects; the link itself when it cannot be followed. */
    public static String getRedirectUrl(String url) {
        String current = url;
        // At most five requests are made: after five redirects the fifth target is returned
        // without being requested. A target that is not http or https ends the loop and is
        // returned as it is.
        for (int i = 0; i < 5 && isValidUrl(current); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are followed by hand so that each hop can be checked and counted; HEAD
                // asks for the headers without the body.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // A status outside 300 to 399, or a redirect without a Location header, means
                // current is the final address.
                if (code < 300 || code >= 400 || isEmpty(location)) {
                    return current;
                }
                // A relative Location is resolved against the current URL, so "/b" leads to path
                // /b on the same host and scheme.
                current = new URL(new URL(current), location).toString();
            } catch (Exception e) {
                // Any failure, including a timeout or a call made on the main thread, returns the
                // last address reached.
                return current;
            } finally {
                // Runs on every path, including the early returns inside the loop.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return current;
    }

    /** The body of a web page as UTF-8 text; null when it cannot be read. Not for the main thread. */
    public static String getUrlContent(String url) {
        if (!isValidUrl(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(conn.getInputStream(), out);
            // The whole body is held in memory and always decoded as UTF-8, whatever charset the
            // server names.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Downloads a file into the stream; answers whether it was all written. */
    public static boolean downloadToStream(String url, OutputStream out) {
        if (!isValidUrl(url) || out == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // The read timeout is 20 s here, against 10 s for page text; a status other than 200
            // writes nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // out is flushed but never closed, because the caller owns it. If the copy fails
            // midway the result is false, yet the bytes already copied stay in out.
            copy(conn.getInputStream(), out);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Only the input is closed, even when reading or writing fails; the output is left open.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
        }
    }

    /** A local file path becomes a file:// URI; URLs and content URIs stay as they are. */
    public static String toPlayableUrl(String path) {
        // Anything containing "://" (http, content, file) passes through, and null or empty text
        // comes back unchanged.
        if (isEmpty(path) || path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /** The cache key of an image URL: the MD5 of the URL without its query. */
    public static String toCacheKey(String url) {
        if (url == null) {
            return "";
        }
        // Only the part before the first ? counts, so "a.png?w=100" and "a.png?w=200" share one
        // key.
        int q = url.indexOf('?');
        return md5(q >= 0 ? url.substring(0, q) : url);
    }

    public static String getImageKey(String url) {
        return toCacheKey(url);
    }

    private static String md5(String text) {
        try {
            // The 16 digest bytes give 32 lower-case hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(byteToHex(b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Without MD5 the key falls back to the decimal hash code, which can be negative and
            // is shorter than a digest key.
            return String.valueOf(text.hashCode());
        }
    }

    /** Two lower-case hex digits. */
    public static String byteToHex(byte b) {
        // Masking with 0xFF stops the sign extension of negative bytes, so (byte) -1 gives "ff"
        // instead of "ffffffff".
        String hex = Integer.toHexString(b & 0xFF);
        // Pads single digits: 10 gives "a", then "0a".
        return hex.length() == 1 ? "0" + hex : hex;
    }

    // ---------------------------------------------------------------- html

    /** "#RRGGBB" of a colour value. */
    private static String hex(int color) {
        // Drops the alpha byte and keeps six upper-case digits: 0xFF0077FF gives "#0077FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** The server marks matches with &lt;em&gt;; they become font tags of the colour. */
    public static String highlightText(String text, int color) {
        if (isEmpty(text)) {
            return text;
        }
        // Only the exact lower-case tags are replaced, so "<em>a</em>" becomes "<font
        // color='#0077FF'>a</font>" for that colour. An upper-case "<EM>" is left as it is.
        return text.replace("<em>", "<font color='" + hex(color) + "'>").replace("</em>", "</font>");
    }

    public static String highlight(String text, int color) {
        return highlightText(text, color);
    }

    public static String highlightHtml(String text, int color) {
        return highlightText(text, color);
    }

    public static String toHighlightHtml(String text, int color) {
        return highlightText(text, color);
    }

    /** The whole text in the colour, with any &lt;em&gt; marks turned into the same colour. */
    public static String toColoredHtml(String text, int color) {
        if (text == null) {
            return null;
        }
        // When marks are present only the marked parts get the colour and the rest keeps the
        // view's own colour; the whole text is wrapped only when there are no marks.
        if (text.contains("<em>")) {
            return highlightText(text, color);
        }
        return "<font color='" + hex(color) + "'>" + text + "</font>";
    }

    /** The text wrapped in a font tag of the colour resource. */
    public static String wrapColor(String text, int colorRes) {
        // A null text gives an empty font tag rather than null.
        return "<font color='" + hex(getColor(colorRes)) + "'>" + (text == null ? "" : text) + "</font>";
    }

    /** Fills the "%s" of an HTML template with the colour, as "#RRGGBB". */
    public static String formatColorString(String template, int color) {
        if (template == null) {
            return null;
        }
        // Checks only for a %; the template is then formatted with the single colour argument, so
        // "<font color='%s'>" becomes "<font color='#0077FF'>".
        return template.contains("%") ? String.format(template, hex(color)) : template;
    }

    /** Replaces one colour of font tags with another, e.g. "#0077FF" with "#576b95". */
    public static String replaceHtmlColor(String html, String from, String to) {
        if (html == null || from == null || to == null) {
            return html;
        }
        // The colour is matched literally and ignoring case anywhere in the text, not only inside
        // font tags. quoteReplacement keeps any $ or \ in the new colour literal.
        return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(html)
                .replaceAll(java.util.regex.Matcher.quoteReplacement(to));
    }

    public static String removeHtmlTags(String html) {
        // Null stays null; entities such as &amp; remain, since only tags are removed.
        return html == null ? null : HTML_TAG.matcher(html).replaceAll("");
    }

    public static Spanned fromHtml(String html) {
        // Null becomes an empty Spanned rather than an exception.
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY on Android 7 and later keeps the same paragraph handling as
            // the older single-argument call below.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    // ---------------------------------------------------------------- json

    public static JsonBuilder jsonBuilder() {
        // Each of these factories returns a new builder; none of them shares or caches one.
        return new JsonBuilder();
    }

    public static JsonBuilder newJsonBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder createJsonBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder newJson() {
        return new JsonBuilder();
    }

    public static JsonBuilder json() {
        return new JsonBuilder();
    }

    public static JsonBuilder newParamsBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder createLogParams() {
        return new JsonBuilder();
    }

    /** Logs that a loaded page of list items is shown: the page and how many items it brings. */
    public static void trackExposure(Collection<?> items) {
        // The page id is read from LogAgent at call time; a null list logs a count of 0.
        com.pelrofen.logagent.LogAgent.action(com.pelrofen.logagent.LogAgent.currPageId, "exposure",
                new JsonBuilder().add("count", items == null ? 0 : items.size()).get());
    }

    // ---------------------------------------------------------------- numbers, money, time

    /** The number in the text, 0 when it is empty or not a number. */
    public static Double parseDouble(String text) {
        // Never returns null despite the boxed type. Blank or unparsable text gives 0.0, and "1e3"
        // is accepted as 1000.0.
        if (isBlank(text)) {
            return 0d;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** Two decimals, e.g. 3.5 gives "3.50"; null gives "0.00". */
    public static String formatDecimal(Double value) {
        return formatDecimal(value == null ? 0d : value.doubleValue());
    }

    public static String formatDecimal(double value) {
        // A new DecimalFormat on each call, using the default locale's symbols and HALF_EVEN
        // rounding: 3.5 gives "3.50" and 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /** An amount of money with two decimals. */
    public static String formatAmount(double amount) {
        return formatDecimal(amount);
    }

    public static String formatAmount(String amount) {
        // Text that does not parse formats as "0.00".
        return formatDecimal(parseDouble(amount));
    }

    /** The amount with the currency sign in front: "¥ 3.50". */
    public static String formatMoney(String amount) {
        if (isEmpty(amount)) {
            return "";
        }
        // The text is neither parsed nor reformatted: "3.5" gives "¥ 3.5".
        return "¥ " + amount;
    }

    /** A price without needless decimals: "12" for 12.00, "12.5" for 12.50. */
    public static String formatPrice(String price) {
        // Up to two decimals with trailing zeros dropped; unparsable text gives "0".
        return new DecimalFormat("0.##").format(parseDouble(price));
    }

    /** The first day of the month (month 1 to 12) at 00:00, in milliseconds. */
    public static long toMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, milliseconds included, so only the values set
        // below count; the default time zone applies.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. The calendar is lenient, so month 13 rolls
        // over to January of the next year.
        calendar.set(year, month - 1, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTimeMillis(int year, int month) {
        return toMillis(year, month);
    }

    /**
     * How recently a person was active, from the last-active time (seconds or milliseconds):
     * 1 within a day, 2 within a week, 3 within a month, 0 otherwise or unknown.
     */
    public static int getActiveTag(long lastActive) {
        if (lastActive <= 0) {
            return 0;
        }
        // A value of ten digits or fewer is taken as seconds and multiplied by 1000; longer values
        // are already milliseconds.
        long millis = String.valueOf(lastActive).length() <= 10 ? lastActive * 1000 : lastActive;
        // A time in the future makes passed negative, which counts as within a day.
        long passed = System.currentTimeMillis() - millis;
        long day = 24L * 60 * 60 * 1000;
        // The bounds are exclusive: exactly 24 hours ago gives 2, exactly 7 days gives 3, and 30
        // days or more gives 0.
        if (passed < day) {
            return 1;
        } else if (passed < 7 * day) {
            return 2;
        } else if (passed < 30 * day) {
            return 3;
        }
        return 0;
    }

    /**
     * Whether version a is newer than version b. Versions compare part by part as numbers
     * ("6.10.0" is newer than "6.9.9"); a missing part counts as 0; a part that is not a number
     * compares as text.
     */
    public static boolean isNewerVersion(String a, String b) {
        // A blank a is never newer, and any non-blank a is newer than a blank b.
        if (isBlank(a)) {
            return false;
        }
        if (isBlank(b)) {
            return true;
        }
        // split takes a regex, hence the escaped dot.
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // A missing part is 0, so "1.0" against "1" is equal at every step and gives false.
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Numbers compare by value: "6.10" against "6.9" stops at 10 > 9 and gives true.
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // If either part is not a number, both compare as text, so "10" against "9a" gives
                // false because '1' sorts before '9'.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    // ---------------------------------------------------------------- images and streams

    /** Loads an avatar round into the view; without a URL the default avatar shows. */
    public static void loadAvatar(Context context, ImageView view, String url, String name) {
        // The default avatar serves as the placeholder, the error image and the image shown for a
        // missing URL.
        loadAvatarWithPlaceholder(context, view, url, name, R.drawable.default_avatar);
    }

    public static void loadAvatarWithPlaceholder(Context context, ImageView view, String url, String name, int placeholder) {
        if (view == null) {
            return;
        }
        if (name != null) {
            // The content description is set even when the load below is skipped.
            view.setContentDescription(name);
        }
        Activity activity = getActivity(context);
        // Only an activity that is going away stops the load; a null context, or one with no
        // activity behind it, lets it go ahead.
        if (activity != null && !isActivityAlive(activity)) {
            return;
        }
        RequestOptions options = RequestOptions.circleCropTransform();
        // A placeholder of 0 means none: a failed load then shows nothing, and an empty URL leaves
        // the view as it was.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (isEmpty(url)) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        // Glide.with(view) ties the request to the view's own lifecycle; the context is used only
        // for the check above.
        Glide.with(view).load(url).apply(options).into(view);
    }

    /** Decodes a local image file; null when the path is empty or not an image. */
    public static Bitmap loadBitmapFromPath(String path) {
        if (isEmpty(path)) {
            return null;
        }
        String local = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        return BitmapFactory.decodeFile(local);
    }

    /** Decodes a base64 image, with or without a "data:image/...;base64," head. */
    public static Bitmap decodeBase64Bitmap(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        String data = base64;
        // Everything up to and including "base64," is dropped, so both a data URI and bare base64
        // work.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        CommonUtils.closeQuietly(closeable);
    }

    public static void closeInputStream(InputStream stream) {
        closeQuietly(stream);
    }

    // ---------------------------------------------------------------- reports

    /** Notes that a web page failed to load. */
    public static void reportWebError() {
        // Only written to the log, together with the current network type.
        Log.w(TAG, "web page load error, network " + getNetworkType());
    }

    public static void reportLoadError() {
        reportWebError();
    }

    /** Logs that the page shown starts loading its data. */
    public static void prepareLoad() {
        com.pelrofen.logagent.LogAgent.action(com.pelrofen.logagent.LogAgent.currPageId, "load");
    }

    // ---------------------------------------------------------------- customer service and others

    /** The customer-service account that chats answer from. */
    public static final String SERVICE_ACCOUNT_ID = "zd01";

    public static boolean isServiceAccount(String cpId) {
        // An exact, case-sensitive match; null is never the service account.
        return SERVICE_ACCOUNT_ID.equals(cpId);
    }

    /** Opens the chat with customer service. */
    public static boolean openCustomerService(Context context) {
        if (context == null) {
            return false;
        }
        return startSafely(context, new Intent(context, CustomServerActivity.class));
    }

    public static boolean jumpToContactUs(Context context) {
        return openCustomerService(context);
    }

    /** Opens the person's page in the Weibo app, or on the Weibo site when the app is missing. */
    public static boolean openWeiboMessage(Context context, String weiboId) {
        if (context == null || isBlank(weiboId)) {
            return false;
        }
        // The id is URL-encoded once and used both in the app link and in the web fallback.
        String id = encodeUrl(weiboId.trim());
        // The app is tried first only when it is installed. If starting it fails, the web page
        // opens instead, and the result is that of the browser attempt.
        if (isAppInstalled(context, "com.sina.weibo")
                && startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + id)))) {
            return true;
        }
        return openUrlInBrowser(context, "https://weibo.com/u/" + id);
    }

    /** The full address of an image key or link, as {@link CommonUtils#getImageUrl} makes it. */
    public static String getImageUrl(String url) {
        return CommonUtils.getImageUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return CommonUtils.resolveImageUrl(url);
    }

    /** The app talks to the production servers (see {@link CommonUtils#isReleaseEnv}). */
    public static boolean isReleaseEnv() {
        return CommonUtils.isReleaseEnv();
    }

    /** A protocol-relative link ("//host/a.png") gets https; other links stay as they are. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        // Trims first, so " //host/a.png" also becomes an https link.
        return u.startsWith("//") ? "https:" + u : u;
    }
}
