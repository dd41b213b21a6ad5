/*
 * Holds a two-level tree of ContactTreeNode items and builds a two-section popup for picking one
 * node. It also turns the selected key into label text on an optional TextView. setData stores the
 * list, fills a key-to-text map and a child-to-parent-text map, then refreshes the label for any
 * key passed to the constructor. The popup's callback updates selectedKey and the label, then
 * hands the key and text to the caller's listener.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup
import com.pelrofen.zdao.util.CommonUtil

class AreaFilter(private val mHost: Activity, private val areaView: TextView?, var selectedKey: String?, showAll: Boolean, private val isTemContact: Boolean) {
    private var areaList: List<ContactTreeNode>? = null
    private var selectedArea: String? = null
    /**
     * Key to display text for both tree levels; updateDisplayText reads the label text from here.
     */
    private val valueByKey = HashMap<String?, String?>()
    private val parentNameByKey = HashMap<String?, String?>()
    /**
     * Row positions handed to selectPosition when a key is already selected; read only by
     * createFilterDialog.
     */
    private val selectedIndexes = IntArray(2)
    fun createFilterDialog(listener: OnAreaSelectedListener): DoubleSectionFilterPopup<*> {
        val areaFilterDialog = DoubleSectionFilterPopup<ContactTreeNode?>(mHost, areaView, isTemContact)
        areaFilterDialog.setItems(areaList)
        areaFilterDialog.setTitle(mHost.getString(R.string.filter_all_area))
        areaFilterDialog.hideTitle()
        // A saved position is restored only when some key is selected; otherwise the popup opens
        // with nothing preselected.
        if (!TextUtils.isEmpty(selectedKey)) {
            areaFilterDialog.selectPosition(selectedIndexes[0], selectedIndexes[1])
        }
        areaFilterDialog.setSelectionListener(object : DoubleSectionFilterPopup.OnItemSelectedListener<ContactTreeNode?> {
            override fun onSelected(item: ContactTreeNode?) {
                // A null item stands for the all-areas choice: key and text are cleared and the
                // label goes back to the default color and the all-area string.
                if (item == null) {
                    selectedKey = null
                    selectedArea = null
                    if (areaView != null) {
                        areaView.setTextColor(mHost.resources.getColor(R.color.color_212121))
                        areaView.text = mHost.getString(R.string.filter_all_area)
                    }
                } else {
                    selectedKey = item.value
                    // updateDisplayText reads selectedKey, so the key has to be assigned before
                    // this call.
                    updateDisplayText()
                    selectedArea = item.text
                }
                listener.onSelected(selectedKey, selectedArea)
            }
        })
        return areaFilterDialog
    }

    fun setData(list: List<ContactTreeNode>, type: String) {
        areaList = list
        buildLookupMaps()
        updateDisplayText()
    }

    // Maps every key to its text; child keys also remember their parent's text
    private fun buildLookupMaps() {
        if (areaList == null) {
            return
        }
        for (parent in areaList!!) {
            if (!TextUtils.isEmpty(parent.value)) {
                valueByKey[parent.value] = parent.text
            }
            for (city in parent.getChildren()) {
                // The first occurrence of a key wins, so a child whose key was already added by a
                // parent or an earlier child keeps the earlier text and gets no parent entry.
                if (!valueByKey.containsKey(city.value)) {
                    valueByKey[city.value] = city.text
                    parentNameByKey[city.value] = parent.text
                }
            }
        }
    }

    private fun updateDisplayText() {
        // With no view or no selected key there is nothing to show, and the label keeps its
        // current text.
        if (areaView == null || CommonUtil.isEmpty(selectedKey)) {
            return
        }
        val name = valueByKey[selectedKey]
        // Three cases: if the key and its text are both 全部日期, that text is shown in the default
        // color; if only the text is 全部日期, the key is shown with 年 appended in the highlight
        // color, so key "2020" reads "2020年"; otherwise the parent text is joined to the node
        // text.
        if (CommonUtil.isEqual(name, "全部日期") && CommonUtil.isEqual(selectedKey, "全部日期")) {
            val resources = mHost.resources
            resources?.getColor(R.color.color_212121)?.let { areaView.setTextColor(it) }
            areaView.text = "全部日期"
        } else if (CommonUtil.isEqual(name, "全部日期")) {
            val resources = mHost.resources
            resources?.getColor(R.color.color_0077FF)?.let { areaView.setTextColor(it) }
            areaView.text = "${selectedKey}年"
        } else {
            val resources = mHost.resources
            resources?.getColor(R.color.color_0077FF)?.let { areaView.setTextColor(it) }
            val parentName = parentNameByKey[selectedKey] ?: ""
            // Parent text is prefixed to the child's name; for a top-level key with no parent
            // entry nothing is prefixed.
            areaView.text = "$parentName$name"
        }
    }

    /**
     * Both arguments are null when the all-areas choice is picked.
     */
    interface OnAreaSelectedListener {
        fun onSelected(key: String?, value: String?)
    }
}
