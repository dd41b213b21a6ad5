/*
 * Holds the recommendation section's title row, which needs no binding.
 */
package com.pelrofen.zdao.home.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

}
