/*
 * Map marker standing for a group of companies. It extends ContactData, uses the group count as
 * its label and draws either a single-company circle or a text marker. It keeps the Resources it
 * is given so that getIcon can decode the drawable later.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.MapBitmapUtil;
import com.pelrofen.zdao.R;

import java.util.ArrayList;

public class CompanyClusterData extends ContactData {
    public ArrayList<ContactData> data;
    public int count;
    /**
     * Set only through setSum and kept apart from count, which the constructor fixes.
     */
    public int total_sum;
    public String clusterId;
    public Resources res;

    public CompanyClusterData(int count, String clusterId, double lat, double lng,
                              ArrayList<ContactData> allData, Resources res) {
        // The label handed to ContactData is capped, so a count of 1500 shows 999+ while 42 shows
        // 42; the cluster id and the coordinates are passed on as well.
        super(-1, "" + (count > 999 ? "999+" : count), null, null, clusterId, 0, lat, lng, null);
        this.data = allData;
        this.count = count;
        this.res = res;
        this.clusterId = clusterId;
    }

    @Override
    public Bitmap getIcon(int statusHeight, boolean pressed) {
        // A cluster of one is drawn as the white company icon inside a shadowed circle. The
        // decoded source bitmap is recycled once the circle is built, because only cb is returned.
        // Larger counts get a text marker built from getLetterMark().
        if (count == 1) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.icon_company_white);
            Bitmap cb = MapBitmapUtil.createCircleWithShadow(
                    bitmap, statusHeight, pressed);
            bitmap.recycle();
            return cb;
        } else {
            return MapBitmapUtil.createLargeTextMarker(statusHeight, getLetterMark(), pressed);
        }
    }

    public int getSum() {
        return total_sum;
    }

    public void setSum(int totalSum) {
        total_sum = totalSum;
    }

    /**
     * 总是显示该标记
     *
     * @return 始终返回true
     */
    @Override
    public boolean alwaysShow() {
        return true;
    }

}
