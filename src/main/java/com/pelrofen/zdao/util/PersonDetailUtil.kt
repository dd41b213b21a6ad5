/*
 * Loads a person's detail data and reports it through one ResponseCallback. Logged-in users go
 * through the socket channel, and guests go through the HTTP client. Both paths feed
 * PersonDataCallback, which forwards to the caller. The socket path first passes through
 * PersonDataSocketCallback, which converts socket results into BaseEntity and ErrorData. On the
 * guest-limit error code, PersonDataCallback also offers a login dialog.
 */
package com.pelrofen.zdao.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.net.ResponseCallback
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.CompanyRequest

object PersonDetailUtil {
    private const val TAG = "PersonDetailUtil"

    /**
     * A null or blank cpId is logged and the method returns without calling any callback method,
     * not even onStart.
     */
    fun loadPersonDetail(activity: Activity?, cpId: String?, recommendType: Int, onlyOverallCard: Boolean, callback: ResponseCallback<PersonDataPartOne.Data>?) {
        if (cpId.isNullOrBlank()) {
            LogUtil.error(TAG, "cpId IS NULL!")
            return
        }
        // Wrapping the callback here lets both paths share the failure handling and the login
        // prompt.
        val proxy = PersonDataCallback(callback, activity)
        val isLogin = AccountManager2.getInstance().isLoggedIn
        // Logged-in users load over the socket channel, guests over HTTP
        if (isLogin) {
            fetchBySocket(cpId, recommendType, onlyOverallCard, proxy)
        } else {
            fetchByHttp(cpId, proxy)
        }
    }

    /**
     * recommendType and onlyOverallCard are sent only on this path; the HTTP request gets just
     * cpId.
     */
    private fun fetchBySocket(cpId: String, recommendType: Int, onlyOverallCard: Boolean, callback: ResponseCallback<PersonDataPartOne.Data>?) {
        CompanyRequest.getPersonDataPartOne(
            cpId,
            recommendType,
            onlyOverallCard
        ).execute(PersonDataSocketCallback(callback))
    }


    private fun fetchByHttp(cpId: String, callback: ResponseCallback<PersonDataPartOne.Data>?) {
        UserApiClient.getInstance().loadPersonData(cpId, callback)
    }

    private class PersonDataCallback(private val callback: ResponseCallback<PersonDataPartOne.Data>?, private val activity: Activity?) : ResponseCallback<PersonDataPartOne.Data> {
        override fun onStart() {
            callback?.onStart()
        }

        override fun onError(e: Throwable?) {
            callback?.onError(e)
        }

        override fun onSuccess(entity: BaseEntity<PersonDataPartOne.Data>?) {
            callback?.onSuccess(entity)
        }

        override fun onFailure(context: Context?, code: Int, data: ErrorData<PersonDataPartOne.Data>?) {
            // The caller's onFailure runs first and receives the activity instead of the context
            // passed in. The socket path passes the application context, which is replaced here.
            callback?.onFailure(activity, code, data)
            // Error code 256 opens a dialog whose login button starts the login check with the
            // source "overall_limit". The other button dismisses the dialog.
            if (data != null && data.errCode == 256) {
                DialogUtil.showAlertDialogRes(
                        activity,
                        R.string.guest_check_info_limit,
                        R.string.empty_hint,
                        R.string.cancel,
                        R.string.login,
                        DialogInterface.OnClickListener { dialog, which ->
                            AccountManager2.getInstance().checkLoginFrom(activity, "overall_limit")
                        }, DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })

            }
        }
    }

    /**
     * Forwards socket events to the wrapped callback after calling the base implementation. A
     * failure becomes an ErrorData built from the code and message, and a success wraps data.data
     * in a BaseEntity.
     */
    private class PersonDataSocketCallback(private val callback: ResponseCallback<PersonDataPartOne.Data>?) : ApiCallbackImpl<PersonDataPartOne>() {

        override fun onStart() {
            super.onStart()
            callback?.onStart()
        }

        override fun onFailure(data: PersonDataPartOne?, code: Int, message: String?) {
            super.onFailure(data, code, message)
            callback?.onFailure(ZDaoApplicationLike.getAppContext(), code, ErrorData(code, message))
        }

        override fun onSuccess(data: PersonDataPartOne) {
            super.onSuccess(data)
            callback?.onSuccess(BaseEntity(data.data))
        }
    }
}
