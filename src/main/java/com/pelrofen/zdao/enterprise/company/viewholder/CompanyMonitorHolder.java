/*
 * Shows a monitoring digest row with two paged lists: recent activity of followed companies and
 * keyword-monitoring results. bindMessage keeps the message object, finds the panels and shows or
 * hides each one. It also records the timestamp and push timestamp of each list's last item as a
 * paging cursor and wires the load-more views. A load-more tap sends that cursor to the server,
 * and a per-list loading flag ensures only one request per list runs at a time. The parsed page
 * goes through showFollowDynamic or showKeywordDynamic, which append it to the kept message,
 * advance the cursor and hand the new items to the list layout.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorDynamic;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorFollowItem;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorMainMessage;
import com.pelrofen.zdao.enterprise.company.entity.CompanyWordItem;
import com.pelrofen.zdao.enterprise.company.view.MonitorCompanyLayout;
import com.pelrofen.zdao.enterprise.company.view.MonitorSearchResultLayout;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关注企业Dynamic holder
 */
public class CompanyMonitorHolder extends BaseViewHolder {
    /**
     * Cursor for the next followed-company page: the timestamp and push timestamp of the last item
     * shown, sent by loadFollowMore. Both are 0 when the bound list is empty.
     */
    private long followTimestamp;
    private long followPushTimestamp;
    /**
     * Cursor for the next keyword page. Unlike the follow cursor, an empty keyword list leaves the
     * previous values in place.
     */
    private long keywordTimestamp;
    private long keywordPushTimestamp;
    /**
     * Message from the last bind. Loaded pages are appended to its lists, so the object carries
     * everything fetched so far.
     */
    private CompanyMonitorMainMessage.MessageItem mainMessage;
    private MonitorCompanyLayout companyListLayout;
    private View loadMoreCompanyView;
    private MonitorSearchResultLayout searchResultLayout;
    private View loadMoreKeywordView;
    /**
     * Set before a request and cleared by each of its callbacks; load-more taps are ignored while
     * the flag is set.
     */
    private boolean loadingFollow = false;
    private boolean loadingKeyword = false;

    /**
     * 企业动态holder
     */
    public CompanyMonitorHolder(View itemView) {
        super(itemView);
    }

