/*
 * Maps a company like-list response onto the loader's view: with items it appends a page or shows
 * the first page with the total, and without items it reports a load-more failure or shows an
 * empty first page.
 */
package com.pelrofen.zdao.enterprise.company.follower;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class LikeCallback extends FollowerListLoader.LoadCallback<LikeListEntity> {
    final FollowerListLoader loader;

    LikeCallback(FollowerListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public void onSuccess(BaseEntity<LikeListEntity> entity) {
        if (loader.listener == null) {
            return;
        }
        if (entity != null && entity.getData() != null && !CommonUtil.isEmpty(entity.getData().getList())) {
            List<LikeListEntity.Item> list = entity.getData().getList();
            // The items are copied into a list of IFollowerPersonInfo so the view receives the
            // interface type it expects.
            List<IFollowerPersonInfo> result = new ArrayList<>(list);
            int totalCount = entity.getData().getTotal();
            int count = result.size();
            // Example: offset 0, 10 items, total 10 gives 10 < 10, false, so the view stops paging
            // after the first page.
            boolean listEextended = loader.listener.getOffset() + count < totalCount;
            if (loader.listener.getOffset() > 0) {
                loader.listener.appendPage(true, result, listEextended);
            } else {
                loader.listener.showFirstPage(true, result, listEextended, totalCount);
            }
        } else {
            if (loader.listener.getOffset() > 0) {
                loader.listener.showLoadMoreFailed();
            } else {
                loader.listener.showFirstPage(true, null, false, 0);
            }
        }
    }
}
