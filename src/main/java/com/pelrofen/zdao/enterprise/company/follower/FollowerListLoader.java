/*
 * Loads one page of a follower or like list for a company or a person and reports results to a
 * FollowerListView. loadData reads category, list type, id, offset and page size from the view,
 * then picks the request and a matching callback. The callback reads the same view again when the
 * reply arrives, so the offset should not change while a request is in flight. Combinations other
 * than the handled ones send no request.
 */
package com.pelrofen.zdao.enterprise.company.follower;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;

import java.util.List;

/**
 * 管理公司粉丝或者关注列表
 */

public class FollowerListLoader {
    FollowerListView listener;

    public FollowerListLoader(FollowerListView view) {
        listener = view;
    }

    public void loadData() {
        if (listener == null) {
            return;
        }
        // category 4002: company, 4001: person; list type 5001: likes, 5002: fans
        if (listener.getCategory() == 4002) {
            if (listener.getListType() == 5001) {
                SearchApiImpl.getInstance().fetchLikeList(listener.getCompanyId(),
                        listener.getOffset(), listener.getPageSize(), new LikeCallback(this));

            } else if (listener.getListType() == 5002) {
                SearchApiImpl.getInstance().fetchFansList(listener.getCompanyId(),
                        listener.getOffset(), listener.getPageSize(), new FansCallback(this));
            }
        } else if (listener.getCategory() == 4001) {
            if (listener.getListType() == 5001) {
                // For a person the value from getCompanyId is still passed as the id, and the fans
                // list type sends nothing.
                UserApiClient.getInstance().loadLikeList(listener.getCompanyId(),
                        listener.getOffset(), listener.getPageSize(), new LikeCountCallback(this));
            }
        }
    }

    public interface FollowerListView {
        int getListType();

        String getCompanyId();

        int getOffset();

        int getPageSize();

        void appendPage(boolean succeed, List<IFollowerPersonInfo> list, boolean hasMore);

        void showFirstPage(boolean succeed, List<IFollowerPersonInfo> list, boolean hasMore,
                           int totalCount);

        void showLoading();

        void showLoadMoreFailed();

        int getCategory();
    }

    /**
     * Inner class so each callback reaches the loader's listener. It shows the loading state just
     * for the first page (offset 0) and turns a transport error or an error response into a failed
     * update: a failed append for later pages, an empty failed first page otherwise.
     */
    public class LoadCallback<T> extends DefaultCallback<T> {
        @Override
        public void onStart() {
            if (listener != null && listener.getOffset() == 0) {
                listener.showLoading();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Super runs first so DefaultCallback's own error handling happens before the view is
            // updated.
            super.onError(e);
            refreshList();
        }

        private void refreshList() {
            if (listener == null) {
                return;
            }
            if (listener.getOffset() > 0) {
                listener.appendPage(false, null, false);
            } else {
                listener.showFirstPage(false, null, false, 0);
            }
        }

        @Override
        public void onErrorResponse(int code, ErrorData data) {
            super.onErrorResponse(code, data);
            refreshList();
        }
    }
}
