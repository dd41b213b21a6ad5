/*
 * Shows a group's avatar, title and member count, and lets the user ask to join it. The group id
 * comes from the launch bundle. initData fetches the group details through YemaiApiClient, and the
 * success callback fills the views. The join button sends an incomplete profile to
 * CompleteProfileActivity. With a complete profile it sends the join request at once. When that
 * screen returns, onActivityResult tries the join again if the profile is now complete. A
 * successful join shows a toast, logs a trace, opens ShowGroupActivity, posts GroupJoinedEvent and
 * closes this screen.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.activity.CompleteProfileActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.GroupJoinedEvent
import com.pelrofen.zdao.home.contactbook.exhibition.ShowGroupActivity
import com.pelrofen.zdao.home.contactbook.model.GroupInfoData
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.RoundRectImageView
import org.greenrobot.eventbus.EventBus

/**
 * Description:申请加入群聊
 */
class AddGroupActivity : BaseActivity() {
    /**
     * Read from the "groupId" extra that start puts in, and sent with both the info request and
     * the join request.
     */
    private var groupId: String? = null
    private var groupNameView: TextView? = null
    private var groupIconView: RoundRectImageView? = null
    private var peopleCountView: TextView? = null
    /**
     * Null until getGroupInfo succeeds. applyJoinGroup reads its title and member count, so a join
     * that succeeds first passes a null title and a count of 1.
     */
    private var groupInfo: GroupInfoData? = null

    override fun getLayoutId() = R.layout.activity_add_group

    override fun initBundle(bundle: Bundle) {
        groupId = bundle.getString("groupId")

    }

    override fun initData() {
        loadGroupInfo(groupId)
    }

    override fun initView() {
        LogAgent.pageView("申请加群")
        groupNameView = findViewById(R.id.group_name)
        peopleCountView = findViewById(R.id.people_count)
        groupIconView = findViewById(R.id.group_icon)
        setupToolbar()
        StatusBarUtils.setStatusBarStyle(this, false, true)
        findViewById<View>(R.id.add_group)!!.setOnClickListener {
            LogAgent.action(
                "申请加群", "申请加群_申请加入"
            )
            val am = AccountManager.getInstance()
            // An incomplete profile goes to CompleteProfileActivity instead, and the join is then
            // tried from onActivityResult rather than here.
            if (!am.isProfileComplete()) {
                CompleteProfileActivity.startForGroup(this@AddGroupActivity, groupId)
            } else {
                applyJoinGroup("申请加群", "申请加群_加群成功")
            }
        }
    }

    /**
     * requestCode and resultCode are not checked. Any returning result starts a join, as long as
     * the profile is complete at that moment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val am = AccountManager.getInstance()
        if (am.isProfileComplete()) {
            // Uses log labels that differ from the button path, so the trace shows which route led
            // to the join.
            applyJoinGroup("完善资料", "完善资料_加群成功")
        }
    }

    private fun loadGroupInfo(groupId: String?) {
        YemaiApiClient.getInstance().getGroupInfo(groupId,
            object : DefaultCallback<GroupInfoData>() {
                override fun onSuccess(entity: BaseEntity<GroupInfoData>?) {
                    super.onSuccess(entity)
                    groupInfo = entity?.data
                    ImageLoader.loadImageOriginal(
                        this@AddGroupActivity,
                        groupInfo?.avatar,
                        R.drawable.ic_complete_profile_head,
                        groupIconView
                    )
                    groupNameView?.text = groupInfo?.title.toString()
                    // Adds the 人 suffix to the count, e.g. memberNum 12 gives 12人.
                    peopleCountView?.text = "${groupInfo?.memberNum}人"
                }

                override fun onFailure(
                    context: Context?,
                    errorCode: Int,
                    data: ErrorData<GroupInfoData>?
                ) {
                    super.onFailure(context, errorCode, data)
                }
            })
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val title = findViewById<TextView>(R.id.tv_toolbar_center)!!
        title.setText(R.string.apply_add_group)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun applyJoinGroup(category: String, action: String) {
        YemaiApiClient.getInstance().joinGroup(groupId,
            object : DefaultCallback<com.google.gson.JsonNull>() {
                override fun onSuccess(entity: BaseEntity<com.google.gson.JsonNull>?) {
                    super.onSuccess(entity)
                    CommonUtils.showToast(R.string.apply_add_group_success)
                    LogAgent.trace(category, action)
                    ShowGroupActivity.start(
                        this@AddGroupActivity,
                        groupId,
                        groupInfo?.title,
                        (groupInfo?.memberNum ?: 0) + 1
                    )
                    // Posted before finish, so subscribers learn of the new group even though this
                    // screen closes.
                    EventBus.getDefault().post(GroupJoinedEvent())
                    finish()
                }

                override fun onFailure(
                    context: Context?,
                    errorCode: Int,
                    data: ErrorData<com.google.gson.JsonNull>?
                ) {
                    super.onFailure(context, errorCode, data)
                }
            })
    }

    companion object {
        /**
         * A null groupId returns without launching anything, so the screen never opens without an
         * id.
         */
        fun start(context: Context, groupId: String?) {
            if (groupId == null) {
                return
            }
            val intent = Intent(context, AddGroupActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }
}
