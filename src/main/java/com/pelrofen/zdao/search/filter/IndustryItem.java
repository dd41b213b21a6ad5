/*
 * Gson-mapped node of the industry tree holding a name, its parent's name and child nodes read
 * from the JSON "subdomain" key. IndustryFilter fills in parent names after parsing, and the
 * two-column popup reads getName and getChildren.
 */
package com.pelrofen.zdao.search.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndustryItem implements DoubleSectionFilterPopup.FilterItem2<IndustryItem> {
    @SerializedName("name")
    private String name;

    @SerializedName("parentName")
    private String parentName;

    @SerializedName("subdomain")
    private List<IndustryItem> children;

    public IndustryItem(String name, String parentName) {
        this.name = name;
        this.parentName = parentName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IndustryItem> getChildren() {
        return children;
    }

    public String getParentName() {
        return parentName;
    }

    public void setChildren(List<IndustryItem> children) {
        this.children = children;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
