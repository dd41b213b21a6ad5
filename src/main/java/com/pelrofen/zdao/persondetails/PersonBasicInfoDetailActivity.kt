/*
 * Shows a person's basic info as a list. The intent supplies the person as JSON and a prepared
 * item list. The id and name are read from the JSON, and the list and JSON go to the adapter as
 * its first content. On every resume after the first, the person is fetched again, turned into
 * items, and pushed into the adapter together with the refreshed JSON. Touch-down positions are
 * recorded for the copy popup. A permission result with the matching request code is posted on
 * EventBus.
 */
package com.pelrofen.zdao.persondetails

import android.os.Bundle
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.category.CategoryYears
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.persondetails.adapter.PersonBasicInfoDetailAdapter
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.CopyPopupHelper
import com.pelrofen.zdao.util.PersonDetailUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus

class PersonBasicInfoDetailActivity : BaseActivity() {
    private var cpId: String? = null
    /**
     * Holds the whole JSON extra rather than just an id, and the adapter receives it as its
     * initial JSON.
     */
    private var extraCpId: String? = null
    private var personName: String? = null
    private var infoList: ArrayList<PersonOtherAdapter.ItemData>? = null

    private var adapter: PersonBasicInfoDetailAdapter? = null

    /**
     * Skips the fetch on the first onResume, because the list then shows the items passed in the
     * intent. initView sets it back to true, and every onResume clears it at its end.
     */
    private var isFirstLoad = true
    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    // read in parseIntent, which runs before initView: initView titles the page with the name
    override fun parseIntent(intent: Bundle) {
        // the extra carries the person data serialized as JSON
        extraCpId = intent.getString("extra_cp_id")
        // A missing extra makes fromJson return null. In that case, as on the caught exception,
        // cpId and personName stay null.
        val companyData = try {
            GsonUtil.getGson().fromJson(extraCpId, PersonDataPartOne.Data::class.java)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            BuglyHelper.reportException(e)
            null
        }
        companyData?.let {
            cpId = it.baseInfo?.cpId
            personName = it.baseInfo?.name
        }
        if (cpId == AccountManager.getInstance().cpId) {
            // nothing is done differently for the user's own profile
        }
        // Stays null when the extra is absent, and the adapter is handed it as it is.
        infoList = intent.getParcelableArrayList<PersonOtherAdapter.ItemData>("extra_info_list")
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val rvContent = findViewById<RecyclerView>(R.id.recycler_view)!!

        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.text =
            if (personName.isNullOrBlank()) CommonUtil.id2String(R.string.all_company_contact_label) else personName
        toolbar.setNavigationOnClickListener { finish() }
        adapter = PersonBasicInfoDetailAdapter(this, infoList, extraCpId)
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.adapter = adapter
        rvContent.addItemDecoration(
            SpaceItemDecoration(
                CommonUtil.dp2px(50f),
                CommonUtil.dp2px(15f),
                CommonUtil.getColor(R.color.color_E9E9E9)
            )
        )
        adapter?.bindToRecyclerView(rvContent)

        StatusBarUtils.setStatusBarStyle(this, false, true)
        isFirstLoad = true
    }

    /**
     * Refetches the person by cpId with recommendType 0 and only the overall card. fillItems then
     * builds the rows into a fresh list. The JSON is set before setNewData, so the rows it
     * rebuilds are bound against data that matches them.
     */
    private fun loadPersonData() {
        PersonDetailUtil.loadPersonDetail(
            activity = this,
            cpId = cpId,
            recommendType = 0,
            onlyOverallCard = true,
            callback = object :
                DefaultCallback<PersonDataPartOne.Data>() {
                override fun onSuccess(entity: BaseEntity<PersonDataPartOne.Data>?) {
                    super.onSuccess(entity)
                    // A null entity or null data leaves the current list untouched.
                    entity?.data?.let { data ->
                        val list = arrayListOf<PersonOtherAdapter.ItemData>()

                        PersonOtherAdapter.fillItems(list, data)

                        adapter?.setDataJson(GsonUtil.getGson().toJson(data))
                        adapter?.setNewData(list)
                    }
                }
            }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Only the down event's screen coordinates are stored in CopyPopupHelper. onResume
            // resets that helper.
            if (it.actionMasked == MotionEvent.ACTION_DOWN) {
                CopyPopupHelper.setOffsetX(it.rawX)
                CopyPopupHelper.setOffsetY(it.rawY)
            }
        }
        // Any exception thrown while dispatching is reported, and the event counts as not
        // consumed, so the activity does not crash.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code is forwarded, as a PermissionResultEvent on the default EventBus.
        if (requestCode == CategoryYears.YEAR_2022) {
            EventBus.getDefault().post(PersonOtherHolder.PermissionResultEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        CopyPopupHelper.reset()
        if (!isFirstLoad) {
            loadPersonData()
        }
        isFirstLoad = false
        // Logs a page view with cp_id, which is null when the JSON extra could not be read.
        LogAgent.pageView(
            "person_all_contact_info",
            LogAgent.json()
                .add("cp_id", cpId)
                .get()
        )
    }
}
