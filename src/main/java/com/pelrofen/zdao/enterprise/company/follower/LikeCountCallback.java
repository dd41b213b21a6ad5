/*
 * Handles a person's like-list response. Unlike the total-based check in the other callbacks,
 * whether more pages exist is judged from page size: a non-empty later page always reports hasMore
 * true, and a first page reports it when it came back full.
 */
package com.pelrofen.zdao.enterprise.company.follower;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class LikeCountCallback extends FollowerListLoader.LoadCallback<LikeListEntity> {
    final FollowerListLoader loader;

    LikeCountCallback(FollowerListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public void onSuccess(BaseEntity<LikeListEntity> entity) {
        if (loader.listener == null) {
            return;
        }
        if (entity != null && entity.getData() != null && !CommonUtil.isEmpty(entity.getData().getList())) {
            if (loader.listener.getOffset() == 0) {
                entity.getData().getList().size();
                loader.listener.getPageSize();
            }
            // Paging on later pages only ends when a reply comes back empty, which shows a
            // load-more failure instead of appending.
            if (loader.listener.getOffset() > 0) {
                loader.listener.appendPage(true, new ArrayList<IFollowerPersonInfo>(entity.getData().getList()), true);
            } else {
                List<LikeListEntity.Item> list = entity.getData().getList();
                // Example: page size 20 with 20 items gives true; 15 items gives false. The server
                // total is passed through for display.
                boolean hasNotCompleteData = list != null && list.size() >= loader.listener.getPageSize();
                loader.listener.showFirstPage(
                        true, new ArrayList<IFollowerPersonInfo>(entity.getData().getList()), hasNotCompleteData,
                        entity.getData().getTotal());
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
