/*
 * Maps each ShareType to a fixed case number, indexed by the enum's ordinal, for use in switch
 * statements.
 */
package com.pelrofen.zdao.discover.circle.dialog;

/**
 * ShareType 到 switch 分支序号的映射
 */
public final class ShareTypeSwitch {

    /**
     * Sized to the enum, so any ordinal not assigned below keeps 0.
     */
    public static final int[] CASE_BY_SHARE_TYPE = new int[ShareType.values().length];

    static {
        CASE_BY_SHARE_TYPE[ShareType.ZDAO_CIRCLE.ordinal()] = 1;
        CASE_BY_SHARE_TYPE[ShareType.WECHAT_TIMELINE.ordinal()] = 2;
        CASE_BY_SHARE_TYPE[ShareType.WECHAT.ordinal()] = 3;
        CASE_BY_SHARE_TYPE[ShareType.COPY_LINK.ordinal()] = 4;
        CASE_BY_SHARE_TYPE[ShareType.MORE.ordinal()] = 5;
    }
}
