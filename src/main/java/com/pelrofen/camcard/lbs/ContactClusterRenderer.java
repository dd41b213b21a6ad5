/*
 * Renders contact markers for the Tencent map clustering utility. A single contact shows its own
 * bitmap, or the default user drawable when it has none. A cluster borrows one member's bitmap and
 * has MapBitmapUtil.drawBadge stamp the cluster size on it. Info windows are turned off for both
 * kinds of marker.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.Iterator;

public class ContactClusterRenderer extends DefaultClusterRenderer<ContactClusterItem> {
    /**
     * Kept for resource access: the default avatar here, and display density inside drawBadge.
     */
    private Context context = null;
    public ContactClusterRenderer(Context context,TencentMap map,ClusterManager<ContactClusterItem> manager) {
        super(context,map,manager);
        this.context = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster<ContactClusterItem> cluster,
                                           MarkerOptions markerOptions) {
        ContactClusterItem item = null;
        // Stops at the first non-null member, so that item's image stands for the whole cluster no
        // matter how many others it holds.
        Iterator<ContactClusterItem> iterator = cluster.getItems().iterator();
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item != null) {
                break;
            }
        }
        Bitmap bitmap = item.getBitmap();
        // The badge text is the member count; for a cluster of 12, drawBadge draws "12" on the
        // top-right corner of the chosen image.
        Bitmap result = MapBitmapUtil.drawBadge(context,bitmap, cluster.getSize());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(result));
        markerOptions.infoWindowEnable(false);
    }

    @Override
    public void onBeforeClusterItemRendered(ContactClusterItem item,
                                               MarkerOptions markerOptions) {
        Bitmap bitmap = item.getBitmap();
        if (bitmap == null) {
            // The fallback drawable is decoded from resources on every render of an image-less
            // item; it is not cached.
            bitmap = BitmapFactory.decodeResource(context.getResources(), AppResourceIds.user);
        }
        markerOptions.infoWindowEnable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }
}
