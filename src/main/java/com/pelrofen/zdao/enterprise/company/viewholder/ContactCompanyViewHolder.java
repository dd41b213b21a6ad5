/*
 * Holds one row showing a company name that is set once at construction with a thin text stroke. A
 * null or empty name is shown as a single space.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.TextViewUtils;

public class ContactCompanyViewHolder extends RecyclerView.ViewHolder {

  public ContactCompanyViewHolder(View itemView, String name) {
    super(itemView);
    TextView nameView = itemView.findViewById(R.id.contact_company_name);
    nameView.setText(TextUtils.isEmpty(name) ? " " : name);
    TextViewUtils.setStrokeWidth2(nameView, 0.5f);
  }
}
