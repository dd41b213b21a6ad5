/*
 * Shows a list of MenuItem2 entries in a PopupWindow anchored to a view, and reports taps and
 * closing to a MenuListener. The constructor stores the style flags and footer, then builds the
 * window, list and adapter once. The adapter reads entries straight from the current MenuItemList,
 * so replacing the list needs no rebuild. Each show call measures height and width from the
 * entries, turns the anchor mode into x and y offsets, and opens the window under the anchor with
 * those offsets. Taps, the back key and touches on the content close the window, and each close
 * fires onDismiss.
 */
package com.pelrofen.zdao.webview.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 依赖Popupwindow
 *
 */

public class PopupListMenu {
    /**
     * Callbacks for the menu owner. onDismiss fires on every dismiss call here, including the one
     * made before onItemClick.
     */
    public interface MenuListener {
        void onItemClick(MenuItem2 item);

        void onDismiss();
    }

    /**
     * While true, the menu key closes an open menu. showAnchored clears it, so the first menu key
     * press after opening only sets it back.
     */
    private boolean ignoreMenuKey = true;
    private boolean lightStyle = true;
    private boolean darkStyle = false;
    private boolean customStyle = false;
    private int textColor = Color.BLACK;
    private MenuListener menuListener;

    private PopupWindow popupWindow;
    private MenuItemList menuData;
    private MenuAdapter adapter;
    private Context context;
    private ListView listView;

    /**
     * The first two are dimension resources in pixels, loaded once in initViews. menuHeight and
     * menuWidth are recomputed by updateSize on each show.
     */
    private float popupOffset;
    private float minWidth;
    private float menuHeight;
    private float menuWidth;
    private TextPaint textPaint;
    private Drawable background;
    private View footerView;

    /**
     * Placement mode read by computeOffsetX and computeOffsetY. It is 4 after construction and
     * replaced by each show call.
     */
    private int anchorMode;

    /**
     * Passes neither light nor dark, so without customStyle the white-gray rectangle background is
     * chosen.
     */
    public PopupListMenu(Context context, MenuItemList datas, boolean customStyle) {
        this(context, datas, false, false, customStyle, null);
    }

    /**
     * initViews reads every field set above it, which is why it runs last.
     */
    public PopupListMenu(Context context, MenuItemList datas, boolean lightStyle, boolean darkStyle, boolean customStyle, View footerView) {
        this.context = context;
        this.footerView = footerView;
        this.lightStyle = lightStyle;
        this.darkStyle = darkStyle;
        menuData = datas;
        this.customStyle = customStyle;
        initViews();
    }

