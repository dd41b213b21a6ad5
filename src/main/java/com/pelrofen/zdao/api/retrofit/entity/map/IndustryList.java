/*
 * Serializable response envelope with a code, a message, a key and a Data payload holding two
 * arrays of nested IndustryInfo nodes. The nested IndustryInfo follows the top-level class but
 * takes its name from an IndustryName with three language variants and picks one by the default
 * Locale. getIndustryList exposes only the industry array, or null when data is absent.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import java.io.Serializable;
import java.util.Locale;

public class IndustryList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Compared with code elsewhere; nothing in this class checks code against these constants.
     */
    public static final int INTERNAL_ERROR = 50000;
    
    /**
     * Token校验失败
     */
    public static final int TOKEN_ERROR = 30001;
    
    /**
     * Token过期
     */
    public static final int TOKEN_EXPIRED = 30005;

    public String key;

    public Data data;

    public String message;
    public int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
    
    public static class Data implements Serializable{
       private static final long serialVersionUID = -2023318290351159040L;
       /**
        * Only industry can be reached through getIndustryList; no method here reads the data
        * array.
        */
       public IndustryInfo[] industry;
        public IndustryInfo[] data;
    }
    
    public static class IndustryInfo implements IndustryNode, Serializable{
        private static final long serialVersionUID = -2023318290351159040L;
        public String id;
        public String industry_code;
        /**
         * Unlike the top-level IndustryInfo, the name here is an object holding zh_cn, zh_tw and
         * en_us strings.
         */
        public IndustryName display_name;
        
        private String summary;
        
        public IndustryInfo[] children;
        
        public String getCode() {
            return industry_code;
        }
        
        public boolean isOtherType(){
            String string = getIndustryString(); 

            // Same rule as the top-level class. The locale-resolved name and industry_code must
            // both be non-null here, since getIndustryString returns null when display_name is
            // missing.
            boolean resule = (string.equals("其他") ||
                    string.equals("other")|| 
                    industry_code.endsWith("99"));
            return resule;
        }

        /**
         * Cached on the first call. Indexes 0 through 10 are joined with commas, so at most 11
         * child names appear, each resolved for the current locale.
         */
        public String getSummary(){
            if(summary != null)return summary;
            else{
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < children.length; i++) {
                    IndustryInfo node = children[i];
                    if(sb.length()>0){
                        sb.append(", ");
                    }
                    sb.append(node.toString());
                    if(i >= 10){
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
            if(display_name != null){
                Locale loc = Locale.getDefault();
                // Locale strings such as zh_CN, zh_TW or zh_HK start with zh. Only country CN
                // picks the simplified name, every other Chinese locale gets zh_tw, and every
                // non-Chinese locale gets en_us.
                if(loc.toString().startsWith("zh")){
                    if ("CN".equalsIgnoreCase(loc.getCountry())) {
                        return display_name.zh_cn;
                    }else{
                        return display_name.zh_tw;
                    }
                }else{
                    return display_name.en_us;
                }
            }
            return null;
        }

        public String getIndustryCode() {
            return industry_code;
        }

        public IndustryNode[] getChildren() {
            return children;
        }
        
    }
    
    /**
     * Three fixed language variants; any of them stays null if the JSON leaves it out.
     */
    public static class IndustryName implements Serializable{
        private static final long serialVersionUID = -2023318290351159040L;
        public String zh_cn;
        public String zh_tw;
        public String en_us;
    }

    /**
     * Returns the industry array as IndustryNode[], or null when data is missing; data.data is
     * never consulted.
     */
    public IndustryNode[] getIndustryList() {
    	return data != null ? data.industry : null;
    }

    @Override
    public String toString() {
        return "IndustryList [key=" + key + ", data=" + data + ", message="
                + message + ", code=" + code + "]";
    }

}
