/*
 * Holds one contact's id, name, number, photo, company, position, department and an int type as a
 * mutable serializable bean, where each setter stores its argument and each getter returns it
 * unchanged. Two instances count as the same contact when name and number match, so the id, photo,
 * company, position, department and type never affect equality or hashing.
 */
package com.pelrofen.zdao.company.entity;

import java.io.Serializable;

/**
 * 联系人联系方式数据
 */
public class ContactDetail implements Serializable {
    private String mId;
    private String mName;
    private String mNumber;
    private String mPhoto;
    private String mCompany;
    private String mPosition;
    private String mDepartment;
    /**
     * The int type has no set of allowed values here; it stays 0 until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ContactDetail detail = (ContactDetail) obj;
        return (mName == null ? detail.mName == null : mName.equals(detail.mName))
                && (mNumber == null ? detail.mNumber == null : mNumber.equals(detail.mNumber));
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mNumber != null ? mNumber.hashCode() : 0);
        return result;
    }
}
