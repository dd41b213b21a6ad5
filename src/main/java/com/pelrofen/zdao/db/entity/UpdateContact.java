/*
 * Describes one contact's name, department, company, position, phones and emails. The fields that
 * belong in JSON carry @Expose and @SerializedName; the local id, the owner key and the contact id
 * do not. equals and hashCode both use the contact id plus the six exposed fields, so two
 * snapshots of the same contact can be compared for changes. id and mUserId play no part in either
 * method.
 */
package com.pelrofen.zdao.db.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;


public class UpdateContact implements Serializable {
    private static final long serialVersionUID = 6977402643848374752L;

    private Long id;

    private String mUserId = AccountManager2.getInstance().getSessionKey();

    /**
     * Included in equals and hashCode, so two contacts with identical details but different
     * contact ids are not equal.
     */
    private String mContactId;

    @Expose
    @SerializedName("dep")
    private String mDepartment;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("phones")
    private ArrayList<String> mPhones;

    @Expose
    @SerializedName("emails")
    private ArrayList<String> mEmails;

    @Expose
    @SerializedName("company")
    private String mCompany;

    @Expose
    @SerializedName("pos")
    private String mPosition;

    /**
     * Creates the list on first use and appends every value unchecked, so duplicates and nulls are
     * kept; addPhones below does the same.
     */
    public void addEmails(String email) {
        if (mEmails == null) {
            mEmails = new ArrayList<>();
        }
        mEmails.add(email);
    }

    public void addPhones(String phone) {
        if (mPhones == null) {
            mPhones = new ArrayList<>();
        }
        mPhones.add(phone);
    }

    /**
     * The getClass comparison means a subclass instance never equals an UpdateContact.
     * TextUtils.equals treats two null strings as equal. For example, two contacts that match in
     * every field except mContactId return false at that check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;

        if (getClass() != o.getClass())
            return false;

        UpdateContact updateContact = (UpdateContact) o;
        if (!TextUtils.equals(updateContact.getMName(), this.mName))
            return false;
        if (!CommonUtils.isSameList(updateContact.getMPhones(), this.mPhones))
            return false;
        if (!TextUtils.equals(updateContact.getMContactId(), this.mContactId))
            return false;
        if (!CommonUtils.isSameList(updateContact.getMEmails(), this.mEmails))
            return false;
        if (!TextUtils.equals(updateContact.getMCompany(), this.mCompany))
            return false;
        if (!TextUtils.equals(updateContact.getMDepartment(), this.mDepartment))
            return false;
        if (!TextUtils.equals(updateContact.getMPosition(), this.mPosition))
            return false;
        return true;
    }

    public Long getId() {
        return id;
    }

    public String getMCompany() {
        return mCompany;
    }

    public String getMContactId() {
        return mContactId;
    }

    public String getMDepartment() {
        return mDepartment;
    }

    public ArrayList<String> getMEmails() {
        return mEmails;
    }

    public String getMName() {
        return mName;
    }

    public ArrayList<String> getMPhones() {
        return mPhones;
    }

    public String getMPosition() {
        return mPosition;
    }

    public String getMUserId() {
        return mUserId;
    }

    /**
     * Hashes the same seven fields that equals compares, so contacts that are equal hash alike.
     * Changing any of them after adding the object to a HashSet or using it as a HashMap key
     * changes its hash, and the object can then no longer be found there.
     */
    @Override
    public int hashCode() {
        return CommonUtils.hash(mContactId, mName, mPhones, mEmails, mCompany,
                mDepartment, mPosition);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public void setMContactId(String mContactId) {
        this.mContactId = mContactId;
    }

    public void setMDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public void setMEmails(ArrayList<String> mEmails) {
        this.mEmails = mEmails;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public void setMPhones(ArrayList<String> mPhones) {
        this.mPhones = mPhones;
    }

    public void setMPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * The parameter order is mUserId, mContactId, then id, unlike the field order, so arguments
     * must be passed in that sequence. The mUserId initializer still runs before this body
     * overwrites it.
     */
    public UpdateContact(String mUserId, String mContactId, Long id,
                         String mDepartment, String mName,
                         ArrayList<String> mPhones, ArrayList<String> mEmails,
            String mCompany, String mPosition) {
        this.mUserId = mUserId;
        this.mContactId = mContactId;
        this.id = id;
        this.mDepartment = mDepartment;
        this.mName = mName;
        this.mPhones = mPhones;
        this.mEmails = mEmails;
        this.mCompany = mCompany;
        this.mPosition = mPosition;
    }

    public UpdateContact() {
    }
}
