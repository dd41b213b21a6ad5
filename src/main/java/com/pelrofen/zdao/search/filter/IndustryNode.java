/*
 * Holds one industry as parsed by Gson from the asset JSON, with a display name, a code and nested
 * children, and serves as a popup row through FilterItem2.
 */
package com.pelrofen.zdao.search.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndustryNode implements DoubleSectionFilterPopup.FilterItem2<IndustryNode> {
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("industry_code")
    private String industryCode;
    @SerializedName("children")
    private List<IndustryNode> children;

    /**
     * Builds a node with no children; the helper uses it for the synthetic first child of each
     * category.
     */
    public IndustryNode(String displayName, String industryCode) {
        super();
        this.displayName = displayName;
        this.industryCode = industryCode;
    }

    @Override
    public String getName() {
        return displayName;
    }

    /**
     * Null when the JSON has no children field; the helper replaces null or empty lists before the
     * popup reads them.
     */
    @Override
    public List<IndustryNode> getChildren() {
        return children;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setChildren(List<IndustryNode> children) {
        this.children = children;
    }
}
