/*
 * Static helpers that the whole program calls without holding a context: most resource, screen,
 * network and preference lookups go through app(), the application context. Many public methods
 * are aliases that forward to one core method (getString, getColor, dp2px, isEmpty, isEqual,
 * showToast, isValidClick, formatUrl, highlightText), so changing a core method changes every
 * alias with it. A few pieces of state are shared across all callers: the last accepted click
 * time, the server clock offset, a main-thread Handler used for toasts and the visitor notice, and
 * a preferences file holding the last location. Every link and screen start ends in startSafely,
 * which adds a new-task flag for non-activity contexts and turns a missing target activity into a
 * false return instead of a crash.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.me.activity.SuggestActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorActivity;
import com.pelrofen.zdao.socket.channel.entity.msg.Notify8102;
import com.pelrofen.zdao.view.dialog.LimitDialogHelper;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's shared helpers, reached from every part: resources of the application context,
 * empty and equality checks, toasts and dialogs, the soft keyboard, screen sizes, activity and
 * network state, permissions, links, image urls, log parameter builders and small formatting.
 * Resource lookups go through the application context, so callers need not hold a context.
 */
public final class CommonUtils {

    /**
     * Log tag used when startSafely finds no activity to take an intent.
     */
    private static final String TAG = "CommonUtils";

    /** The program's own link scheme ("zdao://zd/..."). */
    private static final String APP_SCHEME = "zdao";


    /** Image keys without a scheme are relative to this host path (pre host for test envs). */
    private static final String IMAGE_BASE_URL_PRE = "https://img-pre.bizfinder.example/yemai/vip/camfs/qxb/";
    /**
     * imageBaseUrl picks this host only when ApiClient.envType is 3; every other value, including
     * unset ones, gets the pre host above.
     */
    private static final String IMAGE_BASE_URL = "https://img.bizfinder.example/yemai/vip/camfs/qxb/";

    /** The customer service line. */
    private static final String CONTACT_US_PHONE = "400-000-0000";

    /** Packages of the card scanner app, any of which can authorize and sign in. */
    private static final String[] CAM_CARD_PACKAGES = {"com.pelrofen.BizCardReader.ZTE_Internal_Abroad",
            "com.pelrofen.BizCardReader", "com.pelrofen.BCRLite", "com.pelrofen.BCRLite_cn",
            "com.pelrofen.BCRLatam"};
    /**
     * Checked through isAppInstalled, so the result also depends on whether the platform lets this
     * program see the package.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Preferences file name; saveLocation writes the keys "latitude", "longitude" and "time" into
     * it, and getSavedLatLong reads the first two back.
     */
    private static final String PREFS_LOCATION = "zdao_location";

    /** Two clicks closer than this count as one. */
    private static final long CLICK_INTERVAL = 500L;
    /**
     * Elapsed-realtime stamp of the last accepted click, with 0 meaning none yet; being
     * process-wide, a tap on one screen blocks a tap on any other screen for the next 500 ms.
     */
    private static long sLastClickTime;

    /**
     * Anchored at both ends, so "1" followed by exactly ten digits matches, while twelve digits, a
     * leading "+" or inner spaces all fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * "-3.5" and "42" match, while "3.", ".5", "+3" and "1e5" do not, because a dot must have
     * digits on both sides and only a minus sign is allowed.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    /**
     * The two lookaheads require a letter and a digit somewhere; the class \x21-\x7e is printable
     * ASCII without the space. "abc12345" passes, "abcdefgh" fails (no digit), "abc 1234x" fails
     * (space).
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}$");
    /**
     * Matches any run from "<" to the next ">", so it strips highlight tags and any other markup
     * alike; normalizeName is its only user.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");

    /**
     * Used both for joining and for splitting, so a list round-trips through listToString and
     * stringToList only when no item contains a comma.
     */
    private static final String SEPARATOR = ",";

    /**
     * Bound to the main looper when the class loads; toastOnMain posts to it from background
     * threads, and showVisitorNotice uses it for both of its delays.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * No instances; every member is static.
     */
    private CommonUtils() {
    }

    /**
     * Every lookup that takes no context depends on this application context being set before the
     * first call.
     */
    private static Context app() {
        return ZDaoApplicationLike.getAppContext();
    }

    // ------------------------------------------------------------------------------- resources

    public static String getString(int resId, Object... args) {
        // With no arguments the plain lookup is used, so a resource holding a literal "%" comes
        // back unchanged instead of being run through String.format; a null array (from an
        // explicit cast) takes the same path.
        if (args == null || args.length == 0) {
            return app().getString(resId);
        }
        return app().getString(resId, args);
    }

