/*
 * Builds a modal that tells the user a usage limit was reached and offers next steps, such as
 * coming back tomorrow, buying VIP or opening a web page. Callers create it, set the limit type
 * and any target id or static resources, then call show. onCreate inflates a shared layout, caches
 * its views and lets showByType pick a branch that fills the title, image, text and up to three
 * buttons. Several branches also change wording and buttons by the account's VIP or pending-member
 * state. The branch runs only in onCreate, so setters called after the first show do not change
 * what is displayed.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

public class OverLimitDialog extends AppCompatDialog {
  /**
   * Kept for the validity check in show and for starting WebViewActivity.
   */
  private Context context;
  /**
   * Selects the branch in showByType. Left at its default of 0, it shows the private message
   * limit.
   */
  private int limitType;
  /**
   * Used to build the VIP purchase URL; it stays null unless setTargetId was called.
   */
  private String targetId;
  private ImageView avatarView;
  private View closeButton;
  private TextView titleView;
  private TextView descriptionView;
  private LinearLayout buttonLayout;
  private View button1Container;
  private TextView button1View;
  private View buttonLabelView;
  private View buttonDivider;
  private TextView button2View;
  private View button3View;
  /**
   * These three resource ids are read only by showStaticLimit (type 5).
   */
  private int titleRes;
  private int buttonRes;
  private int imageRes;
  /**
   * Counts shown in the limit text. When a count is not positive, each branch uses its own
   * fallback number.
   */
  private int freeLimit;
  private int vipLimit;

  public OverLimitDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Friend-add limit, split by VIP state. VIP users get a single button that closes the dialog
   * until tomorrow; others get a tomorrow button beside a purchase button.
   */
  private void showFriendLimit() {
    // INVISIBLE rather than GONE keeps the close icon's space in the layout while taking away its
    // action.
    closeButton.setVisibility(View.INVISIBLE);
    AccountManager2.getInstance().isVip2();
    avatarView.setImageResource(R.drawable.img_pop_haoyou);
    titleView.setText(R.string.dialog_add_friend_limit);
    button3View.setVisibility(View.GONE);
    if (AccountManager2.getInstance().isVip2()) {
      // With freeLimit 0 the text shows 20; with freeLimit 50 it shows 50.
      String vipFreeLimit = freeLimit > 0 ? String.valueOf(freeLimit) : "20";
      descriptionView.setText(CommonUtils.getString(R.string.vip_add_friend_limit_desc, vipFreeLimit));
      // All branches share the same button views, so each branch sets the orientation and
      // visibility of every button it relies on.
      buttonLayout.setOrientation(LinearLayout.VERTICAL);
      button1Container.setVisibility(View.GONE);
      buttonDivider.setVisibility(View.GONE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_pressed_ff4b31_3dp);
      button2View.setText(R.string.tomorrow_use);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    } else {
      String free = freeLimit > 0 ? String.valueOf(freeLimit) : "10";
      String vip = vipLimit > 0 ? String.valueOf(vipLimit) : "20";
      descriptionView.setText(CommonUtils.getString(R.string.un_vip_add_friend_limit_desc, free, vip));
      // Horizontal orientation puts the outlined tomorrow button and the purchase button side by
      // side, with the divider between them.
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
      button1Container.setVisibility(View.VISIBLE);
      buttonLabelView.setVisibility(View.GONE);
      button1View.setTextColor(CommonUtils.getColor(R.color.color_D3A461));
      button1View.setText(R.string.tomorrow_use);
      button1View.setBackgroundResource(R.drawable.bg_limit_dialog_button_stroke);
      button1View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      buttonDivider.setVisibility(View.VISIBLE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_limit_dialog_vip_button);
      button2View.setText(R.string.limit_dialog_pay);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the VIP purchase page built from targetId, then closes the dialog.
          CommonUtils.openUrl(getContext(), UrlConfig.getVipUrlWithFrom(targetId));
          dismiss();
        }
      });
    }
  }

  /**
   * Private message limit, with three cases checked in order. An account that is not pending
   * membership is asked to complete identification. A VIP gets a single tomorrow button. Anyone
   * else gets tomorrow and purchase buttons. Because the pending check comes first, VIP state only
   * matters for pending members.
   */
  private void showPrivateMessageLimit() {
    AccountManager2.getInstance().isVip2();
    // 不可以关闭
    closeButton.setVisibility(View.INVISIBLE);
    avatarView.setImageResource(R.drawable.img_pop_sixin);
    button3View.setVisibility(View.GONE);
    if (!AccountManager2.getInstance().isMemberPending()) {
      titleView.setText(R.string.pm_limit);
      // The fallbacks here are 5 and 10, lower than the 10 and 20 used in the non-VIP branch
      // below.
      String free = freeLimit > 0 ? String.valueOf(freeLimit) : "5";
      String vip = vipLimit > 0 ? String.valueOf(vipLimit) : "10";
      descriptionView.setText(CommonUtils.getString(R.string.not_identify_private_letter, free, vip));
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
      button1Container.setVisibility(View.VISIBLE);
      buttonLabelView.setVisibility(View.GONE);
      button1View.setTextColor(Color.WHITE);
      // In this case button 1 is a plain cancel that only closes the dialog.
      button1View.setText(R.string.cancel);
      button1View.setBackgroundResource(R.drawable.bg_pressed_solid_blue);
      button1View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      buttonDivider.setVisibility(View.VISIBLE);
      button2View.setVisibility(View.VISIBLE);

      button2View.setBackgroundResource(R.drawable.bg_pressed_solid_blue);
      button2View.setText(R.string.identify_dialog_yes);
      button2View.setTextColor(Color.WHITE);
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 跳转认证首页
          WebViewActivity.startUrl(context, UrlConfig.getPersonalIdentifyEntryUrl());
          dismiss();
        }
      });
    } else if (AccountManager2.getInstance().isVip2()) {
      titleView.setText(R.string.pm_limit_vip);
      // The VIP count is taken from freeLimit, falling back to 20.
      String vip = freeLimit > 0 ? String.valueOf(freeLimit) : "20";
      descriptionView.setText(CommonUtils.getString(R.string.vip_pm_limit_desc, vip));
      buttonLayout.setOrientation(LinearLayout.VERTICAL);
      button1Container.setVisibility(View.GONE);
      buttonDivider.setVisibility(View.GONE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_pressed_ff4b31_3dp);
      button2View.setText(R.string.tomorrow_use);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    } else {
      titleView.setText(R.string.pm_limit);
      // With freeLimit 0 and vipLimit 30, the text gets 10 and 30.
      String free = freeLimit > 0 ? String.valueOf(freeLimit) : "10";
      String vip = vipLimit > 0 ? String.valueOf(vipLimit) : "20";
      descriptionView.setText(CommonUtils.getString(R.string.un_vip_pm_limit_desc, free, vip));
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
      button1Container.setVisibility(View.VISIBLE);
      buttonLabelView.setVisibility(View.GONE);
      button1View.setTextColor(CommonUtils.getColor(R.color.color_D3A461));
      button1View.setText(R.string.tomorrow_use);
      button1View.setBackgroundResource(R.drawable.bg_limit_dialog_button_stroke);
      button1View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      buttonDivider.setVisibility(View.VISIBLE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_limit_dialog_vip_button);
      button2View.setText(R.string.limit_dialog_pay);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CommonUtils.openUrl(getContext(), UrlConfig.getVipUrlWithFrom(targetId));
          dismiss();
        }
      });
    }
  }

  /**
   * Phone unlock count limit. This is the only variant with a visible close icon, and it does not
   * depend on VIP state. It has three stacked actions, each opening a page and closing the dialog:
   * the VIP main page, the daily share page and the reward page.
   */
  private void showPhoneLimit() {
    closeButton.setVisibility(View.VISIBLE);
    avatarView.setImageResource(R.drawable.img_pop_dianhua);
    titleView.setText(R.string.unlock_count_limit);
    descriptionView.setText(R.string.unlock_count_limit_desc);
    buttonLayout.setOrientation(LinearLayout.VERTICAL);
    button1Container.setVisibility(View.VISIBLE);
    buttonLabelView.setVisibility(View.GONE);
    button1View.setText(R.string.unlock_count_limit_button_1);
    button1View.setBackgroundResource(R.drawable.bg_limit_dialog_vip_button);
    button1View.setTextColor(CommonUtils.getColor(R.color.color_white));
    button1View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.openUrl(v.getContext(), UrlConfig.getVipMainDefaultUrl());
        dismiss();
      }
    });
    buttonDivider.setVisibility(View.VISIBLE);
    // Button 2 keeps the layout's own background and text colour in this variant.
    button2View.setText(R.string.share_zdao_get_gold);
    button2View.setVisibility(View.VISIBLE);
    button2View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.openUrl(getContext(), UrlConfig.getDailyShareUrl());
        dismiss();
      }
    });
    button3View.setVisibility(View.VISIBLE);
    button3View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.openUrl(getContext(), UrlConfig.getRewardGainUrl());
        dismiss();
      }
    });
  }

  /**
   * Unlock limit, shaped like the friend limit. The fallbacks are 300 for VIP users, and 15 and
   * 300 for everyone else.
   */
  private void showUnlockLimit() {
    closeButton.setVisibility(View.INVISIBLE);
    AccountManager2.getInstance().isVip2();
    avatarView.setImageResource(R.drawable.img_pop_dianhua);
    titleView.setText(R.string.unlock_limit);
    button3View.setVisibility(View.GONE);
    if (AccountManager2.getInstance().isVip2()) {
      String vipFreeLimit = freeLimit > 0 ? String.valueOf(freeLimit) : "300";
      descriptionView.setText(CommonUtils.getString(R.string.unlock_vip_limit, vipFreeLimit));
      buttonLayout.setOrientation(LinearLayout.VERTICAL);
      button1Container.setVisibility(View.GONE);
      buttonDivider.setVisibility(View.GONE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_pressed_ff4b31_3dp);
      button2View.setText(R.string.tomorrow_use);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    } else {
      // With freeLimit 0 and vipLimit 500, the text gets 15 and 500.
      String free = freeLimit > 0 ? String.valueOf(freeLimit) : "15";
      String vip = vipLimit > 0 ? String.valueOf(vipLimit) : "300";
      descriptionView.setText(CommonUtils.getString(R.string.unlock_limit_desc, free, vip));
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
      button1Container.setVisibility(View.VISIBLE);
      buttonLabelView.setVisibility(View.GONE);
      button1View.setTextColor(CommonUtils.getColor(R.color.color_D3A461));
      button1View.setText(R.string.tomorrow_use);
      button1View.setBackgroundResource(R.drawable.bg_limit_dialog_button_stroke);
      button1View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      buttonDivider.setVisibility(View.VISIBLE);
      button2View.setVisibility(View.VISIBLE);
      button2View.setBackgroundResource(R.drawable.bg_limit_dialog_vip_button);
      button2View.setText(R.string.limit_dialog_pay);
      button2View.setTextColor(CommonUtils.getColor(R.color.color_white));
      button2View.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CommonUtils.openUrl(getContext(), UrlConfig.getVipUrlWithFrom(targetId));
          dismiss();
        }
      });
    }
  }

  /**
   * Dispatches on limitType. Type 1 and any unlisted value throw IllegalArgumentException from
   * onCreate, so the dialog fails on its first show.
   */
  private void showByType() {
    switch (limitType) {
      case 0:
        showPrivateMessageLimit();
        break;
      case 2:
        showUnlockLimit();
        break;
      case 3:
        showPhoneLimit();
        break;
      case 4:
        showFriendLimit();
        break;
      case 5:
        showStaticLimit();
        break;
      default:
        throw new IllegalArgumentException("illegal type, must one of: TYPE_PM_SEND_LIMIT, " +
            "TYPE_PM_COUNT_LIMIT, TYPE_PHONE_UNLOCK_LIMIT, TYPE_PHONE_COUNT_LIMIT");
    }
  }

  /**
   * Static variant whose title, button text and image come from the setters instead of account
   * state. titleRes and buttonRes must be set first, because a zero id is not a valid string
   * resource. Only button 1 reacts; it opens the VIP main page and leaves the dialog showing.
   */
  private void showStaticLimit() {
    button2View.setVisibility(View.GONE);
    button3View.setVisibility(View.GONE);
    buttonDivider.setVisibility(View.GONE);
    closeButton.setVisibility(View.INVISIBLE);
    descriptionView.setVisibility(View.GONE);
    titleView.setText(titleRes);
    button1View.setText(buttonRes);
    avatarView.setImageResource(imageRes);
    button1View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.openUrl(getContext(), UrlConfig.getVipMainDefaultUrl());
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_over_limit);
    // Touches outside the dialog do not dismiss it.
    setCanceledOnTouchOutside(false);
    closeButton = findViewById(R.id.ic_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    avatarView = findViewById(R.id.ic_avatar);
    titleView = findViewById(R.id.tv_title);
    descriptionView = findViewById(R.id.tv_description);
    buttonLayout = findViewById(R.id.root_button);
    button1View = findViewById(R.id.button_1);
    button1Container = findViewById(R.id.button_1_container);
    buttonLabelView = findViewById(R.id.ic_button_label);
    buttonDivider = findViewById(R.id.button_divider);
    button2View = findViewById(R.id.button_2);
    button3View = findViewById(R.id.button_3);
    showByType();
  }

  /**
   * Used only by the static type.
   */
  public void setButtonTextRes(int buttonRes) {
    this.buttonRes = buttonRes;
  }

  public void setImageRes(int imageRes) {
    this.imageRes = imageRes;
  }

  @Override
  public void show() {
    if (!CommonUtils.isContextValid(context)) {
      return;
    }
    super.show();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = CommonUtils.dp2px(300);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(lp);
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  /**
   * Must be called before show; showByType lists the accepted values.
   */
  public void setLimitType(int type) {
    this.limitType = type;
  }

  public void setTitleRes(int titleRes) {
    this.titleRes = titleRes;
  }
}
