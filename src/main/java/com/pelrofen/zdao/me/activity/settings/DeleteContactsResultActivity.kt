/*
 * Shows the page that follows a finished contacts delete. The toolbar title comes from a string
 * resource, and both the back arrow and the done button only call finish(), so the user returns to
 * whatever screen opened this one.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R

/**
 * Tells the user that the uploaded contacts were deleted; opened once the delete has gone through.
 */
class DeleteContactsResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_contacts_result)
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.delete_contacts)
        findViewById<TextView>(R.id.tv_done)!!.setOnClickListener { finish() }
    }

    companion object {
        /**
         * Starts the page with a bare intent that carries no extras, because onCreate reads none.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DeleteContactsResultActivity::class.java))
        }
    }
}
