/*
 * Wraps the business-card block of a response: whether the user is a head or a clerk, and the
 * income for each role, with the two role flags read as booleans.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDistributionData implements Serializable {
    public BusinessCardInfo getBusinessCardInfo() {
        return businessCardInfo;
    }

    public void setBusinessCardInfo(BusinessCardInfo businessCardInfo) {
        this.businessCardInfo = businessCardInfo;
    }

    @SerializedName("business_card_info")
    private BusinessCardInfo businessCardInfo;

    @Override
    public String toString() {
        return "UserDistributionData{" + "businessCardInfo=" + businessCardInfo + '}';
    }

    /**
     * getIsHead and getIsClerk return true only when the JSON value is exactly 1. Any other
     * number, or a missing key left at 0, reads as false.
     */
    public class BusinessCardInfo implements Serializable {
        @SerializedName("is_head")
        private int isHead;
        @SerializedName("is_clerk")
        private int isClerk;
        @SerializedName("head_income")
        private double headIncome;
        @SerializedName("clerk_income")
        private double clerkIncome;

        public boolean getIsHead() {
            return isHead == 1;
        }

        public boolean getIsClerk() {
            return isClerk == 1;
        }

        public double getHeadIncome() {
            return headIncome;
        }

        public double getClerkIncome() {
            return clerkIncome;
        }
    }
}
