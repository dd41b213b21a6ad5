/*
 * Binds a CircleMoment or CircleComment into one BaseQuickAdapter row, filling in text, images,
 * badges, like and comment lists and click handling on views found by id. Each public bind method
 * serves a different row layout. bindMoment runs every private section helper for a full feed row,
 * and bindMomentWithCallback swaps the like and comment lists for counters. bindMomentSummary
 * stops after the reward, bindComment fills a single comment row and bindNewMessage fills a
 * new-message header. Taps either start activities directly or post IndexedMoment, MomentView,
 * MomentCommentView or BooleanFlagEvent objects on the default EventBus, and positions come from
 * adapterPosition when a tap happens, not when the row is bound.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.ninephotos.NinePhotosView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.CircleComment
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.discover.circle.CommonFriendActivity
import com.pelrofen.zdao.discover.circle.MomentDetailActivity
import com.pelrofen.zdao.discover.circle.UserCommentListActivity
import com.pelrofen.zdao.discover.circle.item.IndexedMoment
import com.pelrofen.zdao.discover.circle.item.MomentCommentView
import com.pelrofen.zdao.discover.circle.item.MomentView
import com.pelrofen.zdao.discover.circle.time.TimeFormatter
import com.pelrofen.zdao.eventbus.BooleanFlagEvent
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.log.track.Tracker
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.im.msgdetail.activity.PhotoListActivity
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity
import com.pelrofen.zdao.search.SearchActivity
import com.pelrofen.zdao.socket.channel.entity.BaseResult
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.CircleRequest
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.NumberUtils
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.FlowLayout
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.RoundRectImageView
import com.pelrofen.zdao.view.dialog.BottomSelectDialog
import com.pelrofen.zdao.view.map.AddressPreviewActivity
import java.text.SimpleDateFormat
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus

class CircleBaseViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * Context of the row view, used both to build the views added to the like and comment layouts
     * and to launch activities from click handlers.
     */
    private val context: Context = view.context
    /**
     * Null until setAdapter runs; read by the comment-delete callbacks in bindComment and by the
     * header tap in bindNewMessage to remove rows.
     */
    private var adapter: BaseQuickAdapter<*, *>? = null

    /**
     * Keeps the adapter before handing it to the base class so the holder can later remove its own
     * row; the base call's return value is passed back so chaining still works.
     */
    override fun setAdapter(adapter: BaseQuickAdapter<*, *>): BaseViewHolder {
        this.adapter = adapter
        return super.setAdapter(adapter)
    }

    fun onViewRecycled() {
    }

    /**
     * Fills the time, the delete link and the more button. Delete is shown only for the viewer's
     * own moment, and its tap posts an IndexedMoment holding the moment and the adapterPosition
     * read at tap time. The more button posts a MomentView carrying the tapped view and the
     * moment.
     */
    private fun bindOperations(circleMoment: CircleMoment) {
        setText(R.id.tv_time, TimeFormatter.formatTime(circleMoment.createTime))
        if (circleMoment.isOwnMoment) {
            setVisible(R.id.tv_delete, true)
        } else {
            setVisible(R.id.tv_delete, false)
        }
        this.addOnClickListener(0)
        getView<View>(R.id.tv_delete).setOnClickListener {
            EventBus.getDefault().post(
                IndexedMoment(
                    circleMoment,
                    adapterPosition
                )
            )
        }
        getView<View>(R.id.img_more).setOnClickListener {
            EventBus.getDefault().post(
                MomentView(it, circleMoment)
            )
        }
    }

    /**
     * Sets the VIP and verified icons from the profile. Anonymous moments hide both, and without a
     * profile the method returns without touching them. VIP shows only when isVip is set, while
     * the verified icon is shown for every named poster with a profile and only its image changes
     * with isAuthenticated.
     */
    private fun bindBadges(circleMoment: CircleMoment) {
        val vipIcon = getView<ImageView>(R.id.icon_vip)
        val authIcon = getView<ImageView>(R.id.icon_auth)
        if (circleMoment.isAnonymous) {
            vipIcon.visibility = View.GONE
            authIcon.visibility = View.GONE
            return
        }
        val profile = circleMoment.profile ?: return
        vipIcon.visibility = if (profile.isVip) View.VISIBLE else View.GONE
        authIcon.visibility = View.VISIBLE
        if (profile.isAuthenticated) {
            authIcon.setImageResource(R.drawable.ic_list_renzheng)
            authIcon.visibility = View.VISIBLE
        } else {
            authIcon.setImageResource(R.drawable.ic_weirenzheng_list)
        }
    }

    /**
     * Sends a "circle" event to the Tracker; called from the common-friend tap right after the
     * acquaintance path screen is started.
     */
    private fun reportCircleClick() {
        Tracker.getInstance().trackEvent("circle")
    }

    /**
     * Shows a bottom sheet with a single delete option for a comment. Choosing it sends
     * cancelComment with the comment's dynamicId and commentId, and only on success does it toast
     * and run callback, which lets each caller drop the comment from its own view. The sheet is
     * dismissed on any selection, before the request answers. A null itemView or a context that is
     * not an Activity means the sheet is built but never shown.
     */
    private fun displayCommentDialog(
        itemView: View?,
        comment: CircleComment,
        callback: ActionCallback?
    ) {
        val items = ArrayList<String>()
        items.add(CommonUtils.getString(R.string.circle_comment_delete_text))
        val dialog = BottomSelectDialog.newInstance(items)
        dialog.setListener(object : BottomSelectDialog.OnItemSelectListener {
            override fun onItemSelected(item: String) {
                // The chosen item is matched by its text against the same string resource that
                // built the list, so the label and the check always agree.
                if (CommonUtils.isEqual(
                        CommonUtils.getString(R.string.circle_comment_delete_text),
                        item
                    )
                ) {
                    CircleRequest.cancelComment(comment.dynamicId, comment.commentId)
                        .enqueue(object : ApiCallbackImpl<BaseResult>() {
                            override fun onStart() {
                                super.onStart()
                            }

                            override fun onSuccess(data: BaseResult) {
                                super.onSuccess(data)
                                CommonUtils.showToast(R.string.delete_successfully)
                                callback?.call()
                            }

                            override fun onFailure(
                                result: BaseResult?,
                                errorCode: Int,
                                errorMessage: String?
                            ) {
                                super.onFailure(result, errorCode, errorMessage)
                            }
                        })
                }
                dialog.dismiss()
            }
        })
        if (itemView == null) {
            return
        }
        val activity = itemView.context
        if (activity is Activity) {
            dialog.show((activity as FragmentActivity).supportFragmentManager, "DELETE")
        }
    }

    /**
     * Formats an epoch-millisecond value with a year-month-day hour:minute pattern that carries
     * the Chinese date characters, in the device's default time zone and locale;
     * SimpleDateFormat.format accepts the Long as a Number. A new formatter is built on every
     * call.
     */
    private fun formatTime(time: Long): String {
        val c = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        val date = c.format(time)
        return date
    }

    /**
     * Inflates one tag chip with the flow layout as parent so its layout params fit, but does not
     * attach it; the caller adds it. Tapping the chip opens SearchActivity for that tag text with
     * the "person" type.
     */
    private fun createTagView(text: String?, parent: FlowLayout): View {
        val itemView = this.itemView
        val view = LayoutInflater.from(itemView.context)
            .inflate(R.layout.item_circle_tag, parent, false)
        val textView: TextView = view.findViewById<TextView>(R.id.tv_text)!!
        textView.text = text
        textView.setOnClickListener {
            SearchActivity.startWithType(it.context, text, "person")
        }
        return view
    }

    /**
     * Passes the holder's context to CommonUtils.loadAvatar together with the image URL and
     * display name.
     */
    private fun loadAvatar(avatar: RoundRectImageView, url: String, name: String) {
        CommonUtils.loadAvatar(
            context,
            avatar,
            url,
            name
        )
    }

    /**
     * Shows the place name when the moment has a position, and hides and clears the view
     * otherwise.
     */
    private fun bindAddress(circleMoment: CircleMoment?) {
        val addr = circleMoment?.position
        if (addr != null) {
            setVisible(R.id.tv_address, true)
            setText(R.id.tv_address, addr.name)
        } else {
            setVisible(R.id.tv_address, false)
            setText(R.id.tv_address, null)
        }
        // The listener is set in both cases but reads the position again at tap time, so a hidden
        // address does nothing; missing coordinates reach the preview as 0.0 and 0.0.
        getView<View>(R.id.tv_address).setOnClickListener {
            val location = circleMoment?.position
            if (location != null) {
                val loc = location.location
                val lat = loc?.lat ?: 0.0
                val lng = loc?.lng ?: 0.0
                AddressPreviewActivity.startAddressPreview(
                    context,
                    location.name,
                    location.address,
                    lat,
                    lng
                )
            }
        }
    }

    /**
     * Rebuilds the like strip on each call: a like icon, then one TextView per liker, each name
     * except the last ending in a full-width comma, so likers A, B and C read "A，", "B，", "C". The
     * strip is hidden when there are no stats or likeCount is zero or below; with a positive count
     * but an empty likeDetails list it stays visible with no children.
     */
    private fun bindLikes(circleMoment: CircleMoment) {
        val layout = getView<FlowLayout>(R.id.flow_layout_like)
        // Cleared first because the same FlowLayout is reused by recycled rows and by
        // refreshLikes.
        layout.removeAllViews()
        val circleStats = circleMoment.commentOverview
        if (circleStats == null || circleStats.likeCount <= 0) {
            layout.removeAllViews()
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        val likeDetails = circleStats.likeDetails
        if (!CommonUtils.isEmpty(likeDetails)) {
            val likeIcon = IconFontTextView(context)
            likeIcon.setTextColor(CommonUtils.getColor(R.color.color_576b95))
            likeIcon.setText(R.string.icon_font_ic_like)
            likeIcon.textSize = 20F
            // Padding values here and on each name are raw pixels, not dp.
            likeIcon.setPadding(0, 0, 7, 0)
            layout.addView(likeIcon)
            for (i in likeDetails.indices) {
                val like = likeDetails[i] ?: return
                val likeTv = TextView(context)
                likeTv.setTextColor(CommonUtils.getColor(R.color.color_576b95))
                likeTv.textSize = 13F
                likeTv.setPadding(0, 3, 0, 0)
                val myName: String? = like.name
                var text = myName
                val cpId = like.cpId
                if (i < likeDetails.size - 1) {
                    text += "，"
                }
                likeTv.text = text
                // Anonymous likers get no listener, so their name is plain text; others open
                // PersonDetailActivity with the cpId captured for that iteration.
                if (!like.isAnonymous) {
                    likeTv.setOnClickListener {
                        PersonDetailActivity.start(it.context, cpId, 0)
                    }
                }
                layout.addView(likeTv)
            }
        }
    }

    /**
     * Rebuilds the inline comment list, one TextView per comment. Each line is built as name, then
     * an optional reply marker and replied-to name, then " : " and the content, while
     * CircleMessage entries record the character ranges that later get colour and click spans.
     * Example: name "Ann" gives range 0..3; with a two-character reply marker and replied-to name
     * "Bo", that range is 5..7 and the content starts at 10.
     */
    private fun bindComments(circleMoment: CircleMoment) {
        val layout = getView<LinearLayout>(R.id.layout_comment)
        val circleStats = circleMoment.commentOverview
        layout.removeAllViews()
        // count is the overview's total, which can be larger than the loaded list; it only decides
        // the trailing "view all" row, while the loop uses the list size.
        val count = circleStats?.commentCount ?: 0
        val txtComments = circleStats?.commentDetails ?: arrayListOf()
        if (CommonUtils.isEmpty(txtComments)) {
            layout.visibility = View.GONE
            return
        }
        // Caps the lines at 10, so a list of 14 shows 10 and a list of 4 shows 4.
        val lineNum = if (txtComments.size < 10) txtComments.size else 10
        layout.visibility = View.VISIBLE
        val messages = mutableListOf<CircleMessage>()
        for (i in 0 until lineNum) {
            val txtComment: CircleComment = txtComments[i]
            var cpId: String? = txtComment.cpId
            val name: String? = txtComment.name
            // messages is shared across iterations and cleared here so each line only gets its own
            // ranges.
            messages.clear()
            val sb = StringBuilder()
            // The name is appended only when both name and cpId are present, so a comment lacking
            // either starts directly with the reply part or " : ". When the moment itself is
            // anonymous, the range holds null instead of the commenter's cpId.
            if (!CommonUtils.isEmpty(name) && !CommonUtils.isEmpty(cpId)) {
                var message = CircleMessage.factory.ofText(
                    sb.length,
                    sb.length + name!!.length, if (circleMoment.isAnonymous) {
                        null
                    } else cpId
                )
                messages.add(message)
                sb.append(name)
            }
            if (!CommonUtils.isEmpty(txtComment.beReplyName) &&
                !CommonUtils.isEmpty(txtComment.beReplyCpId)
            ) {
                // The reply marker is appended before the range is recorded, so the range starts
                // after the marker and covers only the replied-to name.
                sb.append(CommonUtils.getString(R.string.reply))
                val message = CircleMessage.factory.ofText(
                    sb.length,
                    sb.length + txtComment.beReplyName!!.length,
                    if (txtComment.isBeReplyAnonymous) {
                        null
                    } else txtComment.beReplyCpId
                )
                messages.add(message)
                sb.append(txtComment.beReplyName)
            }
            sb.append(" : ")
            var txt = txtComment.content
            // Content longer than 200 characters is cut to its first 200, followed by "..." and
            // the uncollapse label, with a range over the label only. A 250-character content
            // becomes 200 characters, "...", then the label.
            val collapse = !CommonUtils.isEmpty(txt) && txt.length > 200
            if (collapse) {
                txt = txt.substring(0, 200)
            }
            if (!CommonUtils.isEmpty(txt)) {
                sb.append(txt)
            }
            if (collapse) {
                sb.append("...")
                messages.add(
                    CircleMessage.factory.ofDynamic(
                        sb.length,
                        sb.length + CommonUtils.getString(R.string.circle_content_uncollapse).length,
                        circleMoment
                    )
                )
                sb.append(CommonUtils.getString(R.string.circle_content_uncollapse))
            }
            // Every span uses sourceId as its start offset and position as its end offset.
            val spannable = SpannableString(sb.toString())
            for (message in messages) {
                // Kind 1 ranges are coloured and given a PersonClickSpan carrying message.text.
                if (message.kind == 1) {
                    spannable.setSpan(
                        ForegroundColorSpan(CommonUtils.getColor(R.color.color_576b95)),
                        message.sourceId,
                        message.position,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannable.setSpan(
                        PersonClickSpan(
                            context,
                            message.text
                        ),
                        message.sourceId,
                        message.position,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                // Kind 3 ranges get a DynamicClickSpan holding the moment and the adapterPosition
                // at bind time, then the same colour.
                if (message.kind == 3) {
                    spannable.setSpan(
                        DynamicClickSpan(
                            context, message.dynamic,
                            adapterPosition
                        ),
                        message.sourceId,
                        message.position,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannable.setSpan(
                        ForegroundColorSpan(CommonUtils.getColor(R.color.color_576b95)),
                        message.sourceId,
                        message.position,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
            val view = TextView(context)
            view.setTextColor(CommonUtils.getColor(R.color.color_212121))
            view.textSize = 13F
            // LinkMovementMethod routes taps inside the text to the clickable spans in it; without
            // it the name and expand ranges would not respond.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = spannable
            view.background = CommonUtils.getDrawable(R.drawable.bg_selector_circle_comment)
            view.setPadding(0, 0, 0, CommonUtils.dp2px(2F))
            // Other people's comments post a MomentCommentView with the tapped view, comment and
            // moment, but only after the login and profile check passes; own comments open the
            // delete sheet instead.
            if (!txtComment.isOwnComment) {
                view.setOnClickListener {
                    if (AccountManager2.getInstance().checkLoginAndProfile(it.context)) {
                        EventBus.getDefault().post(
                            MomentCommentView(
                                it,
                                txtComment,
                                circleMoment
                            )
                        )
                    }
                }
            } else {
                view.setOnClickListener {
                    displayCommentDialog(
                        it, txtComment,
                        object : ActionCallback {
                            override fun call() {
                                // After a successful delete, the entry at index i, captured when
                                // the row was bound, is removed from the moment's own
                                // commentDetails list, and the whole block is rebuilt from that
                                // list. Any exception from the removal is swallowed, so the
                                // rebuild still runs.
                                try {
                                    txtComments.removeAt(i)
                                } catch (e: Exception) {
                                }
                                bindComments(circleMoment)
                            }
                        }
                    )
                }
            }
            layout.addView(view)
        }
        // The trailing row appears only when the total count passes 10 and shows that count
        // through a format string; tapping it opens MomentDetailActivity with the current
        // adapterPosition.
        if (count > 10) {
            val uncollapse = TextView(context)
            uncollapse.textSize = 13F
            uncollapse.setTextColor(CommonUtils.getColor(R.color.color_576b95))
            uncollapse.movementMethod = LinkMovementMethod.getInstance()
            uncollapse.text = CommonUtils.getString(R.string.circle_comment_uncollapse, count)
            uncollapse.setOnClickListener {
                MomentDetailActivity.launchWithPosition(it.context, circleMoment.dynamicId, null, adapterPosition)
            }
            layout.addView(uncollapse)
        }
    }

    /**
     * Shows the moment text clipped to 6 lines with a toggle. The toggle's tag holds its state:
     * true means collapsed, so a tap expands to unlimited lines and shows the collapse label,
     * while false or null collapses back to 6 lines.
     */
    private fun bindContent(circleMoment: CircleMoment?) {
        val text = getView<TextView>(R.id.tv_content)
        val more = getView<TextView>(R.id.tv_content_show_more)
        more.visibility = View.GONE
        more.setOnClickListener {
            if (more.tag != null && more.tag == true) {
                more.tag = false
                text.maxLines = Int.MAX_VALUE
                more.setText(R.string.circle_content_collapse)
            } else {
                more.tag = true
                text.maxLines = 6
                more.setText(R.string.circle_content_uncollapse)
            }
        }
        val maxLines = 6
        // maxLines starts at 7 rather than 6 because TextView.lineCount is capped by maxLines.
        // With 7, a long text reports 7 and the checks below see more than 6; with 6 they never
        // could.
        text.maxLines = maxLines + 1
        // Runs after the view is laid out and shows the toggle only when the text measured more
        // than 6 lines.
        text.post {
            more.visibility = if (text.lineCount > maxLines) View.VISIBLE else View.GONE
            more.maxLines = maxLines
        }
        // Empty text is hidden and gets no layout listener. Otherwise a one-shot
        // CollapseLayoutListener clips the text to 6 lines and puts the toggle in its collapsed
        // state.
        if (CommonUtils.isEmpty(circleMoment?.text)) {
            setText(R.id.tv_content, null)
            setVisible(R.id.tv_content, false)
        } else {
            text.viewTreeObserver.addOnGlobalLayoutListener(
                CollapseLayoutListener(
                    text,
                    more,
                    maxLines
                )
            )
            setText(R.id.tv_content, circleMoment?.text)
            setVisible(R.id.tv_content, true)
        }
    }

    /**
     * Global layout listener that collapses an over-long TextView once it has been measured. On
     * its first callback it removes itself, so it runs once per registration, then compares the
     * line count with the limit. With a toggle view, it clips the text and sets the toggle to
     * collapsed: tag true, uncollapse label, visible. Without one, it runs collapseCallback if
     * that is set.
     */
    private class CollapseLayoutListener(
        private var contentView: TextView,
        private var moreView: TextView?,
        lineLimit: Int
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var maxLines = 0
        private var collapseCallback: ActionCallback? = null

        init {
            // A limit of zero or below leaves maxLines at 0, so any text with at least one line
            // counts as over the limit.
            if (lineLimit > 0) {
                maxLines = lineLimit
            }
        }

        override fun onGlobalLayout() {
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val lines = contentView.lineCount
            if (lines > maxLines) {
                if (moreView != null) {
                    contentView.maxLines = maxLines
                    moreView!!.tag = true
                    moreView!!.setText(R.string.circle_content_uncollapse)
                    moreView!!.visibility = View.VISIBLE
                } else {
                    collapseCallback?.call()
                }
            }
        }
    }

    /**
     * Shows the divider between likes and comments only when both counts are positive, and the
     * pointer arrow above the block when there are likes or a non-empty comment list.
     */
    private fun bindLikeDivider(circleMoment: CircleMoment) {
        val stats = circleMoment.commentOverview
        val likes = stats?.likeCount ?: 0
        val comments = stats?.commentCount ?: 0
        if (likes > 0 && comments > 0) {
            setVisible(R.id.view_line_like, true)
        } else {
            setVisible(R.id.view_line_like, false)
        }
        // Reads as likes > 0 || (stats != null && comments not empty), since && binds tighter than
        // ||.
        if (likes > 0 || stats != null && !CommonUtils.isEmpty(stats.commentDetails)) {
            setVisible(R.id.arrow_top, true)
        } else {
            setVisible(R.id.arrow_top, false)
        }
    }

    /**
     * Shows the like, comment and share counts as plain numbers when any of them is non-zero, so 0
     * likes, 2 comments and 0 shares shows "0", "2", "0"; when all are zero the row is hidden.
     */
    private fun bindCounters(circleMoment: CircleMoment) {
        val stats = circleMoment.commentOverview
        val comments = stats?.commentCount ?: 0
        val likes = stats?.likeCount ?: 0
        val shares = stats?.shareCount ?: 0
        if (comments != 0 || likes != 0 || shares != 0) {
            setVisible(R.id.ll_like_commet_share, true)
            setText(R.id.tv_like, likes.toString())
            setText(R.id.tv_comment, comments.toString())
            setText(R.id.tv_share, shares.toString())
        } else {
            setVisible(R.id.ll_like_commet_share, false)
        }
    }

    /**
     * Fills the photo grid. The image count comes from pics, each cell is loaded by index through
     * the item callback as NinePhotosView creates it, and refresh runs after both are set. An
     * empty or null list hides the grid's container instead.
     */
    private fun bindImages(circleMoment: CircleMoment?) {
        val nine: NinePhotosView = getView(R.id.npv_img)
        if (CommonUtils.isEmpty(circleMoment?.pics)) {
            setVisible(R.id.npv_ll, false)
        } else {
            nine.setImageCount(if (circleMoment?.pics != null) circleMoment.pics!!.size else 0)
            nine.setItemCallback(object : NinePhotosView.ItemCallback {
                override fun onItemCreated(imageView: ImageView, index: Int) {
                    ImageLoader.loadAvatarLarge(
                        nine.context,
                        circleMoment?.pics?.get(index),
                        R.drawable.bg_f0f0f0_rectangle,
                        imageView
                    )
                }
            })
            nine.setOnPhotoClickListener(object : NinePhotosView.OnPhotoClickListener {
                override fun onItemClick(index: Int) {
                    // A tap copies pics into ChatPhotoEntity items, each built with false, and
                    // opens PhotoListActivity at the tapped index.
                    val list = LinkedList<String>(circleMoment?.pics)
                    val linkedList = LinkedList<ChatPhotoEntity>()
                    list.forEach {
                        linkedList.add(ChatPhotoEntity(it, false))
                    }
                    PhotoListActivity.start(nine.context, null, index, linkedList)
                }
            })
            nine.refresh()
            setVisible(R.id.npv_ll, true)
        }
    }

    /**
     * Fills the poster header: tag chips, name, job and company line, avatar, badges and tap
     * targets. Anonymous moments get a fixed name, the hidden-avatar image and no listeners. A
     * moment without a profile stops after the tags.
     */
    private fun bindUserInfo(circleMoment: CircleMoment?) {
        if (circleMoment == null) {
            return
        }
        val flow: FlowLayout = getView(R.id.flow_layout)
        // Tag chips are limited to one line of the flow layout.
        flow.setLineNum(1)
        val tagInfo = circleMoment.profile?.tagInfo
        val tags = tagInfo?.supplyList
        if (tags != null && !CommonUtils.isEmpty(tags)) {
            flow.removeAllViews()
            for (tag in tags) {
                flow.addView(createTagView(tag, flow))
            }
            flow.visibility = View.VISIBLE
        } else {
            flow.visibility = View.GONE
        }
        val profile = circleMoment.profile
        if (circleMoment.isAnonymous) {
            setVisible(R.id.icon_auth, false)
            setVisible(R.id.icon_vip, false)
            setText(R.id.tv_name, "匿名")
            setVisible(R.id.tv_job_company, false)
            setVisible(R.id.tv_common_friend, false)
            val avatar: ImageView = getView(R.id.avatar)
            getView<View>(R.id.avatar).setOnClickListener(null)
            getView<View>(R.id.tv_name).setOnClickListener(null)
            getView<View>(R.id.tv_common_friend).setOnClickListener(null)
            ImageLoader.loadAvatarSmall(
                avatar.context,
                null,
                R.drawable.ic_im_head_portrait_hide,
                avatar
            )
            return
        }
        if (profile == null) {
            return
        }
        setText(R.id.tv_name, profile.name)
        if (circleMoment.commonFriendFlag > 0) {
            setVisible(R.id.tv_common_friend, false)
            setText(R.id.tv_common_friend, CommonUtils.getString(R.string.common_friend))
        } else setVisible(R.id.tv_common_friend, false)
        val pos = profile.position
        val company = profile.companyName
        // Builds the job line from whichever parts exist. Both give "position | company", one
        // gives that part alone, and neither gives null, which hides the view.
        val info = if (CommonUtils.isEmpty(pos) && CommonUtils.isEmpty(company)) {
            null
        } else {
            if (CommonUtils.isEmpty(pos)) company else if (CommonUtils.isEmpty(company)) pos else "$pos | $company"
        }
        setVisible(R.id.tv_job_company, !CommonUtils.isEmpty(info))
        setText(R.id.tv_job_company, info)
        val avatar: RoundRectImageView = getView(R.id.avatar)
        loadAvatar(avatar, profile.avatar, profile.name)
        bindBadges(circleMoment)
        getView<View>(R.id.avatar).setOnClickListener {
            if (!circleMoment.isAnonymous) {
                PersonDetailActivity.start(context, circleMoment.cpId, 0)
            }
        }
        getView<View>(R.id.tv_name).setOnClickListener {
            if (!circleMoment.isAnonymous) {
                PersonDetailActivity.start(context, circleMoment.cpId, 0)
            }
        }
        getView<View>(R.id.tv_common_friend).setOnClickListener {
            // The common-friend tap needs login first. A non-empty urlRoute that does not parse to
            // 1 opens CommonFriendActivity. Otherwise, if contacts can be synced, it opens the
            // acquaintance path screen and tracks the click; if not, it requests the contacts
            // permission.
            if (!AccountManager2.getInstance().checkLogin(it.context)) return@setOnClickListener
            if (!CommonUtils.isEmpty(circleMoment.urlRoute) &&
                NumberUtils.parseInt(circleMoment.urlRoute) != 1
            ) {
                CommonFriendActivity.start(context, circleMoment.cpId)
            } else {
                if (PermissionUtils.canSyncContacts()) {
                    AcquaintancePathActivity.startSimple(
                        context, null, circleMoment.cpId,
                        "person", "get"
                    )
                    reportCircleClick()
                } else {
                    PermissionUtils.requestContactsPermission(context)
                }
            }
        }
    }

    /**
     * Shows the reward banner only when rewardPoints parses to a positive number, and the label
     * shows the raw string rather than the parsed value. Tapping it opens the poster's profile
     * unless the moment is anonymous.
     */
    private fun bindReward(circleMoment: CircleMoment) {
        val points = NumberUtils.parseNumber(circleMoment.rewardPoints)
        if (points > 0) {
            setVisible(R.id.layout_reward, true)
            setText(R.id.tv_reward, "悬赏 ${circleMoment.rewardPoints}")
            getView<View>(R.id.tv_reward).setOnClickListener {
                if (!circleMoment.isAnonymous) {
                    PersonDetailActivity.start(context, circleMoment.cpId, 0)
                }
            }
        } else {
            setVisible(R.id.layout_reward, false)
        }
    }

    /**
     * Fills the embedded card for two moment types: "8" is a forwarded link with title, avatar and
     * URL, and "7" is a reshared moment with its text and author avatar. Any other type, or either
     * type without its info object, hides the card.
     */
    fun bindShare(circleMoment: CircleMoment?) {
        val viewShare = getView<View>(R.id.ll_share)
        if (circleMoment != null && viewShare != null) {
            if (CommonUtils.isEqual(circleMoment.type, "8")) {
                val forwardInfo = circleMoment.forwardInfo
                if (forwardInfo == null) {
                    setVisible(R.id.ll_share, false)
                    return
                }
                var title: String? = forwardInfo.title
                val avatar: String? = forwardInfo.avatar
                val url: String? = forwardInfo.urlInClient
                if (CommonUtils.isEmpty(title)) {
                    // A blank forward title falls back to a default string resource.
                    title = CommonUtils.getString(R.string.circle_forward_default_title)
                }
                setText(R.id.tv_share_content, title)
                val imageView: RoundRectImageView? = getView(R.id.iv_share_avatar)
                if (imageView != null) {
                    ImageLoader.loadAvatarSmall(
                        itemView.context, CommonUtils.toImageUrl(avatar),
                        R.drawable.img_default_avatar_46, imageView
                    )
                }
                // With an empty URL the listener is cleared and the card stops taking taps, so a tap
                // goes to the row as on a new row.
                if (!CommonUtils.isEmpty(url)) {
                    viewShare.setOnClickListener {
                        // Opening the link needs both login and a complete profile.
                        if (AccountManager2.getInstance().checkLoginAndProfile(viewShare.context)) {
                            CommonUtils.openUrl(it.context, url)
                        }
                    }
                } else {
                    viewShare.setOnClickListener(null)
                    viewShare.isClickable = false
                }
                setVisible(R.id.ll_share, true)
            } else if (CommonUtils.isEqual(circleMoment.type, "7")) {
                val shareInfo = circleMoment.shareDynamic
                if (shareInfo == null) {
                    setVisible(R.id.ll_share, false)
                    return
                }
                // Empty shareText clears the content text. Non-empty text is trimmed of control
                // characters and spaces.
                if (!CommonUtils.isEmpty(shareInfo.shareText)) {
                    val rootTv: TextView? = getView(R.id.tv_share_content)
                    if (rootTv != null) {
                        setText(
                            R.id.tv_share_content, shareInfo.shareText?.trim { it <= ' ' }
                        )
                    }
                } else {
                    setText(R.id.tv_share_content, null)
                }
                val shareAvatar: RoundRectImageView? = getView(R.id.iv_share_avatar)
                if (shareAvatar != null) {
                    // An anonymous reshare shows the hidden-avatar image instead of the author's.
                    if (shareInfo.isShareAnonymous) {
                        ImageLoader.loadAvatarSmall(
                            itemView.context, null,
                            R.drawable.ic_im_head_portrait_hide, shareAvatar
                        )
                    } else {
                        val avatar: String? = shareInfo.shareAvatar
                        val name: String? = shareInfo.shareName
                        CommonUtils.loadAvatar(
                            itemView.context, shareAvatar,
                            CommonUtils.toImageUrl(avatar), name
                        )
                    }
                }
                // The reshared card opens the original moment's detail by shareDynamicId, with no
                // login check.
                viewShare.setOnClickListener {
                    MomentDetailActivity.launch(it.context, shareInfo.shareDynamicId, null)
                }
                setVisible(R.id.ll_share, true)
            } else {
                setVisible(R.id.ll_share, false)
            }
        }
    }

    /**
     * Full feed binding: runs every section helper, including the rebuilt like and comment lists
     * and the divider, then makes the whole row open the moment detail with the adapterPosition
     * read at tap time. A null moment leaves the row as the previous bind left it.
     */
    fun bindMoment(circleMoment: CircleMoment?) {
        if (circleMoment != null) {
            bindUserInfo(circleMoment)
            bindContent(circleMoment)
            bindShare(circleMoment)
            bindImages(circleMoment)
            bindAddress(circleMoment)
            bindOperations(circleMoment)
            bindReward(circleMoment)
            bindLikes(circleMoment)
            bindComments(circleMoment)
            bindLikeDivider(circleMoment)
            itemView.setOnClickListener {
                MomentDetailActivity.launchWithPosition(
                    context,
                    circleMoment.dynamicId,
                    null,
                    adapterPosition
                )
            }
        }
    }

    /**
     * Lighter binding that shows counters in place of the like and comment lists. The row tap
     * opens the detail without a position and then reports true to callback, if one was given.
     */
    fun bindMomentWithCallback(
        circleMoment: CircleMoment?,
        callback: ResultCallback2<Boolean>? = null
    ) {
        if (circleMoment != null) {
            bindUserInfo(circleMoment)
            bindContent(circleMoment)
            bindShare(circleMoment)
            bindImages(circleMoment)
            bindAddress(circleMoment)
            bindOperations(circleMoment)
            bindReward(circleMoment)
            bindCounters(circleMoment)
            itemView.setOnClickListener {
                MomentDetailActivity.launch(
                    context,
                    circleMoment.dynamicId,
                    null
                )
                callback?.onResult(true)
            }
        }
    }

    /**
     * Fills a single comment row: name, absolute time, avatar, reply text and tap handling.
     * showTag only switches the tag icon.
     */
    fun bindComment(circleComment: CircleComment?, showTag: Boolean) {
        if (circleComment == null) return
        val isAnonymous = circleComment.isAnonymous
        setVisible(R.id.iftv_tag_comment, showTag)
        setText(R.id.tv_name, circleComment.name)
        setText(R.id.tv_time, formatTime(circleComment.createTime))
        val imageView: RoundRectImageView = getView(R.id.img_avatar)
        if (isAnonymous) {
            imageView.setImageResource(R.drawable.ic_im_head_portrait_hide)
        } else {
            loadAvatar(imageView, circleComment.avatar, circleComment.name)
        }
        val name: View = getView(R.id.tv_name)
        // Anonymous comments clear the listeners, so none is left from a previous row, and a tap
        // goes on to the row.
        if (!isAnonymous) {
            val onClickListener = View.OnClickListener {
                PersonDetailActivity.start(it.context, circleComment.cpId, 0)
            }
            name.setOnClickListener(onClickListener)
            imageView.setOnClickListener(onClickListener)
        } else {
            name.setOnClickListener(null)
            imageView.setOnClickListener(null)
            name.isClickable = false
            imageView.isClickable = false
        }
        val content = getView<TextView>(R.id.tv_content)
        if (!CommonUtils.isEmpty(circleComment.beReplyName) &&
            !CommonUtils.isEmpty(circleComment.beReplyCpId)
        ) {
            // With a reply target, the text is the reply marker, the replied-to name, a full-width
            // colon, then the content, and the name range starts right after the marker. With a
            // two-character marker and name "Bo", colour and PersonClickSpan cover 2..4.
            val sb = StringBuilder()
            sb.append(CommonUtils.getString(R.string.reply))
            val message = CircleMessage.factory.ofText(
                sb.length,
                sb.length + circleComment.beReplyName.length,
                if (circleComment.isBeReplyAnonymous) {
                    null
                } else circleComment.beReplyCpId
            )
            sb.append(circleComment.beReplyName)
                .append("：")
                .append(circleComment.content)
            val spannable = SpannableString(sb.toString())
            spannable.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_576b95)),
                message.sourceId,
                message.position,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                PersonClickSpan(context, message.text), message.sourceId,
                message.position,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            content.movementMethod = LinkMovementMethod.getInstance()
            content.text = spannable
        } else {
            content.text = circleComment.content
        }
        // Own comments open the delete sheet on click, after a login check, and on long click.
        // After a successful delete, the row at adapterPosition is removed and every row from
        // there to the end is rebound. With 5 rows and position 2, removal leaves 4 rows, so the
        // range covers 2 rows, positions 2 and 3.
        if (circleComment.isOwnComment) {
            getView<View>(R.id.cl_circle_comment).setOnLongClickListener {
                displayCommentDialog(
                    it, circleComment,
                    object : ActionCallback {
                        override fun call() {
                            val position = adapterPosition
                            adapter?.remove(position)
                            adapter?.notifyItemRangeChanged(
                                position,
                                adapter!!.itemCount - position
                            )
                        }
                    }
                )
                return@setOnLongClickListener false
            }
            getView<View>(R.id.cl_circle_comment).setOnClickListener {
                if (!AccountManager2.getInstance().checkLogin(it.context)) return@setOnClickListener
                displayCommentDialog(
                    it, circleComment,
                    object : ActionCallback {
                        override fun call() {
                            val position = adapterPosition
                            adapter?.remove(position)
                            adapter?.notifyItemRangeChanged(
                                position,
                                adapter!!.itemCount - position
                            )
                        }
                    }
                )
            }
        } else {
            // Other people's comments clear both listeners and both clickable flags, so a recycled
            // row does not keep a delete handler.
            getView<View>(R.id.cl_circle_comment).setOnLongClickListener(null)
            getView<View>(R.id.cl_circle_comment).setOnClickListener(null)
            getView<View>(R.id.cl_circle_comment).isLongClickable = false
            getView<View>(R.id.cl_circle_comment).isClickable = false
        }
    }

    /**
     * Binds the moment body without likes, comments, counters or a row click listener.
     */
    fun bindMomentSummary(circleMoment: CircleMoment?) {
        if (circleMoment != null) {
            bindUserInfo(circleMoment)
            bindContent(circleMoment)
            bindShare(circleMoment)
            bindImages(circleMoment)
            bindAddress(circleMoment)
            bindOperations(circleMoment)
            bindReward(circleMoment)
        }
    }

    /**
     * Rebuilds only the like strip, so likes can change without rebinding the rest of the row.
     */
    fun refreshLikes(circleMoment: CircleMoment?) {
        if (circleMoment != null) {
            bindLikes(circleMoment)
        }
    }

    /**
     * Fills the new-message header only when the count is positive; a zero count or null info
     * leaves the views untouched.
     */
    fun bindNewMessage(info: GetDynamicData.CommentDynamicInfo?) {
        if (info != null) {
            val msgCount = info.count
            if (msgCount > 0) {
                val avatar = info.avatar
                val imageView: RoundRectImageView = getView(R.id.avatar)
                if (info.isAnonymous) {
                    ImageLoader.loadAvatarSmall(
                        itemView.context, null,
                        R.drawable.ic_im_head_portrait_hide, imageView
                    )
                } else {
                    CommonUtils.loadAvatar(imageView.context, imageView, avatar, info.name)
                }
                setText(R.id.tv_msg, CommonUtils.getString(R.string.circle_new_msg, msgCount))
                // Once logged in, a tap opens the comment list, removes the item at adapter
                // position 0 and posts BooleanFlagEvent(true).
                getView<View>(R.id.rl_root).setOnClickListener {
                    if (!AccountManager2.getInstance().checkLogin(it.context)) {
                        return@setOnClickListener
                    }
                    UserCommentListActivity.start(it.context)
                    adapter?.remove(0)
                    EventBus.getDefault().post(BooleanFlagEvent(true))
                }
            }
        }
    }
}
