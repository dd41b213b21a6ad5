/*
 * Shows the current user's list of people to add as friends, grouped under letter headers.
 * initViews builds the toolbar, the section decoration and the list before loadData calls
 * requestFriends. requestFriends sends the sync time saved under lastTimeKey and stores the new
 * one. Depending on dataStatus it then reloads from the local repository, replaces that repository
 * with the server list, or retries after five seconds. setFriends turns the loaded entities into
 * adapter data and into the header map that SectionDecoration reads, because both hold the same
 * sectionTitles instance.
 */
package com.pelrofen.zdao.home.friend

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.db.entity.ToAddFriendEntity
import com.pelrofen.zdao.home.contactbook.cache.ToAddFriendRepository
import com.pelrofen.zdao.home.friend.adapter.AddFriendsAdapter
import com.pelrofen.zdao.home.friend.apply.AddFriendData
import com.pelrofen.zdao.share.ShareHelper2
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.SectionDecoration
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class AddFriendsActivity : BaseActivity() {

    /**
     * Maps an item position to the header text drawn above it, in insertion order. The same map
     * object is held by sectionDecoration, so clearing and refilling it here changes what the
     * decoration draws.
     */
    private val sectionTitles = LinkedHashMap<Int, String>()

    /**
     * Created in initViews before initRecyclerView runs; if it were still null there, no headers
     * would be attached to the list.
     */
    private var sectionDecoration: SectionDecoration? = null

    /**
     * The entities last passed to setFriends, in display order; cleared and refilled on each call.
     */
    private val friends: MutableList<ToAddFriendEntity> = ArrayList()

    /**
     * Assigned in initRecyclerView, so setFriends must not run before initViews or the lateinit
     * access throws.
     */
    private lateinit var adapter: AddFriendsAdapter

    private var rootLayout: ConstraintLayout? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Records a header at index i whenever an entity's first letter differs from the previous one,
     * so the input is expected to be sorted by firstLetter. section counts every item, not every
     * group, so the keys are item positions. Example: letters A, A, B give {0: "A", 2: "B"}.
     */
    private fun setFriends(friends: List<ToAddFriendEntity>) {
        sectionTitles.clear()
        this.friends.clear()
        var title: String? = null
        var section = 0
        val size = friends.size
        for (i in 0 until size) {
            val entity = friends[i]
            if (title != entity.firstLetter) {
                // Letters for which CommonUtils.contains("~", ...) holds are shown under "#".
                // title still keeps the raw letter, so consecutive entities of that kind share one
                // header.
                if (CommonUtils.contains("~", entity.firstLetter)) {
                    sectionTitles[section] = "#"
                } else {
                    sectionTitles[section] = entity.firstLetter
                }
                title = entity.firstLetter
            }
            this.friends.add(entity)
            sectionDecoration?.setHeaderTitles(sectionTitles)
            section++
        }
        // Hands the rebuilt list to the adapter; how items already in the adapter are treated is
        // decided by AddFriendsAdapter.addData.
        adapter.addData(this.friends)
    }

    private fun initRecyclerView() {
        adapter = AddFriendsAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        // The section decoration is added before the divider, so headers are the first decoration
        // registered on the list.
        sectionDecoration?.let { recyclerView?.addItemDecoration(it) }
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                CommonUtils.dp(67f),
                CommonUtils.dp(
                    15f
                ),
                CommonUtils.getColor(R.color.color_E9E9E9)
            )
        )
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            // Adds the status bar height to the existing top margin so the toolbar sits below the
            // status bar. The cast requires the toolbar's parent to be a LinearLayout.
            params.topMargin += CommonUtils.getStatusBarHeight(this)
            it.layoutParams = params
            it.setNavigationOnClickListener { finish() }
            it.background = CommonUtils.getDrawable(R.color.color_transparent)
            findViewById<TextView>(R.id.tv_toolbar_center)!!.text = CommonUtils.getString(R.string.to_add_friends)
            StatusBarUtils.setStatusBarStyle(this, true, true)
        }
    }

    private fun requestFriends() {
        val lastTime = KeyValueCache.getInstance().getLong(lastTimeKey)
        UserApiClient.getInstance().loadFriendRecords(
            lastTime,
            object : DefaultCallback<AddFriendData>() {
                override fun onSuccess(entity: BaseEntity<AddFriendData?>?) {
                    super.onSuccess(entity)
                    entity?.data?.let {
                        // The server's lastTime is saved before dataStatus is checked, so even the
                        // retry case sends the newer time on the next request.
                        KeyValueCache.getInstance().putLong(lastTimeKey, it.lastTime)
                        when {
                            // Status 0 means nothing new from the server, so the list is rebuilt
                            // from the locally stored records.
                            it.dataStatus == 0 -> {
                                setFriends(ToAddFriendRepository.loadCurrentUserFriends())
                            }
                            // Status -1 schedules another full request through the list view's
                            // handler; any status other than 0, -1 or 1 changes nothing on screen.
                            it.dataStatus == -1 -> {
                                // Ask the server again after five seconds
                                recyclerView?.postDelayed({ requestFriends() }, 5000L)
                            }
                            it.dataStatus == 1 -> {
                                // Status 1 deletes this user's stored records before saving the
                                // server list. A null list therefore leaves the repository empty
                                // when it is reloaded.
                                ToAddFriendRepository.deleteCurrentUserFriends()
                                it.list?.let { list ->
                                    ToAddFriendRepository.saveFriends(list)
                                }
                                setFriends(ToAddFriendRepository.loadCurrentUserFriends())
                            }
                        }
                    }
                }

                override fun onErrorResponse(statusCode: Int, data: ErrorData<AddFriendData?>?) {
                    super.onErrorResponse(statusCode, data)
                    val errCode = data?.errCode
                    // Codes 120 and 217 each get their own toast; any other code, or null error
                    // data, shows the generic error string.
                    when {
                        errCode == 120 -> CommonUtils.showToast("数据已拉取过")
                        errCode == 217 -> CommonUtils.showToast("通讯录未上传")
                        else -> CommonUtils.showToast(R.string.error_500)
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_friends
    }

    override fun loadData() {
        requestFriends()
    }

    override fun initViews() {
        rootLayout = findViewById(R.id.cl_add_friends)
        recyclerView = findViewById(R.id.rv_add_friends)
        initToolbar()
        // Tapping the root layout logs an action and then opens the invite share.
        rootLayout?.setOnClickListener {
            LogAgent.action("add_friends", "添加朋友_添加微信好友")
            ShareHelper2.shareInviteToWeChat(this)
        }
        // Receives the same sectionTitles object, which is why setFriends can update the headers
        // by mutating the map.
        sectionDecoration = SectionDecoration(this, sectionTitles, true)
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("add_friends")
    }

    /**
     * Key for the stored sync time; renaming it means the saved time is no longer found.
     */
    val lastTimeKey = "add_friend_last_time"

    companion object {
        fun start(context: Context?) {
            // A null context launches nothing.
            if (context != null) {
                context.startActivity(Intent(context, AddFriendsActivity::class.java))
            }
        }
    }
}
