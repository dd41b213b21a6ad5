/*
 * Gets a one-shot device location for an activity through a chain of asynchronous steps. It
 * requests runtime permission through PermissionFragment, checks that the GPS provider is on, then
 * asks TencentLocationManager for a single fresh fix on the main looper. Results reach the
 * caller's callback as latitude and longitude. A denied permission, GPS switched off or a null
 * location are reported as (0.0, 0.0). When GPS is off, a non-cancelable dialog offers to open the
 * system location settings. The object keeps no state between calls.
 */
package location

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.log.Logger
import app.permission.PermissionFragment
import app.permission.PermissionResultListener
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager

object LocationUtils {

    /**
     * callback: Function2<Double, Double, Unit>
     *     lat 为 0、lon 为 0， 为定位失败
     */
    fun startLocation(activity: FragmentActivity, callback: (Double, Double) -> Unit) {
        Logger.log("LocationUtils2", "startLocation")
        // The permission result arrives later through PermissionResultCallback; hasPermission is
        // true only when fine location was granted.
        requestLocationPermission(activity) { hasPermission ->
            Logger.log("LocationUtils2", "hasPermission:$hasPermission")
            if (hasPermission) {
                // With GPS off, the dialog is shown and failure is reported. Coming back from
                // settings does not retry.
                if (ensureGpsEnabled(activity)) {
                    // The callback fires later, from LocationCallback on the main thread.
                    fetchSingleLocation(activity, callback)
                } else {
                    callback(0.0, 0.0)
                }
            } else {
                callback(0.0, 0.0)
            }
        }
    }

    /**
     * Only the GPS provider is checked. When it is off, the dialog is shown and false is returned
     * at once without waiting for the user.
     */
    private fun ensureGpsEnabled(activity: FragmentActivity): Boolean {
        val gpsEnabled = isGpsEnabled(activity)
        Logger.log("LocationUtils2", "gpsEnable:$gpsEnabled")
        if (!gpsEnabled) {
            showGpsDialog(activity)
        }
        return gpsEnabled
    }

    /**
     * listener: Function2<Double, Double, Unit>
     *     lat 为 0、lon 为 0， 为定位失败
     */
    private fun fetchSingleLocation(activity: FragmentActivity, listener: (Double, Double) -> Unit) {
        val locationManager: TencentLocationManager = TencentLocationManager.getInstance(activity)
        // The main looper is passed so LocationCallback, and with it the caller's callback, runs
        // on the main thread.
        locationManager.requestSingleFreshLocation(null, LocationCallback(listener), Looper.getMainLooper())
    }

    private fun showGpsDialog(activity: FragmentActivity) {
        Logger.log("LocationUtils2", "showGpsDialog")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("提示")
            .setMessage("不能确定你的位置，你可以通过以下操作提高定位精确度：在位置设置中打开GPS和无线网络")
        builder.setPositiveButton("去设置",
            GpsSettingsClickListener(activity)
        )
        // Back and outside touches cannot close the dialog, so it ends only through one of its two
        // buttons.
        builder.setCancelable(false)
        builder.setNegativeButton("取消", DismissClickListener)
        builder.setOnDismissListener(DismissListener)
        builder.create().show()
    }

    /**
     * A stateless singleton, so one instance serves every dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun isGpsEnabled(activity: FragmentActivity): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun requestLocationPermission(activity: FragmentActivity, listener: (grant: Boolean) -> Unit) {
        // Both permissions are requested, but only the fine one decides the result.
        var permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        PermissionFragment.getOrAddFragment(activity).requestPermissions(permissions, PermissionResultCallback(listener))
    }

    /**
     * Holds the activity so the settings screen can be started from it when the button is pressed.
     */
    private class GpsSettingsClickListener(val activity: FragmentActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            Logger.log("LocationUtils2", "showGpsDialog 去设置")
            // 转到手机设置界面，用户设置GPS
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activity.startActivity(intent)
        }
    }

    private object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            // Dismissal is only logged; the callback has already been given (0.0, 0.0) by then.
            Logger.log("LocationUtils2", "showGpsDialog OnDismiss")
        }
    }

    private class PermissionResultCallback(private val listener: (grant: Boolean) -> Unit) : PermissionResultListener {
        override fun onPermissionResult(grantPermissions: ArrayList<String>, deniedPermissions: ArrayList<String>) {
            // Example: granted [COARSE] with denied [FINE] gives false, so coarse-only access
            // counts as refused.
            val grant = grantPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
            listener(grant)
        }
    }

    private class LocationCallback(private val listener: (Double, Double) -> Unit) : TencentLocationListener {
        override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
            // A null location becomes (0.0, 0.0). error and reason are not read, so any non-null
            // location is passed on as-is.
            listener(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
        }

        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
            // Status updates are only logged; the listener is called from onLocationChanged alone.
            Logger.log("LocationUtils2", "onStatusUpdate:$name $status $desc")
        }
    }
}
