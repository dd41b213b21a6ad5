/*
 * Shows a company's news section in a vlayout delegate: a title with a total count and an optional
 * "check all" link, then at most two news rows. The constructor first fills the rows from the
 * cache so they can appear at once, then requests fresh news. On success the response replaces the
 * rows, a non-empty result is saved back to the cache, and the whole adapter is refreshed. The
 * title exists only while there are rows. Each row opens its news URL and logs an action.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.NewsData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.util.CommonUtil;

public class CompanyNewsAdapter extends CompanyDelegateAdapter {
    private String companyId;
    /**
     * Set only from the network response, so the title count stays 0 while only cached rows are
     * shown.
     */
    private NewsData newsData;
    private NewsData.NewsEntity[] newsList;

    public CompanyNewsAdapter(String companyId) {
        this.companyId = companyId;
        // This local shadows the field; cached data supplies rows but not the total.
        NewsData newsData = loadCachedNews();
        if (newsData != null) {
            newsList = newsData.getmNewsList();
        }
        requestNews();
    }

    private NewsData loadCachedNews() {
        CacheManager cacheManager = CacheManager.getInstance();
        return cacheManager.readCompanyData(NewsData.class, companyId, "news");
    }

    private void requestNews() {
        SearchApiImpl.getInstance().fetchNews(companyId, new DefaultCallback<NewsData>() {
            @Override
            public void onSuccess(BaseEntity<NewsData> baseEntity) {
                super.onSuccess(baseEntity);
                newsData = baseEntity.getData();
                // Empty means either no data or a list CommonUtil reports as empty.
                boolean isNewsEmpty = (newsData == null || CommonUtil.isNewsListEmpty(newsData.getmNewsList()));
                if (isNewsEmpty) {
                    // Clearing the rows also hides the title; the cached copy is not overwritten
                    // in this branch.
                    newsList = null;
                    CacheManager.getInstance().isCompanyFileExists(companyId, "news");
                } else {
                    newsList = newsData.getmNewsList();
                    CacheManager.getInstance().saveCompanyData(newsData, companyId, "news");
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openUrl(v.getContext(), ApiClient.UrlConfig.getCompanyNewsUrl(companyId));
                LogAgent.action("company_detail", "企业主页_企业新闻_查看全部", LogAgent.json().add(
                        "company_id", companyId).get());
            }
        };
        String title = CommonUtil.getString(R.string.company_news_title);
        int totalSize = 0;
        if (newsData != null) {
            totalSize = newsData.getTotal();
        }
        String checkAll = CommonUtil.getString(R.string.company_detail_checkall);

        // A total of 1500 gives "(999+)"; a total of 2 gives "(2)" with no link, because both
        // items already fit in the two rows; 3 or more also shows the link.
        boolean showMore = totalSize > 0;
        if (showMore) {
            String size = String.valueOf(totalSize);
            if (totalSize > 999) {
                size = "999+";
            }
            title += "(" + size + ")";
            showMore = totalSize > 2;
        }
        holder.bindWithSequence(title, showMore, checkAll, true, onClickListener);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, final int position) {
        // Guards against a position past the end of the array.
        if (newsList != null && newsList.length >= (position + 1)) {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            NewsData.NewsEntity data = newsList[position];
            // Every row but the last shown gets a divider; with two rows, position 0 shows the
            // line and position 1 hides it.
            newsHolder.bind(data, position, position < getDataCount() - 1);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(inflater.inflate(R.layout.item_company_news_item, parent, false));
    }

    @Override
    int getItemType(int position) {
        // All rows share one view type, 34.
        return 34;
    }

    @Override
    int getDataCount() {
        // Caps the section at two rows however many news items exist.
        return newsList == null ? 0 : Math.min(newsList.length, 2);
    }

    @Override
    boolean hasTitle() {
        return newsList != null && newsList.length > 0;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView, sourceView;
        View lineView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.news_title);
            timeView = itemView.findViewById(R.id.news_time);
            sourceView = itemView.findViewById(R.id.news_source);
            lineView = itemView.findViewById(R.id.line);
        }

        void bind(final NewsData.NewsEntity news, int position, boolean showRadar) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no URL ignores taps and logs nothing.
                    if (news == null || TextUtils.isEmpty(news.getUrl())) {
                        return;
                    }
                    CommonUtil.openUrl(v.getContext(), news.getUrl());
                    LogAgent.action("company_detail", "企业主页_企业新闻_详情", LogAgent.json().add(
                            "company_id", companyId).get());
                }
            });
            if(showRadar){
                lineView.setVisibility(View.VISIBLE);
            } else{
                // The last row gets 5dp bottom padding in place of its divider.
                itemView.setPadding(0,0,0,CommonUtil.dpToPx(5));
                lineView.setVisibility(View.GONE);
            }

            titleView.setText(news.getTitle());
            sourceView.setText("| " + news.getSource());
            String time = news.getTime();
            // A time longer than ten characters is cut to its first ten; shorter or null values
            // are shown unchanged.
            if (time != null && time.length() > 10) {
                timeView.setText(time.substring(0, 10));
            } else {
                timeView.setText(time);
            }
        }
    }
}
