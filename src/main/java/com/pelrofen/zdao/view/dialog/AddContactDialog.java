/*
 * Shows a bottom sheet offering ways to add the contact details a person lacks. newInstance keeps
 * the person in a field. onCreateView inflates the layout, caches the four rows in initViews and
 * only then calls updateVisibility, which reveals and wires the row for each missing detail. A tap
 * dismisses the dialog and forwards the choice to the listener given by setListener; that listener
 * is read at click time, so it can be set before or after showing.
 */
package com.pelrofen.zdao.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;

/**
 * @Description: 添加联系方式弹窗
 */

public class AddContactDialog extends DialogFragment implements View.OnClickListener {

  private View mailView;
  private View phoneView;
  private View qqView;
  private View wechatView;
  private PersonDetailEntity contact;
  private ContactOptionListener listener;

  public static AddContactDialog newInstance(PersonDetailEntity contact) {
    AddContactDialog dialog = new AddContactDialog();
    dialog.setPerson(contact);
    return dialog;
  }

  private void setPerson(PersonDetailEntity contact) {
    this.contact = contact;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Runs once the dialog window exists and turns it into a full-width, content-high sheet
    // anchored to the bottom on a white background.
    Window window = getDialog().getWindow();
    window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_white)));

    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.BOTTOM;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before the content is set, which happens after this view
    // is returned.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View root = inflater.inflate(R.layout.dialog_add_contacts, container, false);
    initViews(root);
    // Must follow initViews, since it uses the row fields that call fills.
    updateVisibility(contact);
    return root;
  }

  /**
   * A null person changes nothing. Only a null field counts as missing, so an empty string keeps
   * its row as the layout has it. Example: with mobile set and the rest null, the mail, WeChat and
   * QQ rows are shown and wired, and the phone row is left alone.
   */
  private void updateVisibility(PersonDetailEntity person) {
    if (person != null) {
      // With no contact_info at all, all four rows are shown.
      boolean isNull = person.contact_info == null;
      if (isNull || person.contact_info.mobile == null) {
        phoneView.setVisibility(View.VISIBLE);
        phoneView.setOnClickListener(this);
      }

      if (isNull || person.contact_info.email == null) {
        mailView.setVisibility(View.VISIBLE);
        mailView.setOnClickListener(this);
      }

      if (isNull || person.contact_info.weixin == null) {
        wechatView.setVisibility(View.VISIBLE);
        wechatView.setOnClickListener(this);
      }

      if (isNull || person.contact_info.qq == null) {
        qqView.setVisibility(View.VISIBLE);
        qqView.setOnClickListener(this);
      }
    }
  }


  public void initViews(View root) {
    View cv = root.findViewById(R.id.container_cancel);
    phoneView = root.findViewById(R.id.tv_phone);
    mailView = root.findViewById(R.id.tv_mail);
    wechatView = root.findViewById(R.id.tv_wechat);
    qqView = root.findViewById(R.id.tv_qq);
    cv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddContactDialog.this.dismiss();
      }
    });
  }

  @Override
  public void onClick(View v) {
    // The dialog closes before the callback, and it closes even when no listener is set.
    this.dismiss();
    switch (v.getId()) {
      case R.id.tv_phone:
        if (listener != null) {
          listener.onPhoneClick();
        }
        break;
      case R.id.tv_mail:
        if (listener != null) {
          listener.onMailClick();
        }
        break;
      case R.id.tv_wechat:
        if (listener != null) {
          listener.onWechatClick();
        }
        break;
      case R.id.tv_qq:
        if (listener != null) {
          listener.onQqClick();
        }
        break;
    }
  }

  /**
   * Returns this so the call can be chained after newInstance.
   */
  public AddContactDialog setListener(ContactOptionListener listener) {
    this.listener = listener;
    return this;
  }


  public interface ContactOptionListener {
    void onPhoneClick();
    void onMailClick();
    void onQqClick();
    void onWechatClick();
  }
}
