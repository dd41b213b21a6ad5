/*
 * Shows one row with a contacts count for a company and, on tap, sends the user to a contact-path
 * screen, a share screen or a permission request. The constructor captures count, contact text,
 * company id and name for the click listener, while bindContactState only picks the text and its
 * color. The click checks run in order: network, login, complete profile, non-empty id and name,
 * then contacts permission, and each failed check stops the tap with its own response.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.uploadcontact.ui.WechatShareActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactCountViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_content;
    private int count;
    private String contact;

    public ContactCountViewHolder(View itemView, final int count, final String contact, final String id, final String companyName, final String from) {
        super(itemView);
        this.count = count;
        this.contact = contact;
        tv_content = itemView.findViewById(R.id.tv_content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps only show a network-error toast.
                if (!CommonUtil.isNetworkAvailable()) {
                    CommonUtil.showToast(R.string.c_global_toast_network_error);
                    return;
                }

                // A logged-out tap starts login and posts Placeholder; the user has to tap again
                // after logging in.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(itemView.getContext());
                    EventBus.getDefault().post(new ContactViewHolder.Placeholder());
                    return;
                }

                if (!AccountManager2.getInstance().isProfileComplete()) {
                    EditProfileActivity.start(view.getContext());
                    return;
                }

                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(companyName)) {
                    return;
                }

                // With permission, a zero count after contacts were already synced opens the share
                // screen because there is nothing to show; any other case, such as count 3 or
                // never synced, opens the path screen. Without permission only the permission
                // request runs, and no screen opens on this tap.
                if (PermissionUtils.canSyncContacts()) {
                    if (count == 0 && ContactsUtil.hasSyncedContacts()) {
                        // 导入的通讯录结果为0时
                        WechatShareActivity.start(itemView.getContext(), id, false);
                    } else {
                        AcquaintancePathActivity.Companion.startSimple(itemView.getContext(), null, id, "company", null);
                    }
                    EventBus.getDefault().post(new ContactViewHolder.Placeholder());
                } else {
                    PermissionUtils.requestContactsPermission(itemView.getContext());
                }
                if (!(itemView.getContext() instanceof ProductDetailActivity)) {
                    JSONObject json = new JSONObject();
                    try {
                        int result;
                        if (PermissionUtils.canSyncContacts()) {
                            result = count;
                        } else {
                            result = -1;
                        }
                        json.put("company_id", id);
                        json.put("result", result);
                        json.put("from", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void bindContactState() {
        // The radar title shows when contacts cannot sync or radar was never used. Count text only
        // appears when permission is granted and radar has been used.
        if (!PermissionUtils.canSyncContacts() || !AppPreferences.hasUseRadar()) {
            tv_content.setText(R.string.contact_radar_title);
            tv_content.setTextColor(CommonUtil.getColor(R.color.color_666666));
        } else {
            // With the radar used and permission granted: non-empty contact text wins; otherwise a
            // count of 5 fills contact_book_has_text with 5; a count of 0 or less shows
            // contact_book_none in grey.
            if (count > 0) {
                tv_content.setTextColor(CommonUtil.getColor(R.color.color_212121));
                if (!TextUtils.isEmpty(contact)) {
                    tv_content.setText(contact);
                } else {
                    tv_content.setText(CommonUtil.getString(R.string.contact_book_has_text, count));
                }
            } else {
                tv_content.setText(R.string.contact_book_none);
                tv_content.setTextColor(CommonUtil.getColor(R.color.color_666666));
            }
        }
    }
}
