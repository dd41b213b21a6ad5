/*
 * Receives the outcome of one request as two lists of permission names, granted and denied.
 */
package app.permission

interface PermissionResultListener {

    fun onPermissionResult(granted: ArrayList<String>,denied : ArrayList<String> )
}
