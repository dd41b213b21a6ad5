/*
 * Renders one row of a company's contact list: an optional section title with a staff count, the
 * name (masked when logged out), department and position, duty, auth and VIP icons, friend badges,
 * the divider or "more" footer, and the avatar. The click listener is installed once in the
 * constructor and reads the contact field that bind() sets, so taps before the first successful
 * bind do nothing. Opening a contact posts ContactOpenEvent on the default bus.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter2;
import com.pelrofen.zdao.enterprise.company.entity.ContactItem;
import com.pelrofen.zdao.enterprise.company.view.ContactTitleView;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.RoundRectImageView;

import org.greenrobot.eventbus.EventBus;

public class ContactViewHolder extends RecyclerView.ViewHolder {

  private TextView activeView;
  private ContactTitleView titleView;
  private TextView classView;
  private TextView annotationView;
  private TextView positionFilterView;
  private RoundRectImageView avatarView;
  private TextView nameView;
  private TextView jobView;
  private TextView dutyView;
  private TextView dimFriendView;
  private View moreLayout;
  private View vipIcon;
  private ImageView authIcon;
  private TextView commonFriendView;
  private View lineView;
  private View peopleContainer;
  private Context context;
  /**
   * Null until bind() receives contact data; a bind with null data leaves the previous contact in
   * place.
   */
  private CompanyContact contact = null;

  public ContactViewHolder(Context context,
      final CompanyContactAdapter2 companyContactAdapter,
      View convertView,
      final String companyId, String companyName, String key, final int count) {
    super(convertView);
    this.context = context;
    activeView = convertView.findViewById(R.id.tv_active);
    titleView = convertView.findViewById(R.id.contact_title);
    classView = titleView.findViewById(R.id.tv_contact_clas);
    annotationView = titleView.findViewById(R.id.tv_annotation);
    positionFilterView =
        titleView.findViewById(R.id.tv_position_filter);
    // Hidden here, and bind() never makes it visible again.
    positionFilterView.setVisibility(View.GONE);
    avatarView = convertView.findViewById(R.id.item_avatar);
    nameView = convertView.findViewById(R.id.tv_name);
    jobView = convertView.findViewById(R.id.job_and_department);
    dutyView = convertView.findViewById(R.id.tv_duty);
    dimFriendView = convertView.findViewById(R.id.tv_dim_friend);
    moreLayout = convertView.findViewById(R.id.layout_more);
    vipIcon = convertView.findViewById(R.id.icon_vip);
    authIcon = convertView.findViewById(R.id.icon_auth);
    commonFriendView = convertView.findViewById(R.id.tv_common_friend);
    lineView = convertView.findViewById(R.id.line);
    peopleContainer = convertView.findViewById(R.id.container_people);
    peopleContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ContactViewHolder.this.contact == null) {
          return;
        }
        LinkOpener.openPersonDetailAfterLogin(itemView.getContext(), ContactViewHolder.this.contact.getUtype(),
            ContactViewHolder.this.contact.getCpId(), null);
        EventBus.getDefault().post(new ContactOpenEvent());
      }
    });
  }

  public void bind(ContactItem item, boolean last, boolean noMore) {
    // The item data is cast to CompanyContact, so data of another type throws ClassCastException
    // here.
    CompanyContact contact = (CompanyContact) item.getData();
    if (contact == null) {
      // Returns before any view changes, so the row keeps whatever an earlier bind showed.
      return;
    }
    this.contact = contact;
    peopleContainer.setVisibility(View.VISIBLE);
    // A non-null extra marks the row that carries the section title, and it holds an Integer staff
    // count. A count of 0 or less shows the title without a number and hides the person part of
    // the row.
    if (item.getExtra() != null) {
      titleView.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE, so the annotation still takes up its space in the title.
      annotationView.setVisibility(View.INVISIBLE);
      int count = (Integer) item.getExtra();
      if (count <= 0) {
        classView.setText(context.getResources().getString(
            R.string.company_contact_staff));
        peopleContainer.setVisibility(View.GONE);
      } else {
        String text = String.valueOf(count);
        // Counts above 99 are capped in the label; for example 150 gives "(99+)" and 12 gives
        // "(12)".
        if (count > 99) {
          text = "99+";
        }
        classView.setText(context.getResources().getString(
            R.string.company_contact_staff)
            + "(" + text + ")");
      }
    } else {
      titleView.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(contact.getLastActiveText())) {
      activeView.setVisibility(View.VISIBLE);
      activeView.setText(contact.getLastActiveText());
    } else {
      activeView.setVisibility(View.GONE);
    }
    String name = contact.getName();
    // names are masked for users who are not logged in
    if (!AccountManager2.getInstance().isLoggedIn()) {
      name = "***";
    }
    // When logged out, the masked value is never empty, so the name view is always shown.
    if (!TextUtils.isEmpty(name)) {
      nameView.setVisibility(View.VISIBLE);
      nameView.setText(name);
    } else {
      nameView.setVisibility(View.GONE);
    }
    String department = contact.getDepartment();
    String job = contact.getPosition();
    // Hidden only when both fields are empty. Otherwise they are joined with "-" only when both
    // exist, for example "Sales" and "Manager" give "Sales-Manager", while either one alone is
    // shown without a dash.
    if (!(TextUtils.isEmpty(department) && TextUtils.isEmpty(job))) {
      jobView.setVisibility(View.VISIBLE);
      StringBuilder beBusinessIn = new StringBuilder();
      if (!TextUtils.isEmpty(department)) {
        beBusinessIn.append(department);
      }
      if (!TextUtils.isEmpty(job)) {
        if (beBusinessIn.length() > 0) {
          beBusinessIn.append("-");
        }
        beBusinessIn.append(job);
      }
      jobView.setText(beBusinessIn.toString());
    } else {
      jobView.setVisibility(View.GONE);
    }
    String duty = contact.getBusiness();
    if (!TextUtils.isEmpty(duty)) {
      // Prefixes the trimmed duty with the company_duty label and wraps the result in the
      // quotation_wrapper format.
      dutyView.setText(CommonUtil.getString(R.string.quotation_wrapper,
          CommonUtil.getString(R.string.company_duty) +
              duty.trim()));
      dutyView.setVisibility(View.VISIBLE);
    } else {
      dutyView.setVisibility(View.GONE);
    }
    // The icons and their layout params are updated only when utype is not 1; for utype 1 a
    // recycled row keeps the icon state from its previous bind.
    if (contact.getUtype() != 1) {
      if (contact.getAuthFlag() == 1) {
        authIcon.setImageResource(R.drawable.ic_list_renzheng);
      } else {
        authIcon.setImageResource(R.drawable.ic_weirenzheng_list);
      }
      if (contact.getVipFlag() == 1) {
        vipIcon.setVisibility(View.VISIBLE);
      } else {
        vipIcon.setVisibility(View.GONE);
      }
      // The layout params are mutated in place. Without VIP the auth icon sits bottom-right; with
      // VIP it moves to the bottom with a 26dp left margin beside the VIP icon.
      if (contact.getVipFlag() != 1) {
        ((FrameLayout.LayoutParams)
            authIcon.getLayoutParams()).gravity = Gravity.BOTTOM
            | Gravity.RIGHT;
      } else {
        ((FrameLayout.LayoutParams)
            authIcon.getLayoutParams()).leftMargin = CommonUtil.dp2px(26f);
        ((FrameLayout.LayoutParams)
            authIcon.getLayoutParams()).gravity = Gravity.BOTTOM;
      }
    }
    String dim = contact.getDimFriend();
    // Both badges are hidden first. A value other than "1" or "2" leaves them both hidden.
    dimFriendView.setVisibility(View.GONE);
    commonFriendView.setVisibility(View.GONE);
    if (TextUtils.equals("1", dim)) {
      dimFriendView.setVisibility(View.VISIBLE);
    } else if (TextUtils.equals("2", dim)) {
      commonFriendView.setVisibility(View.VISIBLE);
    }
    // Only the last row drops the divider, and it shows the "more" footer unless noMore is set.
    if (last) {
      lineView.setVisibility(View.GONE);
      if (noMore) {
        moreLayout.setVisibility(View.GONE);
      } else {
        moreLayout.setVisibility(View.VISIBLE);
      }
    } else {
      lineView.setVisibility(View.VISIBLE);
      moreLayout.setVisibility(View.GONE);
    }
    CommonUtil.loadAvatar(context, avatarView, contact.getHeadIcon(), contact.getName());
  }

  public static class Placeholder {

  }

  /** Posted when a contact of the list is opened, so that a dialog showing the list closes. */
  public static class ContactOpenEvent {
  }
}
