/*
 * One company from the map API, read by Gson into private fields and exposed through getters.
 * generateCompanyDescription builds a one-line summary. It appends up to four localized parts,
 * each followed by a " | " separator, and then cuts off the last separator. Which parts appear
 * depends on the registered capital, the start date, the user count and the contact status.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;

import java.io.Serializable;

public class CompanyItem implements Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("corp_id")
    private String mCorpId;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("industry_code")
    private String mIndustryCode;
    @SerializedName("reg_capi")
    private double mRegCapi;
    @SerializedName("distance")
    private int mDistance;
    @SerializedName("lat")
    private double mLat;
    @SerializedName("lng")
    private double mLng;
    @SerializedName("contact_status")
    private int contactStatus;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("ym_users_count")
    private int userCount;

    @Override
    public String toString() {
        return "CompanyItem{" +
                "mName='" + mName + '\'' +
                ", mCorpId='" + mCorpId + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mIndustryCode='" + mIndustryCode + '\'' +
                ", mRegCapi=" + mRegCapi +
                ", mDistance=" + mDistance +
                ", mLat=" + mLat +
                ", mLng=" + mLng +
                ", contactStatus=" + contactStatus +
                ", startDate='" + startDate + '\'' +
                ", userCount=" + userCount +
                '}';
    }

    public String getAddress() {
        return mAddress;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public String getCorpId() {
        return mCorpId;
    }

    public int getDistance() {
        return mDistance;
    }

    public String getIndustryCode() {
        return mIndustryCode;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public String getName() {
        return mName;
    }

    public double getRegCapi() {
        return mRegCapi;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Returns an empty string when no part qualifies. Parts always appear in the order capital,
     * start year, users, contact.
     */
    public String generateCompanyDescription(Context context) {
        StringBuilder result = new StringBuilder();
        String spitment = " | ";
        // Capital below 10000 is cast to int for the first string, so 5000.7 shows as 5000. Zero
        // or negative capital adds nothing.
        if (mRegCapi > 0 && mRegCapi < 10000) {
            String regCapi = context.getResources().
                    getString(R.string.zd_2_2_0_reg_capi_1, (int) mRegCapi);
            result.append(regCapi);
            result.append(spitment);
        } else if (mRegCapi > 0) {
            String regCapi = context.getResources().
                    getString(R.string.zd_2_2_0_reg_capi_2,
                            (int) (mRegCapi / 10000 + 0.5));
            result.append(regCapi);
            result.append(spitment);
        }
        if (!TextUtils.isEmpty(startDate)) {
            // A date is used only if it has exactly three dash-separated parts, and only the first
            // part goes into the string, so "a-b-c" contributes a. Any other shape is skipped.
            String[] split = startDate.split("-");

            if (split.length == 3) {
                String regCapi = context.getResources()
                        .getString(R.string.zd_1_5_0_set_up_date, split[0]);
                result.append(regCapi);
                result.append(spitment);
            }
        }
        if (userCount > 0) {
            String users;
            // Counts above 99 show as 99+ without the people unit. Counts from 1 to 99 show the
            // number followed by the unit string, and 0 or less adds nothing.
            if (userCount > 99) {
                users = "99+";
            } else {
                users = String.valueOf(userCount) +
                        context.getResources().getString(R.string.zd_2_1_0_unit_people);
            }
            String regCapi = context.getResources()
                    .getString(R.string.zd_1_5_0_staff_able, users);
            result.append(regCapi);
            result.append(spitment);
        }
        // Only the exact status 1 adds the contact string.
        if (contactStatus == 1) {
            String contact = context.getResources()
                    .getString(R.string.zd_1_5_0_contact_able);
            result.append(contact);
            result.append(spitment);
        }

        //移除最后一个“|”
        if (result.length() > 0) {
            // The separator is three characters long, so this removes exactly the trailing " | ".
            // Every appended part ends with the separator, so the length check is enough.
            result.replace(result.length() - spitment.length(), result.length(), "");
        }
        return result.toString();
    }
}
