/*
 * Finds an installed companion app that offers the card authorization landing screen, checks its
 * landing version, and launches that screen for a result with the caller's client id and
 * signature. All state is static and shared: setClientCredentials stores the id and signature that
 * launchAuthLanding sends, and findLandingProvider records in selectedIndex which entry of the
 * parallel package and provider arrays to target. launchAuthLanding checks that a listed package
 * is installed, probes providers only when no index is already selected, then starts the activity
 * and clears the selection so the next launch probes again.
 */
package app.cardauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * <p>名片授权 相关的功能: 启动 名片授权 统一落地页
 */
public class CardAuthHelper {

    /**
     * Set by findLandingProvider when a package exposes its landing version only as a string
     * resource and that version is above 1.0.
     */
    private static boolean upgradeRequired = false;

    // 授权相关
    private static String clientSign;
    private static String clientId;
    /**
     * Index into packageNames and landingUris of the chosen app, or -1 when none is chosen; kept
     * across calls until a launch or a failed probe resets it.
     */
    private static int selectedIndex;

    /**
     * Parallel to landingUris: the package at index i owns the provider at index i, so both arrays
     * must keep the same order and length.
     */
    private static final String[] packageNames = { "com.pelrofen.BizCardReader.ZTE_Internal_Abroad",
            "com.pelrofen.BizCardReader", "com.pelrofen.BCRLite", "com.pelrofen.BCRLite_cn", "com.pelrofen.BCRLatam" };
    private static final String[] landingUris = { "content://com.pelrofen.provider.asia.ZTE_Internal_Abroad.openapi/",
            "content://com.pelrofen.provider.asia.openapi/", "content://com.pelrofen.provider.lite.openapi/",
            "content://com.pelrofen.provider.litecn.openapi/", "content://com.pelrofen.provider.latam.openapi/" };
    static {
        clientSign = "";
        clientId = "";
        selectedIndex = -1;
    }

    /**
     * 启动 授权落地页
     * 
     * @return 0: 成功, 1: 未安装, 2: 找不到或版本过低, 3: 需要升级
     */
    public static int launchAuthLanding(Activity activity, int requestCode, String activityResult) {
        // Returns before any provider query when none of the listed packages is installed.
        if (!hasAuthPackage(activity)) {
            return 1;
        }
        // A selection left by an earlier successful findLandingProvider call is reused without
        // probing again.
        if (selectedIndex == -1 && !findLandingProvider(activity)) {
            return 2;
        } else if (selectedIndex == -1 && upgradeRequired) {
            if (upgradeRequired) {
                upgradeRequired = false;
                return 3;
            } else {
                return 2;
            }
        }
        // The explicit package sends the action only to the selected app; the extras carry the
        // values stored by setClientCredentials, which are empty strings if it was never called.
        Intent intent = new Intent();
        intent.setAction("com.pelrofen.camcard.ConfirmAuthLandingActivity");
        intent.setPackage(packageNames[selectedIndex]);
        intent.putExtra("INTENT_EXTRA_CLIENT_ID", clientId);
        intent.putExtra("INTENT_EXTRA_CLIENT_SIGN", clientSign);
        intent.putExtra("INTENT_EXTRA_ACTIVITY_RESULT", activityResult);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared after every launch attempt, even when starting the activity threw, so the next
        // call probes the providers again.
        selectedIndex = -1;
        return 0;
    }

    /**
     * Stores id and a signature from SignUtils.sign over client_id=<id> plus a salt parameter
     * chosen by platform: one for 0 and 2, another for 1, none otherwise, so platform 7 with id
     * abc signs just client_id=abc. Call before launchAuthLanding.
     */
    public static void setClientCredentials(int platform, String id) {
        clientId = id;
        StringBuilder sb = new StringBuilder();
        sb.append("client_id=");
        sb.append(id);
        if (platform == 0 || platform == 2) {
            sb.append("&salt=YOUR_SALT_A");
        } else if (platform == 1) {
            sb.append("&salt=YOUR_SALT_B");
        }
        clientSign = SignUtils.sign(sb.toString());
    }

    /**
     * Returns true at the first listed package the PackageManager knows; getPackageInfo throws
     * NameNotFoundException for a missing package, which is printed before the loop moves on.
     */
    public static boolean hasAuthPackage(Context context) {
        boolean hasPackage = false;
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.length; ++i) {
            try {
                pm.getPackageInfo(packageNames[i], PackageManager.GET_ACTIVITIES);
                hasPackage = true;
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return hasPackage;
    }

    /**
     * For each provider that answers, the first row's auth_landing_version is compared and the
     * highest wins; largest starts at -1 so even a version of 0 is kept. Example: 0.8 at index 1
     * and 1.2 at index 3 leave selectedIndex 3 and return true; a lone 0.8 returns false and
     * resets selectedIndex to -1.
     */
    public static boolean findLandingProvider(Context context) {
        boolean result = false;
        float largest = -1;
        for (int i = 0; i < landingUris.length; ++i) {
            Uri auth_info_uri = Uri.parse(landingUris[i]);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(auth_info_uri, null, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int colid = cursor.getColumnIndex("auth_landing_version");
                    if (colid != -1) {
                        float fver = cursor.getFloat(colid);
                        if (fver > largest) {
                            largest = fver;
                            selectedIndex = i;
                        }
                    }
                    cursor.close();
                } else {
                    cursor.close();
                }
            } else {
                // Fallback when the provider gives no cursor: any failure here, such as a missing
                // package, absent resource or unparsable number, is swallowed and the next index
                // is tried.
                try {
                    Context ruiContext = context.createPackageContext(packageNames[i],
                            Context.CONTEXT_IGNORE_SECURITY);
                    int fver_res_id = ruiContext.getResources().getIdentifier(
                            "zaodao_authorized_landing_version", "string", packageNames[i]);
                    if (fver_res_id != 0) {
                        String ss = ruiContext.getResources().getString(fver_res_id);
                        float fver = Float.valueOf(ss);
                        if (fver <= Float.valueOf("1.0")) {
                            result = true;
                            selectedIndex = i;
                            break;
                        }
                        // A resource version above 1.0 does not select the package; it only flags
                        // that an upgrade is needed.
                        upgradeRequired = true;
                    }
                } catch (Exception ex) {
                }
            }
        }
        // A provider version qualifies only at 1.0 or higher, while a resource version qualifies
        // only at 1.0 or lower.
        result = result || Float.valueOf("1.0") <= largest;
        if (!result) {
            selectedIndex = -1;
        }
        return result;
    }

}
