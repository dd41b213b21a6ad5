/*
 * FrameLayout that inflates drawable_text_view, holding a TextView and a divider line. A text
 * watcher shows the divider while the text is empty and hides it once there is text. setLineColor
 * switches the divider between two color resources.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class DrawableTextView extends FrameLayout {

    public TextView inputText;
    public View divider;

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Inflates into this view as the parent, then looks up the text view and divider by id.
        inflate(context, R.layout.drawable_text_view, this);

        inputText = (TextView) findViewById(R.id.tv_input);
        divider = findViewById(R.id.line);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change, programmatic setText included, so the divider
                // always reflects the current text.
                if (TextUtils.isEmpty(s.toString())) {
                    divider.setVisibility(VISIBLE);
                }else{
                    divider.setVisibility(GONE);
                }
            }
        });
    }

    public TextView getTextView() {
        return inputText;
    }

    /**
     * true selects color_FF_4B_31 and false selects color_CCCCCC as the divider background.
     */
    public void setLineColor(boolean reson) {
        if (reson) {
            divider.setBackgroundResource(R.color.color_FF_4B_31);
        }else{
            divider.setBackgroundResource(R.color.color_CCCCCC);
        }
    }
}
