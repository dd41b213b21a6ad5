/*
 * Shows the user's non-default tags of one kind in a list and lets each one be deleted after a
 * confirmation. The "type" extra picks the kind, and loadTags turns it into followType and
 * selectedTypes, fetches the list, drops default tags and hands the rest to the adapter. A tap on
 * a row's delete area goes through showDeleteConfirm to deleteTag, whose success sets tagsChanged
 * and reloads the list. When the screen finishes with tagsChanged set, the contact book service is
 * started.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.contactbook.ContactTagsFragment
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.me.digital.adapter.FollowingTagAdapter
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity.Tags
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.json.JSONObject

class FollowingTagActivity : BaseActivity(), View.OnClickListener {

    /**
     * start is the only shown way to pass "type"; readArguments reads it back as pageType, which
     * is compared with the four type constants declared below.
     */
    companion object Launcher {

        fun start(context: Context, type: Int) {
            val intent = Intent(context, FollowingTagActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Rebuilds selectedTypes from pageType and then fetches tags; clearing first keeps a reload
     * after a delete from appending duplicate kinds. A pageType outside 1 to 4, such as the
     * default 0 when "type" is missing, matches no branch, so selectedTypes stays empty and the
     * single-kind request is sent with a null followType.
     */
    private fun loadTags() {
        selectedTypes.clear()
        if (pageType == typeFollowCompany) {
            followType = "follow_company"
            selectedTypes.add("follow_company")
        } else if (pageType == typeFollowUser) {
            followType = "follow_user"
            selectedTypes.add("follow_user")
        } else if (pageType == typeAddressBook) {
            followType = "address_book"
            selectedTypes.add("address_book")
        } else if (pageType == typeBoth) {
            // Covers both address-book and followed-user tags
            selectedTypes.add("address_book")
            selectedTypes.add("follow_user")
        }

        // typeBoth uses its own endpoint and returns early, so the single-kind request below runs
        // only for the other values.
        if (pageType == typeBoth) {
            UserApiClient.getInstance().loadAllFollowTags(object :
                DefaultCallback<FollowTagListEntity>() {
                override fun onSuccess(entity: BaseEntity<FollowTagListEntity>?) {
                    super.onSuccess(entity)
                    tags.clear()
                    entity?.data?.tagList?.forEach {
                        // Only tags whose isDefaultTag is 0 are kept; for example, three tags
                        // flagged 0, 1, 0 give two rows.
                        if (it.isDefaultTag == 0) {
                            tags.add(it)
                        }
                    }
                    // Also after an empty answer, so the tags deleted last leave the list.
                    tagAdapter?.setNewData(tags)
                }
            })
            return
        }
        UserApiClient.getInstance().loadFollowTagList(followType, object :
            DefaultCallback<FollowTagListEntity>() {
            override fun onSuccess(entity: BaseEntity<FollowTagListEntity>?) {
                super.onSuccess(entity)
                // tags is cleared and refilled in place on every load, so each setNewData call
                // receives this same list object.
                tags.clear()
                entity?.data?.tagList?.forEach {
                    if (it.isDefaultTag == 0) {
                        tags.add(it)
                    }
                }
                tagAdapter?.setNewData(tags)
            }
        })
    }

    /**
     * The one confirmDialog is reconfigured on every open. A message is set only when followType
     * is non-null: "follow_company" gets the company wording, any other value the user wording,
     * and on typeBoth no message is set here.
     */
    private fun showDeleteConfirm(position: Int) {
        confirmDialog.setTitle("确认删除")

        if (followType != null) {
            if (followType == "follow_company") {
                confirmDialog.setMessage("删除后，此标签下公司信息将被移到至“未分类“列表下")
            } else {
                confirmDialog.setMessage("删除后，此标签下用户信息将被移到到“未分类“列表下")
            }
        }
        // The positive button gets no listener, so it only closes the dialog; the delete runs from
        // the negative button.
        confirmDialog.setPositiveButton("取消", null)
        confirmDialog.setNegativeButton("删除", object : AlertDialogHelper.NegativeListener {
            override fun onNegativeClick() {
                // The item is looked up by position when the delete is confirmed, not when the row
                // was tapped; a tag with a null name sends no request.
                val item: Tags? = tagAdapter?.getItem(position)
                item?.tagName?.let { deleteTag(it) }
            }
        })
        confirmDialog.show()
    }

    /**
     * The tag name is sent together with selectedTypes, so on typeBoth one delete covers both
     * kinds. Success marks the change and reloads from the server instead of removing the row
     * locally.
     */
    private fun deleteTag(name: String) {

        UserApiClient.getInstance().deleteTag(name, selectedTypes, object :
            DefaultCallback<JSONObject>() {
            override fun onSuccess(entity: BaseEntity<JSONObject>?) {
                markTagsChanged(true)
                loadTags()
            }

            // Error code 1037 resets tagsChanged to false and shows a toast; other error codes get
            // no handling in this override.
            override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<JSONObject>?) {
                if (data?.errCode == 1037) {
                    markTagsChanged(false)
                    CommonUtil.showToast("默认标签不能删除")
                }
            }
        })

    }

    /**
     * Server name of the tag kind on single-kind pages; it is never set on typeBoth, so there it
     * keeps its initial null.
     */
    private var followType: String? = null
    private var toolbar: Toolbar? = null
    private var centerTitle: TextView? = null
    private var rightButton: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var tagAdapter: FollowingTagAdapter? = null
    private var tags: MutableList<Tags> = ArrayList()
    /**
     * Set from the "type" extra in readArguments.
     */
    private var pageType: Int = 0
    private val typeFollowUser = 1
    private val typeFollowCompany = 2
    private val typeAddressBook = 3
    private val typeBoth = 4
    /**
     * Kinds sent with a delete request; rebuilt by every loadTags.
     */
    private var selectedTypes: MutableList<String> = ArrayList()
    private var confirmDialog = AlertDialogHelper(this)
    /**
     * Read in finish to decide whether the contact book service is started.
     */
    private var tagsChanged = false

    override fun readArguments(bundle: Bundle) {
        pageType = bundle.getInt("type")
    }

    override fun loadData() {
        loadTags()
    }

    override fun initView() {

        StatusBarUtils.setStatusBarStyle(this, false, true)
        toolbar = findViewById(R.id.tool_bar)
        centerTitle = findViewById(R.id.tv_toolbar_center)
        rightButton = findViewById(R.id.tv_toolbar_right)
        centerTitle?.text = "标签"
        rightButton?.text = "完成"
        rightButton?.setOnClickListener(this)
        // The navigation button calls refreshTags on a newly created ContactTagsFragment and then
        // finishes.
        toolbar?.setNavigationOnClickListener {
            ContactTagsFragment().refreshTags()
            finish()
        }
        recyclerView = findViewById(R.id.recycler_tags_list)
        tagAdapter = FollowingTagAdapter()
        // The adapter starts with no data until the first load answers.
        tagAdapter?.setNewData(null)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = tagAdapter
            tagAdapter?.bindToRecyclerView(it)
        }
        // The empty view is inflated against the bound RecyclerView, so it is set after
        // bindToRecyclerView; it shows while the list is empty.
        tagAdapter?.setEmptyView(R.layout.layout_empty_labels)
        tagAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the delete area of a row opens the confirmation; other child clicks are
                // ignored.
                if (view.id == R.id.constraint_delete_tag) {
                    showDeleteConfirm(position)
                }
            }

        }
    }

    fun markTagsChanged(changed: Boolean) {
        tagsChanged = changed
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_following_tag
    }

    /**
     * The Done button (through exit) and the navigation button both end here, so a successful
     * delete starts the contact book service whichever of them closes the screen; the application
     * context is passed rather than this finishing activity.
     */
    override fun finish() {
        super.finish()
        if (tagsChanged)
            ContactBookManager.getInstance().startContactBookService(ZDaoApplicationLike.getAppContext())
    }

    /**
     * Default back handling runs first, then tags are refreshed on a new ContactTagsFragment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ContactTagsFragment().refreshTags()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_toolbar_right -> exit()
        }
    }

    private fun exit() {
        finish()
    }

}
