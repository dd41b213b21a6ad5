/*
 * Binds rows of contact-style person info into item_person_other through PersonOtherHolder, and
 * reads the person data from a JSON string rather than from an object. Each convert call parses
 * dataJson again into personData and records that row's save-to-contact TextView, so both fields
 * reflect the most recent bind. Phone rows attach a window listener that registers the adapter on
 * the default EventBus while the view is attached and unregisters it on detach. This lets
 * onRequestPermissionResult receive permission events, and that handler saves to local contacts
 * only when both contact permissions are granted.
 */
package com.pelrofen.zdao.persondetails.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonParseException
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonBasicInfoDetailAdapter(
    private val activity: Activity,
    list: ArrayList<PersonOtherAdapter.ItemData>?,
    private var dataJson: String?
) :
    BaseQuickAdapter<PersonOtherAdapter.ItemData, BaseViewHolder>(R.layout.item_person_other, list) {
    private var personData: PersonDataPartOne.Data? = null
    private var saveContactView: TextView? = null

    override fun convert(helper: BaseViewHolder?, item: PersonOtherAdapter.ItemData?) {
        val context = helper?.itemView
        saveContactView = helper?.getView(R.id.tv_save_to_local_contact)
        // The 17dp top and bottom padding is applied on every bind and replaces whatever padding
        // the layout set.
        context?.setPadding(0, CommonUtils.dp2px(17f), 0, CommonUtils.dp2px(17f))
        // The elvis operator binds tighter than ==, so this compares item?.type with PHONE; a null
        // item never matches.
        if (item?.type ?: null == PersonOtherAdapter.ItemType.PHONE) {
            context?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (!EventBus.getDefault().isRegistered(this@PersonBasicInfoDetailAdapter)) {
                        EventBus.getDefault().register(this@PersonBasicInfoDetailAdapter)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    if (EventBus.getDefault().isRegistered(this@PersonBasicInfoDetailAdapter)) {
                        EventBus.getDefault().unregister(this@PersonBasicInfoDetailAdapter)
                    }
                }

            })
        }

        try {
            // If parsing throws, the exception is reported and personData keeps its previous
            // value, which is null before the first successful parse.
            personData = GsonUtil.getGson().fromJson(dataJson, PersonDataPartOne.Data::class.java)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            BuglyHelper.reportException(e)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            BuglyHelper.reportException(e)
        }
        PersonOtherHolder.bindItem(activity, context, item, personData, "person_all_contact_info", null)
    }

    /**
     * Only replaces the string; rows already bound keep their data until convert runs for them
     * again.
     */
    fun setDataJson(dataJson: String?) {
        this.dataJson = dataJson
    }

    @Subscribe
    fun onRequestPermissionResult(event: PersonOtherHolder.PermissionResultEvent?) {
        // Relies on the personData and saveContactView left by the latest convert call.
        if (CommonUtils.hasPermissions(activity, PersonOtherHolder.CONTACT_PERMISSIONS[0], PersonOtherHolder.CONTACT_PERMISSIONS[1])) {
            PersonOtherHolder.saveToLocalContact(personData, saveContactView, this)
        }
    }
}
