/*
 * Decides whether a URL's host belongs to an allow list of domains. init seeds the built-in
 * domains and builds the list from the stored test config. updateWhiteList rebuilds the list
 * whenever a config arrives, putting the config's domains first and the built-in ones after them.
 * Until init runs the list is empty, so only zdao: URLs pass.
 */
package com.pelrofen.zdao.webview;

import android.content.Context;
import com.pelrofen.zdao.cache.AppPreferences;

import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhiteHostListManager {
    /**
     * Built-in domains, filled by init and appended on every rebuild.
     */
    private final static List<String> allDomains = new ArrayList<>();
    private static final String[] defaultDomains = {"pelrofen.net", "zdao.com", "camcard.me", "camcard.com", "zdao.ever5d.cn",
            "qixin007.com", "qixin.com", "liudutui.com", "m.zhaodao88.com", "www.zhaodao88.com"};
    private static ArrayList<String> whiteList = new ArrayList<>();

    public static void init(Context context) {
        allDomains.addAll(Arrays.asList(defaultDomains));
        updateWhiteList(AppPreferences.getTestConfig());
    }

    /**
     * Returns null for anything java.net.URL cannot parse.
     */
    private static String getHost(String url) {
        try {
            URL parsed = new URL(url);
            return parsed.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean isInWhiteList(String url) {
        String host = getHost(url);
        if (host != null) {
            for (String domain : whiteList) {
                if (matchesDomain(host, domain)) {
                    return true;
                }
            }
        }
        // zdao: links pass whatever getHost returned for them.
        if (isZdaoScheme(url)) {
            return true;
        }
        LogUtil.info("WhiteHostListManager", "Not In White List " + url);
        return false;
    }

    /**
     * Example: "zdao.com" matches "zdao.com" and "m.zdao.com" but not "xzdao.com". A leading dot,
     * as in ".zdao.com", matches subdomains only, not "zdao.com" itself.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean isZdaoScheme(String url) {
        return url != null && url.startsWith("zdao:");
    }


    /** The same as updateWhiteList: the config's domains plus the built-in ones. */
    public static void update(TestConfigData data) {
        updateWhiteList(data);
    }

    public static void updateWhiteList(TestConfigData data) {
        List<String> configList = new ArrayList<>();
        // A missing or empty config list falls back to the built-in domains alone.
        if (data != null && data.getDomainList() != null && data.getDomainList().size() > 0) {
            configList = data.getDomainList();
        }
        if (configList == null) {
            configList = new ArrayList<>();
        }
        configList.addAll(allDomains);
        // The list is cleared and refilled in place, so whiteList always refers to the same list
        // object.
        whiteList.clear();
        if (configList != null && configList.size() > 0) {
            whiteList.addAll(configList);
        }
    }

}
