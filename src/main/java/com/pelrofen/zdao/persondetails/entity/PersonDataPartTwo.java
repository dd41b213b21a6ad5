/*
 * Holds the second part of a person's detail response, mapped from JSON by Gson through the
 * @SerializedName keys, with the status code and message kept by BaseResult. The payload sits
 * under one Data object. Data groups three people lists, an operation-account list and a boot
 * message. The three people lists share the FriendListData shape: a server total_count plus a list
 * of Person entries. Everything is read through getters once deserialized. The only write path is
 * Item.setApplyStatus, which lets callers change an item's status in place.
 */
package com.pelrofen.zdao.persondetails.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 包括同事，开放人脉，波段信息,运营账号信息
 */
public class PersonDataPartTwo extends BaseResult {
    /**
     * Stays null when the object is built through the constructor, because only code and msg are
     * passed on; it is set only when Gson fills the "data" key.
     */
    @SerializedName("data")
    private Data data;


    /**
     * Passes code and msg to BaseResult and leaves data unset, so getData() returns null for an
     * instance made this way.
     */
    public PersonDataPartTwo(int code, String msg) {
        super(code, msg);
    }

    public Data getData() {
        return data;
    }

    /**
     * Any section whose key is absent from the JSON stays null, so each getter here can return
     * null and callers must check before reading totals or lists.
     */
    public static class Data {
        @SerializedName("colleague_info")
        private FriendListData colleagueInfo;

        @SerializedName("operation_account")
        private OperationAccount operationAccount;

        @SerializedName("open_friend")
        private FriendListData openFriend;

        @SerializedName("viewed_chain")
        private FriendListData viewedChain;

        @SerializedName("boot_message")
        private BootMessage bootMessage;

        public BootMessage getBootMessage() {
            return bootMessage;
        }

        public FriendListData getColleagueInfo() {
            return colleagueInfo;
        }

        public FriendListData getOpenFriend() {
            return openFriend;
        }

        public OperationAccount getOperationAccount() {
            return operationAccount;
        }

        public FriendListData getViewedChain() {
            return viewedChain;
        }
    }

    /**
     * Four strings from the response, each null when its key is missing; nothing here checks that
     * url or button are present together.
     */
    public static class BootMessage {
        @SerializedName("message")
        private String message;

        @SerializedName("button")
        private String button;

        @SerializedName("url")
        private String url;

        @SerializedName("msg_id")
        private String msgId;

        public String getButton() {
            return button;
        }

        public String getMessage() {
            return message;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * totalCount is read from its own key and is not derived from itemList, so it can differ from
     * the list size.
     */
    public static class OperationAccount {
        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("list")
        private List<Item> itemList;

        public List<Item> getItemList() {
            return itemList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Serializable, unlike Person, so an Item can be put into a Bundle or Intent extra as it
         * stands.
         */
        public static class Item implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("description")
            private String description;
            @SerializedName("id")
            private String id;
            /**
             * Kept as a long exactly as sent; no unit conversion is done here.
             */
            @SerializedName("create_time")
            private long createTime;
            @SerializedName("apply_status")
            private int applyStatus;
            @SerializedName("category")
            private String category;
            @SerializedName("industry_id")
            private String industryId;

            public int getApplyStatus() {
                return applyStatus;
            }

            public String getCategory() {
                return category;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public String getIndustryId() {
                return industryId;
            }

            public String getName() {
                return name;
            }

            /**
             * The only setter in this file, so applyStatus is the one field a caller can change
             * after deserialization.
             */
            public void setApplyStatus(int applyStatus) {
                this.applyStatus = applyStatus;
            }
        }
    }

    public static class FriendListData {
        @SerializedName("total_count")
        private int totalCount;

        /**
         * Null when the "list" key is absent; an empty JSON array gives an empty list instead.
         */
        @SerializedName("list")
        private List<Person> PersonList;

        public List<Person> getPersonList() {
            return PersonList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Flags arrive as ints and are exposed as booleans only through isAuth and isVip; the
         * other int fields are returned raw.
         */
        public static class Person {
            @SerializedName("cp_id")
            private String cpId;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("vip_flag")
            private int vipFlag;
            @SerializedName("auth_flag")
            private int authFlag;

            @SerializedName("name")
            private String name;

            @SerializedName("company")
            private String company;

            @SerializedName("position")
            private String position;

            @SerializedName("department")
            private String department;

            @SerializedName("business")
            private String business;

            @SerializedName("dim_friend")
            private int dimFriend;

            @SerializedName("open_reason")
            private String openReason;

            @SerializedName("last_active_text")
            private String lastActiveText;

            @SerializedName("utype")
            private int uType;

            public String getAvatar() {
                return avatar;
            }

            public String getBusiness() {
                return business;
            }

            public String getCompany() {
                return company;
            }

            public String getCpId() {
                return cpId;
            }

            public String getDepartment() {
                return department;
            }

            public int getDimFriend() {
                return dimFriend;
            }

            public String getLastActiveText() {
                return lastActiveText;
            }

            public String getName() {
                return name;
            }

            public String getOpenReason() {
                return openReason;
            }

            public String getPosition() {
                return position;
            }


            public int getUType() {
                return uType;
            }

            /**
             * True only when auth_flag is exactly 1. Zero, any other number, or a missing key (the
             * int default of 0) all give false.
             */
            public boolean isAuth() {
                return authFlag == 1;
            }

            /**
             * Same rule as isAuth: vip_flag must equal 1. For example, a value of 2 gives false.
             */
            public boolean isVip() {
                return vipFlag == 1;
            }
        }
    }
}
