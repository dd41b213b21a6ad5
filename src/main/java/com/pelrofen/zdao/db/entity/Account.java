/*
 * Holds one stored login record and converts its two non-primitive columns for the DAO.
 * ProfileConverter turns the profile object into a JSON string with Gson and back, and
 * StateConverter maps the STATE enum to its integer code and back. The DAO reads and writes fields
 * through the getters and setters and calls the converters while binding and reading rows. A new
 * instance starts in LOGOUT, and id stays null until a row is inserted and the DAO writes the
 * generated key back.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.Gson;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Entity mapped to table "ACCOUNT".
 */
public class Account {

    /**
     * Boxed so that null can mean not yet stored; the DAO binds it only when non-null, and the
     * database then assigns the key.
     */
    private Long id;

    private String account;

    private int type;

    private String pwd;

    private String token;

    private String uid;

    /**
     * Defaults to LOGOUT so an entity built with the no-arg constructor never holds a null state.
     */
    private STATE state = STATE.LOGOUT;

    private ProfileData personInfo;

    public Account() {
    }

    public Account(Long id, String account, int type, String pwd, String token, String uid, STATE state, ProfileData personInfo) {
        this.id = id;
        this.account = account;
        this.type = type;
        this.pwd = pwd;
        this.token = token;
        this.uid = uid;
        this.state = state;
        this.personInfo = personInfo;
    }

    /**
     * Passes a null id so the entity counts as new and the database picks the key on insert.
     */
    public Account(String account, int type, String pwd, String token, String uid, STATE state, ProfileData personInfo) {
        this(null, account, type, pwd, token, uid, state, personInfo);
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO calls this primitive overload with the row id it gets after an insert; a plain long
     * can never clear the id, unlike the boxed overload further down.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public int getType() {
        return type;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public STATE getState() {
        return state;
    }

    public ProfileData getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(ProfileData personInfo) {
        this.personInfo = personInfo;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Boxed overload used when refilling from a cursor, so a NULL key column resets id to null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Account{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", state=" + state +
                ", personInfo='" + personInfo + '\'' +
                '}';
    }

    /**
     * Converts the profile to and from its JSON column value.
     */
    static public class ProfileConverter {
        /**
         * A null or empty string gives null, so a missing profile column round-trips as no
         * profile; any other value is parsed as a ProfileData JSON object.
         */
        public ProfileData convertToEntityProperty(String databaseValue) {
            if (CommonUtils.isEmpty(databaseValue)) {
                return null;
            } else {
                return new Gson().fromJson(databaseValue, ProfileData.class);
            }
        }

        /**
         * Null becomes a NULL column value rather than the JSON text for null.
         */
        public String convertToDatabaseValue(ProfileData entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                return new Gson().toJson(entityProperty);
            }
        }
    }

    /**
     * Converts the login state to and from its integer column value; unknown values map to LOGOUT.
     */
    static public class StateConverter {
        /**
         * Searches the enum constants one by one and compares each stored code; null or an
         * unmatched code such as 5 falls back to LOGOUT instead of failing.
         */
        public STATE convertToEntityProperty(Integer databaseValue) {
            if (databaseValue != null) {
                STATE[] states = STATE.values();
                for (STATE state : states) {
                    if (state.value == databaseValue) {
                        return state;
                    }
                }
            }
            return STATE.LOGOUT;
        }

        public Integer convertToDatabaseValue(STATE entityProperty) {
            // A null state is written as LOGOUT's code 0, which is also what reading null gives
            // back.
            return entityProperty == null ? STATE.LOGOUT.value : entityProperty.value;
        }

    }

    public enum STATE {
        LOGOUT(0), LOGIN(1);

        /**
         * Integer code stored in the STATE column; each constant's code must stay distinct so the
         * reverse lookup is unambiguous.
         */
        final int value;

        private STATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
