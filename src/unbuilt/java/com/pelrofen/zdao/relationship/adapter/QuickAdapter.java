/*
 * Binds FriendEntity records to recommended-people rows. Each bind loads the avatar from a base
 * URL built once in the constructor and writes the name with an optional alias. It also toggles
 * badges and optional text rows, and picks the action control from the friend status string.
 * relationType is fixed per adapter and selects the relation description. Taps on the accept
 * button reach the base adapter's item child click listener.
 */
package com.pelrofen.zdao.relationship.adapter;

import android.content.Context;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageUtil;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.retrofit.entity.FriendEntity;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<FriendEntity, BaseViewHolder> {
    public Context context;
    private String imageBaseUrl;
    private int relationType;

    @Override
    protected void convert(BaseViewHolder holder, FriendEntity item) {
           bindPerson(holder, item);
    }
    public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<FriendEntity> data,Context context,int relationType) {
        super(layoutResId, data);
        this.relationType=relationType;
        this.context = context;
           // Built once per adapter; every avatar URL is this prefix followed by the entity's
           // avatar path.
           imageBaseUrl= ApiConfig.getFullUrl("yemai/vip/camfs/qxb/",this.context);
    }


    public QuickAdapter(@Nullable Context context,int relationType ) {
        // Convenience constructor with the default row layout and no initial data.
        this(R.layout.item_recommend_people, null, context,relationType);
    }

    protected void bindPerson(BaseViewHolder holder, FriendEntity model) {
             ImageUtil.loadAvatar(context, imageBaseUrl + model.getAvatar(), R.drawable.default_avatar, (ImageView) holder.getView(R.id.item_avatar));
              String alias = model.getAlias();
               if (TextUtils.isEmpty(alias)) {
               holder.setText(R.id.item_name, model.getName());
                 } else {
                 // With name "X" and alias "Y" the row reads "X(Y)"; an empty or null alias shows
                 // the name alone.
                 holder.setText(R.id.item_name, model.getName() + "(" + alias + ")");
                     }
             // Rows are recycled, so each branch below sets visibility explicitly instead of
             // relying on the inflated defaults.
             holder.setVisible(R.id.icon_auth, model.isAuthenticated())
                .setVisible(R.id.icon_vip, model.isVip());
              if (TextUtils.isEmpty(model.getJobAndDepartment())) {
                 holder.setVisible(R.id.job_and_department, false);
                        } else {
                       holder.setVisible(R.id.job_and_department, true)
                          .setText(R.id.job_and_department, model.getJobAndDepartment());
                      }
                   if (TextUtils.isEmpty(model.getCompany())) {
                     holder.setVisible(R.id.company, false);
                        } else {
                     holder.setVisible(R.id.company, true)
                    .setText(R.id.company, model.getCompany());
    }
        if (TextUtils.isEmpty(model.getRelationDescription(relationType))) {
        holder.setVisible(R.id.friend_description, false);
        } else {
               holder.setVisible(R.id.friend_description, true)
            .setText(R.id.friend_description, model.getRelationDescription(relationType));
             }
         String friendStatus = model.getFriendStatus();
        if (!TextUtils.isEmpty(friendStatus)) {
         // "2" shows the sent button with the response text, "1" shows the already-friends label,
         // and "0" or any other value shows the add-friend button.
         switch (friendStatus) {
            case "2":
                holder.setVisible(R.id.btn_accept, false)
                    .setVisible(R.id.btn_sent, true)
                    .setVisible(R.id.tv_be_friend, false).setText(R.id.btn_sent, R.string.zd_2_2_0_friend_response);
                break;
                    case "1":
               holder.setVisible(R.id.btn_accept, false)
                         .setVisible(R.id.btn_sent, false)
                    .setVisible(R.id.tv_be_friend, true);
                 break;
                case "0":
                 default:
                holder.setVisible(R.id.btn_sent, false)
                          .setVisible(R.id.btn_accept, true)
                         .setVisible(R.id.tv_be_friend, false).setText(R.id.btn_accept,R.string.add_friend);
                     break;
            }
         } else {
             holder.setVisible(R.id.btn_accept, true)
                .setVisible(R.id.btn_sent, false)
                .setVisible(R.id.tv_be_friend, false).setText(R.id.btn_accept, R.string.add_friend);

            }

          // Registered on every bind so the base adapter reports taps on this button to its child
          // click listener.
          holder.addOnClickListener(R.id.btn_accept);
         }


        }
