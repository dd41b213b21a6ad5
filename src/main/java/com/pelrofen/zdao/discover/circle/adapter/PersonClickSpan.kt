/*
 * Span that opens the profile for cpId with 0 as the third argument. Only a null cpId is skipped;
 * an empty one is still passed.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.content.Context
import android.view.View
import com.pelrofen.zdao.persondetails.PersonDetailActivity

/**
 * 点击后打开个人详情
 */
class PersonClickSpan(private val context: Context, private val cpId: String?) : NoUnderlineClickableSpan() {
    override fun onClick(widget: View) {
        if (cpId != null) {
            PersonDetailActivity.start(context, cpId, 0)
        }
    }
}
