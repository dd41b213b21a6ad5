package com.pelrofen.zdao.activity.camera;

import com.otaliastudios.cameraview.controls.Flash;

/**
 * 闪光灯模式到switch分支序号的映射表
 */
public final class FlashSwitchMap {
    public static final int[] $SwitchMap$com$otaliastudios$cameraview$controls$Flash = new int[Flash.values().length];

    static {
        $SwitchMap$com$otaliastudios$cameraview$controls$Flash[Flash.OFF.ordinal()] = 1;
        $SwitchMap$com$otaliastudios$cameraview$controls$Flash[Flash.TORCH.ordinal()] = 2;
    }
}
