/*
 * Company entry with registration details, a logo, an auth status and a nested list of NewContact
 * items. Gson fills it, and it is passed as a Parcelable. The nested contacts are written with
 * writeTypedList and rebuilt with NewContact.CREATOR, so NewContact's own parcel order becomes
 * part of this one. The parcel order differs from the declaration order but matches on both sides.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewContactCompany implements Parcelable {

    @SerializedName("id")
    public String companyId;
    @SerializedName("name")
    public String companyName;
    @SerializedName("reg_capi")
    public String regCapi;
    @SerializedName("start_date_desc")
    public String createTimeDesc;
    /**
     * Declared as a String, so Gson accepts either a JSON number or a string here and keeps it as
     * text.
     */
    @SerializedName("contacts_total_qty")
    public String newContactCompanyTotal;
    @SerializedName("contacts")
    public List<NewContact> newContacts;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("auth_status")
    public int authStatus;
    @SerializedName("oper_name")
    public String operName;

    /**
     * Reads companyId, companyName, logoUrl, authStatus, operName, regCapi, createTimeDesc and
     * newContactCompanyTotal, then the contacts list, matching writeToParcel. createTypedArrayList
     * returns null when a null list was written, so newContacts may be null.
     */
    protected NewContactCompany(Parcel in) {
        companyId = in.readString();
        companyName = in.readString();
        logoUrl = in.readString();
        authStatus = in.readInt();
        operName = in.readString();
        regCapi = in.readString();
        createTimeDesc = in.readString();
        newContactCompanyTotal = in.readString();
        newContacts = in.createTypedArrayList(NewContact.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeString(companyName);
        dest.writeString(logoUrl);
        dest.writeInt(authStatus);
        dest.writeString(operName);
        dest.writeString(regCapi);
        dest.writeString(createTimeDesc);
        dest.writeString(newContactCompanyTotal);
        // Delegates each element to NewContact.writeToParcel; a null list is written as a marker
        // that is read back as null.
        dest.writeTypedList(newContacts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewContactCompany> CREATOR = new Creator<NewContactCompany>() {
        @Override
        public NewContactCompany createFromParcel(Parcel in) {
            return new NewContactCompany(in);
        }

        @Override
        public NewContactCompany[] newArray(int size) {
            return new NewContactCompany[size];
        }
    };
}
