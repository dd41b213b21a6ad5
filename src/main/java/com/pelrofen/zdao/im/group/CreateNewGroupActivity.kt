/*
 * Lets the user name a new group, creates it through GroupInviteHelper, offers a share dialog
 * carrying an invite link, and then opens the group's chat screen. Control runs from the button
 * click to createGroup, then to the creation callback that stores groupId, then to shareInvite.
 * From there openGroupChat is reached either through the dialog's dismiss result or through
 * onResume. groupId is the shared state: it stays null until creation succeeds, so the onResume
 * call does nothing before then.
 */
package com.pelrofen.zdao.im.group

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.rongim.MessageDeliveryManager
import com.pelrofen.zdao.im.group.manager.GroupManager
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity
import com.pelrofen.zdao.jsbridge.entity.ShareToData
import com.pelrofen.zdao.share.ShareDialog
import com.pelrofen.zdao.share.ShareItem
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupCreateResult
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ShareUtil
import com.pelrofen.zdao.util.StatusBarUtils
import io.rong.imlib.model.Conversation

class CreateNewGroupActivity : BaseActivity() {
    /**
     * Set only in the creation callback; onResume and the dismiss listener read it to decide
     * whether to open the chat.
     */
    private var groupId: String? = null
    private var nameInput: AppCompatEditText? = null

    /**
     * A null id does nothing. Otherwise it inserts a local hint message into the group
     * conversation, opens GroupChatDetailActivity and finishes this screen.
     */
    private fun openGroupChat(id: String?) {
        val message = DisplayUtils.getString2(R.string.create_group_successfully)
        id?.let {
            MessageDeliveryManager.getInstance().insertHintMessage(id, Conversation.ConversationType.GROUP, message)
            GroupChatDetailActivity.start(this, id)
            finish()
        }
    }

    /**
     * An empty name stops at a toast and sends no request. The caller trims the text first, so "
     * " arrives here as "". On a non-null result the id is stored before shareInvite runs, because
     * the invite URL is built from groupId.
     */
    private fun createGroup(name: String?) {
        if (!CommonUtil.isEmpty(name)) {
            GroupInviteHelper(this, null).createGroup(name, null, null, object : ResultCallback2<GroupCreateResult> {
                override fun onResult(t: GroupCreateResult?) {
                    // A null result does nothing, so the user stays on this screen.
                    t?.let {
                        groupId = it.groupId
                        shareInvite(name)
                    }
                }
            }, null)
        } else {
            CommonUtil.showToast("群名不能为空")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_group
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Builds a share payload whose title embeds the group name and whose URL comes from the new
     * groupId and the current account id. The dialog then picks the target.
     */
    private fun shareInvite(groupName: String?) {
        val title = "邀请你加入 \"$groupName\" , 一起抢红包"
        val content = CommonUtil.getString(R.string.click_see)
        val accountId = AccountManager2.getInstance().getCpId2()
        val url = ApiClient.UrlConfig.getAddGroupUrl(this.groupId, accountId)
        val image = "https://static.cdn.example/other/10000_f777ae8e5763d9ac6f4e76ff9913879c.png"
        val shareToData = ShareToData(null, title, content, image, url)
        // Only the values 2 and 3 are offered to the dialog. The item listener maps each back to a
        // ShareToData type before sharing, and ignores any other type.
        val toList = ArrayList<Int>()
        val wx = 2
        toList.add(wx)
        val pyq = 3
        toList.add(pyq)
        val shareDialog = ShareDialog(this)
        shareDialog.setSelectedTypes(toList)
        shareDialog.setItemListener(object : ResultCallback2<ShareItem> {
            override fun onResult(shareItem: ShareItem?) {
                if (shareItem == null) return
                when {
                    shareItem.getType() == wx -> {
                        shareToData.setType(ShareToData.TYPE_WEIXIN)
                        ShareUtil.shareWithData(this@CreateNewGroupActivity, shareToData)
                    }
                    shareItem.getType() == pyq -> {
                        shareToData.setType(ShareToData.TYPE_WXCIRCLE)
                        ShareUtil.shareWithData(this@CreateNewGroupActivity, shareToData)
                    }
                }
            }
        })
        shareDialog.show()
        // Registered after show(). A null or false result leaves the screen open; true waits 100
        // ms on the calling thread and then opens the chat.
        shareDialog.setDismissListener(object : ResultCallback2<Boolean> {
            override fun onResult(t: Boolean?) {
                t?.let {
                    if (!it) return
                    Thread.sleep(100)
                    openGroupChat(groupId)
                }
            }
        })
    }

    override fun initViews() {
        nameInput = findViewById(R.id.input_group_name)
        StatusBarUtils.setStatusBarStyle(this, false, true)
        initToolbar()
        // The input text is trimmed here, before createGroup checks it for emptiness.
        findViewById<ConstraintLayout>(R.id.constraint_invite_wechat_user)!!
            .setOnClickListener { createGroup(nameInput?.text.toString().trim()) }
    }

    /**
     * After returning from a share target, this opens the new group's chat. Before a group exists
     * groupId is null, so the call does nothing.
     */
    override fun onResume() {
        super.onResume()
        openGroupChat(groupId)
    }

    companion object {
        /**
         * Does not start the screen directly. It asks GroupManager for the remaining invite count,
         * and GroupCountCallback then chooses between this activity and a limit dialog. A null
         * context is ignored.
         */
        fun launch(contex: Context?) {
            contex?.let {
                GroupManager.getInstance().getRemainInviteCount(GroupCountCallback(it))
            }
        }
    }
}
