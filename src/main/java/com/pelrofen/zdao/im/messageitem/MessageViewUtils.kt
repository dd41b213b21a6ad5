/*
 * Provides shared helpers for the renderers: the holder's context, a message's display timestamp
 * and a non-null view lookup.
 */
package com.pelrofen.zdao.im.messageitem

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import io.rong.imlib.model.Message

fun RecyclerView.ViewHolder.getContext(): Context {
    return itemView.context
}

/**
 * For example, sentTime 0 and receivedTime 5 returns 5, and both 0 returns -1.
 */
fun Message.getDisplayTime(): Long {
    return when {
        sentTime > 0 -> {
            sentTime
        }
        receivedTime > 0 -> {
            receivedTime
        }
        else -> -1
    }
}

fun <T : View> RecyclerView.ViewHolder.getView(@IdRes id: Int): T {
    // The !! throws NullPointerException if the layout has no view with this id.
    return itemView.findViewById<T>(id)!!
}
