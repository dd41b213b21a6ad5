package com.pelrofen.zdao.view.guide.model;

/**
 * interface for HighLight options
 */
public interface HighLight {

    /**
     * Outline drawn around the highlighted view.
     */
    enum Shape {
        CIRCLE,//圆形高亮
        RECTANGLE,//矩形高亮
        OVAL,//椭圆形高亮
        ROUND_RECTANGLE//圆角矩形高亮
    }
}
