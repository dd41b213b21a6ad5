/*
 * Renders a list of ExhibitionCompanyItemEntity entries as recycled rows and wires each row's
 * actions. BaseQuickAdapter calls convert for each visible row, which hands the item to the view
 * holder's bind. bind fills the avatar, name, capital and founding year, draws the note, tag and
 * collect states, and attaches click handlers. Each handler first passes AccountManager2's login
 * check, then follows the company, opens its note page, posts an event or opens its visitor page.
 * While attached to the window, each holder is also an EventBus subscriber, and it refreshes its
 * note label when a NoteUpdateEvent matches the company it last bound.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionCompanyItemEntity
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager
import com.pelrofen.zdao.eventbus.NoteUpdateEvent
import com.pelrofen.zdao.eventbus.TextEvent2
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.EndDrawableTextView
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.RoundImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The adapter adds no state of its own: layout and data list go straight to BaseQuickAdapter, and
 * all per-row work lives in ExhibitionCompanyViewHolder.
 */
class ExhibitionCompanyAdapter(layoutResId: Int, data: MutableList<ExhibitionCompanyItemEntity>) :
    BaseQuickAdapter<ExhibitionCompanyItemEntity, ExhibitionCompanyAdapter.ExhibitionCompanyViewHolder>(
        layoutResId,
        data
    ) {

    override fun convert(
        helper: ExhibitionCompanyViewHolder?,
        item: ExhibitionCompanyItemEntity?
    ) {
        // Both arguments may be null here; a null holder skips the call, and a null item makes
        // bind return before touching any view.
        helper?.bind(item)
    }

    /**
     * Looks up every child view once in init and keeps it in nullable fields, so an id the
     * inflated layout lacks leaves that field null and every later use is a safe call that does
     * nothing.
     */
    class ExhibitionCompanyViewHolder(view: View) : BaseViewHolder(view) {
        private var avatarView: RoundImageView? = null
        private var nameView: EndDrawableTextView? = null
        private var registerMoneyView: TextView? = null
        private var establishedView: TextView? = null
        private var tagLayout: LinearLayout? = null
        private var contactLayout: LinearLayout? = null
        private var collectCountView: TextView? = null
        private var collectIconView: IconFontTextView? = null
        private var collectTextView: TextView? = null
        private var noteTextView: TextView? = null
        private var noteIconView: IconFontTextView? = null
        private var lineBottomView: View? = null
        private var lineTopView: View? = null
        private var viewLayout: LinearLayout? = null
        private var collectLayout: LinearLayout? = null
        private var noteLayout: LinearLayout? = null


        /**
         * Holds the id of the item this holder last showed. The note-event subscriber compares
         * against it, so it must be refreshed on every bind as holders are reused for other rows.
         */
        private var companyId: String? = null

        /**
         * Read-only access to the collect icon and label, which the follow callback uses to
         * restyle the row.
         */
        val collectIcon: IconFontTextView?
            get() {
                return collectIconView
            }

        val collectText: TextView?
            get() {
                return collectTextView
            }

        init {
            avatarView = view.findViewById(R.id.avatar)
            nameView = view.findViewById(R.id.tvName)
            registerMoneyView = view.findViewById(R.id.tvRegisterMoney)
            establishedView = view.findViewById(R.id.tvTime)
            tagLayout = view.findViewById(R.id.tableLayout)
            view.findViewById<TextView>(R.id.tvNameList)
            contactLayout = view.findViewById(R.id.tvRenMaiLayout)
            view.findViewById<TextView>(R.id.tvNameListCount)
            collectCountView = view.findViewById(R.id.tvCollectNum)
            collectIconView = view.findViewById(R.id.iconCollect)
            collectTextView = view.findViewById(R.id.tvCollect)
            noteTextView = view.findViewById(R.id.tvNote)
            noteIconView = view.findViewById(R.id.iconNote)
            lineBottomView = view.findViewById(R.id.lineBottom)
            lineTopView = view.findViewById(R.id.lineTop)
            viewLayout = view.findViewById(R.id.viewLayout)
            collectLayout = view.findViewById(R.id.collectLayout)
            noteLayout = view.findViewById(R.id.noteLayout)
            view.findViewById<TextView>(R.id.tvKeNeng)
            view.findViewById<TextView>(R.id.tvNameListDeng)
            view.findViewById<TextView>(R.id.tvDefaultText)

            // Registering on attach and unregistering on detach limits event delivery to rows
            // currently on screen, so detached recycled holders do not act on updates.
            // Registration relies on this class declaring the @Subscribe method below.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    EventBus.getDefault().unregister(this@ExhibitionCompanyViewHolder)
                }

                override fun onViewAttachedToWindow(v: View) {
                    EventBus.getDefault().register(this@ExhibitionCompanyViewHolder)
                }
            })
        }

        /**
         * 收藏点击响应
         *
         * @param item
         */
        private fun collectCompany(item: ExhibitionCompanyItemEntity) {
            // Every click handler starts with this login check and stops silently if it fails;
            // whatever checkLogin does for a logged-out user happens inside that call.
            if (!AccountManager2.getInstance().checkLogin(itemView.context)) {
                return
            }
            if (CommonUtil.isEmpty(item.companyId)) {
                return
            }
            // The cast needs the item view's context to be an Activity. The third argument is true
            // only when the item is not yet collected (isCollect == 0). The callback restyles the
            // icon and label and writes isCollect back into the item, so a later rebind of the
            // same item shows the stored state.
            CompanyFollowManager.getInstance().follow(
                itemView.context as Activity,
                item.companyId, item.isCollect == 0
            ) { isSuccess ->
                if (isSuccess) {
                    collectIcon?.setText(CommonUtil.getString(R.string.icon_font_ic_collection_fill))
                    collectText?.setText(CommonUtil.getString(R.string.state_collected))
                    collectIcon?.setTextColor(CommonUtil.getColor(R.color.color_0077FF))
                    collectText?.setTextColor(CommonUtil.getColor(R.color.color_0077FF))
                    item.isCollect = 1
                } else {
                    collectIcon?.setText(CommonUtil.getString(R.string.icon_font_ic_collection))
                    collectText?.setText(CommonUtil.getString(R.string.collect_following))
                    collectIcon?.setTextColor(CommonUtil.getColor(R.color.color_666666))
                    collectText?.setTextColor(CommonUtil.getColor(R.color.color_666666))
                    item.isCollect = 0
                }
            }
        }

        /**
         * 备注点击响应
         *
         * @param item
         */
        private fun openNote(item: ExhibitionCompanyItemEntity) {
            if (!AccountManager2.getInstance().checkLogin(itemView.context)) {
                return
            }
            if (CommonUtil.isEmpty(item.companyId)) {
                return
            }
            // Passes 2, the same value the note-event subscriber requires in sourceType before it
            // updates a row.
            NoteDetailActivity.startNoteDetail(itemView.context, item.companyId, 2)
        }


        /**
         * 发送详情点击事件
         *
         * @param item
         */
        private fun postCompanyEvent(item: ExhibitionCompanyItemEntity) {
            if (!AccountManager2.getInstance().checkLogin(itemView.context)) {
                return
            }
            // Broadcasts the company id on the default EventBus instead of opening a screen.
            // Whichever subscriber handles TextEvent2 decides what happens, and a blank id is not
            // filtered out here.
            EventBus.getDefault().post(TextEvent2(item.companyId))
        }

        /**
         * 访客记录点击
         *
         * @param companyId
         */
        private fun openVisitorCompany(companyId: String?) {
            if (!AccountManager2.getInstance().checkLogin(itemView.context)) {
                return
            }
            if (CommonUtil.isEmpty(companyId)) {
                return
            }
            VisitorCompanyActivity.start(itemView.context, companyId)
        }


        /**
         * 绑定标签布局
         *
         * @param item
         */
        private fun bindTags(item: ExhibitionCompanyItemEntity) {
            // Counts the tags added so far; the check below stops the loop once three are in.
            var number = 0
            tagLayout?.apply {
                // Cleared first because recycled rows keep the tags from their previous item.
                removeAllViews()
            }
            item.businessTag?.let { list ->
                for (s in list) {
                    // With number starting at 0, tags are added at 0, 1 and 2, and the loop breaks
                    // when number reaches 3. A five-tag list therefore shows its first three, and
                    // a null or empty list leaves the layout empty.
                    if (number > 2) {
                        break
                    }
                    val view =
                        LayoutInflater.from(itemView.context).inflate(R.layout.item_tag, null, false)
                    val textView = view.findViewById<TextView>(R.id.tvTag)!!
                    textView.text = s
                    tagLayout?.addView(view)
                    number++
                }
            }
        }

        /**
         * 绑定收藏的状态信息及UI
         *
         * @param item
         */
        private fun bindCollectState(item: ExhibitionCompanyItemEntity) {
            // A null viewCount is shown as 0.
            collectCountView?.text = (item.viewCount ?: 0).toString()
            // Only isCollect == 1 counts as collected; any other value, including 0, takes the
            // uncollected branch.
            if (item.isCollect == 1) {
                collectIconView?.setText(R.string.icon_font_ic_click_collection)
                collectIconView?.setTextColor(Color.parseColor("#0077ff"))
                collectTextView?.text = "已收藏"
                collectTextView?.setTextColor(Color.parseColor("#0077ff"))
            } else {
                collectIconView?.setText(R.string.icon_font_ic_collection)
                collectIconView?.setTextColor(Color.parseColor("#333333"))
                collectTextView?.text = "收藏"
                collectTextView?.setTextColor(Color.parseColor("#333333"))
            }
        }

        /**
         * 绑定备注的状态信息及UI
         *
         * @param item
         */
        private fun bindNoteState(item: ExhibitionCompanyItemEntity) {
            // A positive remarkCount shows the count in the label together with the highlighted
            // icon and color; zero or less shows the bare label. onNoteStatusChangeEvent repeats
            // this same pair of styles for live updates.
            if (item.remarkCount > 0) {
                noteTextView?.text = "备注(" + item.remarkCount + ")"
                noteTextView?.setTextColor(itemView.context.resources.getColor(R.color.color_0077FF))
                noteIconView?.text = itemView.context.getString(R.string.icon_font_ic_click_remarks)
                noteIconView?.setTextColor(itemView.context.resources.getColor(R.color.color_0077FF))
            } else {
                noteTextView?.text = "备注"
                noteTextView?.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                noteIconView?.text = itemView.context.getString(R.string.icon_font_ic_remarks)
                noteIconView?.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
            }
        }



        /**
         * 隐藏一些逻辑中无用的布局
         *
         * @param item
         */
        private fun hideExtraViews(item: ExhibitionCompanyItemEntity) {
            contactLayout?.apply {
                visibility = View.GONE
            }
            lineTopView?.apply {
                visibility = View.GONE
            }
        }

        /**
         * 绑定条目数据
         */
        fun bind(item: ExhibitionCompanyItemEntity?) {
            // A null item leaves the row showing whatever its previous binding set.
            item ?: return
            ImageLoader.loadImageOriginal(
                itemView.context,
                item.avatarUrl,
                R.drawable.default_avatar,
                avatarView
            )
            // Collects the drawables to show next to the name; it holds the verification logo only
            // when authStatus is 1 and is empty otherwise.
            val icons = mutableListOf<Int>()
            if (item.authStatus == 1) {
                icons.add(R.drawable.verify_logo)
            }
            nameView?.setTextWithIcons(item.name, icons)
            // Stored before the click handlers are attached so that note events arriving after
            // this bind are matched against the current item rather than a recycled one.
            companyId = item.companyId
            nameView?.text = item.name
            registerMoneyView?.text = "注册资金"+ item.registerMoney
            establishedView?.text = item.startYear.toString() + "年成立"
            bindNoteState(item)
            bindTags(item)
            bindCollectState(item)
            hideExtraViews(item)
            // Click listeners are replaced on each bind, so each closure captures the item from
            // the latest binding only.
            contactLayout?.setOnClickListener { postCompanyEvent(item) }
            viewLayout?.setOnClickListener { openVisitorCompany(item.companyId) }
            collectLayout?.setOnClickListener { collectCompany(item) }
            noteLayout?.setOnClickListener { openNote(item) }
        }

        /**
         * Delivered on the main thread, so the views can be changed directly. It only runs while
         * the holder is registered, that is, while its row is attached.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNoteStatusChangeEvent(event: NoteUpdateEvent) {
            // Both conditions must hold: sourceType 2, and an event company id that
            // CommonUtil.isEqual treats as equal to the one stored at bind. For example, an event
            // for company "A" with noteCount 3 updates only the row whose companyId is "A",
            // showing the count 3 with the highlighted style.
            if (event.sourceType == 2 && CommonUtil.isEqual(companyId, event.companyId)) {
                if (event.noteCount > 0) {
                    noteTextView?.text = "备注(" + event.noteCount + ")"
                    noteTextView?.setTextColor(itemView.context.resources.getColor(R.color.color_0077FF))
                    noteIconView?.text = itemView.context.getString(R.string.icon_font_ic_click_remarks)
                    noteIconView?.setTextColor(itemView.context.resources.getColor(R.color.color_0077FF))
                } else {
                    noteTextView?.text = "备注"
                    noteTextView?.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                    noteIconView?.text = itemView.context.getString(R.string.icon_font_ic_remarks)
                    noteIconView?.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                }
            }
        }
    }
}
