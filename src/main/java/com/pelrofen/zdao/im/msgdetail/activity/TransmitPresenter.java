/*
 * Stands between a forward page and its data sources. The page calls loadColleagues or
 * onFriendsLoaded, and both of them funnel into deliver, which chooses the TransmitView callback
 * that gets the list. Every result is dropped when no view is attached, so a reply that arrives
 * after detachView does not touch a closed page.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.content.Context;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.im.lesson.presenter.BasePresenter;

import java.util.List;

/**
 * Loads the people of a forward page: colleagues page by page from the server, friends as the
 * relationship manager hands them over. Results go to the attached TransmitView.
 */
public class TransmitPresenter extends BasePresenter<TransmitView> {

    private final Context context;

    public TransmitPresenter(Context context) {
        this.context = context;
    }

    public void attachView(TransmitView view) {
        attach(view);
    }

    public void detachView() {
        detach();
    }

    /**
     * Colleagues from offset, pageSize at a time; an empty first page shows the invite prompt.
     */
    public void loadColleagues(int offset, int pageSize, final boolean loadMore) {
        // Only a first load shows the loading state; a load-more call shows none.
        if (!loadMore && isAttached()) {
            getView().showLoading(true);
        }
        // The range is sent as start and end indexes: offset 20 with pageSize 20 asks for "20" to
        // "40".
        UserApiClient.getInstance().loadPersonTagsList(AccountManager2.getInstance().getUserId(), "get_colleagues",
                null, null, String.valueOf(offset), String.valueOf(offset + pageSize), null,
                new DefaultCallback<FriendListEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> entity) {
                        super.onSuccess(entity);
                        FriendListEntity data = entity == null ? null : entity.getData();
                        deliver(data == null ? null : data.getFriendList(), loadMore);
                    }

                    @Override
                    public void onErrorResponse(int status, ErrorData errorData) {
                        super.onErrorResponse(status, errorData);
                        // A failed request is delivered like an empty result: a first page resets
                        // the invite prompt and a load-more gets null.
                        deliver(null, loadMore);
                    }
                });
    }

    /**
     * The friends list as the relationship manager delivers it.
     */
    public void onFriendsLoaded(List<RelationshipPerson> friends) {
        // Friends always count as a first load, so an empty list resets the invite prompt.
        deliver(friends, false);
    }

    private void deliver(List<RelationshipPerson> people, boolean loadMore) {
        if (!isAttached()) {
            return;
        }
        TransmitView view = getView();
        // A load-more passes the list on as it is, null included; for a first load, null and empty
        // both count as no data.
        if (loadMore) {
            view.onMoreDataLoaded(people);
        } else if (people == null || people.isEmpty()) {
            view.resetEmptyInvite();
        } else {
            view.onDataLoaded(people);
        }
        // Called after every delivery so the page can refresh its empty view.
        view.updateEmptyState();
    }
}
