/*
 * Lists the user's tags, opens a tag's detail screen on tap, and creates new tags through an input
 * dialog. initData fetches the tag groups and replaces the adapter's rows. It runs again after a
 * tag is added and whenever a ContactSyncEvent arrives, which the detail screen posts after a
 * rename, a delete or a member removal. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so those reloads keep happening while it is in the back stack.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.ContactSyncEvent
import com.pelrofen.zdao.home.contactbook.contactadapter.TagsAdapter
import com.pelrofen.zdao.home.contactbook.model.JoinedGroupFragment
import com.pelrofen.zdao.relationship.PersonTagEntity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.TagEditDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TagsActivity : BaseActivity() {
    /**
     * Created in initView; initData's callback uses a safe call, so a response that arrives while
     * this is still null is dropped.
     */
    private var adapter: TagsAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_tags
    }

    override fun initData() {
        UserApiClient.getInstance().loadContactGroups(object : DefaultCallback<JoinedGroupFragment>() {
            override fun onSuccess(entity: BaseEntity<JoinedGroupFragment>?) {
                super.onSuccess(entity)
                // A null entity or null data leaves the list that is already shown unchanged.
                entity?.data?.let { data -> adapter?.setNewData(data.tagList) }
            }
        })
    }

    override fun initView() {

        StatusBarUtils.setStatusBarStyle(this, false, true)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        toolbarTitle.text = "关注"
        adapter = TagsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Ignores clicks with no valid position (-1) or no data. Only JoinedTagItem rows open the
        // detail screen, passing the tag's name, tagged count and default flag; other row types do
        // nothing.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, _, position ->
            if (position == -1 || baseQuickAdapter == null || baseQuickAdapter.data == null) {
                return@OnItemClickListener
            }
            baseQuickAdapter.data[position]?.let { data ->
                when (data) {
                    is JoinedGroupFragment.JoinedTagItem -> {
                        TagListDetailActivity.start(this, data.tagName,
                                data.taggedCount,
                                data.defaultTag)
                    }

                }

            }
        }
        findViewById<View>(R.id.createTag)!!
                .setOnClickListener {
            // Creating a tag needs a logged-in account, so a tap while logged out is silently
            // ignored.
            val accountInstance = AccountManager.getInstance()
            if (!accountInstance.isLoggedIn) {
                return@setOnClickListener
            }
            val dialog = TagEditDialog(this@TagsActivity, CommonUtil.getResString(R.string.label_add))
            // The dialog stays open after submit so addTag can choose to close it or show the
            // "already exists" tip.
            dialog.setAutoDismiss(false)
            dialog.setListener(object : TagEditDialog.TagInputListener {
                override fun onCancel() {}
                override fun onSubmit(text: String?) {
                    addTag(dialog, text)
                }
            })
            dialog.show()
        }
    }

    /**
     * Sends the new name through loadPersonTagList with the add_person_tag action and the
     * follow_user type. On success the whole list is fetched again before the dialog closes. A
     * network error closes it with a toast. For error responses, 110 closes it with the
     * invalid-tag message, 120 keeps it open with the "already exists" tip, and any other code
     * closes it with a generic error.
     */
    fun addTag(dialog: TagEditDialog, tagName: String?) {
        UserApiClient.getInstance().loadPersonTagList("add_person_tag", "follow_user", tagName, null, object : DefaultCallback<PersonTagEntity>() {
            override fun onError(t: Throwable) {
                super.onError(t)
                dialog.dismiss()
                CommonUtil.showToast(R.string.net_work_err)
            }

            override fun onSuccess(baseEntity: BaseEntity<PersonTagEntity>) {
                super.onSuccess(baseEntity)
                initData()
                dialog.dismiss()
            }

            override fun onErrorResponse(errorCode: Int, msg: ErrorData<PersonTagEntity>) {
                super.onErrorResponse(errorCode, msg)
                if (msg.errCode == 110) {
                    dialog.dismiss()
                    CommonUtil.toastShowSafe(R.string.tag_invalid)
                } else if (msg.errCode == 120) {
                    dialog.showTip(CommonUtil.getResString(R.string.company_create_tag_exist))
                } else {
                    dialog.dismiss()
                    CommonUtil.showToast(R.string.handle_error)
                }
            }
        })
    }

    fun getAdapter(): TagsAdapter? {
        return adapter
    }

    /**
     * Delivered on the main thread, so initData and the adapter update that follows run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTagEvent(event: ContactSyncEvent) {
        initData()
    }

    companion object {
        /**
         * The NEW_TASK flag lets this start the screen from a context that is not an activity.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, TagsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before any ContactSyncEvent is posted, or that reload is
        // missed; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        LogAgent.pageView("my_tags_list")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
