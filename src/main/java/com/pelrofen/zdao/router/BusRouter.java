/*
 * Dispatches calls to BusObject instances chosen by a business name that BusUtil.getBizName takes
 * from a URL. Lookups try this class's registry first and fall back to BusRegistry, which builds
 * the bus and registers it back here. A Uri is first reduced to a ParsedUrl of host plus path and
 * decoded query parameters, then passed through callBus; a missing bus or an unparsable Uri
 * returns false rather than an exception.
 */
package com.pelrofen.zdao.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.LogUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 路由处理器，通过已注册的Bus执行功能，支持直接调用及Uri跳转方式。
 * 未在此注册的Bus会通过 BusRegistry 按需创建并注册。
 */
public final class BusRouter {
    private final static String logTag = BusRouter.class.getName().toString();

    /**
     * Keys are lower-cased bus names; entries are added only by register and never removed.
     */
    private static final Map<String, BusObject> registeredBuses = new ArrayMap<>();

    /**
     * 直接调用Bus执行
     *
     * @param context    环境对象
     * @param url        功能名称
     * @param properties 动作参数
     * @return 结果对象，找不到Bus时返回 false
     */
    public static Object callBus(Context context, String url, Map properties) {
        // The bus is picked by the name BusUtil.getBizName derives from url, while invoke receives
        // the whole url.
        BusObject findBus = findBus(BusUtil.getBizName(url));
        if (findBus == null) {
            // Comes back as a boxed Boolean through the Object result.
            return false;
        }
        return findBus.invoke(context, url, properties);
    }

    public static Object callUrl(Context context, Uri uri) {
        // Passing true lets synchronous and async buses alike handle the Uri.
        return callUrlChecked(context, uri, true);
    }

    /**
     * 通过Uri 进行调用
     *
     * @param context   环境对象
     * @param uri       uri对象
     * @param isBackMAC 为 false 时只处理 isAsync() 为 true 的Bus
     * @return 解析失败或找不到Bus时返回 false
     */
    public static Object callUrlChecked(Context context, Uri uri, boolean isBackMAC) {
        LogUtil.info(logTag, null != uri ? uri.toString() : "Bus callUrl is null");
        ParsedUrl parsedUrl = parseUri(uri);
        if (parsedUrl == null) {
            return false;
        }
        // Resolving the bus here for the async check also registers it when new, so the lookup
        // repeated inside callBus hits the map.
        BusObject findBus = findBus(BusUtil.getBizName(parsedUrl.url));
        if (findBus == null) {
            return false;
        }
        if (!isBackMAC && !findBus.isAsync()) {
            return false;
        }
        return callBus(context, parsedUrl.url, parsedUrl.params);
    }

    /**
     * Null or empty input, and input that fails to decode, come back unchanged.
     */
    private static String decodeValue(String source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                source = URLDecoder.decode(source, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    private static BusObject findBus(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        BusObject bus = registeredBuses.get(name.toLowerCase());
        if (bus == null) {
            // On a miss, BusRegistry may build the bus and register it here, so later calls skip
            // reflection.
            bus = BusRegistry.findBus(name);
        }
        return bus;
    }

    private static ParsedUrl parseUri(Uri uri) {
        if (null == uri) {
            return null;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String busName = host + uri.getPath();
        Set<String> qNameSet = uri.getQueryParameterNames();
        Map<String, String> params = null;
        // Without query parameters params stays null, and that null reaches invoke as properties.
        if (null != qNameSet && qNameSet.size() > 0) {
            params = new HashMap<String, String>();
            for (String name : qNameSet) {
                // Names are lower-cased, so Id and ID collapse into one key, the later one in
                // iteration winning.
                params.put(name.toLowerCase(), decodeValue(uri.getQueryParameter(name)));
            }
        }
        return new ParsedUrl(busName, params);
    }

    /**
     * Calls back synchronously on the caller's thread; a Uri that fails to parse yields two nulls.
     */
    public static void parseUriAsync(Uri uri, PairCallback<String, Map<String, String>> callback) {
        ParsedUrl parsedUrl = parseUri(uri);
        if (null == parsedUrl) {
            callback.onResult(null, null);
            return;
        }
        if (null != callback) {
            callback.onResult(parsedUrl.url, parsedUrl.params);
        }
    }

    /**
     * May create and register the bus as a side effect; the final answer comes from that bus's
     * handlesUrl.
     */
    public static boolean canHandle(Uri uri) {
        ParsedUrl parsedUrl = parseUri(uri);
        if (parsedUrl == null) {
            return false;
        }
        BusObject findBus = findBus(BusUtil.getBizName(parsedUrl.url));
        if (findBus == null) {
            return false;
        } else {
            return findBus.handlesUrl(parsedUrl.url);
        }
    }

    /**
     * Names are compared lower-cased, so a second bus whose name differs only in case is refused
     * and the first one stays.
     */
    public static synchronized boolean register(BusObject busObject) {
        if (busObject == null) {
            return false;
        }
        String key = busObject.getName().toLowerCase();
        if (registeredBuses.containsKey(key)) {
            LogUtil.info(logTag, key + " :已注册，不可重复注册");
            return false;
        } else {
            registeredBuses.put(key, busObject);
            return true;
        }
    }

    private static final class ParsedUrl {
        private String url;
        private Map<String, String> params;

        public ParsedUrl(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }
    }

}
