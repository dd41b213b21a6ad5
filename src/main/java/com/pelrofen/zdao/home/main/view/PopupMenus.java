/*
 * Builds and shows drop-down popup menus anchored to a view: icon-plus-label menus, plain text
 * menus, and a person follow menu built on the icon menu. Both window builders fill a vertical
 * LinearLayout with one inflated row per entry and size the PopupWindow from the entry count. They
 * show it below or above the anchor, then dim what lies behind it and pick an arrow background by
 * where it ended up. A row click dismisses the popup and reports the row's index to the
 * OnItemClickListener. The follow menu maps those indices to follow-state requests and a
 * similar-person screen, and reports results through callbacks.
 */
package com.pelrofen.zdao.home.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonFollowManager;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupMenus {

    /**
     * Shows an icon menu with a 0.5 dim and no per-row colors.
     */
    public static void showIconMenu(View anchor, List<Pair<String, String>> menus,
            final OnItemClickListener listener) {
        showColoredIconMenu(anchor, menus, null, 0.50f, listener);
    }

    /**
     * Each entry's first value is the icon-font glyph and its second value is the label. colorsMap
     * maps a row index to one color, which is applied to both. The dim is applied after the popup
     * is shown, because only then does the popup's root view carry window layout params.
     */
    public static void showIconMenuWindow(View anchor, final List<Pair<String, String>> menus,
            final OnItemClickListener listener,
            float dimAmount, HashMap<Integer, Integer> colorsMap) {
        Context context = anchor.getContext();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);

        int btnHeight = 40;
        int width = 140;
        // Width is fixed at dp(140) and height is dp(40) per row plus dp(4), so three entries give
        // dp(120) + dp(4). An empty list gives a dp(4) window with no rows.
        final PopupWindow window = new PopupWindow(rootView, CommonUtil.dp(width),
                CommonUtil.dp(menus.size() * btnHeight) + CommonUtil.dp(4));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] locations = new int[2];
        anchor.getLocationInWindow(locations);
        window.showAsDropDown(anchor, 0, 0, 5);
        // Once shown, rootView sits inside the popup's window, and its root view is the one the
        // WindowManager lays out. Adding FLAG_DIM_BEHIND and updating that view's layout darkens
        // what lies behind the popup. If the update fails, the error is printed and the menu stays
        // up without the dim.
        View contentView = rootView.getRootView();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) params;
            p.flags = p.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = dimAmount;
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                manager.updateViewLayout(contentView, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        // Rows are added to the window that is already showing. Each row gets its glyph, its label
        // and an optional color, and the divider line is hidden on the last row only.
        for (int i = 0; i < menus.size(); i++) {
            Pair<String, String> pair = menus.get(i);
            final View view = inflater.inflate(R.layout.item_icon_text, rootView, false);
            TextView icon = (IconFontTextView) view.findViewById(R.id.icon);
            icon.setText(pair.first);
            TextView label = (TextView) view.findViewById(R.id.text);
            label.setText(pair.second);
            // Rows without a colorsMap entry keep the layout's own colors.
            if (colorsMap != null && colorsMap.get(i) != null) {
                label.setTextColor(colorsMap.get(i));
                icon.setTextColor(colorsMap.get(i));
            }
            View line = view.findViewById(R.id.line);
            line.setVisibility(i == menus.size() - 1 ? View.GONE : View.VISIBLE);
            // Without a listener the rows get no click handler, so tapping one does not dismiss
            // the popup; touching outside it still closes it.
            if (listener != null) {
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the callback runs, so a listener that
                        // opens another popup or screen does so with this one already gone.
                        window.dismiss();
                        listener.onItemClick(position);
                    }
                });
            }
            rootView.addView(view);
        }
        // When the popup had to open above the anchor the down-arrow image is used, otherwise the
        // up-arrow one, so the arrow points toward the anchor.
        int backgroundRes = window.isAboveAnchor() ? R.drawable.img_arrow_down : R.drawable.img_arrow_up;
        rootView.setBackgroundResource(backgroundRes);
    }

    /**
     * Same as showIconMenuWindow, with the arguments in a different order.
     */
    public static void showColoredIconMenu(View anchor, final List<Pair<String,
            String>> menus, HashMap<Integer,
            Integer> colorsMap, float dimAmount,
            final OnItemClickListener listener) {
        showIconMenuWindow(anchor, menus, listener, dimAmount, colorsMap);
    }

    public static void showFollowMenu(View anchor, String pid, int bizType,
                                      boolean isFollowing, PairCallback<Integer, Boolean> listener) {
        showFollowMenuWithCallback(anchor, pid, bizType, isFollowing, null, listener);
    }

    /**
     * Always builds three rows: follow or unfollow depending on isFollowing, then the add-tags
     * row, then the similar-person row. The anchor's context must be an Activity for rows 0 and 1,
     * because both cast it. listener receives a code and a follow state: -1 with the old state
     * right away, 0 with the new state after row 0's toggle, and 1 after row 1's request.
     */
    public static void showFollowMenuWithCallback(View anchor, final String pid,
                                                  final int bizType,
                                                  final boolean isFollowing,
                                                  ResultCallback2<Boolean> similarPersonRequestsCallback,
                                                  final PairCallback<Integer, Boolean> listener) {
        List<Pair<String, String>> menus = new ArrayList<>();
        if (isFollowing) {
            menus.add(new Pair<>(CommonUtil.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), CommonUtil.getString(R.string.state_following)));
        } else {
            menus.add(new Pair<>(CommonUtil.getString(R.string.icon_font_ic_pop_guanzhu), CommonUtil.getString(R.string.state_follow)));
        }
        menus.add(new Pair<>(CommonUtil.getString(R.string.icon_font_ic_pop_addtips), CommonUtil.getString(R.string.add_tags)));
        menus.add(new Pair<>(CommonUtil.getString(R.string.icon_font_ic_similar_people), CommonUtil.getString(R.string.view_person_similar)));
        showIconMenu(anchor, menus, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Code -1 carries the pre-click state and is sent before toggleFollow is
                        // called; the new state arrives later as code 0.
                        if (listener != null) {
                            listener.onResult(-1, isFollowing);
                        }
                        // Requests the opposite of the current state; for example, isFollowing
                        // true asks to unfollow.
                        PersonFollowManager.getInstance().toggleFollow((Activity) anchor.getContext(),
                                pid, bizType, !isFollowing, new PersonFollowManager.FollowStateListener() {
                            @Override
                            public void onFollowStateChanged(boolean isFollowed) {
                                if (listener != null) {
                                    listener.onResult(0, isFollowed);
                                }
                            }
                        });
                        break;
                    case 1:
                        // This row always requests the followed state, whatever isFollowing is,
                        // and reports the outcome with code 1.
                        PersonFollowManager.getInstance().toggleFollow((Activity) anchor.getContext(),
                                pid, bizType, true, new PersonFollowManager.FollowStateListener() {
                            @Override
                            public void onFollowStateChanged(boolean isFollowed) {
                                if (listener != null) {
                                    listener.onResult(1, isFollowed);
                                }
                            }
                        });
                        break;
                    case 2:
                        // Opens the recommendation screen with the similar_person type for this
                        // pid, then calls the optional callback with true.
                        RecmdDataActivity.startRecmdData(anchor.getContext(), "similar_person", pid);
                        if (similarPersonRequestsCallback != null) {
                            similarPersonRequestsCallback.onResult(true);
                        }
                        break;
                    case 3:
                        AccountManager2.getInstance().ensureLoggedInAndProfile(anchor.getContext(), new AccountManager2.LoginSuccessCallback() {
                            @Override
                            public void onSuccess() {
                                if (bizType == 0 || AccountManager2.getInstance().isVip2()) {
                                    ChatDetailActivity.startChat(anchor.getContext(), null, pid);
                                } else {
                                    WebViewActivity.startUrl(anchor.getContext(), ApiClient.UrlConfig.getVipUrlWithFrom("search"));
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void showTextMenu(View anchor, final List<String> menus, final OnItemClickListener listener) {
        showTextMenuWindow(anchor, menus, listener, 0.5f);
    }

    public static void showTextMenuWindow(View anchor,
                                          final List<String> menus,
                                          final OnItemClickListener listener,
                                          float dimAmount) {
        // Unlike the icon menu, this one builds its rows before the window is sized, because the
        // width comes from the widest measured label.
        Context context = anchor.getContext();
        LinearLayout rootView = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final PopupWindow window = new PopupWindow(rootView);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int maxWidth = 0;
        for (int i = 0; i < menus.size(); i++) {
            String pair = menus.get(i);
            final View view = inflater.inflate(R.layout.item_text_select, rootView, false);
            TextView label = (TextView) view.findViewById(R.id.tv_text);
            label.setText(pair);
            View line = view.findViewById(R.id.line);
            line.setVisibility(i == menus.size() - 1 ? View.GONE : View.VISIBLE);
            if (listener != null) {
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        listener.onItemClick(position);
                    }
                });
            }
            // The text is measured with the label's own paint, so the layout's text size is used;
            // the fractional width is truncated when stored.
            float width = label.getPaint().measureText(pair);
            if (maxWidth < width) {
                maxWidth = (int) width;
            }
            rootView.addView(view);
        }
        rootView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        // Width is the widest label plus dp(46), and height is dp(54) per row plus dp(4). For
        // labels measuring 80 px and 120 px, that gives a window 120 px + dp(46) wide and 2 ×
        // dp(54) + dp(4) high.
        window.setWidth(maxWidth + CommonUtil.dp(46));
        window.setHeight(CommonUtil.dp(54) * menus.size() + CommonUtil.dp(4));
        window.showAsDropDown(anchor, 0, 0, 5);
        View contentView = rootView.getRootView();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) params;
            p.flags = p.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = dimAmount;
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                manager.updateViewLayout(contentView, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int backgroundRes = window.isAboveAnchor() ? R.drawable.img_arrow_down : R.drawable.img_arrow_up;
        rootView.setBackgroundResource(backgroundRes);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
