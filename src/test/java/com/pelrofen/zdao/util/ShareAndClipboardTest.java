/*
 * Exercises the share availability checks against the Robolectric package manager, reading text
 * from the system clipboard, and the binding helpers that show or hide a FloatLoadingView. The
 * share checks start with nothing installed and turn true once the package and its image-share
 * activity are registered.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.View;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.view.FloatLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card share checks, the clipboard read the code screen pastes from, and the loading binding. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndClipboardTest {

    @Test
    public void cardSharingFollowsTheInstalledApps() {
        // The helpers use the application's static context, so the test reads the clipboard and
        // the packages through the same one.
        Context context = ZDaoApplicationLike.getAppContext();
        // With no messaging app installed, neither kind of share is available.
        assertFalse(CommonUtil.canShareApp());
        assertFalse(CommonUtil.canShareImage());

        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Installing the package alone is not enough for a share activity to resolve; the activity
        // and its filter follow.
        pm.installPackage(wechat);
        ComponentName receiver = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        pm.addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception, which is rethrown as an AssertionError to
            // fail the test.
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // The activity now answers ACTION_SEND for any image type in the default category.
        pm.addIntentFilterForActivity(receiver, filter);

        assertTrue(CommonUtil.canShareApp());
        assertTrue(CommonUtil.canShareImage());
    }

    @Test
    public void readsTheTextOnTheClipboard() {
        Context context = ZDaoApplicationLike.getAppContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard gives null rather than an empty string.
        assertNull(ClipboardUtil.INSTANCE.getText());
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "482913"));
        // The text of the primary clip is returned as it was set.
        assertEquals("482913", ClipboardUtil.INSTANCE.getText());
    }

    @Test
    public void loadingBindingShowsAndHidesTheLoadingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatLoadingView loading = new FloatLoadingView(activity);
        // setLoading with true makes the view visible.
        ImageLoadHelper.setLoading(loading, true);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // setFlag with false hides it as GONE, not INVISIBLE.
        ImageLoadHelper.setFlag(loading, false);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
