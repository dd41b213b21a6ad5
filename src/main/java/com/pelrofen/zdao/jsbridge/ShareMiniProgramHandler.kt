/*
 * Shares a WeChat mini program described by the page. It parses the share fields, downloads the
 * image, compresses it to bytes and passes everything to WeChatShare. The mini program path gets
 * the user's id from getCpId2 appended to it, and the page is never sent a reply.
 */
package com.pelrofen.zdao.jsbridge

import android.graphics.BitmapFactory
import app.jsbridge.ServerCallback
import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.share.WeChatShare
import com.pelrofen.zdao.wxapi.WXEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * @Description 分享小程序的处理逻辑
 */
class ShareMiniProgramHandler : BaseJsHandler() {

    override fun handleOnMainThread(callback: ServerCallback?) {
        // The block runs on an IO dispatcher thread while the calling thread waits for it, so the
        // handler returns only after the download and share call finish.
        runBlocking(Dispatchers.IO) {
            val c = GsonUtil.getGson().fromJson(callback?.params, ShareEntity::class.java)
            val path = ImageLoader.downloadFile(c.image)
            val byteArray = WXEntryActivity.compressBitmap(BitmapFactory.decodeFile(path?.path), true)
            // The path and the id are joined with "=", so a path of "pages/home?cpid" and an id of
            // "42" give "pages/home?cpid=42".
            WeChatShare.shareMiniProgram(c.originId, "${c.path}=${AccountManager2.getInstance().getCpId2()}", c.title, byteArray, "https://m.appsite.example/download")
        }
    }

    override fun getMethodName(): String {
        return "shareMiniPrograme"
    }

    /**
     * Field names match the page's JSON keys. Every field defaults to null, so a missing key
     * leaves that field null.
     */
    data class ShareEntity(
        @SerializedName("originId")
        val originId: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("path")
        val path: String? = null,
        @SerializedName("image")
        val image: String? = null,
    )
}
