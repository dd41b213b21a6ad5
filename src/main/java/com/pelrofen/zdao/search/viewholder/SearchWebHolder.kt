/*
 * Binds one web search result row. The title and text are passed through formatHighlight with a
 * highlight color and parsed as HTML, and the brief URL is shown as plain text. Tapping the row
 * opens SearchWebDetailActivity and logs the search word and query id.
 */
package com.pelrofen.zdao.search.viewholder

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.SearchWebDetailActivity
import com.pelrofen.zdao.search.entity.SearchParam
import com.pelrofen.zdao.search.entity.WebResultItemEntity
import com.pelrofen.zdao.util.CommonUtils

class SearchWebHolder(private val rootView: View?,
                      private val context: Context?,
                      private val searchKey: String,
                      private val webQueryId: String) : BaseSearchHolder(rootView, context) {
    /**
     * Nullable because rootView may be null; the init block looks them up once and every bind
     * reuses them.
     */
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var urlTv: TextView? = null

    init {
        titleTv = rootView?.findViewById(R.id.tv_title)
        contentTv = rootView?.findViewById(R.id.tv_content)
        urlTv = rootView?.findViewById(R.id.tv_url)
    }

    fun bindItem(any: Any?) {
        // Anything other than a SearchParam leaves the row untouched; a SearchParam whose data is
        // not a WebResultItemEntity makes the cast below throw.
        if (any !is SearchParam) return
        val item = (any).data as WebResultItemEntity
        // A null title or text leaves whatever the view showed before, which matters when the
        // holder is recycled for another result.
        item.title?.let { titleTv?.text = Html.fromHtml(formatHighlight(it, itemView.context.resources.getColor(R.color.color_FF2427))) }
        item.text?.let { contentTv?.text = Html.fromHtml(formatHighlight(it, itemView.context.resources.getColor(R.color.color_FF2427))) }
        item.urlBrief?.let { urlStr ->
            urlTv?.text = urlStr
            rootView?.setOnClickListener(OpenUrlClickListener(urlStr, this))
        }
        rootView?.setOnClickListener(ResultClickListener(item, this))
    }

    private class OpenUrlClickListener(private val urlBrief: String, private val holder: SearchWebHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.context?.let { CommonUtils.openUrl(it, urlBrief) }
        }
    }

    /**
     * Holds the holder as well as the entity so the click can read the holder's private searchKey
     * and webQueryId, which a nested class may access.
     */
    private class ResultClickListener(private val entity: WebResultItemEntity, private val holder: SearchWebHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            SearchWebDetailActivity.start(holder.context, entity, holder.searchKey, holder.webQueryId)

            // The log payload carries the same search word and query id that were passed to the
            // detail screen.
            LogAgent.action("搜索结果_网页", "搜索结果_网页_结果",
                    LogAgent.json().add("search_word", holder.searchKey)
                            .add("query_id", holder.webQueryId).get())
        }
    }
}
