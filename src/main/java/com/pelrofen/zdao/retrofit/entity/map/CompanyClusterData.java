/*
 * Map marker model for a cluster of companies, built on ContactData so the map layer can handle it
 * like a single contact. The constructor passes the count as marker text, capped at "999+", and
 * keeps the member list, count and Resources for drawing the icon later.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.MapBitmapUtil;
import com.pelrofen.zdao.R;

import java.util.ArrayList;

public class CompanyClusterData extends ContactData {

    public Resources res;
    public ArrayList<ContactData> data;
    public int count;
    public int total_sum;
    public String clusterId;

    public CompanyClusterData(int count, String clusterId, double lng, double lat, ArrayList<ContactData> data, Resources res) {
        // Counts above 999 show as "999+", e.g. 1200 becomes "999+" while 42 stays "42".
        super(-1, count > 999 ? "999+" : "" + count, null, null, clusterId, 0, lng, lat, null);
        this.data = data;
        this.count = count;
        this.res = res;
        this.clusterId = clusterId;
    }

    public void setSum(int sum) {
        this.total_sum = sum;
    }

    public int getSum() {
        return total_sum;
    }

    @Override
    public Bitmap getIcon(int version, boolean night) {
        // A cluster of one draws the company icon inside a shadowed circle; the decoded source
        // bitmap is recycled right after that call, freeing its pixels.
        if (count == 1) {
            Bitmap mark = BitmapFactory.decodeResource(res, R.drawable.icon_company_white);

            Bitmap ret = MapBitmapUtil.createCircleWithShadow(mark,
                    version, night);
            mark.recycle();
            return ret;
        } else {

            // Larger clusters use a text marker built from getLetterMark, inherited from
            // ContactData.
            return MapBitmapUtil.createLargeTextMarker(
                    version, getLetterMark(), night);
        }
    }

    @Override
    public boolean alwaysShow() {

        return true;
    }
}
