/*
 * Lists the business cards of one card collection, paged from CardApi, with a header showing the
 * collection name and card count and an optional banner for buying VIP. The collection id comes
 * from the start intent via readArguments; initView builds the views and adapter, and initData
 * requests the first page. loadCards updates the header from each response and hands the page to
 * bindCardList, which decides whether the adapter may load more: on the first page only VIP
 * accounts can, and later pages stop when fewer than pageSize cards return. The toolbar's right
 * button shares the collection to WeChat as a mini program with a captured image of the card
 * header.
 */
package com.pelrofen.zdao.home.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.activity.CompleteProfileActivity
import com.pelrofen.zdao.api.retrofit.ApiUrls
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.CardEntity
import com.pelrofen.zdao.api.retrofit.entity.CardPageEntity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.data.remote.CardApi
import com.pelrofen.zdao.data.remote.DataCallback
import com.pelrofen.zdao.home.main.adapter.CardListAdapter
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.share.WeChatShare
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.ViewUtils
import com.pelrofen.zdao.view.ListLoadMoreView
import com.pelrofen.zdao.webview.WebViewActivity
import com.pelrofen.zdao.wxapi.WXEntryActivity

class CardCollectionActivity : BaseActivity() {
    private var buyVipLayout: LinearLayout? = null
    private var buyVipText: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Built in initRecyclerView; loadCards reads its data size, so initView must run before any load
     * callback can touch it.
     */
    private lateinit var cardListAdapter: CardListAdapter
    /**
     * Sent to the server as the page size and also used as the threshold for ending load-more.
     */
    private var pageSize = 10
    /**
     * Together with collectionName, holds the values from the latest response; the share title
     * uses both, so before any response they are 0 and null.
     */
    private var cardCount = 0
    private var cardId: String? = null
    private var collectionName: String? = null
    private var cardNameText: TextView? = null
    private var cardNumberText: TextView? = null

    private var remainNumText: TextView? = null
    private var cardLayout: LinearLayout? = null
    /**
     * Holds the VIP state captured in initData; onResume compares it with the current state to
     * reload once after the user becomes VIP, and vipRefreshed limits that reload to a single
     * time.
     */
    private var wasVip = false
    private var vipRefreshed = false
    /**
     * A null page is treated as an empty list. When appending, a short page ends paging: with
     * pageSize 10, 7 cards calls loadMoreEnd while 10 calls loadMoreComplete. A first page
     * replaces the data and ends paging for non-VIP accounts whatever its size.
     */
    private fun bindCardList(cardPage: CardPageEntity?, isLoadMore: Boolean) {
        val cardList = cardPage?.cardList ?: emptyList()
        if (isLoadMore) {
            cardListAdapter.addData(cardList)
            if (cardList.size < pageSize) {
                cardListAdapter.loadMoreEnd()
            } else {
                cardListAdapter.loadMoreComplete()
            }
        } else {
            cardListAdapter.setNewData(cardList)
            if (!AccountManager.getInstance().isVip) {
                cardListAdapter.loadMoreEnd()
            } else {
                cardListAdapter.loadMoreComplete()
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        cardListAdapter = CardListAdapter()
        recyclerView?.adapter = cardListAdapter
        cardListAdapter.setLoadMoreView(ListLoadMoreView())
        cardListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The VIP flag is passed as isLoadMore, so a VIP appends from the current data
                // size while any other account requests offset 0.
                loadCards(AccountManager.getInstance().isVip)
            }
        }, recyclerView)
        cardListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // getItem gives null for a position outside the data, and then nothing opens;
                // otherwise a complete profile is required before the person's detail page is
                // shown.
                val entity: CardEntity? = cardListAdapter.getItem(position)
                entity?.let {
                    if (AccountManager2.getInstance().isProfileComplete) {
                        PersonDetailActivity.start(this@CardCollectionActivity, it.personId)
                    } else {
                        CompleteProfileActivity.start(this@CardCollectionActivity)
                    }
                }
            }
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.tv_toolbar_right)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val miniProgramId: String? = "YOUR_MINI_PROGRAM_ID"
                val path: String? = "/pages/site/recommend/recommend?collection_id=$cardId"
                val title = "查看" + cardCount + "张" + collectionName + "的名片"
                // If the card header view is missing, no image is produced and nothing is shared.
                val imageCardBytes = captureCardImage()
                imageCardBytes?.let { WeChatShare.shareMiniProgram(miniProgramId, path, title, it, "https://m.company.example/download") }
            }
        })
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun loadCards(isLoadMore: Boolean) {
        // The offset is the number of cards already loaded, e.g. 20 loaded cards requests offset 20.
        val offset = if (isLoadMore) cardListAdapter.data.size else 0
        // Writes the header and banner before binding; a null payload skips all of it and leaves
        // the adapter's load-more state unchanged.
        CardApi.getInstance().getCards(offset, pageSize, cardId, object : DataCallback<CardPageEntity>() {
            override fun onResponse(entity: BaseEntity<CardPageEntity>?) {
                super.onResponse(entity)
                val pageEntity = entity?.data
                pageEntity?.let {
                    collectionName = it.collectionName
                    cardCount = it.cardCount
                    cardNameText?.text = collectionName
                    cardNumberText?.text = "共 $cardCount 张名片"
                    if (it.showBuyVip == 1) {
                        buyVipLayout?.visibility = View.VISIBLE
//                        设置剩余名片数量
                        remainNumText?.text = "剩余 ${cardCount - 20} 张名片"
                    } else {
                        buyVipLayout?.visibility = View.GONE
                    }

                    bindCardList(pageEntity, isLoadMore)
                }
            }
        })
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        // The key must match the extra key used by start.
        cardId = bundle.getString("card_id")
    }

    override fun getLayoutId() = R.layout.activity_card_collection


    override fun initData() {
        super.initData()
        loadCards(false)
        wasVip = AccountManager.getInstance().isVip
    }

    override fun initView() {
        cardLayout = findViewById(R.id.rl_card)
        cardNameText = findViewById(R.id.tv_card_name)
        cardNumberText = findViewById(R.id.tv_card_number)
        buyVipLayout = findViewById(R.id.ll_buy_vip)
        remainNumText = findViewById(R.id.tv_remain_num)
        buyVipText = findViewById(R.id.tv_buy_vip)
        buyVipText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the VIP purchase page in a web view, tagged with the source
                // card_collection.
                val url = ApiUrls.WebUrls.getVipUrl("card_collection")
                WebViewActivity.start(this@CardCollectionActivity, url)
            }
        })
        initToolbar()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        if (!wasVip && AccountManager.getInstance().isVip && !vipRefreshed) {
            // Reloads from offset 0 so the first page is rebound with VIP paging enabled.
            loadCards(false)
            vipRefreshed = true
        }
    }

    /**
     * Captures the card header at its laid-out width with height four fifths of it, so a width of
     * 1080 gives 864, then compresses the bitmap for sharing; returns null when the view is
     * absent.
     */
    private fun captureCardImage(): ByteArray? {
        cardLayout?.let { layout ->

            val width = layout.width
            val height = width * 4 / 5
            return WXEntryActivity.compressBitmap(ViewUtils.Capture.captureView(layout, width, height), true)
        }
        return null
    }

    companion object {
        /**
         * Does nothing for a null context; the id goes under card_id, which readArguments reads.
         */
        fun start(context: Context?, cardId: String?) {
            context?.apply {
                val intent = Intent(this, CardCollectionActivity::class.java)
                intent.putExtra("card_id", cardId)
                startActivity(intent)
            }
        }
    }
}
