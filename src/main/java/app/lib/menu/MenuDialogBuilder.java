/*
 * Collects display options and a Menu through chained setters; create then builds a title-less
 * Dialog whose content is a vertical list of fixed-height text rows, one per visible menu item. A
 * click on a row dismisses the dialog, then calls the listener with a MenuItemInfo wrapping the
 * item and its id. The window spans the full width and sits at the stored gravity. Layout options
 * are read when create runs, but the listener and the text size passed to it are read from the
 * builder at click time, so changing them later affects an existing dialog.
 */
package app.lib.menu;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.menu.item.MenuItemInfo;

/**
 * Builds a dialog that lists a menu's items, one row each; choosing a row closes the dialog and
 * hands the item to the click listener.
 */
public class MenuDialogBuilder {

    private final Context context;
    /**
     * Defaults to the bottom, and setGravity maps 0 back to the bottom too, so the window is never
     * given gravity 0.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * Color resource ids, where 0 means unset: create then skips ContextCompat.getColor and keeps
     * the platform's default color.
     */
    private int backgroundColorRes;
    private int textColorRes;
    /**
     * In sp; applied to each row's text and also passed on in the MenuItemInfo the listener
     * receives.
     */
    private int textSize = 16;
    private Menu menu;
    private MenuClickListener<MenuItemInfo> listener;

    public MenuDialogBuilder(Context context) {
        this.context = context;
    }

    /** Where the dialog sits on screen (a Gravity value; 0 means the bottom). */
    public MenuDialogBuilder setGravity(int gravity) {
        this.gravity = gravity == 0 ? Gravity.BOTTOM : gravity;
        return this;
    }

    public MenuDialogBuilder setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public MenuDialogBuilder setTextColor(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    /** Row text size in sp. */
    public MenuDialogBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public MenuDialogBuilder setMenu(Menu menu) {
        this.menu = menu;
        return this;
    }

    public MenuDialogBuilder setItemClickListener(MenuClickListener<MenuItemInfo> listener) {
        this.listener = listener;
        return this;
    }

    /** The dialog, or null when there is no menu or no context to show it in. */
    public Dialog create() {
        if (context == null || menu == null) {
            // Nothing is built in this case, so callers must check for null before showing.
            return null;
        }
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (backgroundColorRes != 0) {
            list.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        // 50 dp converted to pixels for this screen; for example, 150 px at a density of 3.0.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            // Hidden items get no row, so a row's position can differ from the item's menu index;
            // the click handler uses the captured item, not the position.
            if (!menuItem.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(menuItem.getTitle());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (textColorRes != 0) {
                row.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on every click, even when no listener is set.
                    dialog.dismiss();
                    if (listener != null) {
                        // listener and textSize are the builder's fields, read when the click
                        // happens, not when create ran.
                        listener.onItemSelected(new MenuItemInfo(menuItem, menuItem.getItemId(), 0, textSize));
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams params = window.getAttributes();
            // Without this the dialog keeps its default window width; MATCH_PARENT makes the list
            // span the screen.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }
}