    /**
     * Chooses by character count and keeps the first title on ties. With no entries it returns an
     * empty string.
     */
    private String getLongestTitle() {
        String ret = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItem2 item = (MenuItem2) adapter.getItem(i);
            if (item.getTitle().length() > ret.length()) {
                ret = item.getTitle();
            }
        }
        return ret;
    }

    /**
     * showAsDropDown puts the menu's left edge at the anchor's left edge, so these offsets shift
     * it sideways. With menuWidth 200 and anchorWidth 40, mode 1 gives -160, which aligns the
     * right edges. Modes 2 and 3 give 0, and modes 5 and 6 give -80, which centres the menu. Any
     * other mode gives -145: right edges aligned, then 15 px to the right.
     */
    private float computeOffsetX(int anchorMode, float anchorWidth) {
        float offsetX = -menuWidth;
        switch (anchorMode) {
            case 1:
                offsetX += anchorWidth;
                break;
            case 2:
            case 3:
                offsetX = 0;
                break;
            case 5:
            case 6:
                offsetX = -menuWidth / 2 + anchorWidth / 2;
                break;
            default:
                offsetX = -menuWidth + anchorWidth;
                offsetX += 15;
                break;
        }
        return offsetX;
    }

    /**
     * Offsets count from the anchor's bottom edge. Modes 1, 2 and 6 subtract the menu and anchor
     * heights to lift the menu above the anchor; menuHeight 300 and anchorHeight 48 give -348.
     * Modes 3 and 5 pull it up by popupOffset, and other modes leave a 2 dp gap below.
     */
    private float computeOffsetY(int anchorMode, float anchorHeight, Context context) {
        float ret;
        switch (anchorMode) {
            case 1:
            case 2:
            case 6:
                ret = -menuHeight - anchorHeight;
                break;
            case 3:
            case 5:
                ret = -popupOffset;
                break;
            default:
                ret = CommonUtils.dipToPx(context, 2.0F);
                break;
        }
        return ret;
    }

    private void initViews() {
        // Mode 4 falls to the default branch in both offset methods.
        anchorMode = 4;
        popupOffset = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_offset);
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_min_width);
        Drawable divider = context.getResources().getDrawable(R.drawable.list_divider_holo_light);
        // With customStyle no background is set, and the text stays black with the light divider.
        if (!customStyle) {
            if (darkStyle) {
                background = new ColorDrawable(context.getResources().getColor(R.color.bg_menu_black_style));
                textColor = Color.WHITE;
                divider = new ColorDrawable(context.getResources().getColor(R.color.divider_menu_blak_style));
            } else if (lightStyle) {
                background = context.getResources().getDrawable(R.drawable.menu_dropdown_panel_holo_light);
                divider = context.getResources().getDrawable(R.drawable.list_divider_holo_light);
                textColor = Color.BLACK;
            } else {
                background = context.getResources().getDrawable(R.drawable.shape_rectangle_radius_white_gray_bg);
                divider = context.getResources().getDrawable(R.drawable.list_divider_holo_light);
                textColor = Color.BLACK;
            }
        }
        initTextPaint();
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_list_menu_listview, null, false);
        // The last argument makes the window focusable, so key events can reach the list's key
        // listener.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (background != null) {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //触摸内容区域时关闭Popwindow
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the content view, whether or
                // not the window was showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
                return true;
            }
        });
        // Every dismiss call in this class ends here, so the listener hears each close.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuListener != null) {
                    menuListener.onDismiss();
                }
            }
        });
        listView = (ListView) contentView.findViewById(R.id.popup_menu_listview);
        listView.setDivider(divider);
        // One-pixel divider; updateSize adds this height to each row.
        listView.setDividerHeight(1);
        // The adapter does not count the footer, so menu height and the longest title both leave
        // it out.
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The method returns true for every key, so all other keys are swallowed while the
                // list has focus.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        // After showAnchored the flag is false. The first menu press only resets
                        // it, and the second one closes the menu.
                        if (ignoreMenuKey) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow.setFocusable(false);
                            }
                        } else {
                            ignoreMenuKey = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow.setFocusable(false);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is closed before the listener runs, so the listener gets onDismiss()
                // before onItemClick().
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
                if (menuListener != null) {
                    menuListener.onItemClick((MenuItem2) parent.getItemAtPosition(position));
                }
            }
        });
    }

    private void updateSize(int anchorMode, View anchor) {
        // Row height plus divider, e.g. 48 + 1 = 49 px. Three entries with a popupOffset of 8 give
        // a menuHeight of 155.
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_item_height)
                + listView.getDividerHeight();
        menuHeight = adapter.getCount() * itemHeight + popupOffset;
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modes 1 and 2 open above the anchor. When the menu is taller than the anchor's distance
        // from the screen top, it is cut to that distance minus one row.
        if (anchorMode == 1 || anchorMode == 2) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int top = location[1];
            if (menuHeight > top) {
                menuHeight = top - itemHeight;
                popupWindow.setHeight((int) menuHeight);
            }

        }
        // 获取menuItem 最长的string值
        String testString = getLongestTitle();
        // Uses the title width measured with the row's own text paint, plus 70 dp, raised to
        // minWidth. For example, a 120 px title at 2x density gives 260 px unless minWidth is
        // larger.
        menuWidth = textPaint.measureText(testString) + CommonUtils.dpToPx(70.0F);
        if (menuWidth < minWidth) {
            menuWidth = minWidth;
        }
        popupWindow.setWidth((int) menuWidth);
    }

    private void setIgnoreMenuKey(boolean ignore) {
        ignoreMenuKey = ignore;
    }

    /**
     * Inflates one row only to borrow its title TextPaint, so measurement uses the same font and
     * size as the shown rows.
     */
    private void initTextPaint() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_list_menu_item, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        textPaint = title.getPaint();
    }

    public void setOnMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The adapter reads menuData on each call, so swapping it and notifying is enough to show the
     * new entries.
     */
    public void setMenuData(MenuItemList data) {
        menuData = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * Works as a toggle: a call while the menu is open closes it instead of showing it again, and
     * an empty list shows nothing.
     */
    public void show(View anchor, int anchorMode) {
        //每次显示前通知适配器刷新数据
        adapter.notifyDataSetChanged();
        this.anchorMode = anchorMode;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        } else {
            if (adapter.getCount() > 0) {
                LogUtil.error("PopupListMenu", "mAnchor.getTop() =" + anchor.getTop());
                // Sizing runs first because both offset methods read menuWidth and menuHeight.
                updateSize(this.anchorMode, anchor);
                float offsetX = computeOffsetX(this.anchorMode, anchor.getWidth());
                float offsetY = computeOffsetY(this.anchorMode, anchor.getHeight(), anchor.getContext());
                popupWindow.showAsDropDown(anchor, (int) offsetX, (int) offsetY);
                // update() applies the focus change to the window that is already on screen.
                popupWindow.setFocusable(true);
                popupWindow.update();
                LogUtil.error("PopupListMenu", "mAnchor.offsetY =" + offsetY + ", " + anchor.getHeight());
            }
        }
    }

    /**
     * Takes the same mode values as show. The flag is cleared after show, so it is cleared even
     * when this call closed the menu.
     */
    public void showAnchored(View anchor, int anchorGravity) {
        this.anchorMode = anchorGravity;
        show(anchor, anchorMode);
        setIgnoreMenuKey(false);
    }

    /**
     * Reads menuData on every call instead of copying it, which is why setMenuData works without a
     * new adapter.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuData.getCount();
        }

        @Override
        public Object getItem(int position) {
            return menuData.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return menuData.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are recycled, so every property below is set again each time, including
                // visibility and background.
                view = LayoutInflater.from(context).inflate(R.layout.popup_list_menu_item, parent, false);
            }
            if (darkStyle) {
                view.setBackgroundResource(R.drawable.popmenu_selector_bg);
            } else {
                view.setBackgroundResource(R.drawable.bg_pressed_ripple);
            }
            DotableTextView titleTextView = (DotableTextView) view.findViewById(R.id.title);
            TextView contentTextView = (TextView) view.findViewById(R.id.icon_item);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
            MenuItem2 item = (MenuItem2) getItem(position);
            // A non-empty image URL wins: the image is loaded and the icon text hidden. Otherwise
            // the icon value is shown as a string resource.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                imageView.setVisibility(View.VISIBLE);
                contentTextView.setVisibility(View.GONE);
                ImageLoader.loadImageOriginal(view.getContext(), item.getImageUrl(), 0, imageView);
            } else {
                imageView.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(item.getIcon());
            }
            titleTextView.setText(item.getTitle());
            titleTextView.setTextColor(textColor);
            // The dot follows the item's flag on each bind, because recycled rows may carry an old
            // value.
            titleTextView.setShowDot(item.isShowDot());
            return view;
        }
    }
}
