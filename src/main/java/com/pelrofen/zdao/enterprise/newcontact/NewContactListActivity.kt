/*
 * Lists companies that gained new contact details, taken from one IM message. start() passes the
 * message id, and readExtras stores it. initViews sets up the toolbar and creates the adapter.
 * loadData fetches the message asynchronously and gives the message content's newContactCompanies
 * to that adapter. It also logs a page view with the company ids and the user's VIP flag.
 */
package com.pelrofen.zdao.enterprise.newcontact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.entity.NewContactCompany
import com.pelrofen.zdao.util.StatusBarUtils
import io.rong.imlib.model.Message
import org.json.JSONArray

class NewContactListActivity : BaseActivity() {
    companion object {

        private const val KEY_MESSAGE_ID = "KEY_MESSAGE_ID"

        /**
         * The id is the one loadData later passes to getMessageAsync.
         */
        fun start(context: Context, messageId: Int) {
            val intent = Intent(context, NewContactListActivity::class.java)
            intent.putExtra(KEY_MESSAGE_ID, messageId)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the extra is absent, because getInt defaults to 0.
     */
    private var messageId: Int = 0

    private var companies: List<NewContactCompany>? = null

    /**
     * Null until initViews creates it; loadData's callback only fills the list if it is set by
     * then.
     */
    var adapter: NewContactAdapter? = null

    private fun initToolbar() {
        this.findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            this.finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val titleTextView = findViewById<TextView>(R.id.tv_toolbar_center)!!
        titleTextView.text = "新增联系方式公司列表"
    }

    private fun logCompanyList(companies: List<NewContactCompany>?) {
        val jb = LogAgent.json()
        val companyIdJa = JSONArray()
        // A null list logs an empty id array rather than skipping the event.
        companies?.forEach {
            companyIdJa.put(it?.companyId)
        }
        jb.add("company_id_list", companyIdJa)
        // The VIP state is logged as 1 or 0.
        jb.add("vip_status", if (AccountManager2.getInstance().isVip2()) 1 else 0)

        LogAgent.pageView("new_contacts_list_for_company", jb.get())
    }

    override fun getLayoutId(): Int = R.layout.activity_title_recyclerview

    override fun readExtras(bundle: Bundle) {
        messageId = bundle.getInt(KEY_MESSAGE_ID)
    }

    override fun loadData() {
        RongIMManager.getInstance().getMessageAsync(messageId,
            object : ResultCallback2<Message> {
                override fun onResult(t: Message?) {
                    // If the message or its content is null, companies becomes null; the adapter
                    // is given null and the log gets an empty id list.
                    val message = RongIMManager.getIMMessage(t)
                    companies = message?.content?.newContactCompanies
                    adapter?.setNewData(companies)
                    logCompanyList(companies)
                }
            })
    }

    override fun initViews() {
        initToolbar()
        val recyclerView = this.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewContactAdapter()
        recyclerView.adapter = adapter
    }
}
