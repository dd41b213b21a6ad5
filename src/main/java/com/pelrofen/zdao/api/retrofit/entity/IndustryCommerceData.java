/*
 * Holds one company's registration record as Gson reads it from JSON: each @SerializedName maps a
 * snake_case key to a private field, and the nested static classes model the repeated parts
 * (employees, partners with their capital items, branches, change records, addresses) as arrays.
 * With no setters or constructor, fields are filled only by Gson's reflection or by Java
 * deserialization, and are read back through getters. Every class here implements Serializable,
 * which lets deepClone copy the whole graph by writing it to a byte array and reading it back. The
 * toString methods render every field, using Arrays.toString so nested arrays print element by
 * element.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A key absent from the JSON leaves its field at the Java default, null for strings and arrays and
 * 0 for the int counts, so callers must handle a null array even when the matching count is
 * nonzero.
 */
public class IndustryCommerceData implements Serializable {
    @SerializedName("logo_url")
    private String mLogoUrl;
    @SerializedName("reg_no")
    private String mRegNo;
    @SerializedName("credit_no")
    private String mCreditNo;
    @SerializedName("org_no")
    private String mOrgNo;
    @SerializedName("name")
    private String mName;
    @SerializedName("econ_kind")
    private String mEconKind;
    @SerializedName("scope")
    private String mScope;
    @SerializedName("term_start")
    private String mTermStart;
    @SerializedName("term_end")
    private String mTermEnd;
    @SerializedName("check_date")
    private String mCheckData;
    @SerializedName("belong_org")
    private String mBelongOrg;
    @SerializedName("oper_name")
    private String mOperName;
    @SerializedName("start_date")
    private String mStartDate;
    @SerializedName("end_date")
    private String mEndDate;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("regist_capi")
    private String mRegisterCapi;
    /**
     * Each count comes from its own JSON key and is stored as sent; nothing here compares it with
     * the length of the matching array.
     */
    @SerializedName("employees_count")
    private int mEmployeesCount;
    @SerializedName("employees")
    private Employee[] mEmployees;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("addresses")
    private Address[] mAddresses;
    @SerializedName("last_update_time")
    private String mLastUpdateTime;
    private Parameter mParameters;
    @SerializedName("partners_count")
    private int mPartnersCount;
    @SerializedName("partners")
    private Partner[] mPartners;
    @SerializedName("branches_count")
    private int mBranchesCount;
    @SerializedName("branches")
    private Branch[] mBranches;
    @SerializedName("changerecords_count")
    private int mChangerecordsCount;
    @SerializedName("changerecords")
    private Changerecord[] mChangerecords;

    /**
     * Returns an independent copy by serializing this object and everything it reaches, then
     * deserializing the bytes, so the nested arrays and their elements are new objects too. The
     * result is typed Object and must be cast to IndustryCommerceData, and any non-Serializable
     * object reachable from the fields makes writeObject throw NotSerializableException, which is
     * an IOException.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
        // writeObject walks every non-transient field, including the arrays and their elements, so
        // all the inner-class objects are written in this single call.
        objectOut.writeObject(this);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut
                .toByteArray());
        ObjectInputStream objectIn = new ObjectInputStream(byteIn);
        // readObject creates fresh instances from the bytes instead of sharing references with
        // this object; its ClassNotFoundException and OptionalDataException pass straight to the
        // caller.
        return objectIn.readObject();
    }

    /**
     * Returns the field's own array rather than a copy, so writing into it changes this object;
     * the same holds for every array getter in this file.
     */
    public Address[] getAddresses() {
        return mAddresses;
    }

    public String getBelongOrg() {
        return mBelongOrg;
    }

    public Branch[] getBranches() {
        return mBranches;
    }

    public int getBranchesCount() {
        return mBranchesCount;
    }

    public Changerecord[] getChangerecords() {
        return mChangerecords;
    }

    public int getChangerecordsCount() {
        return mChangerecordsCount;
    }

    /**
     * Returns the value Gson read from the "check_date" key.
     */
    public String getCheckData() {
        return mCheckData;
    }

    public String getCreditNo() {
        return mCreditNo;
    }

    public String getEconKind() {
        return mEconKind;
    }

    public Employee[] getEmployees() {
        return mEmployees;
    }

