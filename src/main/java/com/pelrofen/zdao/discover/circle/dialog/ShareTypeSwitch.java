package com.pelrofen.zdao.discover.circle.dialog;

/**
 * ShareType 到 switch 分支序号的映射
 */
public final class ShareTypeSwitch {

    /**
     * Maps each ShareType ordinal to a fixed case number from 1 to 5; constants not listed below
     * stay 0.
     */
    public static final int[] $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType = new int[ShareType.values().length];

    static {
        $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType[ShareType.ZDAO_CIRCLE.ordinal()] = 1;
        $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType[ShareType.WECHAT_TIMELINE.ordinal()] = 2;
        $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType[ShareType.WECHAT.ordinal()] = 3;
        $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType[ShareType.COPY_LINK.ordinal()] = 4;
        $SwitchMap$com$pelrofen$zdao$discover$circle$dialog$ShareType[ShareType.MORE.ordinal()] = 5;
    }
}
