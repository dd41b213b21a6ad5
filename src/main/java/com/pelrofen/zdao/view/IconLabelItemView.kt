/*
 * Row view that inflates an icon, title, dot and divider layout into itself. It exposes setters
 * that each return the view, so several settings can be chained in one expression.
 */
package com.pelrofen.zdao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader

class IconLabelItemView(
    context: Context, attrs: AttributeSet?, defStyleInt: Int
) : LinearLayout(context, attrs, defStyleInt) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var icon: ImageView
    private lateinit var titleTv: TextView
    private lateinit var dotView: View
    private lateinit var divideView: View

    init {
        // attachToRoot true makes the inflated views children of this LinearLayout, which lets
        // bindViews find them with findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.item_icon_label_arrow, this, true)
        bindViews()
    }

    private fun bindViews() {
        icon = findViewById<ImageView>(R.id.img_group)!!
        titleTv = findViewById<TextView>(R.id.tv_group_title)!!
        val arrowView: IconFontTextView = findViewById<IconFontTextView>(R.id.iftv_group)!!
        dotView = findViewById<View>(R.id.view_group_dot)!!
        divideView = findViewById<View>(R.id.view_group_divide)!!
    }

    fun setOnClickAction(call: () -> Unit): IconLabelItemView {
        // Replaces any earlier click listener on the whole row.
        this.setOnClickListener { call() }
        return this
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setDivideVisibility(visible: Int): IconLabelItemView {
        divideView.visibility = visible
        return this
    }

    fun setIconResource(resId: Int): IconLabelItemView {
        icon.setImageResource(resId)
        return this
    }

    fun setIconUrl(url: String?): IconLabelItemView {
        // Hands the url, R.drawable.share_zdao and the icon view to ImageLoader.
        ImageLoader.loadAvatarMedium(context, url, R.drawable.share_zdao, icon)
        return this
    }

    fun setTitle(title: String?): IconLabelItemView {
        // A null title shows an empty string.
        titleTv.text = title ?: ""
        return this
    }
}
