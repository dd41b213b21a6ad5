/*
 * Gathers device identifiers and device traits for the app. The identifiers come from several
 * sources: the Android settings id, an id saved in AppPreferences, a serial property read by
 * reflection, and the telephony IMEI or MEID. The MAC address comes from a shell read, a sysfs
 * file, the network interface list or WifiManager. getDeviceIdentifier picks the MAC route by API
 * level, and getMacAddressByShell chains its own fallbacks down to getMacAddressByInterface.
 * Several lookups catch their failures and return null or an empty string instead of throwing. The
 * remaining methods test Build fields, the keyguard and the screen size class.
 */
package com.pelrofen.zdao.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备相关工具类
 */
public class DeviceUtil {
    /**
     * Reads the whole file through readAll with the platform default charset. An empty file yields
     * an empty string, and a missing file throws FileNotFoundException to the caller.
     */
    public static String readFileToString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = readAll(reader);
        reader.close();
        return text;
    }

    public static String readAll(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Appends chunks of up to 4096 chars until read returns -1 at end of stream, so a reader
        // of any length is drained fully.
        for (int readTotal = reader.read(buffer); readTotal >= 0; readTotal = reader.read(buffer)) {
            builder.append(buffer, 0, readTotal);
        }

        return builder.toString();
    }

    /**
     * 获取安卓设备ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        // The value comes from the secure settings table through the given context's
        // ContentResolver.
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device id the app resolved and kept (OaidHelper), else the Android id. */
    public static String getUuid(Context context) {
        String id = com.pelrofen.zdao.cache.AppPreferences.getDeviceId();
        // TextUtils.isEmpty treats null and "" alike, so an unset stored id also falls back to
        // ANDROID_ID.
        return TextUtils.isEmpty(id) ? getAndroidId(context) : id;
    }

    /** The last position kept by CommonUtils.saveLocation, as "latitude,longitude"; "" when none. */
    public static String getLatLong() {
        return CommonUtils.getSavedLatLong();
    }

    public static String getSerialNumber() {
        String serial = null;

        try {
            // Looks up the hidden SystemProperties class by reflection and calls its static
            // get(String) for the serial property; for a static method, invoke ignores the
            // receiver passed to it. Any of the four caught reflection failures leaves serial
            // null. Other runtime exceptions, such as SecurityException, are not caught and reach
            // the caller.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return serial;
    }

    public static String getMacAddressByShell() {
        String macAddress = "";
        try {
            // Runs cat on the wlan0 sysfs address file as a child process and keeps only its first
            // line, trimmed. Any exception is swallowed and leaves macAddress as "", which
            // triggers the wired fallback below.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (String line = ""; line != null; ) {
                line = input.readLine();
                if (line != null) {
                    macAddress = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
        }

        //获取有线网卡mac地址
        if (macAddress == null || "".equals(macAddress)) {
            try {
                // Uppercases the eth0 address file and keeps its first 17 characters, the length
                // of six two-digit hex groups joined by colons. A missing or shorter file throws,
                // and the catch moves on to the interface scan, which may return null.
                macAddress = readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                macAddress = getMacAddressByInterface();
            }
        }
        return macAddress;
    }


    @SuppressLint("HardwareIds")
    private static String getWifiConnectionMac() {
        String macAddress = null;
        try {
            Context context = ZDaoApplicationLike.getAppContext();
            // Uses the application context held by ZDaoApplicationLike. Any failure, such as a
            // null service or null connection info, is reported through BuglyHelper and yields
            // null.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }
        return macAddress;
    }

    public static String getMacAddressByInterface() {
        try {
            // Scans every interface but acts only on the one named wlan0, ignoring case. A wlan0
            // without a hardware address returns "", while no wlan0 at all or any exception
            // returns null.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }


    public static String getDeviceBrand() {
        // Joins manufacturer and model with '@', so manufacturer "abc" and model "X1" give
        // "abc@X1".
        return android.os.Build.MANUFACTURER + "@" + android.os.Build.MODEL;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = null;
        try {
            // Without READ_PHONE_STATE, the telephony service is never queried and null is
            // returned.
            boolean hasPermission = CommonUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);

            if (hasPermission) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // From API 26 the IMEI is read first, and the MEID is used when the IMEI is empty
                // or the literal text "null". Below API 26, getDeviceId supplies the id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                    if (TextUtils.isEmpty(imei) || TextUtils.equals(imei, "null")) {
                        imei = tm.getMeid();
                    }

                } else {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            // A SecurityException or any other failure is logged and reported, leaving the result
            // null.
            e.printStackTrace();
            BuglyHelper.reportException(e);

        }
        return imei;
    }

    public static String getDeviceIdentifier() {
        try {
            // From API 23 the shell, sysfs and interface chain is used; earlier versions ask
            // WifiManager for the connection MAC. Any exception escaping those calls becomes "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getMacAddressByShell();
            } else {
                return getWifiConnectionMac();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAsusDevice() {
        // The manufacturer checks in this class compare Build.MANUFACTURER with a fixed name in
        // full, ignoring case, and return false when the field is null. A manufacturer name that
        // merely contains the word does not match.
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("ASUS");
    }

    public static boolean isBlackSharkDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("BLACKSHARK");
    }

    public static boolean isHonorDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("HONOR");
    }

    public static boolean isBlankManufacturerA() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("");
    }

    public static boolean isLenovoDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("LENOVO");
    }

    public static boolean isBlankManufacturerB() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("");
    }

    public static boolean isBlankManufacturerC() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("");
    }

    public static boolean isMotorolaDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("MOTOLORA");
    }

    public static boolean isNubiaDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("NUBIA");
    }

    public static boolean isOppoModel() {
        // Unlike the manufacturer checks, this check and the model checks below lower-case
        // Build.MODEL and look for a substring, so any model name containing the word anywhere
        // matches.
        String manufacturer = android.os.Build.MODEL;
        return manufacturer != null && manufacturer.toLowerCase().contains("oppo");
    }

    public static boolean isOnePlusDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("ONEPLUS");
    }

    public static boolean isSamsungDevice() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("samsung");
    }

    /**
     * 是否屏幕锁定状态
     */
    public static boolean isKeyguardRestricted() {
        // A null KeyguardManager counts as not restricted. inKeyguardRestrictedInputMode is true
        // while the keyguard is showing or input is restricted.
        KeyguardManager km = (KeyguardManager) ZDaoApplicationLike.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) return false;
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 是否平板类的大屏幕
     */
    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout. The size constants rise from SMALL to XLARGE,
        // so large and extra-large screens pass, and small, normal or undefined sizes fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否为Android 6.0上的oppo或vivo设备
     */
    public static boolean isOppoOrVivoOnAndroid6() {
        // The two version bounds admit only API 23, because N is 24.
        return isOppoOrVivoModel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * 是否是vivo设备
     */
    public static boolean isVivoModel() {
        String manufacturer = android.os.Build.MODEL;
        return manufacturer != null && manufacturer.toLowerCase().contains("vivo");
    }

    /**
     * 是否是oppo或vivo设备
     */
    public static boolean isOppoOrVivoModel() {
        String manufacturer = android.os.Build.MODEL;
        // Matches when the lower-cased model name contains either word.
        return manufacturer != null && (manufacturer.toLowerCase().contains("oppo") || manufacturer.toLowerCase().contains("vivo"));
    }

    public static boolean isBlankManufacturerD() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equalsIgnoreCase("");
    }
}
