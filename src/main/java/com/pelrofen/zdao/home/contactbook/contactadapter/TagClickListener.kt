/*
 * Opens SearchActivity for the stored keyword with search type "person", using the clicked view's
 * context.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.view.View
import com.pelrofen.zdao.search.SearchActivity

class TagClickListener(private val mKeyword: String) : View.OnClickListener {

    override fun onClick(v: View) {
        SearchActivity.startWithType(v.context, mKeyword, "person")
    }
}
