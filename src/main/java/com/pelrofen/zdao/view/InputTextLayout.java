/*
 * Form row of a title, a text field that is displayed but not edited here, a right arrow, a
 * divider and an extra container, all inflated from a layout. Clicks on the text or the arrow both
 * go to one ClickListener, and setInputText writes a value back into the field. Setters return
 * this for chaining and skip any view that is missing.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class InputTextLayout extends LinearLayout implements View.OnClickListener {
    private TextView inputView;
    private ClickListener clickListener;
    private TextView titleView;
    private IconFontTextView arrowView;
    private View lineView;
    private LinearLayout extraLayout;

    public InputTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_input_text, this, true);
        titleView = findViewById(R.id.tv_des);
        inputView = findViewById(R.id.tv_input);
        arrowView = findViewById(R.id.tv_right_arrow);
        inputView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        lineView = findViewById(R.id.line);
        extraLayout = findViewById(R.id.ll_extra);
    }

    public InputTextLayout setArrowVisible(boolean visible) {
        if (arrowView != null) {
            arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public InputTextLayout setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public InputTextLayout setInputHint(String hint) {
        if (inputView != null) {
            inputView.setHint(hint);
        }
        return this;
    }

    public InputTextLayout setInputText(String text) {
        if (inputView != null) {
            inputView.setText(text);
        }
        return this;
    }

    public InputTextLayout setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Sets the title's right margin in pixels by casting its layout params to MarginLayoutParams
     * and applying them again.
     */
    public InputTextLayout setTitleMarginRight(int marginRight) {
        if (titleView == null) return this;
        MarginLayoutParams params = (MarginLayoutParams) titleView.getLayoutParams();
        params.rightMargin = marginRight;
        titleView.setLayoutParams(params);
        return this;
    }

    /**
     * Container into which callers can add their own views.
     */
    public LinearLayout getExtraRootView() {
        return extraLayout;
    }

    public String getInputText() {
        if (inputView == null) return null;
        // Returned text is trimmed; null only when the text view is missing.
        return inputView.getText().toString().trim();
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * Hides the title so the text stands alone; nothing here shows the title again.
     */
    public InputTextLayout setInputOnly(String text) {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (inputView != null) {
            inputView.setText(text);
        }
        return this;
    }

    public InputTextLayout setInputGravity(int gravity) {
        if (inputView != null) {
            inputView.setGravity(gravity);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both the text and the arrow lead to the same callback.
        switch (v.getId()) {
            case R.id.tv_input:
            case R.id.tv_right_arrow:
                if (clickListener != null)
                    clickListener.onInputClick();
                break;
        }
    }

    public void setInputHintColor(int color) {
        if (inputView != null) {
            inputView.setHintTextColor(color);
        }
    }

    public interface ClickListener {
        void onInputClick();
    }
}
