/*
 * Holds monitor notification settings parsed by Gson: an array of MonitorMsgType switches from
 * "msg_type" and a PushSettingEntity from "push" with a mobile number and push status. The array
 * and the push object can be replaced through setters. Within each message type, only the switch
 * value can be changed after parsing.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonitorSettingEntity implements Serializable {
    @SerializedName("msg_type")
    private MonitorMsgType[] monitorMsgTypes;
    @SerializedName("push")
    private PushSettingEntity monitorPushEntity;

    /**
     * One message type with its info type string, display value and int switch; setSwitchStatus()
     * is its only mutator.
     */
    public class MonitorMsgType implements Serializable {
        @SerializedName("info_type")
        private String infoType;
        @SerializedName("switch")
        private int switchStatus;
        @SerializedName("value")
        private String value;

        public MonitorMsgType() {
        }

        public String getInfoType() {
            return this.infoType;
        }

        public int getSwitchStatus() {
            return this.switchStatus;
        }

        public String getValue() {
            return this.value;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }
    }

    /**
     * Read-only after parsing; fields missing from the JSON stay null and 0.
     */
    public class PushSettingEntity implements Serializable {
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("push_status")
        private int pushStatus;

        public PushSettingEntity() {
        }

        public String getMobile() {
            return this.mobile;
        }

        public int getPushStatus() {
            return this.pushStatus;
        }
    }

    public MonitorMsgType[] getMonitorMsgTypes() {
        return this.monitorMsgTypes;
    }

    public PushSettingEntity getMonitorPushEntity() {
        return this.monitorPushEntity;
    }

    public void setMonitorMsgTypes(MonitorMsgType[] monitorMsgTypes) {
        this.monitorMsgTypes = monitorMsgTypes;
    }

    public void setMonitorPushEntity(PushSettingEntity monitorPushEntity) {
        this.monitorPushEntity = monitorPushEntity;
    }
}