    /**
     * 加载关注企业跟多
     */
    private void loadFollowMore() {
        // Set first, so taps arriving while this request is pending are ignored by the click
        // listener.
        loadingFollow = true;
        SearchApiImpl.getInstance().fetchVisitorHistoryByTime(followTimestamp, followPushTimestamp,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onError(Throwable t) {
                        // The flag is cleared in error, failure and success alike. Otherwise one
                        // failed request would leave the load-more view unresponsive.
                        loadingFollow = false;
                        super.onError(t);
                        CommonUtils.showToast(R.string.net_work_err);
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        loadingFollow = false;
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> data) {
                        loadingFollow = false;
                        // An empty or missing payload only clears the flag and leaves the list and
                        // cursor as they were.
                        if (data != null && data.getData() != null) {
                            CompanyMonitorDynamic.FollowDynamic followDynamic = GsonUtil.getGson().fromJson(data.getData(),
                                    CompanyMonitorDynamic.FollowDynamic.class);

                            showFollowDynamic(followDynamic);
                        }
                    }
                });
    }

    /**
     * 关键词关注跟多
     */
    private void loadKeywordMore() {
        loadingKeyword = true;
        // Same paging pattern for keywords, using the fixed action name 'get_monitor_by_time' and
        // the keyword cursor; the remaining arguments are null or 0.
        SearchApiImpl.getInstance().updateMonitorKeyword(null, "get_monitor_by_time", null,
                0, 0, keywordTimestamp, keywordPushTimestamp, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onError(Throwable t) {
                        // A network error here only clears the flag, with no toast, unlike the
                        // followed-company request.
                        loadingKeyword = false;
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> data) {
                        loadingKeyword = false;
                        if (data != null && data.getData() != null) {
                            CompanyMonitorDynamic.FollowCompanyWords followCompanyWords = GsonUtil.getGson().fromJson(data.getData(),
                                    CompanyMonitorDynamic.FollowCompanyWords.class);

                            showKeywordDynamic(followCompanyWords);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        loadingKeyword = false;
                    }
                });
    }

    /**
     * 合并关注列表
     */
    private CompanyMonitorFollowItem[] mergeFollowItems(CompanyMonitorFollowItem[] followItems, CompanyMonitorFollowItem[] newItems) {
        // With no earlier list, the new page is returned as is, even if it is null. Otherwise old
        // items come first: 3 old and 2 new give 5 in that order. An empty old array with a null
        // page gives null.
        if (followItems == null) {
            return newItems;
        }

        List<CompanyMonitorFollowItem> list = new ArrayList<CompanyMonitorFollowItem>(Arrays.asList(followItems));
        if (newItems != null) {
            list.addAll(Arrays.asList(newItems));
        }

        if (list.size() > 0) {
            return list.toArray(new CompanyMonitorFollowItem[0]);
        }

        return null;
    }

    /**
     * Same merge rule as mergeFollowItems, applied to keyword items.
     */
    private CompanyWordItem[] mergeKeywordItems(CompanyWordItem[] keywordItems, CompanyWordItem[] newItems) {
        if (keywordItems == null) {
            return newItems;
        }

        List<CompanyWordItem> list = new ArrayList<>(Arrays.asList(keywordItems));
        if (newItems != null) {
            list.addAll(Arrays.asList(newItems));
        }

        if (list.size() > 0) {
            return list.toArray(new CompanyWordItem[0]);
        }

        return null;
    }

    /**
     * 展示动态
     */
    private void showFollowDynamic(CompanyMonitorDynamic.FollowDynamic followDynamic) {
        CompanyMonitorFollowItem[] followItems = followDynamic.getItems();
        // The load-more view follows the server's has-more flag even when the page is empty. An
        // empty page then returns here, leaving the kept message, cursor and layout unchanged.
        if (followDynamic.getHasMore() == 1) {
            loadMoreCompanyView.setVisibility(View.VISIBLE);
        } else {
            loadMoreCompanyView.setVisibility(View.GONE);
        }
        if (CommonUtils.isEmptyArray(followItems)) {
            return;
        }

        // Appending to the kept message and updating its has-more flag keeps that object in step
        // with the screen. Binding the same object again therefore lists every page loaded so far.
        if (mainMessage != null && mainMessage.getDynamic() != null && mainMessage.getDynamic().getFollow() != null) {
            CompanyMonitorFollowItem[] items = mergeFollowItems(mainMessage.getDynamic().getFollow().getItems(), followItems);
            mainMessage.getDynamic().getFollow().setItems(items);
            mainMessage.getDynamic().getFollow().setHasMore(followDynamic.getHasMore());
        }

        if (followItems.length > 0) {
            // The last item of this page becomes the cursor for the next request.
            followTimestamp = followItems[followItems.length - 1].getTimestamp();
            followPushTimestamp = followItems[followItems.length - 1].getPushTimestamp();
        } else {
            followTimestamp = 0;
            followPushTimestamp = 0;
        }

        // Only the new page goes to the layout, together with whether more pages exist.
        if (followDynamic.getHasMore() == 1) {
            companyListLayout.setItems(followItems, true);
        } else {
            companyListLayout.setItems(followItems, false);
        }
    }

    /**
     * 展示关键词动态的
     */
    private void showKeywordDynamic(CompanyMonitorDynamic.FollowCompanyWords followCompanyWords) {
        // Mirrors showFollowDynamic for the keyword list. The load-more visibility is set again
        // after the layout call, with the same result.
        CompanyWordItem[] keywordItems = followCompanyWords.getItems();
        if (followCompanyWords.getHasMore() == 1) {
            loadMoreKeywordView.setVisibility(View.VISIBLE);
        } else {
            loadMoreKeywordView.setVisibility(View.GONE);
        }
        if (CommonUtils.isEmptyArray(keywordItems)) {
            return;
        }

        if (mainMessage != null && mainMessage.getDynamic() != null && mainMessage.getDynamic().getFollowCompanyWordsDynamic() != null) {
            CompanyWordItem[] items = mergeKeywordItems(mainMessage.getDynamic().getFollowCompanyWordsDynamic().getItems(), keywordItems);
            mainMessage.getDynamic().getFollowCompanyWordsDynamic().setItems(items);
            mainMessage.getDynamic().getFollowCompanyWordsDynamic().setHasMore(followCompanyWords.getHasMore());
        }


        if (keywordItems.length > 0) {
            keywordTimestamp = keywordItems[keywordItems.length - 1].getTimestamp();
            keywordPushTimestamp = keywordItems[keywordItems.length - 1].getPushTimestamp();
        }

        if (followCompanyWords.getHasMore() == 1) {
            // 是否加载更多
            searchResultLayout.setItems(followCompanyWords.getItems(), true);
            loadMoreKeywordView.setVisibility(View.VISIBLE);
        } else {
            searchResultLayout.setItems(followCompanyWords.getItems(), false);
            loadMoreKeywordView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     */
    public void bindMessage(CompanyMonitorMainMessage.MessageItem dynamic) {
        // Without a message or its dynamic part, the row keeps whatever an earlier bind showed,
        // and mainMessage is not replaced.
        if (dynamic == null || dynamic.getDynamic() == null) {
            return;
        }

        mainMessage = dynamic;
        long updateTime = dynamic.getUpdateTime();

        CompanyMonitorDynamic monitorDynamic = dynamic.getDynamic();
        CompanyMonitorDynamic.FollowDynamic item = monitorDynamic.getFollow();

        TextView updateTimeView = (TextView) getView(R.id.monitor_update_time);
        // The update time is shown as year-month-day hour:minute.
        String time = TimeUtil.formatWithPattern(updateTime, "yyyy-MM-dd HH:mm");
        updateTimeView.setText(time);

        View followView = getView(R.id.monitor_company_detail_panel);
        View searchResultView = getView(R.id.monitor_company_search_result_panel);
        // Views are looked up on every bind and kept in fields because the load and show methods
        // use them after the request returns.
        companyListLayout = (MonitorCompanyLayout) getView(R.id.monitor_company_list);
        loadMoreCompanyView = getView(R.id.monitor_company_load_more);
        searchResultLayout = (MonitorSearchResultLayout) getView(R.id.monitor_company_search_result_list);
        loadMoreKeywordView = getView(R.id.monitor_keyword_load_more);
        CompanyMonitorDynamic.FollowCompanyWords followCompanyWords = monitorDynamic.getFollowCompanyWordsDynamic();
        // With neither list present, both panels are hidden and nothing else is reset, including
        // cursors, layouts and listeners.
        if (item == null && followCompanyWords == null) {
            followView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            return;
        }

        // 关注企业动态
        if (item == null || item.getItems() == null) {
            followView.setVisibility(View.GONE);
            companyListLayout.removeAllViews();
        } else {
            companyListLayout.removeAllViews();

            followView.setVisibility(View.VISIBLE);
            CompanyMonitorFollowItem[] dynamics = item.getItems();
            // An empty list resets the follow cursor to 0.
            if (dynamics.length > 0) {
                followTimestamp = dynamics[dynamics.length - 1].getTimestamp();
                followPushTimestamp = dynamics[dynamics.length - 1].getPushTimestamp();
            } else {
                followTimestamp = 0;
                followPushTimestamp = 0;
            }
            // The load-more listener is attached only when more pages exist. Otherwise the view is
            // hidden, and any listener from an earlier bind stays on the hidden view.
            if (item.getHasMore() == 1) {
                companyListLayout.setItems(dynamics, true);
                loadMoreCompanyView.setVisibility(View.VISIBLE);
                loadMoreCompanyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingFollow) {
                            return;
                        }
                        loadFollowMore();
                    }
                });
            } else {
                companyListLayout.setItems(dynamics, false);
                loadMoreCompanyView.setVisibility(View.GONE);
            }
        }

        // 关键词监控动态
        if (followCompanyWords == null || followCompanyWords.getItems() == null) {
            searchResultView.setVisibility(View.GONE);
            searchResultLayout.removeAllViews();
        } else {
            searchResultLayout.removeAllViews();

            searchResultView.setVisibility(View.VISIBLE);
            CompanyWordItem[] keywordItems = followCompanyWords.getItems();
            // An empty keyword list keeps the old cursor values.
            if (keywordItems.length > 0) {
                keywordTimestamp = keywordItems[keywordItems.length - 1].getTimestamp();
                keywordPushTimestamp = keywordItems[keywordItems.length - 1].getPushTimestamp();
            }

            if (followCompanyWords.getHasMore() == 1) {
                loadMoreKeywordView.setVisibility(View.VISIBLE);
                // 是否加载更多
                searchResultLayout.setItems(followCompanyWords.getItems(), true);
                loadMoreKeywordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap during a pending keyword request is ignored, so the same cursor is
                        // never sent twice at once.
                        if (loadingKeyword) {
                            return;
                        }
                        loadKeywordMore();
                    }
                });
            } else {
                searchResultLayout.setItems(followCompanyWords.getItems(), false);
                loadMoreKeywordView.setVisibility(View.GONE);
            }
        }
    }
}
