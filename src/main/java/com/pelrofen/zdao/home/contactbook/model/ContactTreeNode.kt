/*
 * Gson-parsed tree of labelled values that feeds the two-level filter popup, which reads each
 * node's label through getName and its sub-nodes through getChildren.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup

class ContactTreeNode : DoubleSectionFilterPopup.FilterItem2<ContactTreeNode> {

    @SerializedName("text")
    var text = ""

    @SerializedName("value")
    var value: String? = null

    @SerializedName("children")
    private val childNodes: MutableList<ContactTreeNode> = mutableListOf()

    /**
     * Returns the live list, so callers that change it change this node's children.
     */
    override fun getChildren(): MutableList<ContactTreeNode> = childNodes

    override fun getName(): String = text
}
