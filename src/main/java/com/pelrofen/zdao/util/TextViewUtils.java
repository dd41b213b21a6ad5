/*
 * Thickens a TextView's glyphs by switching its paint to fill-and-stroke with the given stroke
 * width.
 */
package com.pelrofen.zdao.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * 设置外描边
     */
    public static void setStrokeWidth2(TextView textView, float width){
        // A null view is ignored, and any exception from the paint is swallowed.
        if(null != textView){
            try{
                TextPaint tp = textView.getPaint();
                textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);// 设置实心
                tp.setStrokeWidth(width);// 设置描边粗细
            } catch(Exception ex){
            }
        }
    }

}
