/*
 * Industry tree node read into public fields, implementing IndustryNode so callers can walk
 * children and read codes; here the display name is a single plain string.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import com.pelrofen.zdao.api.retrofit.entity.map.IndustryNode;
import java.io.Serializable;

public class IndustryInfo implements IndustryNode, Serializable {
    private static final long serialVersionUID = -2023318290351159040L;

    public String display_name;
    public String industry_code;
    public IndustryInfo[] children;
    private String summary;

    /**
     * Builds and caches the text on first call, joining children's names with ", "; the check runs
     * after each append, so indices 0 to 10 give at most eleven names. children must be non-null
     * here.
     */
    public String getSummary() {
        if (summary == null) {
            StringBuffer sb = new StringBuffer();
            IndustryInfo child;
            for (int i = 0; i < children.length; i++) {
                child = children[i];
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(child.toString());
                if (i >= 10) {
                    break;
                }
            }
            summary = sb.toString();
        }
        return summary;
    }

    /**
     * True when the name is "其他" or "other", or when the code ends in "99", e.g. "C1399"; both
     * display_name and industry_code must be non-null.
     */
    public boolean isOtherType() {
        String name = getIndustryString();
        return name.equals("其他") || name.equals("other")
                || industry_code.endsWith("99");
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

    @Override
    public String getCode() {
        return industry_code;
    }

    @Override
    public String toString() {
        return getIndustryString();
    }
}
