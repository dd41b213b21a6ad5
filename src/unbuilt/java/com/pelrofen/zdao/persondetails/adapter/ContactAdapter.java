/*
 * Turns a person's contact info into up to four tappable rows, one for each of the mobile, email,
 * WeChat and QQ entries that are present. The constructor fills dataList once through
 * generateList; the RecyclerView callbacks then size the list and bind rows from it, and each
 * ViewHolder copies an ItemData into its data binding. Tapping a row logs a profile action and
 * opens the contact edit URL for that channel, keyed by the entry's data_key. The list is never
 * rebuilt, so a change in contact info needs a new adapter.
 */
package com.pelrofen.zdao.persondetails.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.PDContactBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    /**
     * Built once in the constructor and holds at most four rows, which is why the initial capacity
     * is 4.
     */
    private List<ItemData> dataList = new ArrayList<>(4);

    public ContactAdapter(PersonDetailEntity.ContactInfo contactInfo) {
        generateList(contactInfo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the ViewHolder constructor has to set the RecyclerView
        // layout params itself.
        PDContactBinding binding = PDContactBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Rows are added in a fixed order: phone, email, WeChat, QQ. A null contactInfo, or a null
     * channel, leaves those rows out, so the list may be empty.
     */
    private void generateList(PersonDetailEntity.ContactInfo contactInfo) {
        if (null != contactInfo) {
            //对象可能为null，分别判断
            if (null != contactInfo.mobile) {
                dataList.add(new ItemData(R.string.icon_font_info_phone, contactInfo.mobile.data_key, contactInfo.mobile.data, contactInfo.mobile.getLevel(), ItemData.TYPE_PHONE));
            }

            if (null != contactInfo.email) {
                dataList.add(new ItemData(R.string.icon_font_info_email, contactInfo.email.data_key, contactInfo.email.data, contactInfo.email.getLevel(), ItemData.TYPE_EMAIL));
            }

            if (null != contactInfo.weixin) {
                dataList.add(new ItemData(R.string.icon_font_info_wechat, contactInfo.weixin.data_key, contactInfo.weixin.data, contactInfo.weixin.getLevel(), ItemData.TYPE_WX));
            }

            if (null != contactInfo.qq) {
                dataList.add(new ItemData(R.string.icon_font_info_qq, contactInfo.qq.data_key, contactInfo.qq.data, contactInfo.qq.getLevel(), ItemData.TYPE_QQ));
            }
        }
    }

    static class ItemData {
        int iconId;
        String key;
        String title;
        String level;
        int type;

        static int TYPE_QQ = 0;
        static int TYPE_WX = 1;
        static int TYPE_EMAIL = 2;
        static int TYPE_PHONE = 3;

        public ItemData(int iconId, String key, String title, String level, int type) {
            this.iconId = iconId;
            this.key = key;
            this.title = title;
            this.level = level;
            this.type = type;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private PDContactBinding mBinding;

        public ViewHolder(PDContactBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which gives full width and a height
            // that fits the content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        public void bindData(ItemData data) {
            mBinding.setTitle(data.title);
            mBinding.setLevel(data.level);
            // iconId is a string resource, so the icon is drawn as icon-font text rather than as
            // an image.
            mBinding.icon.setText(data.iconId);
            int type = data.type;
            // A new listener is set on every bind, so a recycled holder opens the edit page for
            // its current row and not for an earlier one. A type outside the four constants makes
            // the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == ItemData.TYPE_QQ) {
                        LogAgent.action("profile", "click_profile_edit_qq");
                        CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getContactEditUrl("qq", data.key));
                    } else if (type == ItemData.TYPE_WX) {
                        LogAgent.action("profile", "click_profile_edit_weixin");
                        CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getContactEditUrl("weixin", data.key));
                    } else if (type == ItemData.TYPE_EMAIL) {
                        LogAgent.action("profile", "click_profile_edit_email");
                        CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getContactEditUrl("email", data.key));
                    } else if (type == ItemData.TYPE_PHONE) {
                        LogAgent.action("profile", "click_profile_edit_mobile");
                        CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getContactEditUrl("mobile", data.key));
                    }
                }
            });
        }
    }
}
