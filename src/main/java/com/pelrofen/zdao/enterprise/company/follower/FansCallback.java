/*
 * Turns a fans-list response into calls on the loader's view, choosing between a first-page update
 * and an appended page by the view's current offset. Request errors and error responses fall
 * through to the loader's shared LoadCallback handling.
 */
package com.pelrofen.zdao.enterprise.company.follower;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.enterprise.company.entity.FansListEntity;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class FansCallback extends FollowerListLoader.LoadCallback<FansListEntity> {
    final FollowerListLoader loader;

    FansCallback(FollowerListLoader loader) {
        loader.super();
        this.loader = loader;
    }

    @Override
    public void onSuccess(BaseEntity<FansListEntity> entity) {
        if (loader.listener == null) {
            return;
        }
        if (entity != null && entity.getData() != null && !CommonUtil.isEmpty(entity.getData().getList())) {
            List<FansListEntity.Item> list = entity.getData().getList();
            List<IFollowerPersonInfo> result = new ArrayList<>(list);
            int totalCount = entity.getData().getTotal();
            int count = result.size();
            // More pages remain while offset plus this page's size is below the total: offset 20,
            // 10 items, total 35 gives 30 < 35, true; with total 30 it is false.
            boolean listEextended = loader.listener.getOffset() + count < totalCount;
            if (loader.listener.getOffset() > 0) {
                loader.listener.appendPage(true, result, listEextended);
            } else {
                loader.listener.showFirstPage(true, result, listEextended, totalCount);
            }
        } else {
            // A missing or empty list still counts as success for the first page, so the view
            // shows an empty list, while a later page reports a load-more failure.
            if (loader.listener.getOffset() > 0) {
                loader.listener.showLoadMoreFailed();
            } else {
                loader.listener.showFirstPage(true, null, false, 0);
            }
        }
    }
}
