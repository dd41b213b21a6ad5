/*
 * Shows either the search history or the hot searches as a flow of tappable word chips, chosen by
 * the type passed to bind. Each chip stores its SearchTarget as its view tag; a tap posts a
 * CodePayloadEvent with code 4 and logs the word with the query id. The clear button, shown only
 * for history, asks for confirmation, has the adapter drop this row, and removes the stored
 * history for a category derived from the keyword. bind must run before a clear tap, because the
 * adapter reference and the keyword come from it.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.eventbus.TextDispatchEvent;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.fragment.SearchFragment;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleView;
    private View clearView;
    private SearchFragment.SearchAdapter historyListener;
    private FlowLayoutPlus flowLayout;
    private SearchCategory category;
    private String keyword;
    private String queryId = null;


    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_default_item_title);
        clearView = itemView.findViewById(R.id.tv_clear);
        clearView.setOnClickListener(this);
        flowLayout = itemView.findViewById(R.id.flow_default_word);
    }

    /**
     * Line breaks are removed so each keyword fits on one chip line, and a null keyword shows as
     * empty text. The holder is the chip's listener; onClick tells chips apart from the clear
     * button by view id.
     */
    private View createWordView(SearchTarget wordTag) {
        TextView tv = createTagView();
        tv.setTextColor(CommonUtil.getColor(R.color.color_333333));
        tv.setOnClickListener(this);
        String text = (wordTag.getKeyword() == null ? "" : wordTag.getKeyword())
                .replaceAll("\n", "");
        tv.setText(text);
        tv.setTag(wordTag);
        return tv;
    }

    /**
     * Builds a chip in code: 12dp single-line text ending in an ellipsis, 30dp tall, with 10dp
     * right and bottom margins that space chips in the flow layout.
     */
    private TextView createTagView() {
        TextView tag = new TextView(itemView.getContext());
        tag.setPadding(CommonUtil.dp2px(15), CommonUtil.dp2px(6), CommonUtil.dp2px(15), CommonUtil.dp2px(6));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tag.setTextColor(CommonUtil.getColor(R.color.color_212121));
        tag.setGravity(Gravity.CENTER);
        tag.setMaxLines(1);
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dp2px(30));
        lp.rightMargin = lp.bottomMargin = CommonUtil.dp2px(10);
        tag.setLayoutParams(lp);
        return tag;
    }

    /**
     * Rebuilds every chip on each bind and first sets the holder's category on each target, so the
     * event posted on a tap carries this list's category.
     */
    private void fillWords(SearchWordGroup wordGroup) {
        flowLayout.removeAllViews();
        if (!CommonUtil.isEmptyCollection(wordGroup.words)) {
            for (SearchTarget target : wordGroup.words) {
                target.setCategory(category);
                View view = createWordView(target);
                flowLayout.addView(view);
            }
        }
    }

    public void bind(SearchWordGroup wordGroup, int type, SearchFragment.SearchAdapter historyListener, String keyword, SearchCategory category) {
        if (wordGroup == null) {
            return;
        }
        this.keyword = keyword;
        this.category = category;
        this.historyListener = historyListener;
        // Type 0 is history with the clear button and type 1 is hot searches without it. Any other
        // type returns without touching the chips.
        if (type == 0) {
            flowLayout.setLineNum(4);
            clearView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.search_history);
        } else if (type == 1) {
            flowLayout.setLineNum(4);
            clearView.setVisibility(View.GONE);
            titleView.setText(R.string.search_hot);
        } else {
            return;
        }
        fillWords(wordGroup);
    }

    public SearchHistoryViewHolder setQueryId(String queryId) {
        this.queryId = queryId;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            // The focused view is captured before the dialog opens, so the keyboard can be hidden
            // from it after either button.
            final View focusView = ((Activity) itemView.getContext()).getCurrentFocus();
            DialogUtil.showAlertDialogMixed(v.getContext(), R.string.title_notification, CommonUtil
                            .getString(R.string.clear_history_tip), R.string.cancel, R.string.ok, new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // getAdapterPosition is read when OK is pressed, not when the dialog opened.
                    historyListener.removeHistoryItem(getAdapterPosition());
                    // No keyword selects MAIN, any keyword selects MORE, and the keyword
                    // billion_businessman selects BILLION_BUSINESSMAN. The keyword is also passed
                    // to removeSearchHistory.
                    SearchCategory category = SearchCategory.MAIN;
                    if (!CommonUtil.isEmpty(keyword)) {
                        category = SearchCategory.MORE;
                        if ("billion_businessman".equals(keyword)) {
                            category = SearchCategory.BILLION_BUSINESSMAN;
                        }
                    }
                    AppPreferences.removeSearchHistory(category, keyword);
                    CommonUtil.hideSoftInput(focusView);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtil.hideSoftInput(focusView);
                }
            });
        } else {
            // Any other click comes from a word chip, whose tag createWordView set to its
            // SearchTarget; the cast below relies on that.
            CodePayloadEvent event = new CodePayloadEvent(4, v.getTag());
            EventBus.getDefault().post(event);
            String searchWord = ((SearchTarget) v.getTag()).getKeyword();
            LogAgent.action("search_process", "search_history_click",LogAgent.json().add("query_id",queryId).add("search_word",searchWord).get());
        }
    }

    /**
     * Holds only the word list; the image list argument is not stored.
     */
    public static class SearchWordGroup {
        private List<SearchTarget> words;

        public SearchWordGroup(List<SearchTarget> hotWords, List<Object> hotWordImgs) {
            words = hotWords;
        }
    }

    /**
     * When a TextDispatchEvent arrives on the main thread, the holder unregisters itself from the
     * default EventBus and does nothing else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplenishInfoEvent(TextDispatchEvent event) {
        EventBus.getDefault().unregister(this);
    }

}
