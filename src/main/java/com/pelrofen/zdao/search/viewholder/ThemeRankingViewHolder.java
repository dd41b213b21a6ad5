/*
 * Shows the theme-ranking card in search results: a title with the total count, plus the first
 * ranking item with its logo, highlighted name and highlight lines. bind stores the search keyword
 * and query id, then fills the views from a RankListEntity. onClick opens either the full ranking
 * list for the stored keyword or the stored item URL, so bind must come first.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.RankingListActivity;
import com.pelrofen.zdao.search.entity.RankListEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class ThemeRankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View allThemeView;
    private View themeItemView;
    private TextView titleView;
    private RoundRectImageView logoView;
    private TextView itemTitleView;
    private TextView itemContentView;
    private View arrowView;

    private String themeUrl;
    private String queryId;
    private String searchKeyword;
    private RankListEntity.RankItem themeItem;

    public ThemeRankingViewHolder(View itemView) {
        super(itemView);
        allThemeView = itemView.findViewById(R.id.tv_all_theme);
        arrowView = itemView.findViewById(R.id.ift_arrow);
        themeItemView = itemView.findViewById(R.id.ll_theme_item);
        titleView = itemView.findViewById(R.id.tv_title);
        logoView = itemView.findViewById(R.id.iv_logo);
        itemTitleView = itemView.findViewById(R.id.tv_item_title);
        itemContentView = itemView.findViewById(R.id.tv_item_content);
        themeItemView.setOnClickListener(this);
        allThemeView.setOnClickListener(this);
    }

    /**
     * The keyword and query id are stored before the empty check. Clicks therefore use the latest
     * values even when the views are left as they were.
     */
    public void bind(RankListEntity themeRankingEntity, String searchKeyword, String queryId) {
        this.searchKeyword = searchKeyword;
        this.queryId = queryId;
        if (themeRankingEntity == null || CommonUtils.isEmptyList(themeRankingEntity.getItems())) {
            return;
        }
        // The title is a fixed label followed by getTotalStr() in parentheses.
        String totalString = "主题榜单" + "(" + themeRankingEntity.getTotalStr() + ")";
        titleView.setText(totalString);
        List<RankListEntity.RankItem> list = themeRankingEntity.getItems();
        //下面只取第一条
        RankListEntity.RankItem themeRanking = list.get(0);
        if (themeRanking == null) {
            themeItemView.setVisibility(View.GONE);
            return;
        }
        themeItem = themeRanking;
        themeItemView.setVisibility(View.VISIBLE);
        themeUrl = themeRanking.getUrl();
        ImageLoader.loadImageResized(itemView.getContext(), themeRanking.getLogo(), R.color.color_white, logoView, 50);
        itemTitleView.setText(Html.fromHtml(CommonUtils.highlightText(themeRanking.getRankName(), CommonUtils.getColor(R.color.color_FF_4B_31))));
        // Joins each non-null highlight as "title: value", with a newline only between entries.
        // For highlights (A, 1) and (B, 2) it builds "A: 1\nB: 2".
        StringBuilder builder = new StringBuilder();
        if (themeRanking.getHighlights() != null) {
            for (RankListEntity.RankHighlight rankHighlight : themeRanking.getHighlights()) {
                if (rankHighlight == null) {
                    continue;
                }
                if (builder.length() != 0) {
                    builder.append("\n");
                }
                builder.append(rankHighlight.getTitle());
                builder.append(": ");
                builder.append(rankHighlight.getValue());
            }
        }

        itemContentView.setText(Html.fromHtml(CommonUtils.highlightText(builder.toString(), CommonUtils.getColor(R.color.color_FF_4B_31))));
        // Hidden when the highlighted, HTML-parsed text comes out empty, such as when there are no
        // highlights.
        itemContentView.setVisibility(TextUtils.isEmpty(itemContentView.getText()) ? View.GONE : View.VISIBLE);
        // The all-rankings link and its arrow appear only when getNum() exceeds 1. A num of 1
        // hides both.
        allThemeView.setVisibility(themeRankingEntity.getNum() > 1 ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(themeRankingEntity.getNum() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (themeItem != null) {
            LogAgent.json().add("list_id", themeItem.getRankId())
                    .add("list_name", themeItem.getRankName())
                    .add("list_position", this.getAdapterPosition())
                    .add("query_id", queryId)
                    .get();
        }
        // The all-rankings link opens the list activity for the stored keyword. The item row opens
        // themeUrl from the last bind.
        if (v.getId() == R.id.tv_all_theme) {
            RankingListActivity.startRankingList(v.getContext(), searchKeyword);
        } else if (v.getId() == R.id.ll_theme_item) {
            CommonUtils.openUrl(v.getContext(), themeUrl);
        }
    }
}
