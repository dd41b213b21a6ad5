/*
 * Shows the contacts tab: a friend list with a letter side bar and sticky section headers, under a
 * header view with search, new-friend requests and entries for groups, tags, schoolmates,
 * colleagues, hometown and exhibitions. The friend rows come from the ContactBookManager cache:
 * refreshFriends copies them into friends, hands them to the adapter and rebuilds letterPositions,
 * which both the side bar and the section decoration read. Two network calls feed the header.
 * loadContactBook fills schoolInfo, colleagueInfo and hometownInfo, which the header click
 * handlers branch on, and loadNewFriendRequests drives updateNewFriendRequest and the home badge
 * count. The cache listener and EventBus subscription are held only between onFragmentStart and
 * onFragmentStop, and refreshFriends needs setupAdapter to have run first because adapter is
 * lateinit.
 */
package com.pelrofen.zdao.home.contactbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.activity.EditEduActivity
import com.pelrofen.zdao.account.activity.EditHometownActivity
import com.pelrofen.zdao.account.activity.OptionSelectActivity
import com.pelrofen.zdao.activity.AllMyGroupsActivity
import com.pelrofen.zdao.activity.HomeActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.Friend
import com.pelrofen.zdao.eventbus.NotifyFriendsListChangedEvent
import com.pelrofen.zdao.eventbus.NotifyNewFriendRequestEvent
import com.pelrofen.zdao.category.CategoryYears
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.home.contactbook.contactadapter.BusinessNetWorkingAdapter
import com.pelrofen.zdao.home.contactbook.exhibition.ExhibitionContactBookActivity2
import com.pelrofen.zdao.home.contactbook.model.ContactBookData
import com.pelrofen.zdao.home.contactbook.model.FriendRequestEntity
import com.pelrofen.zdao.home.contactbook.model.FriendRequestItemEntity
import com.pelrofen.zdao.home.friend.AddFriendsActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.search.SearchKeyActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.RoundRectImageView
import com.pelrofen.zdao.view.SideBar
import com.pelrofen.zdao.view.decoration.SectionDecoration
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessNetworkingFragment : BaseFragment() {
    private var headerView: View? = null
    private lateinit var adapter: BusinessNetWorkingAdapter
    private var sideBar: SideBar? = null
    private var stickyDecoration: SectionDecoration? = null
    private var schoolInfo: ContactBookData.SchoolInfo? = null
    private var colleagueInfo: ContactBookData.ColleagueInfo? = null
    private var hometownInfo: ContactBookData.HometownInfo? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Maps an adapter position to the section label that starts there. Keys are offset by one for
     * the header row, and insertion order follows the list, so iteration runs top to bottom.
     */
    private val letterPositions = LinkedHashMap<Int, String>()
    private val layoutManager = LinearLayoutManager(activity)
    /**
     * Backing list handed to the adapter; refreshFriends clears and refills this same instance
     * rather than replacing it.
     */
    private val friends = mutableListOf<Friend>()
    /**
     * Avatar views created at runtime for the second and later request slots, kept so the next
     * update can remove them from the header layout before adding new ones.
     */
    private val requestAvatars = mutableListOf<RoundRectImageView>()

    private fun setupAdapter() {
        // createHeaderView runs first so that headerView is already set when it is added to the
        // adapter.
        createHeaderView()
        adapter = BusinessNetWorkingAdapter()
        adapter.addHeaderView(headerView)
        // Adapter positions include the header, so getItem is read through a safe cast. A row that
        // is not a Friend, or a friend without cpId, opens nothing, while the click is still
        // logged.
        adapter.setOnItemClickListener { adapter1, _, i ->
            val friend = adapter1.getItem(i) as? Friend
            activity?.let {
                friend?.cpId?.let { id ->
                    PersonDetailActivity.start(it, id)
                }
            }
            LogAgent.action("contacts_phone", "人脉_好友")
        }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = layoutManager
        // The decoration receives the same letterPositions map that updateLetterIndex later clears
        // and refills, so that method keeps the instance and only changes its contents.
        stickyDecoration = SectionDecoration(activity, letterPositions, true)
        recyclerView?.addItemDecoration(stickyDecoration!!)
        stickyDecoration?.setHeaderTitles(letterPositions)
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                CommonUtil.dp(67f),
                CommonUtil.dp(15f),
                CommonUtil.getColor(R.color.color_E9E9E9)
            )
        )
    }

    private fun setupSideBar(view: View) {
        sideBar = view.findViewById(R.id.right_side_bar)
        sideBar?.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(letter: String?) {
                // Scans sections in list order and scrolls to the first position whose label
                // matches the touched letter; with {1:"A", 3:"B"}, touching "B" puts adapter
                // position 3 at the top with no offset. A letter with no section does nothing.
                for (key in letterPositions.keys) {
                    if (CommonUtil.isSameText(letterPositions[key], letter)) {
                        layoutManager.scrollToPositionWithOffset(key, 0)
                        break
                    }
                }
            }

            override fun onTouchingDown(letter: String?) {
            }

            override fun onTouchingUp(letter: String?) {
            }
        })
    }

    companion object {
        fun create() = BusinessNetworkingFragment()
    }

    private fun setupTitleBar(view: View) {
        // Adds the status bar height to the existing top margin and reassigns the params so the
        // change is applied to the title bar.
        val layoutTitle = view.findViewById<ConstraintLayout>(R.id.layout_title)!!
        val layoutParams = layoutTitle.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            activity?.let {
                layoutParams.topMargin += CommonUtil.getStatusBarHeight(it)
            }
            layoutTitle.layoutParams = layoutParams
        }
        val imgAddFriend = layoutTitle.findViewById<ImageView>(R.id.img_add_friend)
        imgAddFriend?.setOnClickListener {
            // The add-friend screen opens only after the contacts permission callback reports
            // true; null or false leaves the screen as it is.
            PermissionUtils.requestContactsPermissionFragmentCallback(this, object : ResultCallback2<Boolean> {
                override fun onResult(t: Boolean?) {
                    t?.let { enable ->
                        if (enable) {
                            AddFriendsActivity.start(activity)
                        }
                    }
                }
            })
            LogAgent.action("contacts_phone", "人脉_添加朋友")
        }
    }

    /**
     * Called by ContactBookManager while registered; the Int it passes is ignored and the whole
     * list is rebuilt from the cache.
     */
    private val reloadListener = object : ResultCallback2<Int> {
        override fun onResult(t: Int?) {
            refreshFriends()
        }
    }

    private fun loadContactBook() {
        // The second argument is 1 when contacts may be synced and 0 otherwise. Until a response
        // arrives, the three info fields stay null and the schoolmate, colleague and hometown
        // clicks do nothing, because their when has no branch for null; a success with no data
        // resets them to null.
        YemaiApiClient.getInstance().getRenmaiTab(
            0,
            if (PermissionUtils.canSyncContacts()) 1 else 0,
            object : DefaultCallback<ContactBookData>() {
                override fun onSuccess(entity: BaseEntity<ContactBookData>?) {
                    super.onSuccess(entity)
                    schoolInfo = entity?.data?.schoolInfo
                    colleagueInfo = entity?.data?.colleagueInfo
                    hometownInfo = entity?.data?.hometownInfo
                }
            },
        )
    }

    private fun showNewFriendAvatars(friendRequest: List<FriendRequestItemEntity>) {
        activity ?: return
        // Caps the slots at five: seven requests give avatarSize 5, and two give 2.
        val avatarSize = if (friendRequest.size > 5) 5 else friendRequest.size
        val constraintLayout = headerView?.findViewById<ConstraintLayout>(R.id.constraint_new_friend)

        // Dynamic views from the previous call are removed and forgotten first, so repeated
        // updates replace the avatars rather than stacking them.
        for (imageView in requestAvatars) {
            constraintLayout?.removeView(imageView)
        }
        requestAvatars.clear()

        for (i in 0 until avatarSize) {
            // Slot 0 reuses the static img_new_friend view from the header layout; only the later
            // slots get new views.
            if (i == 0) {
                val imgNewFriend = headerView?.findViewById<ImageView>(R.id.img_new_friend)
                friendRequest[i].avatar?.let { url ->
                    ImageLoader.loadImageResized(imgNewFriend?.context, url, R.drawable.ic_complete_profile_head, imgNewFriend, 40)
                }
            } else {
                val params = ConstraintLayout.LayoutParams(
                    CommonUtil.dp(40f),
                    CommonUtil.dp(40f)
                )
                params.leftToRight = R.id.img_new_friend
                params.topToTop = R.id.img_new_friend
                params.bottomToBottom = R.id.img_new_friend
                // Each extra avatar is 40dp wide, anchored to the right of img_new_friend and
                // stepped by 50dp: slot 1 sits 10dp to its right, slot 2 at 60dp, slot 3 at 110dp
                // and slot 4 at 160dp, leaving a 10dp gap between neighbours.
                params.leftMargin = CommonUtil.dp(10f + (i - 1) * 50)

                val roundRectImageView = RoundRectImageView(activity)
                roundRectImageView.setCornerRadius(CommonUtil.dp(4f).toFloat())
                roundRectImageView.layoutParams = params
                // Placeholder image set before the URL load; it stays when the request has no
                // avatar.
                roundRectImageView.setImageResource(R.drawable.icon_new_friends)

                // the last slot shows a "more" icon instead of an avatar
                when {
                    // With avatarSize capped at five, only i == 4 reaches this branch.
                    i > 3 -> {
                        roundRectImageView.setImageResource(R.drawable.ic_so_on)
                    }
                    else -> {
                        friendRequest[i].avatar?.let { url ->
                            ImageLoader.loadImageResized(roundRectImageView.context, url, R.drawable.ic_complete_profile_head, roundRectImageView, 40)
                        }
                    }
                }
                requestAvatars.add(roundRectImageView)
                constraintLayout?.addView(roundRectImageView)
            }
        }
    }

    private fun refreshFriends() {
        friends.clear()
        // Rebuilds the rows from the cache, then refreshes sections and requests;
        // updateLetterIndex follows setNewData so the side bar labels match the rows just shown.
        friends.addAll(ContactBookManager.getInstance().getAllFriends())
        adapter.setNewData(friends)
        updateLetterIndex()
        loadNewFriendRequests()
    }

    private fun updateNewFriendRequest(friendRequest: FriendRequestEntity?) {
        friendRequest ?: return
        // The server count picks the layout, not the list size. A count of 0 shows the plain
        // entry, 1 shows that single request's name, text and avatar, and anything above shows the
        // count with up to five avatars.
        val requestCount: Int = friendRequest.count
        headerView?.let {
            // These views are looked up with !!, so the header layout must contain all of them.
            val tvNewFriend = it.findViewById<TextView>(R.id.tv_new_friend)!!
            val tvRequestHint = it.findViewById<TextView>(R.id.tv_request_hint)!!
            val tvRequestNum = it.findViewById<TextView>(R.id.tv_request_num)!!
            val tvRequestName = it.findViewById<TextView>(R.id.tv_request_name)!!
            val imgNewFriend = it.findViewById<RoundRectImageView>(R.id.img_new_friend)!!
            val homeActivity = activity as? HomeActivity
            val constraintLayout = headerView?.findViewById<ConstraintLayout>(R.id.constraint_new_friend)

            when (requestCount) {
                0 -> {
                    tvNewFriend.visibility = View.GONE
                    tvRequestHint.visibility = View.GONE
                    tvRequestNum.visibility = View.GONE
                    tvRequestName.visibility = View.VISIBLE
                    imgNewFriend.setImageResource(R.drawable.icon_new_friends)
                    tvRequestName.text = CommonUtil.getString(R.string.zd_1_9_0_friend_request)
                    // Each branch pushes the count to the HomeActivity badge; a host that is not a
                    // HomeActivity gets no badge update.
                    homeActivity?.onBadgeCountChanged(0)
                    for (imageView in requestAvatars) {
                        constraintLayout?.removeView(imageView)
                    }
                }
                1 -> {
                    // A count of 1 with no listed request leaves the header unchanged, since there
                    // is nothing to show.
                    friendRequest.requestList ?: return
                    if (friendRequest.requestList?.isEmpty() == true) return
                    tvNewFriend.visibility = View.VISIBLE
                    tvRequestHint.visibility = View.VISIBLE
                    tvRequestNum.visibility = View.VISIBLE
                    tvRequestNum.text = requestCount.toString()
                    tvRequestName.visibility = View.VISIBLE
                    friendRequest.requestList?.get(0)?.applyText?.let { text ->
                        tvRequestHint.text = text
                    }
                    friendRequest.requestList?.get(0)?.name?.let { text ->
                        tvRequestName.text = text
                    }
                    friendRequest.requestList?.get(0)?.avatar?.let { url ->
                        ImageLoader.loadImageResized(homeActivity, url, R.drawable.ic_complete_profile_head, imgNewFriend, 40)
                    }
                    homeActivity?.onBadgeCountChanged(1)
                    // Removes any extra avatars left from an earlier multi-request update, since
                    // this layout uses only the static image.
                    for (imageView in requestAvatars) {
                        constraintLayout?.removeView(imageView)
                    }
                }
                else -> {
                    friendRequest.requestList ?: return
                    // As in the single-request case, an empty list leaves the header as it was.
                    if (friendRequest.requestList.isEmpty()) return
                    tvNewFriend.visibility = View.VISIBLE
                    tvRequestHint.visibility = View.GONE
                    tvRequestNum.visibility = View.VISIBLE
                    tvRequestNum.text = requestCount.toString()
                    tvRequestName.visibility = View.GONE
                    // Shows at most five avatars even when the count is larger; the full number
                    // appears in tvRequestNum.
                    showNewFriendAvatars(friendRequest.requestList)
                    homeActivity?.onBadgeCountChanged(requestCount)
                }
            }
        }
    }

    private fun updateLetterIndex() {
        // Rebuilt from scratch on each call so labels of removed friends do not linger.
        letterPositions.clear()

        var firstLetter: String? = null
        // A new section starts only where the first letter differs from the previous row's, so a
        // letter that reappears after another one gets a second section. For letters A, A, B, ~
        // the map becomes {1:"A", 3:"B", 4:"#"}, where the +1 skips the header at position 0.
        for (index in friends.indices) {
            val friend = friends[index]
            if (!CommonUtil.isSameText(firstLetter, friend.getFirstLetter())) {
                // Any first letter containing "~" is grouped under "#".
                if (CommonUtil.containsText("~", friend.getFirstLetter())) {
                    letterPositions[index + 1] = "#"
                } else {
                    letterPositions[index + 1] = friend.getFirstLetter()
                }
                firstLetter = friend.getFirstLetter()
            }
        }

        val letters = letterPositions.values.toList()
        // The side bar lists the section labels in list order, one per section.
        sideBar?.setNavigators(letters)
    }

    private fun loadNewFriendRequests() {
        // Only a successful response with data updates the header; other outcomes leave it as it
        // was.
        UserApiClient.getInstance().loadContacts(
            object : DefaultCallback<FriendRequestEntity>() {
                override fun onSuccess(entity: BaseEntity<FriendRequestEntity>?) {
                    super.onSuccess(entity)
                    entity?.data?.let {
                        updateNewFriendRequest(it)
                    }
                }
            },
        )
    }

    private fun createHeaderView() {
        headerView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.fragment_business_networking_head, null, false)
        activity?.let { activity ->
            headerView?.let {
                // Opens the search screen with a person-search type and hint.
                it.findViewById<ConstraintLayout>(R.id.search_root)!!.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("EXTRA_TYPE", "person")
                    bundle.putString("EXTRA_HINT", CommonUtil.getString(R.string.hint_person_search))
                    SearchKeyActivity.start(activity, bundle)
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_new_friend)!!.visibility = View.GONE
                it.findViewById<ConstraintLayout>(R.id.constraint_group_chat)!!.setOnClickListener {
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "群聊").get())
                    AllMyGroupsActivity.start(activity)
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_tags)!!.setOnClickListener {
                    TagsActivity.start(activity)
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "关注").get())
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_schoolmates)!!.setOnClickListener {
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "校友").get())
                    // A hasSchool of 0 sends the user to fill in education, and 1 opens the
                    // schoolmates list with the server count. Any other value, or no loaded data,
                    // does nothing.
                    when (schoolInfo?.hasSchool) {
                        0 -> {
                            EditEduActivity.start(activity, 2021)
                        }
                        1 -> {
                            schoolInfo?.let { info ->
                                SameSchoolRelationActivity.start(activity, info.count)
                            }
                        }
                    }
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_colleagues)!!.setOnClickListener {
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "同事").get())
                    // Same pattern for colleagues: 0 opens the company selection and 1 opens the
                    // colleague list.
                    when (colleagueInfo?.hasCompany) {
                        0 -> {
                            OptionSelectActivity.startSelectChecked(
                                activity, 0,
                                null, 2020, true, true, null,
                                false, CommonUtil.getString(R.string.maintain_company_info)
                            )
                        }
                        1 -> {
                            colleagueInfo?.let { info ->
                                SameColleagueRelationActivity.start(activity, info.count)
                            }
                        }
                    }
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_countyman)!!.setOnClickListener {
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "同乡").get())
                    // For hometown, 0 opens the hometown editor and 1 opens the list for the
                    // stored city and area codes.
                    when (hometownInfo?.hasHometown) {
                        0 -> {
                            EditHometownActivity.startIfLoggedIn(activity, 2022)
                        }
                        1 -> {
                            hometownInfo?.let { info ->
                                HomeTownListActivity.start(
                                    activity,
                                    info.city,
                                    info.count,
                                    info.cityAreaCode,
                                    info.provinceAreaCode
                                )
                            }
                        }
                    }
                }
                it.findViewById<ConstraintLayout>(R.id.constraint_exhibition)!!.setOnClickListener {
                    LogAgent.action("contacts_phone", "点击人脉各模块",
                        LogAgent.json().add("tags", "展会").get())
                    ExhibitionContactBookActivity2.start(activity)
                }
            }
        }
        updateNewFriendRequest(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptNotifyFriendsListChanged(event: NotifyFriendsListChangedEvent?) {
        event?.let {
            activity?.let {
                ContactBookManager.getInstance().startSyncFriendService(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptNotifyNewFriendRequest(event: NotifyNewFriendRequestEvent?) {
        event?.let {
            loadNewFriendRequests()
        }
    }

    override fun getLayoutId() = R.layout.fragment_business_networking

    override fun readArguments(bundle: Bundle) {}

    /**
     * Starts a friend sync and both header requests. updateLetterIndex here works on whatever
     * friends already holds, which stays empty until refreshFriends has run.
     */
    override fun initView(view: View) {
        activity?.let {
            ContactBookManager.getInstance().startSyncFriendService(it)
        }
        loadNewFriendRequests()
        loadContactBook()
        updateLetterIndex()
    }

    /**
     * recyclerView is looked up before setupAdapter, which attaches the adapter, layout manager
     * and decorations to it.
     */
    override fun bindViews(view: View?) {
        recyclerView = view?.findViewById(R.id.recycler_friend)
        view?.let {
            setupTitleBar(it)
            setupSideBar(it)
        }
        setupAdapter()
    }

    override fun onFragmentStart() {
        super.onFragmentStart()
        // Registration is paired with onFragmentStop, so cache updates and events reach the
        // fragment only while it is started.
        ContactBookManager.getInstance().addListener(reloadListener)
        EventBus.getDefault().register(this)
    }

    override fun onFragmentStop() {
        super.onFragmentStop()
        ContactBookManager.getInstance().removeListener(reloadListener)
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(
            this.activity, requestCode, permissions,
            grantResults
        )
        // After the shared auto-upload handling, the add-friend screen opens only if contacts may
        // now be synced and the request code equals CategoryYears.YEAR_2020.
        if (PermissionUtils.canSyncContacts()) {
            if (requestCode == CategoryYears.YEAR_2020) {
                AddFriendsActivity.start(activity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the header data, but only for a logged-in account.
        if (AccountManager2.getInstance().isLoggedIn) {
            loadContactBook()
            loadNewFriendRequests()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Acts on a tab becoming visible only once the fragment is resumed; it logs the page view
        // and reloads the contact book data but not the friend requests.
        if (isVisibleToUser && isResumed) {
            if (AccountManager2.getInstance().isLoggedIn) {
                LogAgent.pageView("contacts_phone")
                loadContactBook()
            }
        }
    }
}
