/*
 * Runs a runtime-permission request for a host activity from a headless fragment and reports the
 * granted and denied permissions to a listener. getOrAddFragment attaches a fresh instance under a
 * fixed tag. The caller then hands over permissions and listener through requestPermissions, and
 * the work starts in onStart. From there the flow either reports at once, goes through an
 * explanation dialog to a settings prompt, or asks the system, whose answer arrives in
 * onRequestPermissionsResult. Each finished outcome reports to the listener, if one is set, and
 * removes the fragment.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionFragment : Fragment() {

    companion object {

        /**
         * Keyed by permission string in insertion order; register overwrites any earlier item for
         * the same key.
         */
        val registry: MutableMap<String, Item> = LinkedHashMap()

        fun register(permission: String, item: Item) {
            registry[permission] = item
        }

        @JvmStatic
        fun getOrAddFragment(activity: FragmentActivity): PermissionFragment {
            val tag = "com.pelrofen.android.permission.PermissionFragment"
            // Any previous fragment under this tag is removed, so that only the new one is added
            // under it; both commits run asynchronously, so onStart comes later.
            val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
            val permissionFragment = PermissionFragment()
            activity.supportFragmentManager.beginTransaction()
                    .add(permissionFragment, tag)
                    .commit()
            return permissionFragment
        }
    }

    private var listener: PermissionResultListener? = null
    private var pendingPermissions: Array<out String>? = null
    private val requestCode = 1001

    /**
     * Only stores the arguments; nothing runs until onStart, so call this right after
     * getOrAddFragment, before the add commit lets the fragment start.
     */
    fun requestPermissions(permissions: Array<out String>, listener: PermissionResultListener?) {

        this.listener = listener
        this.pendingPermissions = permissions
    }


    private fun filterNotGranted(permissions: Array<out String>?):Array<String>{

        // A null array gives an empty array; for example, with CAMERA granted and RECORD_AUDIO
        // not, the result is just RECORD_AUDIO.
        return permissions?.filter { !isGranted(it) }?.toTypedArray() ?: arrayOf()
    }

    /**
     * 判断权限是否通过，通过返回true
     */
    private fun isGranted(permission: String): Boolean {



        // Without a context (the fragment is not attached), the permission counts as not granted.
        return context?.let {
            ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
        } ?: false
    }

    /**
     * True when the saved flag says it was requested before, yet the system no longer offers a
     * rationale, which is how Android reports a "don't ask again" denial.
     */
    private fun isPermanentlyDenied(permission: String): Boolean {

        var value = false

        activity?.let {
            val isRequest = PermissionHelper.isPermissionRequested(it, permission)
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(it, permission)
            if (isRequest && !shouldShowRationale) {
                value = true
            }
        }

        return value
    }

    private fun removeFragment() {
        activity?.let {
            val supportFragmentManager = it.supportFragmentManager
            supportFragmentManager.beginTransaction()
                    .remove(this)
                    .commit()
        }
    }

    private fun showSettingsDialog(permission: String) {

        activity?.apply {
            var label = PermissionHelper.getPermissionLabel(permission)

            AlertDialog.Builder(this).run {
                setTitle("没有${label}权限")
                setMessage("该功能需要开启${label}权限，请前往系统设置中允许")
                setCancelable(false)
                setPositiveButton("开启权限") { _, _ ->
                    PermissionHelper.openAppSettings(this@apply)
                }
                setNegativeButton("取消",null)
                create()
            }.show()
        }
    }

    /**
     * Sorts each permission by a fresh checkSelfPermission call rather than by grantResults, and
     * does not look at requestCode.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = arrayListOf<String>()
        val denied = arrayListOf<String>()

        permissions.forEach { permission ->

            if (isGranted(permission)) {
                granted.add(permission)
            } else {
                denied.add(permission)

            }

        }

        listener?.onPermissionResult(
                granted,
                denied

        )



        removeFragment()

    }

    override fun onStart() {
        super.onStart()


        println("PermissionFragment onStart()")
        // Example: with CAMERA already granted, [CAMERA] gives an empty filtered array, so the
        // listener gets granted=[CAMERA], denied=[] without any dialog.
        pendingPermissions?.let { array->
            val filterNotGranted = filterNotGranted(array)
            if (filterNotGranted.isEmpty()) {
                listener?.onPermissionResult(array.toArrayList(), arrayListOf())
                removeFragment()
            }else{
                PermissionDialog.showPermissionDialog(context, array) { result ->

                    if (result) {
                        // Only the first permission still not granted is checked for a permanent
                        // denial.
                        if (isPermanentlyDenied(filterNotGranted.first())) {

                            showSettingsDialog(array.first())
                            listener?.onPermissionResult(ArrayList(array.filter { isGranted(it) }), filterNotGranted.toArrayList())
                            removeFragment()
                        } else {
                            // The answer comes back in onRequestPermissionsResult; the saved flag
                            // for the first permission lets isPermanentlyDenied recognise a later
                            // permanent denial.
                            requestPermissions(array, requestCode)
                            PermissionHelper.saveRequestedFlag(context, array.first(), true)
                        }

                    } else {

                        //拒绝权限申请
                        listener?.onPermissionResult(arrayListOf(), array.toArrayList())
                        removeFragment()
                    }
                }
            }
            // Cleared so that a later onStart, for example after the dialog or the settings
            // screen, does not start the flow again.
            this.pendingPermissions = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
