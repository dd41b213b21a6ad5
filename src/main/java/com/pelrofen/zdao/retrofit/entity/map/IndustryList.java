/*
 * Industry list response wrapper with key, message, code and a Data payload whose "industry" array
 * getIndustryList returns as IndustryNode[]. The nested IndustryInfo differs from the standalone
 * class of the same name: display_name is an IndustryName with three language variants, chosen
 * from the device default Locale on each call. Error code constants sit at the end.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import com.pelrofen.zdao.api.retrofit.entity.map.IndustryNode;
import java.io.Serializable;
import java.util.Locale;

public class IndustryList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String key;
    public Data data;
    public String message;
    public int code;

    public IndustryNode[] getIndustryList() {
        // Returns null when data is absent; the Data.data array is never read here.
        return data != null ? data.industry : null;
    }

    @Override
    public String toString() {
        return "IndustryList [key=" + key + ", data=" + data + ", message="
                + message + ", code=" + code + "]";
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public static class IndustryInfo implements IndustryNode, Serializable {

        private static final long serialVersionUID = -2023318290351159040L;
        public String id;
        public IndustryName display_name;
        public String industry_code;
        public IndustryInfo[] children;
        private String summary;

        /**
         * Same eleven-name cap and caching as the plain node, but each child name comes from its
         * locale-dependent toString, so the cached text keeps the language in effect at the first
         * call even if the locale later changes.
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

        @Override
        public IndustryNode[] getChildren() {
            return children;
        }

        public boolean isOtherType() {
            String name = getIndustryString();
            // The name test uses whichever language getIndustryString picks, while the "99" code
            // suffix applies in every language.
            return name.equals("其他") || name.equals("other")
                    || industry_code.endsWith("99");
        }

        @Override
        public String toString() {
            return getIndustryString();
        }

        @Override
        public String getCode() {
            return industry_code;
        }

        @Override
        public String getIndustryCode() {
            return industry_code;
        }

        @Override
        public String getIndustryString() {
            // A zh locale with country CN picks zh_cn, any other zh locale (such as zh_TW or plain
            // zh) picks zh_tw, and every other language picks en_us; a null display_name yields
            // null.
            String disname = null;
            if (display_name != null) {
                Locale locale = Locale.getDefault();
                if (locale.toString().startsWith("zh")) {
                    if ("CN".equalsIgnoreCase(locale.getCountry())) {
                        disname = display_name.zh_cn;
                    } else {
                        disname = display_name.zh_tw;
                    }
                } else {
                    disname = display_name.en_us;
                }
            }
            return disname;
        }
    }

    public static class IndustryName implements Serializable {
        private static final long serialVersionUID = -2023318290351159040L;
        public String zh_cn;
        public String zh_tw;
        public String en_us;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -2023318290351159040L;
        public IndustryInfo[] data;
        public IndustryInfo[] industry;
    }

    /**
     * Server result codes for an expired token, a token error and an internal error; nothing in
     * this file compares code against them.
     */
    public static final int TOKEN_EXPIRED = 30005;
    public static final int TOKEN_ERROR = 30001;
    public static final int INTERNAL_ERROR = 50000;
}
