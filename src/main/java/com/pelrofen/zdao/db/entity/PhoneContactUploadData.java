/*
 * Holds one queued phone contact as a mutable bean: a nullable Long contactId, name and phone
 * strings, an int state and a long uploadTime, filled either through the five-argument constructor
 * or through the setters.
 */
package com.pelrofen.zdao.db.entity;

/**
 * A phone contact in the old upload queue (PHONE_CONTACT_UPLOAD_DATA): name, phone, upload
 * state and time.
 */
public class PhoneContactUploadData {
    private Long contactId;
    private String mName;
    private String mPhone;
    private int state;
    private long uploadTime;

    /**
     * Leaves contactId, mName and mPhone null and state and uploadTime 0.
     */
    public PhoneContactUploadData() {
    }

    public PhoneContactUploadData(Long contactId, String mName, String mPhone, int state,
            long uploadTime) {
        this.contactId = contactId;
        this.mName = mName;
        this.mPhone = mPhone;
        this.state = state;
        this.uploadTime = uploadTime;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * The accessors capitalise the m prefix, so the fields mName and mPhone are read and written
     * through getMName/setMName and getMPhone/setMPhone.
     */
    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public String getMPhone() {
        return mPhone;
    }

    public void setMPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
