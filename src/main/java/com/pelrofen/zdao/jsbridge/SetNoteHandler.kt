/*
 * Opens the note detail screen for an id sent by the page, then answers the page with "1" when a
 * NoteUpdateEvent arrives over EventBus. The callback is kept in a field so that the event handler
 * can reply later. register2 must run before events can reach this handler, and unregister2
 * detaches it.
 */
package com.pelrofen.zdao.jsbridge

import androidx.fragment.app.Fragment
import app.jsbridge.JsError
import app.jsbridge.JsStringValue
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.eventbus.NoteUpdateEvent
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.jsbridge.entity.SetNewNoteData
import com.pelrofen.zdao.util.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 创建note的处理器
 */
class SetNoteHandler(private val fragment: Fragment) : BaseJsHandler() {

    /**
     * Each call overwrites this field, so an event answers only the most recent call.
     */
    private var callback: ServerCallback? = null

    private val logTag = "SetNoteHandler"

    override fun handleOnMainThread(callback: ServerCallback?) {
        this.callback = callback
        val params = callback?.params
        LogUtil.info(logTag, "ZDaoJumpHandler---->$params")
        // Unparseable params or a null parse result return without any reply to the page.
        val data = try {
            GsonUtil.getGson().fromJson(params, SetNewNoteData::class.java) ?: return
        } catch (e: Exception) {
            return
        }

        val type = data.type
        val id = data.id
        if (id.isNullOrBlank()) {
            // A null or blank id is answered with error 406 and the value "0".
            callback?.respond(JsError(406, "id cannot be null"), JsStringValue("0"))
            return
        }
        NoteDetailActivity.startNoteDetail(fragment.context, id, type)
    }

    fun register2() {
        // The isRegistered checks guard against registering or unregistering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregister2() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 新建完成后返回
     */
    @Subscribe
    fun onFinishSettingNewNote(event: NoteUpdateEvent) {
        // Any NoteUpdateEvent triggers this reply, whichever note it concerns.
        callback?.respond(null, JsStringValue("1"))
    }

    override fun getMethodName(): String {
        return "setNote"
    }

}
