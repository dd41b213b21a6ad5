/*
 * Collects a title, message, button texts, listeners and colours through setters, then builds,
 * shows and styles an AppCompat AlertDialog when show() is called. Each setter only stores a
 * value, so setters must run before show() to take effect. show() picks one-button or two-button
 * mode, wraps every click so that its listener runs before the dialog is dismissed, then applies
 * cancelability and colours to the shown dialog. applyColors sets the button colours and sizes
 * directly and reaches the title and message views by reflection, reporting any reflection failure
 * instead of throwing it.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;

import java.lang.reflect.Field;

public class AlertDialogHelper {
    /**
     * Used only by show() to create the builder, so it must be a context that can host a dialog.
     */
    private Context context;
    /**
     * Stays null until show() succeeds, and keeps the last shown dialog after that.
     */
    private AlertDialog dialog;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String singleText;
    /**
     * Once set to true by either setSingleButton overload, no setter turns it back off. Later
     * calls to setPositiveButton or setNegativeButton then have no visible effect.
     */
    private boolean singleButtonMode = false;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private SingleButtonListener singleListener;
    private DismissListener dismissListener;
    /**
     * Applied to both back-key cancelling and outside-touch cancelling after the dialog is shown.
     */
    private boolean cancelable = true;
    /**
     * Hex colour strings passed to Color.parseColor. A null value falls back to the defaults in
     * applyColors.
     */
    private String positiveColor;
    /**
     * No setter assigns this field here, so show() always passes null and the default grey is
     * used.
     */
    private String negativeColor;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveButton(@StringRes int res, PositiveListener positiveListener) {
        this.positiveText = CommonUtils.getString(res);
        this.positiveListener = positiveListener;
    }

    /**
     * A null text keeps any earlier text, while the listener is always replaced, even with null.
     */
    public void setPositiveButton(String text, PositiveListener positiveListener) {
        if (text != null) {
            this.positiveText = text;
        }
        this.positiveListener = positiveListener;
    }

    public void setMessage(int res) {
        this.message = CommonUtils.getString(res);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSingleButton(@StringRes int res, SingleButtonListener singleListener) {
        // Resolves the resource here and hands it to the string overload, which stores the same
        // text again and switches on single-button mode.
        this.singleText = CommonUtils.getString(res);
        setSingleButton(this.singleText, singleListener);
    }

    public void setSingleButton(String text, SingleButtonListener singleListener) {
        if (text != null) {
            this.singleText = text;
        }
        this.singleButtonMode = true;
        this.singleListener = singleListener;
    }

    public void setPositiveColor(String color) {
        this.positiveColor = color;
    }

    public void setNegativeButton(@StringRes int res, NegativeListener negativeListener) {
        this.negativeText = CommonUtils.getString(res);
        this.negativeListener = negativeListener;
    }

    public void setNegativeButton(String text, NegativeListener negativeListener) {
        if (text != null) {
            this.negativeText = text;
        }
        this.negativeListener = negativeListener;
    }

    public void setTitle(@StringRes int res) {
        this.title = CommonUtils.getString(res);
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void show() {
        // Builder state is rebuilt on each call, so calling show() again reflects the setters
        // called since the previous show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        // In single-button mode only the positive slot is filled, and no dismiss listener is
        // registered.
        if (singleButtonMode) {
            builder.setPositiveButton(singleText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (singleListener != null) {
                        singleListener.onSingleClick();
                    }
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onNegativeClick();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onPositiveClick();
                    }
                    dialog.dismiss();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }
        try {
            // builder.show() creates and displays the dialog. Its buttons exist only after this
            // call, which is why cancelability and colours are applied afterwards.
            dialog = builder.show();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            applyColors(dialog, positiveColor, negativeColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Gives a dialog built elsewhere the same styling, using the default blue and grey button
     * colours.
     */
    public static void applyDefaultStyle(AlertDialog dialog) {
        applyColors(dialog, null, null);
    }

    /**
     * getButton may return null for a slot that was never set, so each button is styled only when
     * present. An invalid colour string makes Color.parseColor throw before the reflective block
     * starts.
     */
    public static void applyColors(AlertDialog dialog, String positiveColor, String negativeColor) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(Color.parseColor(positiveColor != null ? positiveColor : "#4d87ee"));
            positiveButton.setTextSize(16);
        }

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(Color.parseColor(negativeColor != null ? negativeColor : "#999999"));
            negativeButton.setTextSize(16);
        }
        // Button styling is already applied before this block, so a reflection failure leaves the
        // buttons styled and only skips the title and message.
        try {
            // The title and message views are only reachable through the dialog's internal controller
            Field fc = AlertDialog.class.getDeclaredField("mAlert");
            fc.setAccessible(true);
            // Holds the dialog's internal controller. The view fields are then looked up on its
            // runtime class.
            Object vc = fc.get(dialog);

            Field ftv = vc.getClass().getDeclaredField("mTitleView");
            ftv.setAccessible(true);
            TextView titleTextView = (TextView) ftv.get(vc);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.parseColor("#333333"));
                titleTextView.setTextSize(18);

            }
            Field fmv = vc.getClass().getDeclaredField("mMessageView");
            fmv.setAccessible(true);
            TextView messageTextView = (TextView) fmv.get(vc);
            if (messageTextView != null) {
                messageTextView.setTextColor(Color.parseColor("#333333"));
                messageTextView.setTextSize(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
    }

    public interface SingleButtonListener {
        void onSingleClick();
    }

    public interface PositiveListener {
        void onPositiveClick();
    }

    public interface NegativeListener {
        void onNegativeClick();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
