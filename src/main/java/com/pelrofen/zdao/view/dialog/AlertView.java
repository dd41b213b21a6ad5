/*
 * Builds a dialog overlay that is either centred (Alert) or pinned to the bottom (ActionSheet),
 * and attaches it to the activity's content view rather than to a separate window. The constructor
 * gathers button titles in initData, inflates the layout in initViews (which picks initAlert or
 * initActionSheet by style), then loads the show and dismiss animations for the gravity that style
 * set. show adds the root view and plays the show animation. dismiss plays the dismiss animation,
 * whose listener calls onDismissed to remove the view and notify dismissListener. Button clicks
 * report a position to itemClickListener, with -1 for the cancel button, and then dismiss.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.AnimationResources;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.adapter.AlertButtonAdapter;
import com.pelrofen.zdao.view.listener.DialogClickListener;
import com.pelrofen.zdao.view.listener.DialogItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
  public enum Style {
    ActionSheet, Alert
  }

  /**
   * Shared layout params for contentContainer; initViews overwrites their gravity and margins for
   * the chosen style.
   */
  private final FrameLayout.LayoutParams containerParams;
  /**
   * The context is held weakly, and each method that needs it returns early once it has been
   * cleared.
   */
  private WeakReference<Context> contextRef;
  private ViewGroup decorView;
  private ViewGroup alertRootView;
  private ViewGroup contentContainer;

  private String title, message, cancelButtonTitle;
  private List<String> destructiveButtons;
  private List<String> otherButtons;
  /**
   * Ordered titles: destructive ones first, then the others; for Alert style the cancel title may
   * also be put at the front.
   */
  private ArrayList<String> buttonTitles;

  private Style style;
  private int gravity;
  private Animation showAnimation, dismissAnimation;

  private DialogItemListener dismissListener;
  private DialogClickListener itemClickListener;

  private boolean isShowing;

  public AlertView(String title,
      String message,
      String cancelButtonTitle,
      String[] destructiveButtonTitles,
      String[] otherButtonTitles,
      Context context,
      Style style,
      DialogClickListener itemListener) {
    containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    buttonTitles = new ArrayList<String>();
    // Defaults apply when style is null; initViews later resets gravity to match the style.
    this.style = Style.Alert;
    gravity = Gravity.CENTER;

    contextRef = new WeakReference<Context>(context);
    if (style != null)
      this.style = style;
    this.itemClickListener = itemListener;
    // Order matters: initData fills buttonTitles before initViews lays out buttons, and initViews
    // sets gravity before initAnimations picks the animation resources.
    initData(title, message, cancelButtonTitle, destructiveButtonTitles, otherButtonTitles);
    initViews();
    initAnimations();
    // onCreated is an empty hook for subclasses that runs after views and animations are built.
    onCreated();
  }

  private void showView(View view) {
    isShowing = true;
    // The whole root view is added, but only contentContainer is animated; the rest of the root
    // appears at once.
    decorView.addView(view);
    contentContainer.startAnimation(showAnimation);
  }

  /**
   * 隐藏弹出框
   */
  public void dismiss() {
    // The listener is attached here, so onDismissed runs only after the dismiss animation ends.
    dismissAnimation.setAnimationListener(animationListener);
    contentContainer.startAnimation(dismissAnimation);
  }

  /**
   * 隐藏定框后调用, 在animation结束后调用。使用animationListener调用
   */
  public void onDismissed() {
    // Once the root is detached, isShowing() returns false, so show can attach it again.
    decorView.removeView(alertRootView);
    isShowing = false;
    if (dismissListener != null) {
      dismissListener.onDismiss(this);
    }
  }

  /**
   * 展示弹出框的动画，默认custom dialog动画，子类可重写
   */
  public Animation createShowAnimation() {
    Context context = contextRef.get();
    if (context == null) {
      return null;
    }
    // The resource depends on gravity, so this must run after initViews has set gravity for the
    // style.
    return AnimationUtils.loadAnimation(context, AnimationResources.getAnimationRes(gravity, true));
  }

  /**
   * 取消弹出框的动画，默认custom dialog动画，子类可重写
   */
  public Animation createDismissAnimation() {
    Context context = contextRef.get();
    if (context == null) {
      return null;
    }
    return AnimationUtils.loadAnimation(context, AnimationResources.getAnimationRes(gravity, false));
  }

  protected void initAnimations() {
    showAnimation = createShowAnimation();
    dismissAnimation = createDismissAnimation();
  }

  protected void initActionSheet(LayoutInflater inflater) {
    // Inflating into contentContainer attaches the layout, which lets the later findViewById calls
    // on contentContainer find its views.
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer);
    initTitleAndMessage(root);
    initButtonList();
    // When cancelButtonTitle is null the view keeps its layout visibility, but it still gets a
    // listener that reports -1.
    TextView cancelButton = (TextView) contentContainer.findViewById(R.id.tvAlertCancel);
    if (cancelButtonTitle != null) {
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setText(cancelButtonTitle);
    }
    cancelButton.setOnClickListener(new ButtonClickListener(-1));
  }

  protected void initAlert(LayoutInflater inflater) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_alertview_alert, contentContainer);
    initTitleAndMessage(root);
    // Up to two titles sit side by side with dividers between them; three or more go into a
    // vertical ListView through initButtonList.
    if (buttonTitles.size() <= 2) {
      ((ViewStub) contentContainer.findViewById(R.id.viewStubHorizontal)).inflate();

      LinearLayout buttonsContainer = (LinearLayout) contentContainer.findViewById(R.id.loAlertButtons);
      // position counts only non-cancel buttons, so the cancel button does not shift the index
      // reported; e.g. titles [Cancel, OK] make Cancel report -1 and OK report 0.
      int position = 0;
      for (int index = 0; index < buttonTitles.size(); index++) {
        if (index != 0) {
          View divider = new View(context);
          divider.setBackgroundColor(context.getResources().getColor(R.color.bgColor_divier));
          buttonsContainer.addView(divider,
              new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.size_divier),
                  LinearLayout.LayoutParams.MATCH_PARENT));
        }
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
        TextView tvAlert = (TextView) convertView.findViewById(R.id.tvAlert);
        tvAlert.setClickable(true);
        // A single button gets the bottom background; in a pair, the first gets the left one and
        // the last gets the right one.
        if (buttonTitles.size() == 1) {
          tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
        } else if (index == 0) {
          tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_left);
        } else if (index == buttonTitles.size() - 1) {
          tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_right);
        }
        String buttonTitle = buttonTitles.get(index);
        tvAlert.setText(buttonTitle);
        // A title equal to cancelButtonTitle marks the cancel button, which is drawn bold in the
        // cancel colour.
        if (CommonUtils.isSameText(buttonTitle, cancelButtonTitle)) {
          tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
          tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
          tvAlert.setOnClickListener(new ButtonClickListener(-1));
          position--;
        } else {
          if (destructiveButtons != null && destructiveButtons.contains(buttonTitle)) {
            tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_destructive));
          }
        }
        tvAlert.setOnClickListener(new ButtonClickListener(position));
        position++;
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttonsContainer.addView(convertView, buttonLp);
      }
    } else {
      ((ViewStub) contentContainer.findViewById(R.id.viewStubVertical)).inflate();
      initButtonList();
    }
  }

  protected void initData(String title,
      String message,
      String cancelButtonTitle,
      String[] destructiveButtonTitles,
      String[] otherButtonTitles) {
    this.title = title;
    this.message = message;

    if (destructiveButtonTitles != null) {
      this.destructiveButtons = Arrays.asList(destructiveButtonTitles);
      buttonTitles.addAll(destructiveButtons);
    }

    if (otherButtonTitles != null) {
      this.otherButtons = Arrays.asList(otherButtonTitles);
      buttonTitles.addAll(otherButtons);
    }

    if (cancelButtonTitle != null) {
      this.cancelButtonTitle = cancelButtonTitle;
      // For Alert with fewer than two other titles, the cancel title is put first in buttonTitles
      // so it appears in the horizontal row.
      if (style == Style.Alert && buttonTitles.size() < 2) {
        buttonTitles.add(0, cancelButtonTitle);
      }
    }
  }

  protected void initTitleAndMessage(ViewGroup root) {
    ViewGroup titleContainer = (ViewGroup) root.findViewById(R.id.loAlertHeader);
    TextView tvTitle = (TextView) root.findViewById(R.id.tvAlertTitle);
    TextView tvMsg = (TextView) root.findViewById(R.id.tvAlertMsg);

    // A null title or message hides its view instead of showing it empty.
    if (title != null) {
      tvTitle.setText(title);
    } else {
      tvTitle.setVisibility(View.GONE);
    }

    if (message != null) {
      tvMsg.setText(message);
    } else {
      tvMsg.setVisibility(View.GONE);
    }
  }

  protected void initButtonList() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    ListView buttonsList = (ListView) contentContainer.findViewById(R.id.alertButtonListView);
    // For Alert the cancel button is a list footer; for ActionSheet it is the separate
    // tvAlertCancel view set up in initActionSheet.
    if (cancelButtonTitle != null && style == Style.Alert) {
      View convertView = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
      TextView tvAlert = (TextView) convertView.findViewById(R.id.tvAlert);
      tvAlert.setText(cancelButtonTitle);
      tvAlert.setClickable(true);
      tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
      tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
      tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
      tvAlert.setOnClickListener(new ButtonClickListener(-1));
      buttonsList.addFooterView(convertView);
    }
    AlertButtonAdapter adapter = new AlertButtonAdapter(buttonTitles, destructiveButtons, title);
    buttonsList.setAdapter(adapter);
    // Row positions equal indexes in buttonTitles, because no header views are added; the footer
    // reports -1 through its own click listener.
    buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(AlertView.this, position);
        }
        dismiss();
      }
    });
  }

  protected void initViews() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    LayoutInflater layoutInflater = LayoutInflater.from(context);

    // The cast requires an Activity context; the overlay is placed over the android.R.id.content
    // view.
    decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    // Inflated without attaching; the view joins decorView only in show.
    alertRootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_alertview, decorView, false);
    alertRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));

    contentContainer = (ViewGroup) alertRootView.findViewById(R.id.content_container);
    switch (style) {
      case ActionSheet:
        containerParams.gravity = Gravity.BOTTOM;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_actionsheet_left_right);
        containerParams.setMargins(padding, 0, padding, padding);
        contentContainer.setLayoutParams(containerParams);
        gravity = Gravity.BOTTOM;
        initActionSheet(layoutInflater);

        break;

      case Alert:
        containerParams.gravity = Gravity.CENTER;
        padding = context.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
        containerParams.setMargins(padding, 0, padding, 0);
        contentContainer.setLayoutParams(containerParams);
        gravity = Gravity.CENTER;
        initAlert(layoutInflater);

        break;
    }
  }

  public boolean isShowing() {
    // Needs both the flag and an actual parent, so a root that was detached some other way also
    // counts as not showing.
    return alertRootView.getParent() != null && isShowing;
  }

  public void show() {
    if (isShowing()) {
      return;
    }
    showView(alertRootView);
  }

  protected void onCreated() {
  }

  /**
   * position is the value passed to itemClickListener, and -1 marks the cancel button.
   */
  class ButtonClickListener implements View.OnClickListener {
    private int position;

    public ButtonClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(AlertView.this, position);
      }
      dismiss();
    }
  }

  /**
   * Only onAnimationEnd acts, finishing the dismissal once the dismiss animation completes.
   */
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // remove this dialog from this.decorView, this is done after execute close animation.
      onDismissed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };
}
