/*
 * Quick adapter that shows contact items, each as a type label, a type icon and a value, with a
 * divider line under every row except the last. convert delegates to bindItem. setContacts
 * replaces the whole list and requests a full redraw. The keyword passed to the constructor is
 * stored but is not used in binding.
 */
package com.pelrofen.zdao.uploadcontact.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.uploadcontact.ui.ContactProfileActivity;

import java.util.List;

public class ContactListAdapter extends BaseQuickAdapter<ContactProfileActivity.ContactItem, BaseViewHolder> {

    private String keyword;

    public ContactListAdapter(String keyword) {
        super(R.layout.item_contact_view, null);
        this.keyword = keyword;
    }

    /**
     * Null items are skipped. Types other than 0 and 2 leave the label and icon views unchanged.
     */
    protected void bindItem(BaseViewHolder helper, ContactProfileActivity.ContactItem item) {
        if (item == null) {
            return;
        }
        // Hides the divider for the final row. indexOf returns the first equal item, so with three
        // distinct items only the one at index 2 hides its line. An equal item appearing earlier
        // in the list makes a later copy keep its line.
        if (getData() != null && getData().indexOf(item) == getData().size() - 1) {
            helper.setVisible(R.id.view_line, false);
        } else {
            helper.setVisible(R.id.view_line, true);
        }
        if (item.getType() == 0) {
            helper.setText(R.id.tv_item_type, R.string.company_contact_email);
            helper.setText(R.id.icon_type, R.string.icon_font_mail);
        } else if (item.getType() == 2) {
            helper.setText(R.id.tv_item_type, R.string.company_contact_phone);
            helper.setText(R.id.icon_type, R.string.icon_font_contact);
        }
        // An empty value leaves the content text view as it was.
        if (!TextUtils.isEmpty(item.getValue())) {
            helper.setText(R.id.tv_item_content, item.getValue());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactProfileActivity.ContactItem item) {
        bindItem(helper, item);
    }

    /**
     * Replaces the data with the given list and then forces a full refresh of the bound rows.
     */
    public void setContacts(List<ContactProfileActivity.ContactItem> contacts) {
        setNewData(contacts);
        notifyDataSetChanged();
    }
}
