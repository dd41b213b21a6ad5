/*
 * Shows the detail screen for a one-to-one red packet, identified by a trade number carried in the
 * launch intent. parseIntent stores that number, and loadDetail sends it to ChatRequest. On
 * success the non-null payload goes to renderDetail, which fills the views that bindViews looked
 * up. renderDetail picks one of two layouts. When the packet's cpid matches the signed-in account
 * it shows the sender view, either claimed or still waiting; otherwise it shows the received
 * amount with a link to the wallet balance. loadDetail reads tradeNo, so it relies on parseIntent
 * having stored it first.
 */
package com.pelrofen.zdao.im.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.ChatRequest
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.RoundRectImageView
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity

class SingleChatRedPacketDetailActivity : BaseActivity() {
    /**
     * Read from the "trade_no" extra; stays null when start was given null, and the request is
     * then still sent with null.
     */
    private var tradeNo: String? = null
    /**
     * Receiver-side block holding the amount; shown only when cpid differs from the current
     * account, and opens the wallet balance on tap.
     */
    private var constraintRedAccepted: ConstraintLayout? = null
    /**
     * Sender-side block with the claimer's avatar, name and time; visible only when the packet has
     * at least one claim.
     */
    private var constraintRedSend: ConstraintLayout? = null
    private var imgAvatar: RoundRectImageView? = null
    private var imgFriendAvatar: RoundRectImageView? = null
    private var tvAcceptTime: TextView? = null
    private var tvAddFriendDescription: TextView? = null
    private var tvCount: TextView? = null
    private var tvFriendName: TextView? = null
    private var tvName: TextView? = null
    /**
     * Summary line above the sender block; hidden on the receiver side.
     */
    private var tvRedPacketDivider: TextView? = null
    private var tvRpCount: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet_of_add_friend
    }

    override fun parseIntent(bundle: Bundle) {
        super.parseIntent(bundle)
        // The key must match the one written in start.
        tradeNo = bundle.getString("trade_no")
    }

    override fun initData() {
        super.initData()
        // The request is asynchronous, so views are filled later from the callback, not here.
        loadDetail()
    }

    override fun initView() {
        StatusBarUtils.applyStatusBarStyle(
            this, false, false,
            CommonUtil.getColor(R.color.color_F05638)
        )
        bindViews()
        bindListeners()
    }

    private fun bindViews() {
        imgAvatar = findViewById(R.id.image_avatar)
        imgFriendAvatar = findViewById(R.id.img_friend_avatar)
        tvAcceptTime = findViewById(R.id.tv_accept_time)
        tvAddFriendDescription = findViewById(R.id.tv_add_friend_description)
        tvCount = findViewById(R.id.tv_count)
        tvFriendName = findViewById(R.id.tv_friend_name)
        tvName = findViewById(R.id.tv_name)
        tvRedPacketDivider = findViewById(R.id.tv_red_packet_divider)
        tvRpCount = findViewById(R.id.tv_rp_count)
        constraintRedAccepted = findViewById(R.id.constraint_red_accepted)
        constraintRedSend = findViewById(R.id.constraint_red_send)
    }

    override fun bindListeners() {
        // The !! calls throw if the layout lacks the toolbar, the back arrow or the right-hand
        // text view.
        findViewById<Toolbar>(R.id.tool_bar)!!.findViewById<TextView>(R.id.btn_back_arrow)!!
            .setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_right)!!.setOnClickListener {
            RedPacketRecordActivity.start(this)
        }
    }

    private fun loadDetail() {
        // Sends tradeNo with the arguments 0 and 10. Only onSuccess is overridden here, so nothing
        // on this screen reacts to a failed request.
        ChatRequest.getRedPacketDetail(
            tradeNo, 0, 10
        ).execute(object : ApiCallbackImpl<RedPacketDetailEntity>() {
            override fun onSuccess(data: RedPacketDetailEntity) {
                super.onSuccess(data)
                LogUtil.error(
                    tag,
                    "getRedPacketDetail:" + if (data.data == null) "empty" else data.data.toString()
                )
                // A success with a null payload renders nothing and leaves the layout defaults in
                // place.
                data.data?.let { renderDetail(it) }
            }
        })
    }

    private fun renderDetail(data: RedPacketDetailEntity.RedPacketDetail) {
        val name = data.name
        val cpid = data.cpid
        val wishes = data.wishes
        val avatar = data.avatar
        val totalAmount = data.totalAmount
        // Without a total amount nothing is rendered at all, not even the avatar.
        if (totalAmount.isNullOrEmpty()) return
        // avatar
        if (!avatar.isNullOrEmpty()) {
            ImageLoader.loadImageOriginal(
                this, data.avatar, R.drawable.img_default_avatar_46,
                imgAvatar
            )
        } else if (!name.isNullOrEmpty()) {
            // Builds a text avatar from the first character, e.g. name "Abc" gives "A". The name
            // is checked non-empty first, so substring cannot go out of range.
            val iconCharStr = name.substring(0, 1)
            imgAvatar?.setTextAvatar(iconCharStr, name)
        }
        // When cpid is empty rendering stops here. Name, wishes and both sections keep their
        // layout defaults, and the avatar gets no click handler.
        if (cpid.isNullOrEmpty()) return
        imgAvatar?.setOnClickListener { PersonDetailActivity.start(this, data.cpid) }
        // name
        if (!name.isNullOrEmpty()) {
            tvName?.text = CommonUtil.getString(R.string.red_envelope_owner, name)
        }
        // wishes
        if (!wishes.isNullOrEmpty()) tvAddFriendDescription?.text = wishes
        // the packet belongs to the current account
        if (cpid == AccountManager2.getInstance().cpId2) {
            tvRedPacketDivider?.visibility = View.VISIBLE
            constraintRedAccepted?.visibility = View.GONE
            // A size above zero counts as claimed, and only the first entry of list is displayed.
            if (data.size > 0) {
                constraintRedSend?.visibility = View.VISIBLE
                if (!data.list.isNullOrEmpty()) {
                    val packetItem = data.list[0]
                    if (!totalAmount.isNullOrEmpty()) {
                        // With totalAmount "8.88" this gives "1个红包共8.88元" in the summary and
                        // "8.88元" in the count field.
                        tvRedPacketDivider?.text = "1个红包共" + totalAmount + "元"
                        tvCount?.text = totalAmount + "元"
                    }
                    if (!packetItem.avatar.isNullOrEmpty()) {
                        ImageLoader.loadImageOriginal(
                            this, packetItem.avatar, R.drawable.img_default_avatar_50,
                            imgFriendAvatar
                        )
                    }
                    if (!packetItem.name.isNullOrEmpty()) {
                        tvFriendName?.text = packetItem.name
                    }
                    if (!packetItem.time.isNullOrEmpty()) {
                        tvAcceptTime?.text = packetItem.time
                    }
                    if (!packetItem.cpid.isNullOrEmpty()) {
                        imgFriendAvatar?.setOnClickListener { PersonDetailActivity.start(this, packetItem.cpid) }
                    }
                }
            } else {
                // With no claims yet, "8.88" yields "红包金额8.88元，等待对方领取" and the claim row is
                // hidden.
                tvRedPacketDivider?.text = "红包金额" + totalAmount + "元，等待对方领取"
                constraintRedSend?.visibility = View.GONE
            }
            // Returning here keeps the receiver-side settings below from overriding the sender
            // layout.
            return
        }
        constraintRedSend?.visibility = View.GONE
        tvRedPacketDivider?.visibility = View.GONE
        constraintRedAccepted?.visibility = View.VISIBLE
        // Shows the raw total with no unit suffix, unlike the sender view.
        tvRpCount?.text = data.totalAmount
        constraintRedAccepted?.setOnClickListener { WalletBalanceActivity.start(this) }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, tradeNo: String?) {
            context?.apply {
                val intent = Intent(context, SingleChatRedPacketDetailActivity::class.java)
                intent.putExtra("trade_no", tradeNo)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Used only as the log tag in loadDetail.
     */
    private val tag: String = javaClass.simpleName
}
