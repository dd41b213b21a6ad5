/*
 * Offers static helpers: screen width and height in pixels from the display metrics, rounding
 * dp/px conversions, a stream reader that decodes UTF-8, and two network probes for reports.
 * pingHost resolves a host, times PROBES reachability checks and summarizes them as JSON.
 * getInterfaceAddressesJson lists each interface's non-loopback addresses. Both probes catch their
 * network errors and still return JSON.
 */
package com.geetest.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Screen sizes, unit conversion and the network facts an exception report carries.
 */
public final class DeviceInfoUtils {

    /** Probes sent to a host; each waits at most PROBE_TIMEOUT_MS. */
    private static final int PROBES = 3;
    private static final int PROBE_TIMEOUT_MS = 1000;

    private DeviceInfoUtils() {}

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(Context context, float px) {
        // The same rounding the other way: 28 px at density 2.75 is 10.18 + 0.5, which gives 10
        // dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at end of stream; only the bytes actually read are copied, so a short
        // last read adds no stale buffer bytes.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The stream is closed here only after a complete read; when a read throws, closing is
        // left to the caller.
        in.close();
        // All bytes are gathered first and decoded once, so a multi-byte character split across
        // two reads still decodes whole.
        return out.toString("UTF-8");
    }

    /**
     * Resolves the host and probes it a few times: {"ping": {ip, transmitted, receive, lossRate,
     * rttMin, rttAvg, rttMax, error}}. Blocks, so it runs off the UI thread.
     */
    public static JSONObject pingHost(String host) throws JSONException {
        PingBean bean = new PingBean();
        // Set before the lookup, so a host that fails to resolve still reports 3 probes sent.
        bean.transmitted = PROBES;
        try {
            InetAddress address = InetAddress.getByName(host);
            bean.ip = address.getHostAddress();
            float total = 0;
            // Starts at MAX_VALUE so the first answered probe sets the minimum; it is reset to 0
            // below when no probe answered.
            bean.rttMin = Float.MAX_VALUE;
            long start = System.currentTimeMillis();
            for (int i = 0; i < PROBES; i++) {
                long sent = System.nanoTime();
                // Each check blocks for up to PROBE_TIMEOUT_MS, so three unanswered probes can
                // take about three seconds.
                if (address.isReachable(PROBE_TIMEOUT_MS)) {
                    // Nanoseconds to milliseconds as a float; for example, 12,500,000 ns is 12.5
                    // ms.
                    float rtt = (System.nanoTime() - sent) / 1_000_000f;
                    bean.receive++;
                    total += rtt;
                    bean.rttMin = Math.min(bean.rttMin, rtt);
                    bean.rttMax = Math.max(bean.rttMax, rtt);
                }
            }
            // Covers only the probes, not the lookup, because start is taken after the host was
            // resolved.
            bean.allTime = (int) (System.currentTimeMillis() - start);
            // The fraction of probes lost, from 0 to 1; with 2 of 3 answered it is 1/3, about
            // 0.333.
            bean.lossRate = (PROBES - bean.receive) / (float) PROBES;
            bean.rttAvg = bean.receive > 0 ? total / bean.receive : 0;
            if (bean.receive == 0) {
                // Otherwise MAX_VALUE would be written to the report as the minimum round-trip
                // time.
                bean.rttMin = 0;
            }
            bean.error = 0;
        } catch (IOException e) {
            // Any lookup or probe failure sets error to 1; fields filled before the failure are
            // still reported.
            bean.error = 1;
        }
        JSONObject ping = new JSONObject();
        // JSONObject.put removes a key whose value is null, so a missing ip is written as an empty
        // string to keep the key present.
        ping.put("ip", bean.ip == null ? "" : bean.ip);
        ping.put("transmitted", bean.transmitted);
        ping.put("receive", bean.receive);
        ping.put("lossRate", bean.lossRate);
        ping.put("rttMin", bean.rttMin);
        ping.put("rttAvg", bean.rttAvg);
        ping.put("rttMax", bean.rttMax);
        ping.put("allTime", bean.allTime);
        ping.put("error", bean.error);
        JSONObject result = new JSONObject();
        result.put("ping", ping);
        return result;
    }

    /** The device's interface addresses as JSON: {"wlan0": ["192.168.1.5", ...], ...}. */
    public static String getInterfaceAddressesJson() {
        JSONObject json = new JSONObject();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                // Collections.list copies the enumeration into a list so it can be walked with
                // for-each.
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    JSONArray addresses = new JSONArray();
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        // Loopback addresses are left out, and an interface with nothing left gets
                        // no key at all.
                        if (!address.isLoopbackAddress()) {
                            addresses.put(address.getHostAddress());
                        }
                    }
                    if (addresses.length() > 0) {
                        json.put(networkInterface.getName(), addresses);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Returns what was gathered before any failure, or "{}" when nothing was.
        return json.toString();
    }
}
