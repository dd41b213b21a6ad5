/*
 * Holds one company's registration record as Gson parses it from JSON: each annotated field is
 * filled from the key named in its @SerializedName, and the nested static classes model the
 * employee, address, parameter, partner, capital, branch and change-record entries. Keys missing
 * from the JSON leave object fields null and int fields 0, so object getters can return null and
 * int getters 0. The class has no setters. Besides the getters, deepClone copies the whole graph
 * through Java serialization, and toString renders every field for logging.
 */
package com.pelrofen.zdao.retrofit.entity;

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
 * 工商信息 数据
 */
public class IndustryCommerceData implements Serializable {

    @SerializedName(value = "logo_url")
    private String mLogoUrl;
    /**
     * Identifiers, dates, capital and status are all kept as the strings received; nothing in this
     * class parses them into numbers or dates, so any formatting or comparison is up to the
     * caller.
     */
    @SerializedName(value = "reg_no")
    private String mRegNo;
    @SerializedName(value = "credit_no")
    private String mCreditNo;
    @SerializedName(value = "org_no")
    private String mOrgNo;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "econ_kind")
    private String mEconKind;
    @SerializedName(value = "scope")
    private String mScope;
    @SerializedName(value = "term_start")
    private String mTermStart;
    @SerializedName(value = "term_end")
    private String mTermEnd;
    /**
     * The JSON key check_date lands in mCheckData and is returned by getCheckData; the spelling
     * differs from the key, so search for both when tracing this value.
     */
    @SerializedName(value = "check_date")
    private String mCheckData;
    @SerializedName(value = "belong_org")
    private String mBelongOrg;
    @SerializedName(value = "oper_name")
    private String mOperName;
    @SerializedName(value = "start_date")
    private String mStartDate;
    @SerializedName(value = "end_date")
    private String mEndDate;
    @SerializedName(value = "status")
    private String mStatus;
    @SerializedName(value = "regist_capi")
    private String mRegisterCapi;
    /**
     * This count arrives under its own key and is not computed from mEmployees, so it can differ
     * from the array's length; the array length is the number of entries actually held. The same
     * holds for the partner, branch and change-record counts.
     */
    @SerializedName(value = "employees_count")
    private int mEmployeesCount;
    @SerializedName(value = "employees")
    private Employee[] mEmployees;
    @SerializedName(value = "province")
    private String mProvince;
    @SerializedName(value = "addresses")
    private Address[] mAddresses;
    @SerializedName(value = "last_update_time")
    private String mLastUpdateTime;

    private Parameter mParameters;
    @SerializedName(value = "partners_count")
    private int mPartnersCount;
    @SerializedName(value = "partners")
    private Partner[] mPartners;
    @SerializedName(value = "branches_count")
    private int mBranchesCount;
    @SerializedName(value = "branches")
    private Branch[] mBranches;
    @SerializedName(value = "changerecords_count")
    private int mChangerecordsCount;
    @SerializedName(value = "changerecords")
    private Changerecord[] mChangerecords;

    //深克隆
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        //序列化
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // writeObject needs every object reachable from this one to be Serializable, which is why
        // each nested class implements it; storing a non-serializable object in any field would
        // make this call throw NotSerializableException.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // Writing this object also writes its arrays and every nested item they hold, so the byte
        // array holds the complete graph.
        objectOutputStream.writeObject(this);
        //反序列化
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        // Reading the bytes back creates new instances of this object, its arrays and each nested
        // item, so the copy shares no arrays with the original and writing into one does not
        // change the other.
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // readObject is typed as Object, so callers cast the result to IndustryCommerceData;
        // IOException and ClassNotFoundException from either stream reach the caller through the
        // throws clause.
        return objectInputStream.readObject();
    }

    public String getTermEnd() {
        return mTermEnd;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getRegNo() {
        return mRegNo;
    }

    public String getCreditNo() {
        return mCreditNo;
    }

    public String getOrgNo() {
        return mOrgNo;
    }

    public String getName() {
        return mName;
    }

    public String getEconKind() {
        return mEconKind;
    }

    public String getScope() {
        return mScope;
    }

    public String getTermStart() {
        return mTermStart;
    }

    public String getCheckData() {
        return mCheckData;
    }

    public String getBelongOrg() {
        return mBelongOrg;
    }

    public String getOperName() {
        return mOperName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getRegisterCapi() {
        return mRegisterCapi;
    }

    public int getEmployeesCount() {
        return mEmployeesCount;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object; use
     * deepClone when an independent copy is needed. The other array getters behave the same way.
     */
    public Employee[] getEmployees() {
        return mEmployees;
    }

    public String getProvince() {
        return mProvince;
    }

    public Address[] getAddresses() {
        return mAddresses;
    }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }


    /**
     * Returns null when the JSON had no matching key, since Gson then never assigns this field.
     */
    public Parameter getParameters() {
        return mParameters;
    }


    public int getPartnersCount() {
        return mPartnersCount;
    }

    public Partner[] getPartners() {
        return mPartners;
    }

    public int getBranchesCount() {
        return mBranchesCount;
    }

    public Branch[] getBranches() {
        return mBranches;
    }

    public int getChangerecordsCount() {
        return mChangerecordsCount;
    }

    public Changerecord[] getChangerecords() {
        return mChangerecords;
    }


    //员工信息
    public static class Employee implements Serializable {
        //员工索引
        @SerializedName(value = "seq_no")
        private String mSeqNo;
        //职位
        @SerializedName(value = "job_title")
        private String mJobTitle;
        //名字
        @SerializedName(value = "name")
        private String mName;
        //性别
        @SerializedName(value = "sex")
        private String mSex;
        //身份证号
        @SerializedName(value = "cer_no")
        private String mCerNo;


        public String getSex() {
            return mSex;
        }

        public String getSeqNo() {
            return mSeqNo;
        }

        public String getJobTitle() {
            return mJobTitle;
        }

        /**
         * Returns a String, matching the declared type of mName.
         */
        public String getName() {
            return mName;
        }

        public String getCerNo() {
            return mCerNo;
        }

        @Override
        public String toString() {
            // Null fields print as the word null, because string concatenation converts null
            // references that way.
            return "Employee{" +
                    "mSeqNo='" + mSeqNo + '\'' +
                    ", mJobTitle=" + mJobTitle +
                    ", mName=" + mName +
                    ", mSex='" + mSex + '\'' +
                    ", mCerNo='" + mCerNo + '\'' +
                    '}';
        }
    }

    //地址信息
    public static class Address implements Serializable {
        //地址名字
        @SerializedName(value = "name")
        private String mName;
        //地址
        @SerializedName(value = "address")
        private String mAddress;
        //邮编
        @SerializedName(value = "postcode")
        private String mPostcode;

        public String getName() {
            return mName;
        }

        public String getAddress() {
            return mAddress;
        }

        public String getPostcode() {
            return mPostcode;
        }

        @Override
        public String toString() {
            // The quotes around each value make an empty string ('') distinguishable from a null
            // field (null) in log output.
            return "Address{" +
                    "mName='" + mName + '\'' +
                    ", mAddress='" + mAddress + '\'' +
                    ", mPostcode='" + mPostcode + '\'' +
                    '}';
        }
    }


    //参数 包括 投资人id 公司id
    public static class Parameter implements Serializable {
        //投资人id
        @SerializedName(value = "investorId")
        private String mInvestorId;
        //投资人名字
        @SerializedName(value = "name")
        private String mName;
        //公司id
        @SerializedName(value = "uuid")
        private String mUuid;

        public String getUuid() {
            return mUuid;
        }

        public String getInvestorId() {
            return mInvestorId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            // Prints the investor id, name and uuid in the same order as the fields are declared.
            return "Parameter{" +
                    "mInvestorId='" + mInvestorId + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mUuid='" + mUuid + '\'' +
                    '}';
        }
    }


    //投资人信息
    public static class Partner implements Serializable {
        //序号
        @SerializedName(value = "seq_no")
        private int mSeqNo;
        //股东头像
        @SerializedName(value = "logo")
        private String mLogo;
        //股东名字
        @SerializedName(value = "logo_cname")
        private String mLogoCname;
        //id
        @SerializedName(value = "eid")
        private String mEid;
        //股东名字 中文
        @SerializedName(value = "stock_name")
        private String mStockName;
        //股东类型 flag
        @SerializedName(value = "stock_type")
        private String mStockType;
        //占比
        @SerializedName(value = "stock_percent")
        private String mStockPercent;
        //固定投资信息
        @SerializedName(value = "should_capi_items")
        private ShouldCapiItem[] ShouldCapiItems;
        //实际投资信息
        @SerializedName(value = "real_capi_items")
        private RealCapiItem[] mRealCapiItems;
        //是否能查看工商信息
        @SerializedName(value = "ableToReport")
        private int mAbleToReport;

        /**
         * seq_no is an int here, while Employee stores its seq_no as a String; Gson reads each
         * according to the field's declared type.
         */
        public int getSeqNo() {
            return mSeqNo;
        }

        public String getLogo() {
            return mLogo;
        }

        public String getLogoCname() {
            return mLogoCname;
        }

        public String getEid() {
            return mEid;
        }

        public String getStockName() {
            return mStockName;
        }

        public String getStockType() {
            return mStockType;
        }

        public String getStockPercent() {
            return mStockPercent;
        }

        /**
         * Like the other array getters, this returns the live array parsed from should_capi_items,
         * or null if that key was absent.
         */
        public ShouldCapiItem[] getShouldCapiItems() {
            return ShouldCapiItems;
        }

        public RealCapiItem[] getRealCapiItems() {
            return mRealCapiItems;
        }

        /**
         * Returns the raw ableToReport int with no conversion to boolean, so callers decide which
         * values count as allowed.
         */
        public int getAbleToReport() {
            return mAbleToReport;
        }

        @Override
        public String toString() {
            // Arrays.toString prints each capital item through its own toString and prints null
            // for a null array, for example ShouldCapiItems=null; mAbleToReport is not included in
            // this text.
            return "Partner{" +
                    "mLogo='" + mLogo + '\'' +
                    ", mLogoCname='" + mLogoCname + '\'' +
                    ", mEid='" + mEid + '\'' +
                    ", mStockName='" + mStockName + '\'' +
                    ", mStockType='" + mStockType + '\'' +
                    ", mStockPercent='" + mStockPercent + '\'' +
                    ", mSeqNo=" + mSeqNo +
                    ", ShouldCapiItems=" + Arrays.toString(ShouldCapiItems) +
                    ", mRealCapiItems=" + Arrays.toString(mRealCapiItems) +
                    '}';
        }
    }


    //固定投资信息
    public static class ShouldCapiItem implements Serializable {
        //投资金额
        @SerializedName(value = "shoud_capi")
        private String mShoudCapi;
        //投资日期
        @SerializedName(value = "should_capi_date")
        private String mShouldCapiDate;
        //投资方式
        @SerializedName(value = "invest_type")
        private String mInvestType;

        public String getInvestType() {
            return mInvestType;
        }

        /**
         * Holds the value of the JSON key shoud_capi as a string.
         */
        public String getShoudCapi() {
            return mShoudCapi;
        }

        public String getShouldCapiDate() {
            return mShouldCapiDate;
        }

        @Override
        public String toString() {
            return "ShouldCapiItem{" +
                    "mShoudCapi='" + mShoudCapi + '\'' +
                    ", mShouldCapiDate='" + mShouldCapiDate + '\'' +
                    ", mInvestType='" + mInvestType + '\'' +
                    '}';
        }
    }


    //实际投资信息
    public static class RealCapiItem implements Serializable {
        //投资金额
        @SerializedName(value = "real_capi")
        private String mRealCapi;
        //投资日期
        @SerializedName(value = "real_capi_date")
        private String mRealCapiData;
        //投资方式
        @SerializedName(value = "invest_type")
        private String mInvestType;

        /**
         * The amount is kept as a string, so no numeric rounding or parsing happens here.
         */
        public String getmRealCapi() {
            return mRealCapi;
        }

        public String getmRealCapiData() {
            return mRealCapiData;
        }

        public String getmInvestType() {
            return mInvestType;
        }

        @Override
        public String toString() {
            return "RealCapiItem{" +
                    "mRealCapi='" + mRealCapi + '\'' +
                    ", mRealCapiData='" + mRealCapiData + '\'' +
                    ", mInvestType='" + mInvestType + '\'' +
                    '}';
        }
    }


    //分支信息
    public static class Branch implements Serializable {
        //id
        @SerializedName(value = "eid")
        private String mEid;
        //分支名字
        @SerializedName(value = "name")
        private String mName;

        public String getEid() {
            return mEid;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            // A Branch carries only an eid and a name.
            return "Branch{" +
                    "mEid='" + mEid + '\'' +
                    ", mName='" + mName + '\'' +
                    '}';
        }
    }

    //变更记录
    public static class Changerecord implements Serializable {
        //变更后内容
        @SerializedName(value = "after_content")
        private String mAfterContent;
        //变更之前内容
        @SerializedName(value = "before_content")
        private String mBeforeContent;
        //变更日期
        @SerializedName(value = "change_date")
        private String mChangeDate;
        //变更项
        @SerializedName(value = "change_item")
        private String mChangeItem;
        //索引
        @SerializedName(value = "seq_no")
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

        /**
         * seq_no is read as an int, so Gson's parse fails if the JSON holds a non-numeric value
         * for it.
         */
        public int getSeqNo() {
            return mSeqNo;
        }

        @Override
        public String toString() {
            return "Changerecord{" +
                    "mAfterContent='" + mAfterContent + '\'' +
                    ", mBeforeContent='" + mBeforeContent + '\'' +
                    ", mChangeDate='" + mChangeDate + '\'' +
                    ", mChangeItem='" + mChangeItem + '\'' +
                    ", mSeqNo=" + mSeqNo +
                    '}';
        }
    }


    @Override
    public String toString() {
        // Includes every field and, through Arrays.toString, every nested item down to each
        // partner's capital entries, so a record with long lists produces a long string; null
        // arrays appear as null and empty ones as [].
        return "IndustryCommerceData{" +
                "mLogoUrl='" + mLogoUrl + '\'' +
                ", mRegNo='" + mRegNo + '\'' +
                ", mCreditNo='" + mCreditNo + '\'' +
                ", mOrgNo='" + mOrgNo + '\'' +
                ", mName='" + mName + '\'' +
                ", mEconKind='" + mEconKind + '\'' +
                ", mScope='" + mScope + '\'' +
                ", mTermStart='" + mTermStart + '\'' +
                ", mTermEnd='" + mTermEnd + '\'' +
                ", mCheckData='" + mCheckData + '\'' +
                ", mBelongOrg='" + mBelongOrg + '\'' +
                ", mOperName='" + mOperName + '\'' +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mRegisterCapi='" + mRegisterCapi + '\'' +
                ", mEmployeesCount=" + mEmployeesCount +
                ", mEmployees=" + Arrays.toString(mEmployees) +
                ", mProvince='" + mProvince + '\'' +
                ", mAddresses=" + Arrays.toString(mAddresses) +
                ", mLastUpdateTime='" + mLastUpdateTime + '\'' +
                ", mParameters=" + mParameters +
                ", mPartnersCount=" + mPartnersCount +
                ", mPartners=" + Arrays.toString(mPartners) +
                ", mBranchesCount=" + mBranchesCount +
                ", mBranches=" + Arrays.toString(mBranches) +
                ", mChangerecordsCount=" + mChangerecordsCount +
                ", mChangerecords=" + Arrays.toString(mChangerecords) +
                '}';
    }
}
