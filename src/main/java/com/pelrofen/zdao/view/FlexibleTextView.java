package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.AppStyleables;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Vertical layout with a text view and a toggle button from item_expand_collapse. Text longer than
 * collapsedLines is cut to that many lines, and the button switches between the cut and full text.
 */
public class FlexibleTextView extends LinearLayout implements View.OnClickListener {

    protected TextView expandableTextView;
    protected TextView expandCollapseView;

    /**
    * True while the text is limited to {@code collapsedLines}.
    */
    private boolean expanded = true;

    private boolean needsRemeasure;

    private Drawable shrinkDrawable;
    private Drawable expandDrawable;

    private int animDuration;

    private boolean animating;

    private ExpandStateListener expandStateListener;

    /**
    * Measured height of this view while the text is limited to {@code collapsedLines}.
    * Used as the animation target when limiting the text again.
    */
    private int expandedHeight;

    /**
    * The number of lines during state collapsed.
    */
    private int collapsedLines;

    /**
    * Height of this view minus the height of the TextView, used during the animation.
    */
    private int textPaddingOffset;

    /**
    * The total height of full text.
    */
    private int fullTextHeight;

    /**
    * shrink hint.
    */
    private String shrinkHint;

    /**
    * expand hint.
    */
    private String expandHint;

    /**
    * Stores the state for each item position.
    */
    private SparseBooleanArray expandStates;

    /**
    * The key under which the state is stored in {@code expandStates}.
    */
    private int itemPosition;

    private int textColor;
    private int buttonColor;
    private float textSize;
    private float buttonTextSize;
    private int textGravity;
    /**
     * Compared against Gravity.LEFT; any other value, including the default 5 (Gravity.RIGHT),
     * puts the drawable after the hint.
     */
    private int drawableSide; // direction of drawable.

    public FlexibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(11)
    public FlexibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("FlexibleTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    private void initAttributes(AttributeSet attrs) {
        expandStates = new SparseBooleanArray();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                AppStyleables.TipStyleables.FlexibleTextView);
        // Indices follow the order of the styleable array. Defaults are 5 lines and 200 ms.
        collapsedLines = typedArray.getInt(0, 5);
        animDuration = typedArray.getInt(1, 200);

        shrinkDrawable = typedArray.getDrawable(2);
        expandDrawable = typedArray.getDrawable(3);

        shrinkHint = typedArray.getString(8);
        expandHint = typedArray.getString(9);
        if(TextUtils.isEmpty(shrinkHint)) {
            shrinkHint = getContext().getString(R.string.to_shrink_hint);
        }

        if(TextUtils.isEmpty(expandHint)) {
            expandHint = getContext().getString(R.string.to_expand_hint);
        }

        textColor = typedArray.getColor(4,
                ContextCompat.getColor(getContext(), R.color.color_333333));
        textSize = typedArray.getDimension(6,
                CommonUtils.toPx(getContext(), 14.0F));
        buttonColor = typedArray.getColor(5,
                ContextCompat.getColor(getContext(), R.color.color_1695E3));
        buttonTextSize = typedArray.getDimension(7,
                CommonUtils.toPx(getContext(), 14.0F));
        textGravity = typedArray.getInt(10, 3);
        drawableSide = typedArray.getInt(11, 5);
        typedArray.recycle();

        // Set the default vertical orientation.
        setOrientation(LinearLayout.VERTICAL);