    public static String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringRes(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringById(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getResourceString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String id2String(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Returns the resolved ARGB value, not the resource id; ContextCompat applies the
     * application's theme for themed colour lists.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(app(), colorRes);
    }

    public static int getColorRes(int colorRes) {
        return getColor(colorRes);
    }

    public static int getResColor(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColorById(int colorRes) {
        return getColor(colorRes);
    }

    public static int id2Color(int colorRes) {
        return getColor(colorRes);
    }

    /** A drawable or colour resource as a drawable. */
    public static Drawable getDrawable(int drawableRes) {
        // ContextCompat may answer null for a resource it cannot load, so callers that chain on
        // the result must check it.
        return ContextCompat.getDrawable(app(), drawableRes);
    }

    public static Drawable getResDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable getDrawableRes(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable getDrawableById(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable id2Drawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    /**
     * A new ColorDrawable on each call, so one caller changing its alpha or bounds does not affect
     * another.
     */
    public static ColorDrawable getColorDrawable(int colorRes) {
        return new ColorDrawable(getColor(colorRes));
    }

    // ------------------------------------------------------------------------------- sizes

    /** Density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return dp2px(app(), dp);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    /**
     * A null context falls back to the application's metrics. Math.round rounds halves up: 3 dp at
     * density 1.5 gives 4.5, which becomes 5 px.
     */
    public static int dp2px(Context context, float dp) {
        Context c = context != null ? context : app();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                c.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Scaled pixels (font size) to pixels. */
    public static float sp2px(Context context, float sp) {
        Context c = context != null ? context : app();
        // Not rounded, and scaled by both density and the user's font size setting: 14 sp at
        // density 3 with font scale 1.15 gives 48.3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, c.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static float spToPx(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    /**
     * widthPixels follows the current orientation, so the value swaps with the height when the
     * screen rotates.
     */
    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        Context c = context != null ? context : app();
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /** Fills the given metrics with the display's. */
    public static void getDisplayMetrics(DisplayMetrics outMetrics) {
        // Copies the values into the caller's object instead of returning the shared one; a null
        // target is ignored.
        if (outMetrics != null) {
            outMetrics.setTo(app().getResources().getDisplayMetrics());
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = (context != null ? context : app()).getResources();
        // Looks up the framework's own dimension by name; when the identifier is not found it is 0
        // and the height reported is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The content height of a bottom sheet: three fifths of the screen. */
    public static int getBottomSheetHeight(Activity activity) {
        Context c = activity != null ? activity : app();
        // The cast truncates: a 2340 px tall screen gives 1404. The activity is only used for its
        // resources, and null falls back to the application.
        return (int) (c.getResources().getDisplayMetrics().heightPixels * 0.6f);
    }

    // ------------------------------------------------------------------------------- empty checks

    /** Null or no characters; a blank string is not empty. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Object array overload only; primitive arrays such as int[] do not match it.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True when the text has at least one character. */
    public static boolean hasValue(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isStringEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** True when the name has no first character to show as an initial. */
    public static boolean hasNoInitial(CharSequence name) {
        return isEmpty(name);
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isCollectionEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptySet(Set<?> set) {
        return isEmpty(set);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    /** Parameters of a bus call are there when the map holds at least one entry. */
    public static boolean hasParams(Map<?, ?> params) {
        return !isEmpty(params);
    }

    /** The text, or "" for null. */
    public static String safeText(String text) {
        return text == null ? "" : text;
    }

    /** The value, or the fallback when the value is null or empty. */
    public static String valueOrDefault(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    public static String getOrDefault(String value, String fallback) {
        return valueOrDefault(value, fallback);
    }

    // ------------------------------------------------------------------------------- equality

    /** Text equality where two nulls are equal and null never equals a text. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSameString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean stringEquals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean textEquals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean textEqual(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSameText(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isStringEqual(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isEqualString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /** Ids are equal only when both are present and the same. */
    public static boolean isSameId(String a, String b) {
        // Unlike isEqual, two nulls or two empty ids are not the same here: isSameId(null, null)
        // and isSameId("", "") are both false.
        return !isEmpty(a) && a.equals(b);
    }

    /** Whether the search module is the expected one. */
    public static boolean isModuleMatch(String expected, String module) {
        return isEqual(expected, module);
    }

    /** Index letters of the contact list compare without case ("a" is section "A"). */
    public static boolean isSameSection(String a, String b) {
        // Null on either side gives false, so a missing index letter never groups with any
        // section.
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Equality across number types too: a tag of Integer 5 equals a Long 5. */
    public static boolean objectEquals(Object a, Object b) {
        // longValue truncates fractions, so a Double 5.7 equals a Long 5 here; for non-numbers, or
        // a mix of a number and a non-number, Objects.equals decides.
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    public static boolean isIntEqual(int a, int b) {
        return a == b;
    }

    /** Same size and the same items in the same order; two empty or null lists are the same. */
    public static boolean isSameList(List<?> a, List<?> b) {
        // A null list and an empty list count as the same; otherwise List.equals compares size and
        // each item's equals in order.
        if (isEmpty(a) || isEmpty(b)) {
            return isEmpty(a) && isEmpty(b);
        }
        return a.equals(b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static int hash(Object... values) {
        // Order matters and null items hash as 0, so hash(a, null) differs from hash(null, a).
        return Arrays.hashCode(values);
    }

    // ------------------------------------------------------------------------------- lists

    /** Items joined with ","; null for a null or empty array. */
    public static String arrayToString(String[] items) {
        // TextUtils.join appends each item's text, so a null item appears as the word null between
        // the commas.
        if (isEmpty(items)) {
            return null;
        }
        return TextUtils.join(SEPARATOR, items);
    }

    public static String listToString(Collection<String> items) {
        if (isEmpty(items)) {
            return null;
        }
        return TextUtils.join(SEPARATOR, items);
    }

    public static String listToString(String[] items) {
        return arrayToString(items);
    }

    /** The items of a ","-joined text (as the contact tags are stored); empty for null or empty text. */
    public static String[] stringToList(String text) {
        // Empty pieces are dropped anywhere: "a,,b" and ",a,b," both give [a, b]. Items are not
        // trimmed, so "a, b" gives "a" and " b".
        List<String> list = new ArrayList<>();
        if (!isEmpty(text)) {
            for (String item : text.split(SEPARATOR)) {
                if (!item.isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /** The array as a JSON array text; null for a null array. */
    public static String toJson(Object[] items) {
        // A new Gson per call; null items are written as JSON null.
        return items == null ? null : new Gson().toJson(items);
    }

    /** Removes the null items of the list in place. */
    public static <T> List<T> removeNullItems(List<T> list) {
        if (list != null) {
            // Removing through the iterator avoids a ConcurrentModificationException; a fixed-size
            // list such as one from Arrays.asList throws UnsupportedOperationException once it
            // holds a null.
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                if (it.next() == null) {
                    it.remove();
                }
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------- toasts

    private static void toastOnMain(final CharSequence text, final int duration) {
        // Null or empty text shows nothing, so a blank message from a resource or the server does
        // not pop an empty toast.
        if (isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast independent of the calling screen, so it
                // still shows after that screen closes.
                Toast.makeText(app(), text, duration).show();
            }
        };
        // A toast has to be made on a thread with a looper; from the main thread it shows at once,
        // from any other thread it is posted to MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(CharSequence text) {
        toastOnMain(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // The resource is resolved on the calling thread before any posting happens.
        showToast(getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastText(CharSequence text) {
        showToast(text);
    }

    public static void showToastMessage(CharSequence text) {
        showToast(text);
    }

    public static void showToastMessage(int resId) {
        showToast(resId);
    }

    public static void showTextToast(CharSequence text) {
        showToast(text);
    }

    public static void showErrorToast(CharSequence text) {
        showToast(text);
    }

    public static void showErrorToast(int resId) {
        showToast(resId);
    }

    public static void showSuccessToast(CharSequence text) {
        showToast(text);
    }

    public static void showTipToast(int resId) {
        showToast(resId);
    }

    public static void showTip(int resId) {
        showToast(resId);
    }

    public static void showTip(CharSequence text) {
        showToast(text);
    }

    public static void showHint(int resId) {
        showToast(resId);
    }

    public static void showNotice(int resId) {
        showToast(resId);
    }

    public static void toast(CharSequence text) {
        showToast(text);
    }

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void toastMessage(CharSequence text) {
        showToast(text);
    }

    public static void toastRes(int resId) {
        showToast(resId);
    }

    public static void showLongToast(CharSequence text) {
        // Same main-thread handling as showToast, with the long duration.
        toastOnMain(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    // ------------------------------------------------------------------------------- dialogs

    /** A message dialog with one OK button; cancelable decides whether back or outside closes it. */
    public static void showDialog(Context context, String message, boolean cancelable) {
        // Works only through a live activity, since a window cannot be added for an application
        // context or a finished screen; in those cases nothing is shown.
        Activity activity = getActivity(context);
        if (!isActivityAlive(activity)) {
            return;
        }
        // A null listener on OK still closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A title, a message and two buttons: the negative one (first label) and the positive one
     * (second label), each with its listener (null just closes).
     */
    public static void showDialog(Context context, int titleRes, String message, int negativeRes, int positiveRes,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Activity activity = getActivity(context);
        if (!isActivityAlive(activity)) {
            return;
        }
        // The labels come negative-first, but the listeners come positive-first: the sixth
        // argument is tied to positiveRes and the seventh to negativeRes.
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(message)
                .setNegativeButton(negativeRes, negative)
                .setPositiveButton(positiveRes, positive)
                .show();
    }

    /**
     * Adding friends was refused because today's number is used up: says how many may be added a
     * day (the count the server sent) and closes on OK.
     */
    public static void showLimitNumDialog(Context context, int limitNum) {
        LimitDialogHelper.showLimitDialog(getActivity(context), R.string.dialog_add_friend_limit,
                R.string.add_friend_limit_num, limitNum);
    }

    public static void showConfirmDialog(Context context, int titleRes, String message, int negativeRes, int positiveRes,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Takes the arguments in the same order as showDialog: labels negative then positive,
        // listeners positive then negative.
        showDialog(context, titleRes, message, negativeRes, positiveRes, positive, negative);
    }

    /** An alert with the message, an optional title and an OK button that runs the callback. */
    public static void showAlert(Activity activity, int messageRes, String title, final ActionCallback callback) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // The message is a resource id, while the title is a plain string that is skipped when
        // empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(messageRes);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on OK whether or not a callback was given.
                if (callback != null) {
                    callback.call();
                }
            }
        }).show();
    }

    // ------------------------------------------------------------------------------- keyboard

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method manager is taken from the view's own context, and hiding is done by the
        // view's window token rather than by the view itself.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Hides the keyboard of the activity's focused view (or its window). */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus; the decor view shares the window's
        // token, so the keyboard of that window still closes.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // requestFocus does nothing for a view that cannot take focus, so both focusable flags are
        // set before asking for focus and the keyboard.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    // ------------------------------------------------------------------------------- activities

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is tested first. An application context ends
        // at a base that is not a wrapper and gives null; the base == c check stops a wrapper that
        // returns itself from looping forever.
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity getActivityFromContext(Context context) {
        return getActivity(context);
    }

    /** Null, finishing or destroyed: no window can be shown for it any more. */
    public static boolean isActivityInvalid(Activity activity) {
        // Both finishing and destroyed count, since a dialog or popup shown for either state
        // fails.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityInvalid(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    /**
     * Called by the base screens (activity.BaseActivity, BaseAppCompatActivity) after their
     * super.onCreate: the screen joins the Application's activity stack, which removeAllActivity
     * and finishOtherActivity close. The stack's lifecycle callback has mostly added it already;
     * a screen is kept once.
     */
    public static void initActivity(Activity activity) {
        ZDaoApplicationLike.getInstance().keepActivity(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean canShowDialog(Activity activity) {
        return isActivityAlive(activity);
    }

    /** The context is an activity (or wraps one) that is alive. */
    public static boolean isActivityValid(Context context) {
        return isActivityAlive(getActivity(context));
    }

    /**
     * A context that can still be used: an activity context while its activity is alive, any
     * other context (the application's) when not null.
     */
    public static boolean isContextValid(Context context) {
        // Null is invalid; an application or service context has no activity and counts as valid;
        // an activity context is valid only while its activity is alive.
        if (context == null) {
            return false;
        }
        Activity activity = getActivity(context);
        return activity == null || isActivityAlive(activity);
    }

    public static boolean isValidContext(Context context) {
        return isContextValid(context);
    }

    public static boolean checkContext(Context context) {
        return isContextValid(context);
    }

    /** The window's decor view, the root that popups are shown over. */
    public static View getRootView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    /** How many activities can take the intent. */
    public static int getActivityCount(Context context, Intent intent) {
        // Counts the matches visible to this program under the platform's package visibility
        // rules; 0 means startActivity would find no target.
        if (context == null || intent == null) {
            return 0;
        }
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }

    /** Whether no activity of the program is started (the program is in the background). */
    public static boolean isAppInBackground() {
        // A missing application instance is treated as being in the background.
        ZDaoApplicationLike like = ZDaoApplicationLike.getInstance();
        return like == null || like.isInBackground();
    }

    // ------------------------------------------------------------------------------- clicks

    /**
     * A click guard shared by the whole program: true for the first click, false for another one
     * within 500 ms of it.
     */
    public static boolean isValidClick() {
        // Elapsed realtime is monotonic, so changing the wall clock neither unlocks nor blocks
        // clicks. With clicks at 1000, 1300 and 1600 ms, the first is accepted, the second is
        // refused (300 < 500) and leaves the stamp at 1000, and the third is accepted (600).
        long now = android.os.SystemClock.elapsedRealtime();
        // A stamp of 0 means no click has been accepted yet, so the very first click always
        // passes.
        if (sLastClickTime != 0 && now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isValidClick();
    }

    public static boolean canProceed() {
        return isValidClick();
    }

    public static boolean isClickAllowed() {
        return isValidClick();
    }

    public static boolean canHandleClick() {
        return isValidClick();
    }

    public static boolean checkAvailable() {
        return isValidClick();
    }

    public static boolean isStartAllowed() {
        return isValidClick();
    }

    /** A short press-down and back scale on the view. */
    public static void animateClick(View view) {
        if (view == null) {
            return;
        }
        // Cancelling first makes rapid taps restart from 0.9 instead of stacking animations on a
        // view that is half scaled.
        view.animate().cancel();
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    // ------------------------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        // Prefers the application context so the system service is not tied to a screen, and falls
        // back to the given context if getApplicationContext answers null.
        Context c = context != null ? context.getApplicationContext() : app();
        if (c == null) {
            c = context;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when no network is up; both callers treat null as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(app());
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(app());
    }

    public static boolean checkNetworkAvailable() {
        return isNetworkAvailable(app());
    }

    /** Whether the network is up; when it is not, the user is told so. */
    public static boolean checkNetwork() {
        // The warning goes through showToast, so it shows correctly even when checkNetwork runs
        // off the main thread.
        if (isNetworkAvailable(app())) {
            return true;
        }
        showToast("网络不可用，请检查网络设置");
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "mobile" or "none", as the requests report it. */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(app());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile", including ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ------------------------------------------------------------------------------- permissions

    public static boolean hasPermission(Context context, String permission) {
        Context c = context != null ? context : app();
        // A null permission is reported as not granted; a null context is checked against the
        // application.
        return permission != null && ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True only when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty array has nothing to deny, so both give true.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the system would show the permission's rationale (false without an activity). */
    public static boolean shouldShowPermissionRationale(Context context, String permission) {
        Activity activity = getActivity(context);
        // The platform also answers false when the permission was never asked for, or when the
        // user chose not to be asked again, so false does not by itself mean granted.
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Context context, String permission) {
        return shouldShowPermissionRationale(context, permission);
    }

    public static boolean shouldShowRationale(Context context, String permission) {
        return shouldShowPermissionRationale(context, permission);
    }

    /** Whether the device's location service is on; asks for it in the settings when it is off. */
    public static boolean checkLocationEnabled(Activity activity) {
        Context c = activity != null ? activity : app();
        android.location.LocationManager lm = (android.location.LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider counts as on.
        boolean enabled = lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
        // The settings screen is opened only for a live activity; the method still returns false,
        // so the caller stops and does not wait for the user's choice.
        if (!enabled && isActivityAlive(activity)) {
            startSafely(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return enabled;
    }

    // ------------------------------------------------------------------------------- app and device

    public static String getAppVersion() {
        // A non-empty version set on the application wins; otherwise the manifest's versionName is
        // used, and "" when it is missing or the lookup fails.
        if (!isEmpty(ZDaoApplicationLike.mRealVersion)) {
            return ZDaoApplicationLike.mRealVersion;
        }
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The distribution channel (vendor) the program was installed from. */
    public static String getChannel() {
        return ZDaoApplicationLike.mVenderId;
    }

    /** The client signature the requests carry as client_app. */
    public static String getClientInfo() {
        return ZDaoApplicationLike.mClientAppSignInfo;
    }

    public static String getDeviceId() {
        if (!isEmpty(ZDaoApplicationLike.mDevicesId)) {
            return ZDaoApplicationLike.mDevicesId;
        }
        // Falls back to the platform's ANDROID_ID when the application holds none, and to "" when
        // that is null too.
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The language of the device, e.g. "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The country of the device, e.g. "CN". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The phone region of the SIM (upper case, e.g. "CN"), else the device's country. */
    public static String getRegionCode() {
        android.telephony.TelephonyManager tm =
                (android.telephony.TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // The SIM gives a lower-case code ("cn" becomes "CN"); with no SIM the code is empty and
        // the device locale's country is used instead.
        return isEmpty(iso) ? getCountry() : iso.toUpperCase(Locale.US);
    }

    /** The Chinese-language version of the program. */
    public static boolean isDomesticVersion() {
        // Decided by the device language alone: any "zh" locale counts, whatever the SIM or region
        // is.
        return "zh".equalsIgnoreCase(getLanguage());
    }

    /** A debuggable build. */
    public static boolean isDebugMode() {
        Context c = app();
        // The flag comes from the installed package; when the application context is null the
        // build counts as release, so isRelease and needCheckWhiteHost both answer true.
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRelease() {
        return !isDebugMode();
    }

    /** The production server environment. */
    public static boolean isReleaseEnv() {
        // The same envType value that imageBaseUrl tests for choosing the image host.
        return ApiClient.envType == 3;
    }

    /** The pre-release server environment. */
    public static boolean isPreReleaseEnv() {
        return ApiClient.envType == 2;
    }

    /** The white host list of the JS bridge is enforced everywhere except in debuggable builds. */
    public static boolean needCheckWhiteHost() {
        return !isDebugMode();
    }

    public static String getProcessName(Context context) {
        // From API 28 the platform returns the name directly; before that, the running processes
        // are scanned for this pid, and null is returned when none matches or the list is
        // unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Context c = context != null ? context : app();
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getCurrentProcessName(Context context) {
        return getProcessName(context);
    }

    /**
     * Whether version a is newer than version b, comparing the dot-separated parts as numbers
     * ("2.10" is newer than "2.9"); a missing part counts as 0. An empty a is never newer.
     */
    public static boolean isNewerVersion(String a, String b) {
        // Parts are compared as numbers: "2.10" against "2.9" compares 2 with 2 and then 10 with
        // 9, so it is newer. "1.0" against "1" pads a 0 and is equal, so it is not newer.
        // BigDecimal ignores leading zeros, so "01" equals "1".
        if (isEmpty(a)) {
            return false;
        }
        // Any non-empty version counts as newer than a missing one.
        if (isEmpty(b)) {
            return true;
        }
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = new BigDecimal(x).compareTo(new BigDecimal(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        Context c = context != null ? context : app();
        try {
            // Throws NameNotFoundException both when the package is absent and when package
            // visibility hides it, so false covers both cases.
            c.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, QQ_PACKAGE);
    }

    /** Whether any edition of the card scanner app is installed. */
    public static boolean isCamCardInstalled(Context context) {
        for (String pkg : CAM_CARD_PACKAGES) {
            if (isAppInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCcAppInstalled(Context context) {
        return isCamCardInstalled(context);
    }

    /** The card scanner can authorize in-app when one of its editions is installed. */
    public static boolean isCamCardAuthSupported(Context context) {
        return isCamCardInstalled(context);
    }

    public static boolean hasAuth(Context context) {
        return isCamCardInstalled(context);
    }

    // ------------------------------------------------------------------------------- links

    private static boolean startSafely(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // Starting from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws, so the flag
        // is added here; this changes the caller's intent object.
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

    /** A link with the program's own scheme ("zdao://..."), which the program routes itself. */
    public static boolean isSchemeUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        return APP_SCHEME.equalsIgnoreCase(Uri.parse(url.trim()).getScheme());
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // No trimming here, so a leading space puts it into the scheme; openUrl trims before
        // calling this.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Web pages get the program's channel and page parameters appended when the browser opens
     * them; any other link (a local file, an asset, an app link) must be kept as given.
     */
    public static boolean shouldKeepUrlUnchanged(String url) {
        // Null is not a web link, so it also counts as unchanged.
        return !isWebUrl(url);
    }

    /**
     * Opens a link: an app link goes to the program's router (through CommonUtil.openUrl), a web
     * link to the in-app browser, any other scheme to the app that takes it. Answers whether
     * something was started.
     */
    public static boolean openUrl(Context context, String url) {
        // Null, empty and all-blank links start nothing and give false.
        if (context == null || isEmpty(url) || url.trim().isEmpty()) {
            return false;
        }
        String link = url.trim();
        if (link.startsWith("//")) {
            link = "https:" + link;
        }
        // Web links are tested first. Intent extras are looked up by their exact key strings, so
        // the spelling of these keys, EXTRA_STRAT_URL included, must match what WebViewActivity
        // reads.
        if (isWebUrl(link)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("EXTRA_STRAT_URL", link);
            intent.putExtra("EXTRA_SHOW_MOREMENU", false);
            intent.putExtra("EXTRA_SHOW_MORE_OPTION_MENU", true);
            intent.putExtra("EXTRA_SHOW_BACK", true);
            return startSafely(context, intent);
        }
        // The program's own scheme is handed to CommonUtil.openUrl, and its answer is returned as
        // it is.
        if (isSchemeUrl(link)) {
            return CommonUtil.openUrl(context, link);
        }
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) {
            return false;
        }
        // Any other scheme (tel:, mailto:, another app's link) goes to whatever external app
        // claims it; false when none does.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return startSafely(context, intent);
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openWebUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openWebPage(Context context, String url) {
        return openUrl(context, url);
    }

    /** A website address, given with or without "http://", opened in the in-app browser. */
    public static boolean openWebsite(Context context, String website) {
        if (isEmpty(website)) {
            return false;
        }
        String link = website.trim();
        if (Uri.parse(link).getScheme() == null && !link.startsWith("//")) {
            link = "http://" + link;
        }
        return openUrl(context, link);
    }

    /** Opens the feedback screen. */
    public static boolean openFeedback(Context context) {
        if (context == null) {
            return false;
        }
        return startSafely(context, new Intent(context, SuggestActivity.class));
    }

    /**
     * A visitor push ("personal_visitor" or "company_visitor"): a small notice at the top of the
     * screen with the visitor's avatar, name, company and position. As for the test config's pop
     * window, pop_window_starttime and pop_window_duration are milliseconds from now: the notice
     * shows after the start and goes after the duration; a push without a duration shows nothing.
     * Tapping it closes it and opens the visitor list (the company's for a company visitor). May
     * be called from any thread; the notice is shown on the main thread.
     */
    public static void showVisitorNotice(final AppCompatActivity activity, final Notify8102.ExtraData extra,
                                         final String msgType) {
        // Checked before any posting: without extra data, with a duration of 0 or less, or without
        // a live activity, nothing is scheduled. The start time is the posting delay, and a delay
        // of 0 or less runs as soon as the main thread is free.
        if (extra == null || extra.getPopWindowDuration() <= 0 || !isActivityAlive(activity)) {
            return;
        }
        final boolean company = "company_visitor".equals(msgType);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the screen may have finished during the start delay.
                if (!isActivityAlive(activity)) {
                    return;
                }
                // The notice is added to the decor view so it floats above the screen's content;
                // inflating with attachToRoot false creates layout params from the decor without
                // adding the view yet.
                final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                final View notice = LayoutInflater.from(activity).inflate(R.layout.layout_visitor_notice, decor, false);
                // Moved down by the status bar height so it does not sit under the bar.
                ViewUtils.setTopMargin(notice, getStatusBarHeight(activity));
                loadAvatar(activity, (ImageView) notice.findViewById(R.id.visitor_notice_avatar), extra.getAvatar(),
                        extra.getName());
                ((TextView) notice.findViewById(R.id.visitor_notice_name)).setText(extra.getName());
                // Company and position joined with a space; when one is empty only the other is
                // shown, and when both are empty the position's own value (empty or null) is set.
                String companyLine = isEmpty(extra.getCompany()) ? extra.getPosition()
                        : isEmpty(extra.getPosition()) ? extra.getCompany() : extra.getCompany() + " " + extra.getPosition();
                ((TextView) notice.findViewById(R.id.visitor_notice_company)).setText(companyLine);
                ((TextView) notice.findViewById(R.id.visitor_notice_text)).setText(
                        company ? R.string.visitor_notice_company : R.string.visitor_notice_person);
                notice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removed before the visitor screen starts, so the notice is gone when the
                        // user comes back; type 2 opens the company visitors, 1 the personal ones.
                        decor.removeView(notice);
                        Intent intent = new Intent(activity, VisitorActivity.class);
                        intent.putExtra("EXTRA_VISITOR_TYPE", company ? 2 : 1);
                        startSafely(activity, intent);
                    }
                });
                decor.addView(notice);
                // Removes the notice after the duration; if a tap already removed it, removeView
                // finds no such child and does nothing.
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(notice);
                    }
                }, extra.getPopWindowDuration());
            }
        }, extra.getPopWindowStartTime());
    }

    /** Opens the Weibo app on the user's page to send a private message. */
    public static boolean openWeiboChat(Context context, String weiboId) {
        if (context == null || isEmpty(weiboId)) {
            return false;
        }
        // Tries the app link first; if no app takes it, the web profile opens through openUrl,
        // which means the in-app browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + weiboId));
        if (startSafely(context, intent)) {
            return true;
        }
        return openUrl(context, "https://weibo.com/u/" + weiboId);
    }

    /** The dialer with the number filled in. */
    public static void callPhone(Context context, String phone) {
        if (context == null || isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed and
        // the user still places the call.
        startSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    public static void dial(Context context, String phone) {
        callPhone(context, phone);
    }

    /** The dialer with the customer service line. */
    public static void callContactUs(Context context) {
        callPhone(context, CONTACT_US_PHONE);
    }

    /** The messaging app with the number and the body filled in. */
    public static void sendSms(Context context, String phone, String body) {
        if (context == null) {
            return;
        }
        // A null phone gives an empty "smsto:" address, so the messaging app opens and lets the
        // user pick the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone.trim())));
        if (body != null) {
            // "sms_body" is the extra name that messaging apps read the prefilled text from; a
            // null body leaves it out.
            intent.putExtra("sms_body", body);
        }
        startSafely(context, intent);
    }

    /** An SMS to the phone that carries the invite link. */
    public static void sendInviteSms(Context context, String phone, String url) {
        sendSms(context, phone, url);
    }

    public static void shareInvite(Context context, String phone, String url) {
        sendInviteSms(context, phone, url);
    }

    /** The mail app with the address filled in. */
    public static void sendEmail(Context context, String address) {
        if (context == null || isEmpty(address)) {
            return;
        }
        startSafely(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim())));
    }

    public static void openEmail(Context context, String address) {
        sendEmail(context, address);
    }

    public static boolean copyToClipboard(Context context, String text) {
        Context c = context != null ? context : app();
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text gives false and leaves the clipboard as it was; the clip has no label.
        if (cm == null || text == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    public static boolean copyText(Context context, String text) {
        return copyToClipboard(context, text);
    }

    /** UTF-8 URL encoding; null becomes "". */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" and "&" becomes "%26", so "a b&c" gives
            // "a+b%26c". UTF-8 is always supported, so the fallback to the raw value is not
            // reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The sign source of a signed request: the parameters in key order, then the body entries in
     * insertion order, each as key=value, joined with "&".
     */
    public static String buildSignSource(Map<String, String> params, Map<String, String> body) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The TreeMap copy sorts parameter keys by natural, case-sensitive order, with upper
            // case before lower case; a null key makes it throw. Parameters {b=2, a=1} with body
            // {z=9} give "a=1&b=2&z=9". The body follows its map's own iteration order, which is
            // insertion order only for an ordered map such as LinkedHashMap.
            for (Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
                appendPair(sb, e.getKey(), e.getValue());
            }
        }
        if (body != null) {
            for (Map.Entry<String, String> e : body.entrySet()) {
                appendPair(sb, e.getKey(), e.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendPair(StringBuilder sb, String key, String value) {
        // "&" goes only between pairs, never first; values are not URL-encoded, and a null value
        // is written as "key=".
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value == null ? "" : value);
    }

    // ------------------------------------------------------------------------------- image urls

    private static String imageBaseUrl() {
        // Any envType other than 3 gets the pre host.
        return ApiClient.envType == 3 ? IMAGE_BASE_URL : IMAGE_BASE_URL_PRE;
    }

    /**
     * The full address of an image: a link with a scheme (http, file, content, ...) or a local
     * path stays as it is, "//host/x" gets https, and a bare key is taken relative to the image
     * host. Null and empty stay as they are.
     */
    public static String formatUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            return "https:" + u;
        }
        // Kept as given: absolute file paths starting with "/", anything with "://" (http, file,
        // content) and data: urls. A bare key such as "ab/cd.jpg" gets the host path in front of
        // it.
        if (u.startsWith("/") || u.contains("://") || u.startsWith("data:")) {
            return u;
        }
        return imageBaseUrl() + u;
    }

    public static String formatImageUrl(String url) {
        return formatUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return formatUrl(url);
    }

    public static String getImageUrl(String url) {
        return formatUrl(url);
    }

    public static String toImageUrl(String url) {
        return formatUrl(url);
    }

    public static String toUrl(String url) {
        return formatUrl(url);
    }

    public static String completeUrl(String url) {
        return formatUrl(url);
    }

    public static String toFullUrl(String url) {
        return formatUrl(url);
    }

    public static String getLocalImagePath(String url) {
        return formatUrl(url);
    }

    /**
     * Shows a person's avatar: the image at the url (round), or while it loads and when there is
     * none, a round badge with the first character of the name.
     */
    public static void loadAvatar(Context context, ImageView view, String url, String name) {
        if (view == null) {
            return;
        }
        // Only an activity context is checked; a finished activity means the view is going away,
        // and Glide refuses loads for a destroyed activity.
        Activity activity = getActivity(context != null ? context : view.getContext());
        if (activity != null && isActivityInvalid(activity)) {
            return;
        }
        // The badge shows the name's first character, or just a plain circle for a missing name.
        Drawable initial = new InitialDrawable(isEmpty(name) ? "" : name.substring(0, 1));
        if (isEmpty(url)) {
            // Clearing cancels any earlier load into this view, so a recycled list row does not
            // later get another person's image.
            Glide.with(view).clear(view);
            view.setImageDrawable(initial);
            return;
        }
        // Relative keys are made absolute by formatUrl; the initial badge covers both the loading
        // time and a failed load.
        Glide.with(view).load(formatUrl(url)).circleCrop().placeholder(initial).error(initial).into(view);
    }

    public static void showAvatar(Context context, ImageView view, String url, String name) {
        loadAvatar(context, view, url, name);
    }

    /** A round badge in the theme blue with one white character. */
    private static final class InitialDrawable extends Drawable {
        private final String text;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialDrawable(String text) {
            this.text = text;
            circle.setColor(Color.rgb(0x00, 0x77, 0xFF));
            letter.setColor(Color.WHITE);
            letter.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The radius is half the shorter side, and the letter's text size equals that radius.
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, circle);
            if (!text.isEmpty()) {
                letter.setTextSize(r);
                // ascent is negative, so this puts the glyph's middle on the centre: with ascent
                // -20 and descent 5 the baseline is centreY + 7.5.
                float y = b.exactCenterY() - (letter.descent() + letter.ascent()) / 2f;
                canvas.drawText(text, b.exactCenterX(), y, letter);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha applies to both paints, while a colour filter tints only the circle so the
            // letter keeps its colour.
            circle.setAlpha(alpha);
            letter.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** The view drawn into a bitmap drawable of its measured size (for use in a span). */
    public static Drawable viewToDrawable(View view) {
        // UNSPECIFIED lets the view take the size it wants. The view must be measured and laid out
        // before it can draw, and the minimum of 1 px avoids createBitmap throwing for a zero
        // width or height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        // Placed at the origin so it draws from the bitmap's top-left corner.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /** A base64 image (with or without a "data:image/...;base64," head); null when it is not one. */
    public static Bitmap decodeBitmap(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        String data = base64;
        // "data:image/png;base64,AAAA" keeps only the part after the comma; text without the data:
        // head is decoded whole.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            // Bad base64 throws IllegalArgumentException, caught below; bytes that decode but are
            // not an image make decodeByteArray answer null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bitmap as base64 JPEG text (quality 80, no line breaks); null for no bitmap. */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha, so transparent parts of the bitmap come out as a solid colour.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ------------------------------------------------------------------------------- highlight html

    private static String hex(int color) {
        // Masking drops the alpha byte so only six digits remain: 0x80123456 gives "#123456".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** The server marks matches with &lt;em&gt;; they become font tags of the colour. */
    public static String highlightText(String text, int color) {
        if (isEmpty(text)) {
            // Null gives "" and an empty text is returned as it is.
            return text == null ? "" : text;
        }
        String open = "<font color='" + hex(color) + "'>";
        // Only the exact lower-case tags are replaced; "<EM>" or a tag with attributes is left
        // untouched.
        return text.replace("<em>", open).replace("</em>", "</font>");
    }

    public static String applyHighlightColor(String text, int color) {
        return highlightText(text, color);
    }

    public static String toHighlightHtml(String text, int color) {
        return highlightText(text, color);
    }

    public static String formatHighlight(String text, int color) {
        return highlightText(text, color);
    }

    public static String highlight(String text, int color) {
        return highlightText(text, color);
    }

    public static String colorizeHtml(String text, int color) {
        return highlightText(text, color);
    }

    /** The marked parts in the colour, or the whole text when nothing is marked. */
    public static String toColoredHtml(String text, int color) {
        if (text == null) {
            return "";
        }
        // Text that has marks keeps its unmarked parts uncoloured; text without marks is wrapped
        // whole in one font tag.
        if (text.contains("<em>")) {
            return highlightText(text, color);
        }
        return "<font color='" + hex(color) + "'>" + text + "</font>";
    }

    public static String colorText(String text, int color) {
        return toColoredHtml(text, color);
    }

    public static String toColorHtml(String text, int color) {
        return toColoredHtml(text, color);
    }

    /** Replaces one colour value of the html with another, ignoring case ("#0077ff" too). */
    public static String replaceColor(String html, String from, String to) {
        if (html == null || from == null || to == null) {
            return html;
        }
        // Pattern.quote makes "#" or "." in the old value match literally, and quoteReplacement
        // keeps a "$" in the new value from being read as a group reference.
        return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(html)
                .replaceAll(Matcher.quoteReplacement(to));
    }

    /** The text of html without its tags and entities; null for null. */
    @SuppressWarnings("deprecation")
    public static String toPlainText(String html) {
        if (html == null) {
            return null;
        }
        // Entities are decoded too ("&amp;" becomes "&"), and block tags may turn into line breaks
        // in the result.
        return Html.fromHtml(html).toString();
    }

    /** A name as shown plainly: any highlight or other tags removed, surrounding blanks trimmed. */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        // Removes tags but leaves entities as they are, unlike toPlainText: "<em>Li</em> Lei "
        // gives "Li Lei".
        return HTML_TAG.matcher(name).replaceAll("").trim();
    }

    /**
     * The text with its &lt;em&gt; parts drawn at the given scale and the tags removed, e.g.
     * "¥&lt;em&gt;99&lt;/em&gt;/年" shows "¥99/年" with "99" larger.
     */
    public static CharSequence scaleEmText(String text, float scale) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text == null) {
            return sb;
        }
        // For "a<em>b</em>c": open is 1 and close is 6, so "a" is appended, "b" gets the size
        // span, and from becomes 11 (the close tag is 5 characters), after which "c" is appended.
        int from = 0;
        while (true) {
            int open = text.indexOf("<em>", from);
            // The close tag is searched only after the 4 characters of the open tag; an open tag
            // without a close tag ends the loop, and the rest, tag included, is appended as plain
            // text.
            int close = open < 0 ? -1 : text.indexOf("</em>", open + 4);
            if (open < 0 || close < 0) {
                sb.append(text.substring(from));
                break;
            }
            sb.append(text, from, open);
            int start = sb.length();
            sb.append(text, open + 4, close);
            sb.setSpan(new RelativeSizeSpan(scale), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skips past "</em>" so the next search starts right after the marked part.
            from = close + 5;
        }
        return sb;
    }

    /** The icon font glyph that a string resource holds (its callers pass R.string ids). */
    public static String toIconFontText(int code) {
        return getString(code);
    }

    // ------------------------------------------------------------------------------- numbers

    /** Digits, optionally signed and with decimals. */
    public static boolean isNumber(String text) {
        // Trimmed before matching, so " 12 " counts as a number.
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /** 8 to 20 visible ASCII characters with at least one letter and one digit. */
    public static boolean isValidPassword(String password) {
        // Not trimmed, so a leading or trailing space makes the password fail.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** A price with the yuan sign in front ("99" shows "¥99"); a sign already there is kept. */
    public static String formatPrice(String price) {
        if (isEmpty(price)) {
            return "";
        }
        String p = price.trim();
        // Both the half-width and the full-width yuan signs count as already present.
        if (p.startsWith("¥") || p.startsWith("￥")) {
            return p;
        }
        return "¥" + p;
    }

    /** An amount with the yuan sign and two decimals: "5" shows "¥5.00". */
    public static String formatMoney(String amount) {
        // An empty amount gives "¥0.00"; an amount that is not a number is shown as given,
        // untrimmed: "abc" gives "¥abc".
        double value = 0;
        if (!isEmpty(amount)) {
            try {
                value = Double.parseDouble(amount.trim());
            } catch (NumberFormatException e) {
                return "¥" + amount;
            }
        }
        return "¥" + formatDouble(value);
    }

    /** Two decimals: 12.5 shows "12.50". */
    public static String formatDouble(double value) {
        // A new formatter per call because DecimalFormat is not thread-safe. It rounds half-even,
        // so 0.125 gives "0.12", and it uses the device locale's decimal separator.
        return new DecimalFormat("0.00").format(value);
    }

    /** Without needless decimals: 5.0 shows "5", 5.50 shows "5.5", at most two decimals. */
    public static String formatNumber(double value) {
        // Up to two decimals with trailing zeros dropped: 2.0 gives "2" and 1.257 gives "1.26".
        return new DecimalFormat("0.##").format(value);
    }

    // ------------------------------------------------------------------------------- time

    public static String formatTimestamp(long millis, String pattern) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; it uses the
        // device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return formatTimestamp(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return formatTimestamp(millis, pattern);
    }

    /** Server time minus device time, in milliseconds, from the last syncServerTime; 0 until then. */
    private static volatile long serverTimeOffset;

    /**
     * Takes the server's clock (seconds or milliseconds) as it came with the config, so that
     * "how long ago" is measured against the server's time rather than a wrong device clock.
     * A value of 0 or less (the server sent none) leaves the offset as it was.
     */
    public static void syncServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // If the device clock runs five minutes behind the server, the offset becomes +300000 ms
        // and now() adds it back. A seconds value is turned into milliseconds first.
        serverTimeOffset = toMillis(serverTime) - System.currentTimeMillis();
    }

    private static long now() {
        // Only getActiveTag uses this corrected clock; formatTime still works against the device
        // calendar.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /** Seconds (10 digits or fewer) are taken as seconds, longer values as milliseconds. */
    private static long toMillis(long time) {
        // The threshold is 100000000000: a 10-digit seconds value lies below it and is multiplied
        // by 1000, while a 13-digit milliseconds value lies above it and is kept. Math.abs applies
        // the same rule to negative values.
        return Math.abs(time) < 100000000000L ? time * 1000 : time;
    }

    /**
     * A message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year and
     * "yyyy-MM-dd" before that. The time may be in seconds or milliseconds.
     */
    public static String formatTime(Resources resources, long time) {
        // Today starts at local midnight. Any time from then on, future times included, shows as
        // HH:mm; the 24 hours before midnight show as yesterday ("昨天").
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar startOfToday = (Calendar) now.clone();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long today = startOfToday.getTimeInMillis();
        if (millis >= today) {
            return formatTimestamp(millis, "HH:mm");
        }
        // Yesterday is measured as a fixed 24 hours before today's midnight, not as the previous
        // calendar date.
        if (millis >= today - 24L * 60 * 60 * 1000) {
            return "昨天 " + formatTimestamp(millis, "HH:mm");
        }
        // Older times within the same calendar year drop the year.
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return formatTimestamp(millis, "MM-dd");
        }
        return formatTimestamp(millis, "yyyy-MM-dd");
    }

    /** Today at the given hour, minute and second, in milliseconds (24:00 is tonight's midnight). */
    public static long getTimeMillis(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // 8:30:00 gives midnight plus 30600000 ms, and 24:00:00 gives the next midnight.
        // Out-of-range values are not checked; they are simply added on.
        return c.getTimeInMillis() + ((hour * 60L + minute) * 60L + second) * 1000L;
    }

    /**
     * How recently a person was active, from the last-active time (seconds or milliseconds):
     * 1 within a day, 2 within a week, 3 within a month, 0 otherwise or unknown.
     */
    public static int getActiveTag(long lastActive) {
        if (lastActive <= 0) {
            return 0;
        }
        // Uses the server-corrected clock; a last-active time in the future makes passed negative,
        // which counts as within a day.
        long passed = now() - toMillis(lastActive);
        long day = 24L * 60 * 60 * 1000;
        // The bounds are exclusive: exactly one day ago gives 2, and exactly 30 days ago gives 0.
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
     * A period of work or study from its start and end times (seconds, as the server sends
     * them): "2015.03-2018.07", or "2015.03-至今" while it has no end. A value that is not a
     * number is shown as given.
     */
    public static String getTimeRange(String start, String end) {
        // Without a start the whole range is ""; an end that is missing, 0 or not positive shows
        // "至今" (up to now).
        String from = periodPart(start);
        if (isEmpty(from)) {
            return "";
        }
        String to = periodPart(end);
        return from + "-" + (isEmpty(to) ? "至今" : to);
    }

    public static String formatTimeRange(String start, String end) {
        return getTimeRange(start, end);
    }

    private static String periodPart(String value) {
        // A blank value counts as missing, the same as null or empty.
        if (isEmpty(value) || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        try {
            // Parsed as a double so values like "123.0" are accepted; the cast truncates
            // fractions. toMillis means millisecond values work as well. Text that is not a
            // number, such as a hand-typed period, is returned trimmed and shown as given.
            double seconds = Double.parseDouble(v);
            if (seconds <= 0) {
                return null;
            }
            return formatTimestamp(toMillis((long) seconds), "yyyy.MM");
        } catch (NumberFormatException e) {
            return v;
        }
    }

    // ------------------------------------------------------------------------------- files and streams

    public static void closeQuietly(Closeable closeable) {
        // Every exception from close is swallowed, runtime ones included.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it when recursive is true (a folder that
     * still holds files is kept otherwise). Answers whether it is gone.
     */
    public static boolean deleteFile(File file, boolean recursive) {
        // Null or a path that does not exist counts as already gone and gives true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (recursive && file.isDirectory()) {
            // listFiles answers null when the folder cannot be read. A child that fails to delete
            // is skipped without notice, which leaves the folder non-empty so the final delete
            // returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        return file.delete();
    }

    /** The last segment of a content uri: the id of the inserted row. */
    public static String getPathFromUri(Uri uri) {
        return uri == null ? null : uri.getLastPathSegment();
    }

    // ------------------------------------------------------------------------------- location

    /** Keeps the last known position of the user for the searches near them. */
    public static void saveLocation(double latitude, double longitude) {
        // Stored as strings to keep full double precision, which SharedPreferences has no type
        // for; apply writes in the background, so a read right after still sees the new values
        // from memory.
        SharedPreferences sp = app().getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        sp.edit().putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude))
                .putLong("time", System.currentTimeMillis())
                .apply();
    }

    /** A missing coordinate leaves the kept position as it is. */
    public static void saveLocation(Double latitude, Double longitude) {
        if (latitude == null || longitude == null) {
            return;
        }
        saveLocation(latitude.doubleValue(), longitude.doubleValue());
    }

    public static void recordLocation(double latitude, double longitude) {
        saveLocation(latitude, longitude);
    }

    /** The kept position as "latitude,longitude"; "" when none was kept. */
    public static String getSavedLatLong() {
        SharedPreferences sp = app().getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        String latitude = sp.getString("latitude", null);
        String longitude = sp.getString("longitude", null);
        // Both coordinates have to be present; if either is missing the answer is "".
        return latitude == null || longitude == null ? "" : latitude + "," + longitude;
    }

    // ------------------------------------------------------------------------------- log parameters

    /** Logs a tap on a list footer's retry link, on the page that is shown. */
    public static void onRetryLoad() {
        // Logged against the page id that the log agent currently holds.
        com.pelrofen.logagent.LogAgent.action(com.pelrofen.logagent.LogAgent.currPageId, "load_retry");
    }

    /**
     * Every builder method here returns a fresh JsonBuilder, so parameters of one log event never
     * leak into another.
     */
    public static JsonBuilder newJsonBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder jsonBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder createJsonBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder json() {
        return new JsonBuilder();
    }

    public static JsonBuilder newLogBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder createLogBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder getLogBuilder() {
        return new JsonBuilder();
    }

    public static JsonBuilder newLogJson() {
        return new JsonBuilder();
    }

    public static JsonBuilder logJson() {
        return new JsonBuilder();
    }

    public static JsonBuilder newLogParams() {
        return new JsonBuilder();
    }

    public static JsonBuilder createLogParams() {
        return new JsonBuilder();
    }

    public static JsonBuilder getLogParams() {
        return new JsonBuilder();
    }

    public static JsonBuilder logParams() {
        return new JsonBuilder();
    }

    public static JsonBuilder newParams() {
        return new JsonBuilder();
    }

    public static JsonBuilder newParamsBuilder() {
        return new JsonBuilder();
    }
}
