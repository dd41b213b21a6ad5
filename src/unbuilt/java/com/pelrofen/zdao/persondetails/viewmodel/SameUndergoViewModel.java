/*
 * Holds the bound data for the shared-background row and fetches the mutual friends for a given
 * cp_id. It hands their avatar URLs and the total count back to the view holder through
 * inflateImage. Only a non-empty list triggers that call.
 */
package com.pelrofen.zdao.persondetails.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.pelrofen.zdao.network.RequestCallback;
import com.pelrofen.zdao.network.api.FriendApi;
import com.pelrofen.zdao.persondetails.entity.MutualFriendEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewholder.SameUndergoViewHolder;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SameUndergoViewModel extends BaseObservable {
    public ObservableField<PersonDetailEntity> personDetailInfo = new ObservableField<>();
    public ObservableBoolean isCurrentUser = new ObservableBoolean(false);

    /**
     * Loading, error and failure do nothing, so on those paths the row keeps the count text set
     * when it was built.
     */
    public void loadMutualFriend(String cpid, final SameUndergoViewHolder sameUndergoViewHolder) {
        FriendApi.getInstance().getMutualFriends(cpid,
                new RequestCallback<MutualFriendEntity>() {
                    @Override
                    public void loading() {

                    }

                    @Override
                    public void loadSuccess(BaseEntity<MutualFriendEntity> mutualFriendEntityBaseEntity) {
                        if (mutualFriendEntityBaseEntity.getData() != null
                                && !CommonUtils.isEmpty(mutualFriendEntityBaseEntity.getData().data_list)) {
                            // One URL is added per returned user in server order, null icons
                            // included; the capacity of 3 is only a sizing hint and the list grows
                            // if more users come back.
                            List<String> head_icon = new ArrayList<>(3);
                            for (UserData userData : mutualFriendEntityBaseEntity.getData().data_list) {
                                head_icon.add(userData.getHead_icon());
                            }
                            // total_num is passed separately from the URLs, so the text can show
                            // the full count even when fewer avatars are returned.
                            sameUndergoViewHolder.inflateImage(head_icon, mutualFriendEntityBaseEntity.getData().total_num);
                        }
                    }

                    @Override
                    public void loadError(Context context, int i, ErrorData errorData) {

                    }

                    @Override
                    public void loadFailure(Throwable throwable) {

                    }
                });
    }
}
