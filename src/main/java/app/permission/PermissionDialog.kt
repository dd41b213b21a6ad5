/*
 * Explains the permissions that are still missing and asks the user to agree before a runtime
 * request is made. getUngrantedItems keeps only ungranted permissions that have an Item in
 * PermissionFragment.registry. showPermissionDialog calls back true at once when that list is
 * empty. Otherwise it shows a non-cancelable dialog whose two buttons call back true or false.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

object PermissionDialog {


    private fun getUngrantedItems(context: Context?, permissions: Array<out String>): List<Item> {
        return mutableListOf<Item>().apply {

            permissions.forEach { permission ->
                if (
                        context != null &&
                        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                ) {

                    // Permissions with no registered Item are skipped. An Item registered for
                    // several permissions appears only once, because data class equality makes
                    // contains match it.
                    PermissionFragment.registry[permission]?.let {

                        if (!contains(it)) add(it)
                    }
                }
            }
        }
    }

    fun showPermissionDialog(
            context: Context?,
            permission: Array<out String>,
            callback: ((Boolean) -> Unit)
    ) {

        // With a null context the callback is never invoked.
        context?.let { itc ->
            getUngrantedItems(itc, permission).let { itL ->
                if (itL.isEmpty()) {
                    callback(true)

                } else {

                    AlertDialog.Builder(itc).run {
                        setAdapter(PermissionAdapter(itL), null)
                        setTitle("权限申请说明")

                        // Non-cancelable, so the back key or an outside tap cannot dismiss the
                        // dialog without a button choice.
                        setCancelable(false)
                        setPositiveButton("同意") { _, _ ->
                            callback(true)
                        }
                        setNegativeButton("拒绝") { _, _ ->
                            callback(false)
                        }
                        create()
                    }.show()
                }
            }
        }
    }
}
