/*
 * Maps a RongIM SDK message to the app's Message; the result may be null.
 */
package com.pelrofen.zdao.util

import com.pelrofen.zdao.im.entity.Message
import com.pelrofen.zdao.rongim.RongIMManager

fun io.rong.imlib.model.Message.toPelrofenMessage(): Message? {
    return RongIMManager.getIMMessage(this)
}
