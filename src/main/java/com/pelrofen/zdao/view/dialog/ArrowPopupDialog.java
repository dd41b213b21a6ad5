/*
 * Shows a dialog at a set distance from the top of the screen. It holds a caller-supplied content
 * layout under a small triangle, and the triangle is moved sideways to point at a screen x
 * coordinate. Callers set the position and content on a new instance, then call show. onCreate
 * swaps the content into the container and, once layout is done, moves the triangle. showVipDialog
 * wires this up for a VIP prompt whose learn-more view opens a web page and closes the popup.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

public class ArrowPopupDialog extends Dialog {
  private View triangleView;
  private FrameLayout container;
  /**
   * Screen x the triangle should point at. Zero leaves the triangle where the layout puts it.
   */
  private int anchorX;
  private View contentView;


  public ArrowPopupDialog(Context context) {
    this(context, 0);
  }

  public ArrowPopupDialog(Context context, int themeResId) {
    super(context, R.style.CommonDialog);
  }

  public static void showVipDialog(final Activity activity, int anchorX, int top) {
    final ArrowPopupDialog popup = new ArrowPopupDialog(activity);
    popup.setPosition(anchorX, top);
    popup.setContentWithClick(R.layout.dialog_vip, R.id.ll_learn_more, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.startUrl(activity, UrlConfig.getVipMainDefaultUrl());
        popup.dismiss();
      }
    });
    popup.show();
  }

  public ArrowPopupDialog setContentWithClick(int layout, int clickViewId,
      View.OnClickListener onClickListener) {
    // The content is only held here and is placed into the container in onCreate, so this must be
    // called before the first show. clickViewId must exist in the layout, or findViewById returns
    // null and setting the listener fails.
    contentView = getLayoutInflater().inflate(layout, null);
    contentView.findViewById(clickViewId).setOnClickListener(onClickListener);
    return this;
  }

  public ArrowPopupDialog setPosition(int anchorX, int top) {
    this.anchorX = anchorX;
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.TOP;
    // With top gravity, y is the offset from the top edge of the screen.
    lp.y = top;
    getWindow().setAttributes(lp);
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.popup_dialog);
    final View root = findViewById(R.id.ll_root);
    triangleView = findViewById(R.id.triangle);
    container = (FrameLayout) findViewById(R.id.container);
    if (contentView != null) {
      container.removeAllViews();
      container.addView(contentView);
    }
    if (anchorX != 0) {
      // Posted so that root has been measured; before layout its width is zero.
      root.post(new Runnable() {
        @Override
        public void run() {
          RelativeLayout.LayoutParams lp =
              (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
          // Turns the screen x into a margin inside the horizontally centred root. It subtracts
          // the root's left offset and 5dp, then caps the result at the root width minus 20dp so
          // the triangle stays inside. Example at 3x density, 1080px screen, 900px root, anchorX
          // 800: 800 - 90 - 15 = 695, which is below the cap of 840, so the margin is 695.
          lp.leftMargin = Math.min(anchorX - (CommonUtils.getScreenWidth(getContext()) - root.getWidth()) / 2 -
                  CommonUtils.dp2px(5), root.getWidth() - CommonUtils.dp2px(20));
          triangleView.setLayoutParams(lp);
        }
      });
    }
  }

}
