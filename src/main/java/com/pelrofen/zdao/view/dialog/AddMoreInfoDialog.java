/*
 * Shows a bottom sheet offering to fill in profile details a person has not set: industry, sex,
 * current location and native place. newInstance stores the person. onCreateView inflates the
 * layout, caches the rows in initViews and then runs updateVisibility, which reveals and wires
 * only the rows whose data is missing. A tap closes the sheet and calls the matching method on the
 * listener given by setListener, which is looked up at click time.
 */
package com.pelrofen.zdao.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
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
 * @Description: 添加更多信息弹窗
 */

public class AddMoreInfoDialog extends DialogFragment implements View.OnClickListener {

  private View industryView;
  private View sexView;
  private View locationView;
  private View nativeplaceView;
  private View cancelView;

  private PersonDetailEntity contact;
  private MoreInfoOptionListener listener;

  public static AddMoreInfoDialog newInstance(PersonDetailEntity contact) {
    AddMoreInfoDialog dialog = new AddMoreInfoDialog();
    dialog.setPerson(contact);
    return dialog;
  }

  private void setPerson(PersonDetailEntity contact) {
    this.contact = contact;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Applied after the dialog window exists: a white, full-width sheet sized to its content and
    // pinned to the bottom edge.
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
    // Requested before the content view is set, which happens only after this method returns the
    // view.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View root = inflater.inflate(R.layout.dialog_add_moreinfo, container, false);
    initViews(root);
    // Depends on initViews having filled the row fields first.
    updateVisibility(contact);
    return root;
  }

  /**
   * A null person leaves all rows as the layout defines them. A row shown here also gets this
   * dialog as its click handler, so hidden rows never reach onClick.
   */
  private void updateVisibility(PersonDetailEntity person) {
    if (person != null) {
      // A sex of 0 is treated as not set; any other value leaves the row alone.
      if (person.sex == 0) {
        sexView.setVisibility(View.VISIBLE);
        sexView.setOnClickListener(this);
      }

      // TextUtils.isEmpty treats null and "" the same, so either one shows the row.
      if (TextUtils.isEmpty(person.industry_id)) {
        industryView.setVisibility(View.VISIBLE);
        industryView.setOnClickListener(this);
      }

      // Shown only when both province and city are empty. Example: a province of "x" with a null
      // city keeps the row as the layout has it.
      if (TextUtils.isEmpty(person.town_province) && TextUtils.isEmpty(person.town_city)) {
        locationView.setVisibility(View.VISIBLE);
        locationView.setOnClickListener(this);
      }

      // Same rule for the hometown: either part being present is enough to keep the row unchanged.
      if (TextUtils.isEmpty(person.hometown_province) && TextUtils.isEmpty(person.hometown_city)) {
        nativeplaceView.setVisibility(View.VISIBLE);
        nativeplaceView.setOnClickListener(this);
      }
    }
  }


  public void initViews(View root) {
    cancelView = root.findViewById(R.id.container_cancel);
    industryView = root.findViewById(R.id.tv_industry);
    locationView = root.findViewById(R.id.tv_location);
    nativeplaceView = root.findViewById(R.id.tv_nativeplace);
    sexView = root.findViewById(R.id.tv_sex);

    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddMoreInfoDialog.this.dismiss();
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Closes first, then reports the choice, and still closes when no listener is set.
    this.dismiss();
    switch (v.getId()) {
      case R.id.tv_location:
        if (listener != null) {
          listener.onLocationClick();
        }
        break;
      case R.id.tv_industry:
        if (listener != null) {
          listener.onIndustryClick();
        }
        break;
      case R.id.tv_nativeplace:
        if (listener != null) {
          listener.onNativeplaceClick();
        }
        break;
      case R.id.tv_sex:
        if (listener != null) {
          listener.onSexClick();
        }
        break;
    }
  }

  /**
   * Returns this for chaining after newInstance.
   */
  public AddMoreInfoDialog setListener(MoreInfoOptionListener listener) {
    this.listener = listener;
    return this;
  }


  public interface MoreInfoOptionListener {

    void onLocationClick();
    void onIndustryClick();
    void onNativeplaceClick();
    void onSexClick();
  }
}
