/*
 * Reports a failed request to a fixed monitor endpoint as a Runnable. run builds the report
 * through coverToJsonObject, which pings the failing URL's host and gathers device, network and
 * captcha details. It then POSTs that JSON and reads the reply body only on HTTP 200. Failures
 * inside the request are logged and swallowed rather than thrown.
 */
package com.geetest.sdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class ExceptionReportTask implements Runnable {
    public final String url;
    /**
     * Subtracted from System.nanoTime in run, so it must also come from System.nanoTime; a null
     * value fails when unboxed there.
     */
    public final Long startTime;
    public final String challenge;
    public final String captchaId;

    public ExceptionReportTask(String url, String captchaId, String challenge, Long startTime) {
        this.url = url;
        this.captchaId = captchaId;
        this.challenge = challenge;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        String jsonString = "";
        // The payload is built before endTime is taken, so the ping inside coverToJsonObject
        // counts toward costTime.
        String payload = coverToJsonObject(url, captchaId, challenge).toString();
        long endTime = System.nanoTime();
        // Nanoseconds become whole milliseconds by truncation: a start of 1,000,000,000 and an end
        // of 1,250,400,000 give 250.
        long costTime = (endTime - startTime) / 1000000L;
        String.format("消耗时间为:%sMS", costTime);
        URL monitorURL = null;
        try {
            // If construction failed, monitorURL would stay null and no request would be sent.
            monitorURL = new URL("https://monitor.geetest.com/monitor/send");
        } catch (Exception ignored) {

        }
        if (monitorURL != null) {
            try {
                // The constant URL is https, so this branch is the one taken; the http branch
                // below mirrors it with a plain HttpURLConnection.
                if ("https".equals(monitorURL.getProtocol().toLowerCase())) {
                    // 如果是https
                    HttpsURLConnection conn = null;
                    try {
                        conn = (HttpsURLConnection) monitorURL.openConnection();
                        // Fifteen-second limits on both connect and read bound how long a silent
                        // monitor can hold the running thread.
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        conn.connect();
                        OutputStream out = conn.getOutputStream();
                        out.write(payload.getBytes());
                        out.flush();
                        out.close();
                        // Reading the response code completes the exchange; only a 200 reply has
                        // its body read, other codes are just logged.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // 连接成功
                            jsonString = DeviceInfoUtils.readStreamToString(conn.getInputStream());
                        } else {
                            Log.i("TestParam", responseCode + "");
                        }
                    } catch (Exception e) {
                        Log.i("TestParam", e.toString());
                    } finally {
                        if (conn != null) {
                            // Disconnecting in finally releases the connection whether the
                            // exchange succeeded, failed or threw.
                            conn.disconnect();
                        }
                    }
                } else {
                    // 如果是http
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) monitorURL.openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        conn.connect();
                        OutputStream out = conn.getOutputStream();
                        out.write(payload.getBytes());
                        out.flush();
                        out.close();
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // 连接成功
                            jsonString = DeviceInfoUtils.readStreamToString(conn.getInputStream());
                        } else {
                            Log.i("TestParam", responseCode + "");
                        }
                    } catch (Exception e) {
                        Log.i("TestParam", e.toString());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            } catch (Exception e){
                Log.i("TestParam", e.toString());
            }
        }
        TextUtils.isEmpty(jsonString);
    }

    /**
     * Fills the report field by field; any exception stops filling and the partly built object is
     * still returned, so a ping result without a ping object leaves only time and exception_url.
     */
    private JSONObject coverToJsonObject(String url, String captchaId, String challenge) {
        JSONObject object = new JSONObject();
        try {
            // 首先得到域名的内容
            URL urlPing = new URL(url);
            String host = urlPing.getHost();
            JSONObject pingJson = DeviceInfoUtils.pingHost(host);
            object.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            object.put("exception_url", url);
            object.put("domain_ip", pingJson.getJSONObject("ping").getString("ip"));
            // The interface address list arrives as a JSON string and is parsed so it nests as an
            // object, not a quoted string.
            object.put("user_ip", new JSONObject(DeviceInfoUtils.getInterfaceAddressesJson()));
            object.put("captcha_id", captchaId);
            object.put("client_type", "android");
            object.put("challenge", challenge);
            object.put("device_type", Build.MODEL);
            object.put("device_os_version", Build.VERSION.RELEASE);
            object.put("sdk_version", "4.1.8");
            // The whole ping result is kept under network, alongside the single IP extracted
            // above.
            object.put("network", pingJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
