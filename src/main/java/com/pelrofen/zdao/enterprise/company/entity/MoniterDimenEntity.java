/*
 * Holds monitoring dimensions parsed by Gson: two lists of Dimen switches from "management" and
 * "risk", plus a mobile number with its int status and a push status. Every field has a setter, so
 * callers can change switches or settings on the parsed object before passing it on. Both the
 * outer class and Dimen are Serializable, so the whole graph can go through Java serialization.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MoniterDimenEntity implements Serializable {
    @SerializedName("management")
    private List<Dimen> management;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("mobile_status")
    private int mobileStatus;
    @SerializedName("push_status")
    private int pushStatus;
    @SerializedName("risk")
    private List<Dimen> risk;

    public List<Dimen> getManagement() {
        return this.management;
    }

    public String getMobile() {
        return this.mobile;
    }

    public int getMobileStatus() {
        return this.mobileStatus;
    }

    public int getPushStatus() {
        return this.pushStatus;
    }

    public List<Dimen> getRisk() {
        return this.risk;
    }

    public void setManagement(List<Dimen> management) {
        this.management = management;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setRisk(List<Dimen> risk) {
        this.risk = risk;
    }

    public class Dimen implements Serializable {
        private int first;
        @SerializedName("key")
        private String key;
        @SerializedName("switch")
        private int switchStatus;
        @SerializedName("value")
        private String value;

        public int getFirst() {
            return this.first;
        }

        public String getKey() {
            return this.key;
        }

        public int getSwitchStatus() {
            return this.switchStatus;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Only the exact value 1 counts as open: 1 gives true, while 0, 2 or -1 give false.
         */
        public boolean isSwitchOpen() {
            return 1 == this.switchStatus;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Leaves out first and prints only key, value and switchStatus, for example Dimen{key='a',
         * value='b', switchStatus=1}.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Dimen{key='");
            sb.append(this.key);
            sb.append("', value='");
            sb.append(this.value);
            sb.append('\'');
            sb.append(", switchStatus=");
            sb.append(this.switchStatus);
            sb.append('}');
            return sb.toString();
        }
    }
}
