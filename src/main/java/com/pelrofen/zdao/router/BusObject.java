package com.pelrofen.zdao.router;

import android.content.Context;

import java.util.Map;

/**
 * A routable handler. The name it is constructed with becomes its lower-cased registration key in
 * BusRouter.
 */
public abstract class BusObject {
    private String name;

    public BusObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 执行方法
     *
     * @param context       上下文对象
     * @param uri           url
     * @param busProperties 动作参数
     * @return 数据对象
     */
    public abstract Object invoke(Context context, String uri, Map busProperties);

    /**
     * When false, callUrlChecked with isBackMAC false refuses this Bus.
     */
    public abstract boolean isAsync();

    /**
     * Decides the result of BusRouter.canHandle once the Bus has been found.
     */
    public abstract boolean handlesUrl(String uri);
}
