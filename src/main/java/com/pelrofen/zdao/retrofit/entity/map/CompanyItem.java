/*
 * Gson-mapped company record used on the map, holding name, id, address, industry code, registered
 * capital, distance, coordinates, founding date, contact status and user count. Besides plain
 * getters it builds a localized one-line description by joining up to four facts with " | ".
 * toString leaves out the date, contact status and user count.
 */
package com.pelrofen.zdao.retrofit.entity.map;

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

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("contact_status")
    private int contactStatus;

    @SerializedName("ym_users_count")
    private int userCount;

    public String getName() {
        return mName;
    }

    public String getCorpId() {
        return mCorpId;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getIndustryCode() {
        return mIndustryCode;
    }

    public double getRegCapi() {
        return mRegCapi;
    }

    public int getDistance() {
        return mDistance;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Each present fact appends its text plus " | ", and the final separator is trimmed, so with
     * no facts the result is "".
     */
    public String generateCompanyDescription(Context context) {
        StringBuilder sb = new StringBuilder();
        // Capital strictly between 0 and 10000 is truncated to int, e.g. 5000.7 gives 5000; larger
        // values are divided by 10000 and rounded half up, e.g. 25000 gives 2.5+0.5, so 3. Zero or
        // negative capital is skipped.
        if (mRegCapi > 0 && mRegCapi < 10000) {
            sb.append(context.getResources().getString(R.string.zd_2_2_0_reg_capi_1, (int) mRegCapi));
            sb.append(" | ");
        } else if (mRegCapi > 0) {
            sb.append(context.getResources().getString(R.string.zd_2_2_0_reg_capi_2, (int) (mRegCapi / 10000.0 + 0.5)));
            sb.append(" | ");
        }
        if (!TextUtils.isEmpty(startDate)) {
            // Only a date with exactly three dash-separated parts is used, and only its first
            // part: "2010-05-01" yields "2010", while "2010-05" is skipped.
            String tmp[] = startDate.split("-");
            if (tmp.length == 3) {
                sb.append(context.getResources().getString(R.string.zd_1_5_0_set_up_date, tmp[0]));
                sb.append(" | ");
            }
        }
        if (userCount > 0) {
            String userStr;
            // Counts over 99 show as "99+" without the people unit, while 1 to 99 get the unit
            // appended.
            if (userCount > 99) {
                userStr = "99+";
            } else {
                userStr = String.valueOf(userCount) + context.getResources().getString(R.string.zd_2_1_0_unit_people);
            }
            sb.append(context.getResources().getString(R.string.zd_1_5_0_staff_able, userStr));
            sb.append(" | ");
        }
        if (contactStatus == 1) {
            sb.append(context.getResources().getString(R.string.zd_1_5_0_contact_able));
            sb.append(" | ");
        }
        if (sb.length() > 0) {
            // Drops the last three characters, which are the trailing " | " that every appended
            // fact ends with.
            sb.replace(sb.length() - 3, sb.length(), "");

        }
        return sb.toString();
    }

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
                '}';
    }
}
