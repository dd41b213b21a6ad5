/*
 * Maps each Flash value, by ordinal, to a branch number: OFF gives 1, TORCH gives 2, and every
 * other value keeps 0.
 */
package com.pelrofen.zdao.activity.camera;

import com.otaliastudios.cameraview.controls.Flash;

/**
 * 闪光灯模式到switch分支序号的映射表
 */
public final class FlashSwitchMap {
    public static final int[] CASE_BY_FLASH = new int[Flash.values().length];

    static {
        CASE_BY_FLASH[Flash.OFF.ordinal()] = 1;
        CASE_BY_FLASH[Flash.TORCH.ordinal()] = 2;
    }
}
