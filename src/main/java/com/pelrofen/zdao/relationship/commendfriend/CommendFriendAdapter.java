/*
 * Adapter for the friend-comment list: each row shows the contact's name and initial, plus either
 * the saved comment or a comment button. Clicks on that button reach the activity's child-click
 * listener.
 */
package com.pelrofen.zdao.relationship.commendfriend;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

public class CommendFriendAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {
  public CommendFriendAdapter() {
    super(R.layout.item_commend_friend, null);
  }

  @Override
  protected void convert(BaseViewHolder helper, RelationshipPerson item) {
    if (item == null) {
      return;
    }
    String name = item.getContactName();
    helper.setText(R.id.tv_name, name);
    if (TextUtils.isEmpty(item.getComment())) {
      helper.setVisible(R.id.ll_commend, false);
      helper.setVisible(R.id.btn_commend, true);
    } else {
      helper.setText(R.id.tv_comment, item.getComment());
      helper.setVisible(R.id.ll_commend, true);
      helper.setVisible(R.id.btn_commend, false);
    }

    // The initial is the first character of the trimmed name, or "#" when the name is null, empty
    // or only spaces. For example, "  Wang" gives "W" and "   " gives "#".
    String letter = null;
    if (!TextUtils.isEmpty(name)) {
      letter = name.trim();
      if (letter.length() > 1) {
        letter = letter.substring(0, 1);
      }
    }
    if (TextUtils.isEmpty(letter)) {
      letter = "#";
    }

    helper.setText(R.id.tv_letter, letter);
    // Registering the button id here is what makes taps on it call the activity's
    // OnItemChildClickListener.
    helper.addOnClickListener(R.id.btn_commend);
  }

}
