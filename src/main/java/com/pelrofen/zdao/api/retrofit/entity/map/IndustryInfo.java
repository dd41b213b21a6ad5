/*
 * Industry tree node whose fields are named like the JSON keys, with a plain display name and
 * child nodes. getSummary joins the child names once and caches the text, and isOtherType flags
 * catch-all entries.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import java.io.Serializable;

public class IndustryInfo implements IndustryNode, Serializable {
    private static final long serialVersionUID = -2023318290351159040L;
    public String industry_code;
    public String display_name;

    private String summary;

    public IndustryInfo[] children;

    public String getCode() {
        return industry_code;
    }

    public boolean isOtherType() {
        String string = getIndustryString();

        // True when the display name is 其他 or other, or when the code ends in 99, whatever the
        // name. Both display_name and industry_code must be non-null before this is called.
        boolean resule = (string.equals("其他") ||
                string.equals("other") ||
                industry_code.endsWith("99"));
        return resule;
    }

    public String getSummary() {
        // The summary is built on the first call and reused afterwards, so later changes to
        // children do not show; children must be non-null on that first call.
        if (summary != null) return summary;
        else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < children.length; i++) {
                IndustryInfo node = children[i];
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(node.toString());
                // The break comes after the append, so indexes 0 through 10 are joined. That is at
                // most 11 names: 15 children give the first 11, and 3 children give all 3.
                if (i >= 10) {
                    //最多拼接前11条数据
                    break;
                }
            }
            summary = sb.toString();
            return summary;
        }
    }


    @Override
    public String toString() {
        return getIndustryString();
    }

    public String getIndustryString() {
        return display_name;
    }

    public String getIndustryCode() {
        return industry_code;
    }

    public IndustryNode[] getChildren() {
        return children;
    }

}
