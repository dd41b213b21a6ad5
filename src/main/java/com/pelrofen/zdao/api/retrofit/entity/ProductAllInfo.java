/*
 * Models a full product detail response. Gson fills five top-level parts, and the outer class
 * exposes them along with shortcut getters that reach into productInfo and companyInfo, returning
 * 0, null or false when that part is missing so callers need no null check. ProductInfo,
 * MultiContent and CompanyOtherInfo are inner classes tied to an enclosing instance, while
 * ProductLinkInfo and ContactPerson are static nested. setCollected and setOpenContactCount change
 * the nested parts in place, so any holder of this object sees the new values without another
 * request.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ProductAllInfo implements Serializable {

    /**
     * May be null when pinfo is absent; the product shortcuts below check it before reading.
     */
    @SerializedName("pinfo")
    private ProductInfo productInfo;

    /**
     * May be null as well; the company shortcuts return 0 or null, or do nothing, when it is.
     */
    @SerializedName("company_info")
    private CompanyOtherInfo companyInfo;

    @SerializedName("contacts_table")
    private ContactData contactTable;

    @SerializedName("product")
    private ProductLinkInfo productData;

    @SerializedName("boot_message")
    private BootMessageEntity bottomMessage;

    public CompanyOtherInfo getCompanyInfo() {
        return companyInfo;
    }

    /**
     * Reads the inner class's private authFlag directly, which Java allows inside one top-level
     * class, and returns 0 when the company section is missing.
     */
    public int getCompanyAuthFlag() {
        if (companyInfo == null) {
            return 0;
        }
        return companyInfo.authFlag;
    }

    /**
     * Writes into the existing companyInfo, so the new count shows through
     * getCompanyInfo().getOpenContactCount(); with no company section the call does nothing.
     */
    public void setOpenContactCount(int openContactCount) {
        if (companyInfo != null) {
            companyInfo.setOpenContactCount(openContactCount);
        }
    }

    /**
     * Static nested, so it can be created without a ProductAllInfo instance.
     */
    public static class ProductLinkInfo implements Serializable {
        @SerializedName("url")
        private String url;

        @SerializedName("button_txt")
        private String buttonText;

        public String getUrl() {
            return url;
        }
    }

    public String getAreaName() {
        return companyInfo == null ? null : companyInfo.areaName;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public int getViewCount() {
        return productInfo == null ? 0 : productInfo.viewCount;
    }

    public int getCollectCount() {
        return productInfo == null ? 0 : productInfo.collectCount;
    }

    public int getContactCount() {
        return productInfo == null ? 0 : productInfo.contactCount;
    }

    /**
     * True only when the product section exists and is_collected equals 1; any other number counts
     * as not collected.
     */
    public boolean isCollected() {
        return productInfo != null && productInfo.isCollected == 1;
    }

    public ContactData getContactTable() {
        return contactTable;
    }

    public ProductLinkInfo getProductData() {
        return productData;
    }

    public BootMessageEntity getBottomMessage() {
        return bottomMessage;
    }

    public String getCompanyLogo() {
        return companyInfo == null ? null : companyInfo.getCompanyLogo();
    }

    public String getCompanyName() {
        return companyInfo == null ? null : companyInfo.getmCompanyName();
    }

    public String getCompanyId() {
        return companyInfo == null ? null : companyInfo.mCompanyId;
    }

    public String getProductName() {
        return productInfo == null ? null : productInfo.getProductName();
    }

    /**
     * Sets the flag and moves collectCount by one from its current value: with collectCount 5,
     * setCollected(true) gives 6 and setCollected(false) gives 4. The count moves on every call
     * whatever the flag was before, so two calls with true add 2.
     */
    public void setCollected(boolean isCollected) {
        if (productInfo != null) {
            productInfo.setIsCollected(isCollected ? 1 : 0);
            // getCollectCount reads the current count through the outer getter; productInfo is
            // already known to be non-null at this point.
            productInfo.setCollectCount(getCollectCount() + (isCollected ? 1 : -1));
        }
    }

    /**
     * Inner class, so each instance keeps a reference to its enclosing ProductAllInfo, which
     * getCompanyInfo uses; Java serialization of a ProductInfo also writes out that enclosing
     * object.
     */
    public class ProductInfo implements Serializable {
        @SerializedName("logo_cname")
        private String mLogoName;

        @SerializedName("product_name")
        private String mProductName;

        @SerializedName("price")
        private String mPrice;

        @SerializedName("product_keys")
        private List<String> mProductKeys;

        @SerializedName("manage_pri")
        private int mManagePri;

        /**
         * Int flag where 1 means collected: both isCollected methods compare against 1, and
         * setCollected writes 1 or 0.
         */
        @SerializedName("is_collected")
        private int isCollected;

        @SerializedName("view_count")
        private int viewCount;

        @SerializedName("collect_count")
        private int collectCount;

        @SerializedName("contact_count")
        private int contactCount;

        @SerializedName("iscreator")
        private int mCreator;

        @SerializedName("retrieve")
        private int mRetrieve;

        @SerializedName("photo_urls")
        private List<String> mPhotoUrls;

        @SerializedName("contact_persons")
        private List<ContactPerson> mContactPerson;

        @SerializedName("multi_content")
        private List<MultiContent> mMultiContent;

        @SerializedName("description")
        private String mDescription;

        /**
         * style, source and type are raw server ints; getSource and getmSource return the same
         * field.
         */
        @SerializedName("style")
        private int mStyle;

        @SerializedName("source")
        private int mSource;

        @SerializedName("type")
        private int mType;

        public List<MultiContent> getMultiContent() {
            return mMultiContent;
        }

        public List<String> getPhotoUrls() {
            return mPhotoUrls;
        }

        public int getRetrieve() {
            return mRetrieve;
        }

        public int getCreator() {
            return mCreator;
        }


        public int getManagePri() {
            return mManagePri;
        }

        public boolean isCollected() {
            return 1 == isCollected;
        }

        public int getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(int isCollected) {
            this.isCollected = isCollected;
        }

        public String getLogoName() {
            return mLogoName;
        }

        public String getProductName() {
            return mProductName;
        }

        public String getPrice() {
            return mPrice;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public int getContactCount() {
            return contactCount;
        }

        public List<ContactPerson> getContactPerson() {
            return mContactPerson;
        }

        public List<String> getProductKeys() {
            return mProductKeys;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getStyle() {
            return mStyle;
        }

        public int getSource() {
            return mSource;
        }

        public int getType() {
            return mType;
        }

        public int getmSource() {
            return mSource;
        }

        public void setmSource(int mSource) {
            this.mSource = mSource;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        /**
         * Returns the enclosing object's companyInfo, so it reflects later changes made through
         * the outer setOpenContactCount.
         */
        public CompanyOtherInfo getCompanyInfo() {
            return ProductAllInfo.this == null ? null : companyInfo;
        }
    }

    /**
     * Inner class for one piece of mixed content; the type code tells how to read the content
     * string.
     */
    public class MultiContent implements Serializable {
        @SerializedName("content")
        private String mContent;
        //0视频，1图片,2文本
        @SerializedName("type")
        private int mType;

        public String getContent() {
            return mContent;
        }

        public int getType() {
            return mType;
        }

    }

    /**
     * Static nested and given setters, so contact entries can be built directly as well as read
     * from contact_persons.
     */
    public static class ContactPerson implements Serializable {
        @SerializedName("person_name")
        private String mPersonName;
        @SerializedName("contact")
        private String mContact;

        public String getPersonName() {
            return mPersonName;
        }

        public void setPersonName(String mPersonName) {
            this.mPersonName = mPersonName;
        }

        public String getContact() {
            return mContact;
        }

        public void setContact(String mContact) {
            this.mContact = mContact;
        }

    }

    /**
     * Inner class for the company section; the outer shortcuts read its private fields, and
     * openContactCount is the only field here with a setter.
     */
    public class CompanyOtherInfo implements Serializable {
        @SerializedName("auth_flag")
        private int authFlag;

        @SerializedName("company_id")
        private String mCompanyId;

        @SerializedName("company_name")
        private String mCompanyName;

        @SerializedName("contact_list_count")
        private int contactListCount;
        @SerializedName("open_contacts_count")
        private int openContactCount;

        @SerializedName("company_logo")
        private String companyLogo;

        @SerializedName("contact_logos")
        private List<String> contactLogos;

        @SerializedName("company_keys")
        private List<String> mCompanyKeys;

        @SerializedName("contacts_mobile_num")
        private int contactMobileNum;

        @SerializedName("connection_person_count")
        private int connectionPersonCount;

        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo connectionRenmaiInfo;

        @SerializedName("connection_note")
        private String connectionNote;

        @SerializedName("area_name")
        private String areaName;

        @SerializedName("regist_capi")
        private String mRegCapi;

        @SerializedName("start_date")
        private String mStartDate;

        @SerializedName("industries")
        private List<String> industries;

        @SerializedName("business")
        private List<String> businesses;

        public List<String> getBusinesses() {
            return businesses;
        }

        public List<String> getIndustries() {
            return industries;
        }

        /**
         * getmAreaName and getAreaName both return areaName, just as getBusiness and getBusinesses
         * both return businesses, so either name reads the same value.
         */
        public String getmAreaName() {
            return areaName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getRegCapi() {
            return mRegCapi;
        }

        public String getStartDate() {
            return mStartDate;
        }

        public String getConnectionNote() {
            return connectionNote;
        }

        public ConnectRenmaiInfo getConnectionRenmaiInfo() {
            return connectionRenmaiInfo;
        }

        public int getConnectionPersonCount() {
            return connectionPersonCount;
        }

        public List<String> getContactLogos() {
            return contactLogos;
        }

        public List<String> getBusiness() {
            return businesses;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public int getContactListCount() {
            return contactListCount;
        }

        public int getContactMobileNum() {
            return contactMobileNum;
        }

        public int getOpenContactCount() {
            return openContactCount;
        }

        public void setOpenContactCount(int openContactCount) {
            this.openContactCount = openContactCount;
        }

        public String getmCompanyId() {
            return mCompanyId;
        }

        public String getmCompanyName() {
            return mCompanyName;
        }
    }

    /**
     * Prints only the product section, through ProductInfo's toString, under the label
     * ProductDetail.
     */
    @Override
    public String toString() {
        return "ProductDetail{" +
                "mUpList=" + productInfo +
                '}';
    }
}