    public int getEmployeesCount() {
        return mEmployeesCount;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getName() {
        return mName;
    }

    public String getOperName() {
        return mOperName;
    }

    public String getOrgNo() {
        return mOrgNo;
    }

    public Parameter getParameters() {
        return mParameters;
    }

    public Partner[] getPartners() {
        return mPartners;
    }

    public int getPartnersCount() {
        return mPartnersCount;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getRegNo() {
        return mRegNo;
    }

    public String getRegisterCapi() {
        return mRegisterCapi;
    }

    public String getScope() {
        return mScope;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTermEnd() {
        return mTermEnd;
    }

    public String getTermStart() {
        return mTermStart;
    }

    /**
     * Strings are wrapped in single quotes, and arrays are expanded with Arrays.toString, which
     * prints "null" for a missing array and otherwise calls each element's toString, so the inner
     * classes' formats appear nested inside this one.
     */
    @Override
    public String toString() {
        return "IndustryCommerceData{"
                + "mLogoUrl='" + mLogoUrl + '\''
                + ", mRegNo='" + mRegNo + '\''
                + ", mCreditNo='" + mCreditNo + '\''
                + ", mOrgNo='" + mOrgNo + '\''
                + ", mName='" + mName + '\''
                + ", mEconKind='" + mEconKind + '\''
                + ", mScope='" + mScope + '\''
                + ", mTermStart='" + mTermStart + '\''
                + ", mTermEnd='" + mTermEnd + '\''
                + ", mCheckData='" + mCheckData + '\''
                + ", mBelongOrg='" + mBelongOrg + '\''
                + ", mOperName='" + mOperName + '\''
                + ", mStartDate='" + mStartDate + '\''
                + ", mEndDate='" + mEndDate + '\''
                + ", mStatus='" + mStatus + '\''
                + ", mRegisterCapi='" + mRegisterCapi + '\''
                + ", mEmployeesCount=" + mEmployeesCount
                + ", mEmployees=" + Arrays.toString(mEmployees)
                + ", mProvince='" + mProvince + '\''
                + ", mAddresses=" + Arrays.toString(mAddresses)
                + ", mLastUpdateTime='" + mLastUpdateTime + '\''
                + ", mParameters=" + mParameters
                + ", mPartnersCount=" + mPartnersCount
                + ", mPartners=" + Arrays.toString(mPartners)
                + ", mBranchesCount=" + mBranchesCount
                + ", mBranches=" + Arrays.toString(mBranches)
                + ", mChangerecordsCount=" + mChangerecordsCount
                + ", mChangerecords=" + Arrays.toString(mChangerecords)
                + '}';
    }

    /**
     * One entry of the "employees" array; every field is a String, including seq_no, which
     * Changerecord and Partner hold as an int instead.
     */
    public static class Employee implements Serializable {
        @SerializedName("seq_no")
        private String mSeqNo;
        @SerializedName("job_title")
        private String mJobTitle;
        @SerializedName("name")
        private String mName;
        @SerializedName("sex")
        private String mSex;
        @SerializedName("cer_no")
        private String mCerNo;

        public String getCerNo() {
            return mCerNo;

        }

        public String getJobTitle() {
            return mJobTitle;

        }

        public String getName() {
            return mName;

        }

        public String getSeqNo() {
            return mSeqNo;

        }

        public String getSex() {
            return mSex;
        }

        @Override
        public String toString() {
            return "Employee{" + "mSeqNo='" + mSeqNo + '\'' + ", mJobTitle=" + mJobTitle + ", mName=" + mName
                + ", mSex='" + mSex + '\'' + ", mCerNo='" + mCerNo + '\'' + '}';

        }
    }

    /**
     * One entry of a Partner's "real_capi_items" array; Gson stores all three values as the
     * strings sent, without parsing amounts or dates.
     */
    public static class RealCapiItem implements Serializable {
        @SerializedName("real_capi")
        private String mRealCapi;
        @SerializedName("real_capi_date")
        private String mRealCapiData;
        @SerializedName("invest_type")
        private String mInvestType;

        public String getmInvestType() {
            return mInvestType;

        }

        public String getmRealCapi() {
            return mRealCapi;

        }

        public String getmRealCapiData() {
            return mRealCapiData;

        }

        @Override
        public String toString() {
            return "RealCapiItem{" + "mRealCapi='" + mRealCapi + '\'' + ", mRealCapiData='" + mRealCapiData + '\''
                + ", mInvestType='" + mInvestType + '\'' + '}';

        }
    }

    /**
     * One entry of a Partner's "should_capi_items" array. Gson matches keys exactly, so mShoudCapi
     * is filled only from a key spelled "shoud_capi", and a key spelled "should_capi" would leave
     * it null.
     */
    public static class ShouldCapiItem implements Serializable {
        @SerializedName("shoud_capi")
        private String mShoudCapi;
        @SerializedName("should_capi_date")
        private String mShouldCapiDate;
        @SerializedName("invest_type")
        private String mInvestType;

        public String getInvestType() {
            return mInvestType;

        }

        public String getShoudCapi() {
            return mShoudCapi;

        }

        public String getShouldCapiDate() {
            return mShouldCapiDate;

        }

        @Override
        public String toString() {
            return "ShouldCapiItem{" + "mShoudCapi='" + mShoudCapi + '\'' + ", mShouldCapiDate='" + mShouldCapiDate
                + '\'' + ", mInvestType='" + mInvestType + '\'' + '}';
        }
    }

    /**
     * One entry of the "branches" array, holding only an eid and a name.
     */
    public static class Branch implements Serializable {
        @SerializedName("eid")
        private String mEid;
        @SerializedName("name")
        private String mName;

        public String getEid() {
            return mEid;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return "Branch{" + "mEid='" + mEid + '\'' + ", mName='" + mName + '\'' + '}';
        }
    }

    /**
     * One entry of the "changerecords" array, keeping the before and after text of a changed item
     * as plain strings.
     */
    public static class Changerecord implements Serializable {
        @SerializedName("after_content")
        private String mAfterContent;
        @SerializedName("before_content")
        private String mBeforeContent;
        @SerializedName("change_date")
        private String mChangeDate;
        @SerializedName("change_item")
        private String mChangeItem;
        /**
         * An int, so a missing "seq_no" reads as 0, and a non-numeric value makes Gson fail the
         * whole parse with a JsonSyntaxException.
         */
        @SerializedName("seq_no")
        private int mSeqNo;

        public String getAfterContent() {
            return mAfterContent;
        }

        public String getBeforeContent() {
            return mBeforeContent;
        }

        public String getChangeDate() {
            return mChangeDate;
        }

        public String getChangeItem() {
            return mChangeItem;
        }

        public int getSeqNo() {
            return mSeqNo;
        }

        @Override
        public String toString() {
            return "Changerecord{" + "mAfterContent='" + mAfterContent + '\'' + ", mBeforeContent='" + mBeforeContent
                + '\'' + ", mChangeDate='" + mChangeDate + '\'' + ", mChangeItem='" + mChangeItem + '\'' + ", mSeqNo="
                + mSeqNo + '}';

        }
    }

    /**
     * One entry of the "partners" array; besides the stock fields it nests two arrays of capital
     * items, which Gson fills from "should_capi_items" and "real_capi_items".
     */
    public static class Partner implements Serializable {
        @SerializedName("eid")
        private String mEid;
        @SerializedName("logo")
        private String mLogo;
        @SerializedName("logo_cname")
        private String mLogoCname;
        @SerializedName("stock_name")
        private String mStockName;
        @SerializedName("stock_type")
        private String mStockType;
        /**
         * Kept as the String sent, so any arithmetic on the percentage needs the caller to parse
         * it first.
         */
        @SerializedName("stock_percent")
        private String mStockPercent;
        @SerializedName("seq_no")
        private int mSeqNo;
        @SerializedName("should_capi_items")
        private ShouldCapiItem[] ShouldCapiItems;
        @SerializedName("real_capi_items")
        private RealCapiItem[] mRealCapiItems;

        public String getEid() {
            return mEid;

        }

        public String getLogo() {
            return mLogo;

        }

        public String getLogoCname() {
            return mLogoCname;

        }

        public RealCapiItem[] getRealCapiItems() {
            return mRealCapiItems;

        }

        public int getSeqNo() {
            return mSeqNo;

        }

        public ShouldCapiItem[] getShouldCapiItems() {
            return ShouldCapiItems;

        }

        public String getStockName() {
            return mStockName;

        }

        public String getStockPercent() {
            return mStockPercent;

        }

        public String getStockType() {
            return mStockType;

        }

        @Override
        public String toString() {
            return "Partner{" + "mLogo='" + mLogo + '\'' + ", mLogoCname='" + mLogoCname + '\'' + ", mEid='" + mEid
                + '\'' + ", mStockName='" + mStockName + '\'' + ", mStockType='" + mStockType + '\''
                + ", mStockPercent='" + mStockPercent + '\'' + ", mSeqNo=" + mSeqNo + ", ShouldCapiItems="
                + Arrays.toString(ShouldCapiItems) + ", mRealCapiItems=" + Arrays.toString(mRealCapiItems) + '}';
        }
    }

    /**
     * The object stored in mParameters; its keys are matched exactly as written, including the
     * camelCase "investorId", unlike the snake_case keys elsewhere in this file.
     */
    public static class Parameter implements Serializable {
        @SerializedName("uuid")
        private String mUuid;
        @SerializedName("name")
        private String mName;
        @SerializedName("investorId")
        private String mInvestorId;

        public String getInvestorId() {
            return mInvestorId;

        }

        public String getName() {
            return mName;

        }

        public String getUuid() {
            return mUuid;

        }

        @Override
        public String toString() {
            return "Parameter{" + "mInvestorId='" + mInvestorId + '\'' + ", mName='" + mName + '\'' + ", mUuid='"
                + mUuid + '\'' + '}';
        }
    }

    /**
     * One entry of the "addresses" array, with name, address and postcode kept as strings.
     */
    public static class Address implements Serializable {
        @SerializedName("address")
        private String mAddress;
        @SerializedName("name")
        private String mName;
        @SerializedName("postcode")
        private String mPostcode;

        public String getAddress() {
            return mAddress;

        }

        public String getName() {
            return mName;

        }

        public String getPostcode() {
            return mPostcode;

        }

        @Override
        public String toString() {
            return "Address{" + "mName='" + mName + '\'' + ", mAddress='" + mAddress + '\'' + ", mPostcode='"
                + mPostcode + '\'' + '}';
        }
    }
}
