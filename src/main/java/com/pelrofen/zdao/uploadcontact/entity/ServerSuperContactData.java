/*
 * Holds the server's super-contact sync response. The payload carries an upload flag and two
 * last-sync timestamps, address-book changes and relation label changes. The address-book block
 * lists contacts to update as full SuperContact records and deletions as strings. The relation
 * block maps each phone number to a label array. Custom relations use CustomRelationInfo from the
 * super-contact home module.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.home.supercontact.entity.CustomRelationInfo;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class ServerSuperContactData extends BaseResult {

    @SerializedName("data")
    private SuperContactData data;

    public SuperContactData getData() {
        return data;
    }

    public void setData(SuperContactData data) {
        this.data = data;
    }

    public ServerSuperContactData(int code, String msg) {
        super(code, msg);
    }

    /**
     * There is no getter for uploadFlag, so it is only parsed.
     */
    public static class SuperContactData {
        @SerializedName("upload_flag")
        private int uploadFlag;
        @SerializedName("addressbook_info")
        private AddressBookUpdate addressBookInfo;
        @SerializedName("relation_info")
        private RelationInfo relationInfo;
        /**
         * The label and address-book timestamps are kept as long, so large millisecond values fit
         * without overflow. They default to 0 when the key is missing.
         */
        @SerializedName("label_last_time")
        private long labelLastTime;
        @SerializedName("custom_relation_info")
        private CustomRelationInfo customRelationInfo;
        @SerializedName("address_last_time")
        private long addressLastTime;

        public long getAddressLastTime() {
            return addressLastTime;
        }

        public AddressBookUpdate getAddressBookInfo() {
            return addressBookInfo;
        }

        public CustomRelationInfo getCustomRelationInfo() {
            return customRelationInfo;
        }

        public long getLabelLastTime() {
            return labelLastTime;
        }

        /**
         * A non-static inner class, so each instance is tied to the enclosing SuperContactData.
         * Either list is null when its key is absent.
         */
        public class AddressBookUpdate {
            @SerializedName("update")
            private List<SuperContact> updates;

            @SerializedName("delete")
            private List<String> deletes;

            public List<String> getDeletes() {
                return deletes;
            }

            public List<SuperContact> getUpdates() {
                return updates;
            }
        }

        public class RelationInfo {

            @SerializedName("update")
            private List<ContactUpdate> updates;

            public List<ContactUpdate> getUpdates() {
                return updates;
            }

            /**
             * One relation change: a phone number and the full array of labels under "label".
             */
            public class ContactUpdate {
                @SerializedName("phone")
                private String phone;
                @SerializedName("label")
                private String[] labels;

                public String[] getLabels() {
                    return labels;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }

        public RelationInfo getRelationInfo() {
            return relationInfo;
        }
    }
}