        // Hidden until text is set.
        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only from here on; before this getText returns an empty string.
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_expand_collapse, this);

        // Findviews and set onclick.
        expandableTextView = (TextView) findViewById(R.id.expandable_text);
        expandableTextView.setOnClickListener(this);

        expandCollapseView = (TextView) findViewById(R.id.expand_collapse);

        // Update button.
        updateButton();
        expandCollapseView.setOnClickListener(this);

        // Set Style
        expandableTextView.setTextColor(textColor);
        // The sizes are already in pixels, from getDimension or from 14 passed through toPx.
        expandableTextView.getPaint().setTextSize(textSize);

        expandCollapseView.setTextColor(buttonColor);
        expandCollapseView.getPaint().setTextSize(buttonTextSize);

        // The button wraps its content, so the gravity positions it within the row.
        LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearlp.gravity = textGravity;
        expandCollapseView.setLayoutParams(linearlp);
    }

    @Override
    public void onClick(View v) {
        /*
        * The TextView is not collapsable if the number of its lines does not exceed
        * {@code collapsedLines}
        */
        if (expandCollapseView.getVisibility() != VISIBLE) {
            return;
        }

        // Change the state
        expanded = !expanded;

        // Update Button states when internal states were changed.
        updateButton();

        // Store states
        if (expandStates != null) {
            expandStates.put(itemPosition, expanded);
        }

        // Blocks touches through onInterceptTouchEvent until the animation ends.
        animating = true;

        ValueAnimator valueAnimator;
        if (expanded) {
            valueAnimator = ValueAnimator.ofInt(getHeight(), expandedHeight);
        } else {
            // Grows by the hidden part of the text. Example: height 300, text view 200 and full
            // text 500 give a target of 600.
            valueAnimator = ValueAnimator.ofInt(getHeight(), getHeight() + fullTextHeight
                    - expandableTextView.getHeight());
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // The text's max height follows the container minus the non-text space measured
                // after layout.
                expandableTextView.setMaxHeight(height - textPaddingOffset);
                getLayoutParams().height = height;
                requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (expandStateListener != null) {
                    // Reports !expanded, so isExpanded is true when the full text is shown.
                    expandStateListener.onExpandStateChanged(expandableTextView, !expanded);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
    }


    /*
    * The animation is better if we don't allow the TextView to be clicked during the
    * animation.
    */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The two-pass measure runs only after setText. Other passes keep the current line limit
        // and button state.
        if (!needsRemeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // To do the following measure work we have to set this flag back to false first,
        // otherwise we will get stuck in the onMeasure method.
        needsRemeasure = false;

        // Set the maximum lines to MAX_VALUE for calculating the full text height.
        expandCollapseView.setVisibility(GONE);
        // Hide the button first so the first pass measures the text alone.
        expandableTextView.setMaxLines(Integer.MAX_VALUE);

        // Measure the TextView
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int lineCount = expandableTextView.getLineCount();
        if (lineCount <= collapsedLines) {
            // The text fits, so the button stays GONE and no line limit applies. fullTextHeight
            // keeps its previous value.
            return;
        }

        // Get the real height of the TextView.
        fullTextHeight = getFullTextHeight(expandableTextView);

        // In the full-text state the limit stays at MAX_VALUE.
        if (expanded) {
            // Limit the text to collapsedLines.
            expandableTextView.setMaxLines(collapsedLines);
        }

        // Measure again with the button view visible.
        expandCollapseView.setVisibility(VISIBLE);
        // Required again because the line limit and the button visibility have changed since the
        // first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // Posted because getHeight() reflects this pass only after layout completes.
            expandableTextView.post(new Runnable() {
                @Override
                public void run() {
                    textPaddingOffset = getHeight() - expandableTextView.getHeight();
                }
            });
            // Remember the height while the text is limited.
            expandedHeight = getMeasuredHeight();
        }
    }

    private static int getFullTextHeight(TextView textView) {
        // The top of line lineCount is the bottom of the last line. Example: 10 lines of 20 px
        // with paddings 4 and 4 give 208. Needs a layout, so call it only after measuring.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    private void updateButton() {
        if (Gravity.LEFT == drawableSide) {
            expandCollapseView.setCompoundDrawablesWithIntrinsicBounds(expanded ? expandDrawable : shrinkDrawable,
                    null, null, null);
        } else {
            expandCollapseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    expanded ? expandDrawable : shrinkDrawable, null);
        }

        // In the cut state (expanded true) the button offers the expand hint.
        expandCollapseView.setText(expanded ? getResources().getString(R.string.to_expand_hint) :
                getResources().getString(R.string.to_shrink_hint));
    }

    public void setOnExpandStateChangeListener(ExpandStateListener listener) {
        expandStateListener = listener;
    }

    public void setText(CharSequence text) {
        // Forces the two-pass measure on the next layout so the button and limit match the new
        // text.
        needsRemeasure = true;
        expandableTextView.setText(text);
        // Null or empty text hides the whole view.
        if (TextUtils.isEmpty(text)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    public CharSequence getText() {
        return expandableTextView == null ? "" : expandableTextView.getText();
    }

    public interface ExpandStateListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
