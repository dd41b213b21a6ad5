/*
 * Drives an industry filter label and its picker. bindIndustries stores a ContactTreeNode tree,
 * flattens parents and children into a value-to-text map and refreshes the TextView.
 * createSelector wraps the top-level nodes in a SingleSectionFilterDialog, preselects the current
 * industry, and on each pick updates industryName, selectedCode and the label before calling the
 * OnSelectListener. If bindIndustries has not run, the dialog is given null items.
 */
package com.pelrofen.zdao.search.filter

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode
import com.pelrofen.zdao.util.CommonUtils

/**
 * industryName holds a node value, not display text; updateText turns it into text through
 * industryMap.
 */
class IndustryFilterHelper2(val host: Activity, private val textView: TextView?, var industryName: String?, byAll: Boolean, private val multiSelect: Boolean) {
    private var industries: List<ContactTreeNode>? = null
    private var selectedCode: String? = null
    /**
     * Keys are node values and entries are display text, filled by buildIndustryMap.
     */
    private val industryMap = HashMap<String?, String?>()
    private val location = IntArray(2)

    interface OnSelectListener {
        fun onSelect(industry: String?, code: String?)
    }

    private fun buildIndustryMap() {
        industries?.let { industries ->
            for (m in industries) {
                // A parent with an empty value is skipped, but its children are still added.
                if (!TextUtils.isEmpty(m.value)) {
                    industryMap[m.value] = m.text
                }
                for (n in m.getChildren()) {
                    // A child never replaces an existing key, while a later parent with the same
                    // value does overwrite it.
                    if (!industryMap.containsKey(n.value)) {
                        industryMap[n.value] = n.text
                    }
                }
            }
        }
    }

    private fun updateText() {
        // With no view or an empty industryName, the label keeps whatever it showed before.
        if (textView != null && !CommonUtils.isEmpty(industryName)) {
            val industry = industryMap[industryName]
            // Cases: value and mapped text both "全部行业" show that literal in the default colour;
            // mapped text "全部行业" with another value shows the raw value in blue; otherwise the
            // mapped text is shown in blue, null when the value is missing from the map.
            if (CommonUtils.isEqual(industry, "全部行业") &&
                CommonUtils.isEqual(industryName, "全部行业")
            ) {
                host.resources?.let { textView.setTextColor(it.getColor(R.color.color_212121)) }
                textView.text = "全部行业"
            } else if (CommonUtils.isEqual(industry, "全部行业")) {
                host.resources?.let { textView.setTextColor(it.getColor(R.color.color_0077FF)) }
                textView.text = industryName
            } else {
                host.resources?.let { textView.setTextColor(it.getColor(R.color.color_0077FF)) }
                textView.text = industry
            }
        }
    }

    fun createSelector(listener: OnSelectListener): SingleSectionFilterDialog<*> {
        val panel = SingleSectionFilterDialog<ContactTreeNode>(host, textView, multiSelect)
        panel.setItems(industries)
        panel.setTitle(host.getString(R.string.filter_all_area))
        // The title is set and then hidden, so it is not shown.
        panel.hideTitle()
        if (!TextUtils.isEmpty(industryName)) {
            // The index comes from location, set here to the position of the current industry
            // among the items, or 0 when it is not found.
            location[0] = industries?.indexOfFirst { CommonUtils.isEqual(it.value, industryName) }?.takeIf { it >= 0 } ?: 0
            panel.selectItem(location[0])
        }
        panel.setOnItemSelectedListener(object : DoubleSectionFilterPopup.OnItemSelectedListener<ContactTreeNode> {
            override fun onSelected(t: ContactTreeNode?) {
                // A null pick clears both fields and resets the label, so the listener receives
                // two nulls.
                if (t == null) {
                    industryName = null
                    selectedCode = null
                    if (textView != null) {
                        textView.setTextColor(host.resources.getColor(R.color.color_212121))
                        textView.text = host.getString(R.string.filter_all_area)
                    }
                } else {
                    // industryName must be set before updateText, which reads it; selectedCode
                    // gets the node's text.
                    industryName = t.value
                    updateText()
                    selectedCode = t.text
                }
                listener.onSelect(industryName, selectedCode)
            }
        })
        return panel
    }

    /**
     * type is not read, and the map is added to rather than cleared, so keys from an earlier list
     * remain.
     */
    fun bindIndustries(list: List<ContactTreeNode>, type: String) {
        industries = list
        buildIndustryMap()
        updateText()
    }
}
