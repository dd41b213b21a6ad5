/*
 * Shows the contacts filed under one tag and lets the user rename or delete that tag or take
 * single contacts out of it. start() puts the tag name, member count and default flag into the
 * Intent, and parseBundle reads them before initView sets up the toolbar, the menu and the list.
 * The member list is fetched again on every onResume, and the count shown in the toolbar is reset
 * to the size of the list that comes back. tagName and tagCount are shared state that the network
 * callbacks change, so a rename also changes the name that later delete and remove requests send.
 * Each successful change posts a ContactSyncEvent so that subscribers such as TagsActivity reload
 * their data.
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
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.category.CategoryYears
import com.pelrofen.zdao.db.entity.Contact
import com.pelrofen.zdao.eventbus.ContactSyncEvent
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.relationship.EmptyData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import com.pelrofen.zdao.view.dialog.CommonListDialog
import com.pelrofen.zdao.view.dialog.TagEditDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TagListDetailActivity : BaseActivity() {
    private var titleView: TextView? = null
    private var rightIconView: IconFontTextView? = null
    private var countView: TextView? = null
    private var tagName: String? = null
    /**
     * Starts from the Intent extra, is replaced by the loaded list size on each load, and drops by
     * one for each member removed.
     */
    private var tagCount = 0
    private lateinit var mAdapter: ContactAdapter
    private var filterTypes = mutableListOf<String>()
    /**
     * A value of 0 shows the right menu icon and 1 hides it. This is separate from isDefaultTag,
     * which checks the tag name instead.
     */
    private var isDefault = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_recyclerview
    }

    /**
     * Missing keys give a null name and 0 for the ints, so a screen opened without the default
     * flag counts as non-default and shows the menu.
     */
    override fun parseBundle(bundle: Bundle) {
        tagName = bundle.getString(KEY_TAG_NAME)
        tagCount = bundle.getInt(KEY_TAG_COUNT)
        isDefault = bundle.getInt(KEY_IS_DEFAULT)
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        val actionBarToolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        titleView = findViewById(R.id.tv_toolbar_center)
        rightIconView = findViewById(R.id.tv_toolbar_right)
        countView = findViewById(R.id.tv_toolbar_count)
        mAdapter = ContactAdapter()
        // Only the tag filter and display settings are set here; the rows arrive later from
        // loadTagMembers via setNewData.
        mAdapter.setLoadFullDataEnabled(false)
        mAdapter.setLogSource("tag_detail")
        mAdapter.setListMode(2)
        mAdapter.setTagFilter(tagName)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Binding the adapter to the RecyclerView lets setEmptyView(layoutId) in loadTagMembers
        // inflate its layout against this list.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemLongClickListener =
                object : BaseQuickAdapter.OnItemLongClickListener {
                    override fun onItemLongClick(
                        adapter1: BaseQuickAdapter<Any, BaseViewHolder>?,
                        view: View?,
                        position: Int
                    ): Boolean {
                        // Removal is blocked only for the uncategorized tag, matched by name.
                        // Returning true consumes the long press in either case.
                        if (!isDefaultTag) {
                            LogAgent.action("tag_detail", "delete_click")
                            removeTagMember(position)
                        }
                        return true
                    }
                }
        actionBarToolbar.setNavigationOnClickListener {
            finish()
        }
        titleView?.text = tagName.toString()
        countView?.text = "($tagCount)"
        if (0 == isDefault) {
            rightIconView?.visibility = View.VISIBLE
        } else if (1 == isDefault) {
            rightIconView?.visibility = View.GONE
        }
        rightIconView?.setOnClickListener {
            // In the list dialog, index 0 opens the rename dialog and index 1 asks to confirm the
            // delete. The dialog is dismissed after any choice.
            val dialog = CommonListDialog.newInstance(2)
            dialog.setListener(object : ResultCallback2<Int?> {
                override fun onResult(index: Int?) {
                    if (index == 0) {
                        showEditTagDialog(tagName)
                    } else if (index == 1) {
                        showDeleteConfirm(tagName)
                    }
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tag_edit")
        }

        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    /**
     * The delete action sits on the negative button and cancel on the positive button with no
     * listener, so only the delete button calls deleteTag.
     */
    private fun showDeleteConfirm(tag: String?) {
        val dialog = AlertDialogHelper(this)
        dialog.setTitle(R.string.title_notification)
        dialog.setMessage(R.string.delete_confirm)
        dialog.setNegativeButton(
            R.string.delete
        ) { deleteTag(tag) }
        dialog.setPositiveButton(R.string.cancel, null)
        dialog.show()
    }

    private fun showEditTagDialog(tag: String?) {
        val dialog = TagEditDialog(this)
        dialog.setInitialText(tag)
        // Auto-dismiss is turned off so the dialog stays open while the rename request runs;
        // renameTag then either closes it or shows a tip.
        dialog.setAutoDismiss(false)
        dialog.setListener(object : TagEditDialog.TagInputListener {
            override fun onCancel() {}
            override fun onSubmit(text: String?) {
                renameTag(dialog, tag, text)
            }
        })
        dialog.show()
    }

    /**
     * On success the stored name and the title change, but the count stays as it is. On failure,
     * codes 110 and 1037 close the dialog with a toast, while 120 and 1038 keep it open with the
     * "already exists" tip so the user can try another name. Other codes, or null errors, leave
     * the dialog open with only the superclass handling.
     */
    private fun renameTag(dialog: TagEditDialog, tag: String?, newTag: String?) {
        // This local list hides the filterTypes field, so a rename does not touch what deleteTag
        // sends.
        val filterTypes = arrayListOf("address_book", "follow_user")
        UserApiClient.getInstance().renameTag(tag, newTag, filterTypes, object : DefaultCallback<JSONObject>() {
            override fun onSuccess(entity: BaseEntity<JSONObject>?) {
                super.onSuccess(entity)
                tagName = newTag
                titleView?.text = tagName.toString()
                dialog.dismiss()
                EventBus.getDefault().post(ContactSyncEvent())
            }

            override fun onFailure(context: Context?, errorCode: Int, errors: ErrorData<JSONObject>?) {
                super.onFailure(context, errorCode, errors)
                if (errors != null && errors.errCode == 110) {
                    dialog.dismiss()
                    CommonUtil.toastShowSafe(R.string.tag_invalid)
                } else if (errors != null && errors.errCode == 120) // TAG_ALREADY_EXIST
                {
                    dialog.showTip(CommonUtil.getResString(R.string.company_create_tag_exist))
                } else if (errors != null && errors.errCode == 1037) {
                    dialog.dismiss()
                    CommonUtil.toastShowSafe(R.string.delete_tag_denied)
                } else if (errors != null && errors.errCode == 1038) {
                    dialog.showTip(CommonUtil.getResString(R.string.company_create_tag_exist))
                }
            }
        })
    }

    /**
     * The shared filterTypes list is cleared first so that repeated deletes do not pile up
     * duplicate entries. On success the screen closes, then the sync event lets the tag list
     * reload. Among error responses, only 1037 produces a message here.
     */
    private fun deleteTag(tagName: String?) {
        filterTypes.clear()
        filterTypes.add("address_book")
        filterTypes.add("follow_user")
        UserApiClient.getInstance().deleteTag(tagName, filterTypes, object : DefaultCallback<JSONObject>() {
            override fun onSuccess(entity: BaseEntity<JSONObject>?) {
                finish()
                EventBus.getDefault().post(ContactSyncEvent())
                CommonUtil.toastShowSafe(R.string.delete_successfully)
            }

            override fun onErrorResponse(errorCode: Int, errors: ErrorData<JSONObject>?) {
                // 无权限修改预设tag
                if (errors != null && errors.errCode == 1037) {
                    CommonUtil.toastShowSafe("默认标签不能删除")
                }
            }
        })
    }

    private val isDefaultTag: Boolean
        get() {
            return CategoryYears.UNCATEGORIZED == tagName
        }

    /**
     * Runs from onResume, so coming back to this screen after another one fetches the list again.
     * If the data is null, the count becomes 0, e.g. "(0)". The empty layout is set after the data
     * so it shows when there are no members.
     */
    private fun loadTagMembers() {
        YemaiApiClient.getInstance().getTagDataList(tagName, object : DefaultCallback<MutableList<Contact>>() {
            override fun onSuccess(entity: BaseEntity<MutableList<Contact>>?) {
                super.onSuccess(entity)
                tagCount = entity?.data?.size ?: 0
                countView?.text = "($tagCount)"
                mAdapter.setNewData(entity?.data)
                mAdapter.setEmptyView(R.layout.layout_tag_empty)
            }
        })
    }

    /**
     * Asks for confirmation, with cancel on the first button and delete on the second. The row is
     * looked up by the position captured at the long press. The phone number is sent as the
     * contact identifier when there is one, and otherwise the company ID. On success the row is
     * removed and the count drops, e.g. "(5)" becomes "(4)". Then the sync event is posted and the
     * contact book service is started again.
     */
    fun removeTagMember(position: Int) {
        DialogUtil.showAlertDialog(this, "移出分组", "此标签下的数据不会删除，将被移动到未分类下。", CommonUtil.getResString(R.string.cancel),
                CommonUtil.getResString(R.string.delete), { _, _ ->
            val contact = mAdapter.getItem(position)
            if (contact != null) {
                // 如果没有手机号码，以企业 ID 为准
                val value = contact.phone ?: contact.cpId
                UserApiClient.getInstance().saveTagInfo("contact_and_follow", tagName, value,
                        object : DefaultCallback<EmptyData>() {
                    override fun onSuccess(entity: BaseEntity<EmptyData>?) {
                        super.onSuccess(entity)
                        mAdapter.remove(position)
                        tagCount--
                        countView?.text = "($tagCount)"
                        EventBus.getDefault().post(ContactSyncEvent())
                        ContactBookManager.getInstance().startContactBookService(ZDaoApplicationLike.getAppContext())
                    }
                })
            }
        }, null)
    }

    /**
     * Once a permission result allows contact sync, the rows are redrawn so they can reflect the
     * new permission state.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults)
        if (PermissionUtils.canSyncContacts()) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Left empty because loading happens in onResume, which runs every time the screen is shown.
     */
    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        loadTagMembers()
        LogAgent.pageView("tag_detail")
    }

    companion object {
        private const val KEY_TAG_NAME = "KEY_TAG_NAME"
        private const val KEY_TAG_COUNT = "KEY_TAG_COUNT"
        private const val KEY_IS_DEFAULT = "KEY_IS_DEFAULT"
        /**
         * Does nothing when the context is null. A null tag is not put into the Intent at all, and
         * a null count is stored as 0. A null isDefault is read back by getInt in parseBundle as
         * 0.
         */
        fun start(
            context: Context?,
            tag: String?,
            count: Int?,
            isDefault: Int?
        ) {
            if (context != null) {
                val intent = Intent(context, TagListDetailActivity::class.java)
                if (tag != null) {
                    intent.putExtra(KEY_TAG_NAME, tag)
                }
                intent.putExtra(KEY_IS_DEFAULT, isDefault)
                intent.putExtra(KEY_TAG_COUNT, count ?: 0)
                context.startActivity(intent)
            }
        }
    }
}
