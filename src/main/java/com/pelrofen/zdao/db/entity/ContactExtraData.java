/*
 * Holds extra contact details for the current session's account, such as company, position, cipher
 * phone and renmai info, and maps them to the CONTACT_EXTRA_DATA table. Its unique indexes use the
 * same column pairs as CONTACT: account with cpId, and account with phone. Fields are named for
 * what they hold, while several columns keep generic DATA names. The full constructor therefore
 * takes column values in table order and routes each one to the field that keeps it.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

public class ContactExtraData {
    /** 本地数据库内部使用的ID */
    private Long contactId;
    /** 用户id */
    private String userId = AccountManager2.getInstance().getSessionKey();
    /** 名子卡用户key */
    @SerializedName("cp_id")
    private String cpId;
    /** 手机号 */
    @SerializedName("phone")
    private String phone;
    @SerializedName("company_name")
    private String companyName;
    /** 存于 DATA3 列 */
    @SerializedName("company_total")
    private String companyTotal;
    @SerializedName("position")
    private String position;
    @SerializedName("cid")
    private String companyId;
    /** 存于 DATA1 列 */
    @SerializedName("cipher_phone")
    private String cipherPhone;
    /**
     * Its column REN_MAI_INFO is TEXT, while this field and the constructor argument are
     * ConnectRenmaiInfo objects, so the value has to be converted on the way into and out of the
     * table. ConnectRenmaiInfoConverter provides that JSON conversion.
     */
    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo renmaiInfo;
    /** 存于 DATA2 列 */
    private String data1;
    /** 存于 DATA4 列 */
    private String data2;
    /** 存于 DATA5 列 */
    private String data3;
    /** 存于 DATA6 列 */
    private String data4;

    /**
     * Creates the table and then its indexes, each guarded by IF NOT EXISTS, and leaves an
     * existing table unchanged. The column comments name the field that each DATA column feeds.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        String constraint = "IF NOT EXISTS ";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_EXTRA_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: contactId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CP_ID\" TEXT," + // 2: cpId
                "\"PHONE\" TEXT," + // 3: phone
                "\"REN_MAI_INFO\" TEXT," + // 4: renMaiInfo
                "\"POSITION\" TEXT," + // 5: position
                "\"COMPANY_NAME\" TEXT," + // 6: company_name
                "\"CID\" TEXT," + // 7: cid
                "\"DATA1\" TEXT," + // 8: cipherPhone
                "\"DATA2\" TEXT," + // 9: data1
                "\"DATA3\" TEXT," + // 10: companyTotal
                "\"DATA4\" TEXT," + // 11: data2
                "\"DATA5\" TEXT," + // 12: data3
                "\"DATA6\" TEXT);"); // 13: data4
        // A second row for the same account and cpId, or for the same account and phone, is
        // rejected; rows with a null cpId or phone never collide with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_EXTRA_DATA_USER_ID_CP_ID ON CONTACT_EXTRA_DATA" +
                " (\"USER_ID\" ASC,\"CP_ID\" ASC);");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_EXTRA_DATA_USER_ID_PHONE ON CONTACT_EXTRA_DATA" +
                " (\"USER_ID\" ASC,\"PHONE\" ASC);");
    }

    public ContactExtraData() {
    }


    public void setPosition(String position) {
        this.position = position;
    }

    public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
        this.renmaiInfo = renmaiInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCipherPhone() {
        return cipherPhone;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTotal() {
        return companyTotal;
    }

    public String getCpId() {
        return cpId;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public ConnectRenmaiInfo getRenmaiInfo() {
        return renmaiInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setCipherPhone(String cipherPhone) {
        this.cipherPhone = cipherPhone;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTotal(String companyTotal) {
        this.companyTotal = companyTotal;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Arguments follow column order, but their names are column names, not field names. cid goes
     * to companyId, data1 to cipherPhone, data3 to companyTotal, and data2, data4, data5 and data6
     * go to fields data1 to data4. So a row whose DATA3 column holds "120" yields "120" from
     * getCompanyTotal(), while getData3() returns the DATA5 value.
     */
    public ContactExtraData(Long contactId, String userId, String cpId, String phone, ConnectRenmaiInfo renmaiInfo, String position, String companyName, String cid, String data1, String data2, String data3, String data4, String data5, String data6) {
        this.contactId = contactId;
        this.userId = userId;
        this.cpId = cpId;
        this.phone = phone;
        this.renmaiInfo = renmaiInfo;
        this.position = position;
        this.companyName = companyName;
        this.companyId = cid;
        this.cipherPhone = data1;
        this.data1 = data2;
        this.companyTotal = data3;
        this.data2 = data4;
        this.data3 = data5;
        this.data4 = data6;
    }
}
