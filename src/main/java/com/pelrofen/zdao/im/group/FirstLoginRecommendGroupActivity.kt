/*
 * Shows a list of recommended groups read from a JSON bundle extra, with every group preselected.
 * The user can toggle each group and then, with the start button, upload the chosen ones and go to
 * the home screen. initData fills groupDataList, selectedGroups and selectStates together. The
 * adapter shows groupDataList, and each tap updates selectStates and selectedGroups at the tapped
 * position. goHome uploads selectedGroups through GroupMemberUploader, then starts HomeActivity
 * and finishes.
 */
package com.pelrofen.zdao.im.group

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.HomeActivity
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.im.group.dapter.FirstLoginRecommendGroupAdapter
import com.pelrofen.zdao.im.group.entity.GroupList
import com.pelrofen.zdao.im.group.manager.GroupMemberUploader
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView

class FirstLoginRecommendGroupActivity : BaseActivity(), View.OnClickListener {
    private var adapter: FirstLoginRecommendGroupAdapter? = null
    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    private var groupDataList: ArrayList<GroupList.GroupItem> = ArrayList()
    // per position: "0" = selected, "1" = deselected
    private var selectStates = mutableListOf<String>()
    /**
     * Starts as every loaded group and changes on each tap. Only this list is uploaded;
     * selectStates only drives the toggle.
     */
    private var selectedGroups = mutableListOf<GroupList.GroupItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_first_login_recommend_group
    }

    /**
     * An empty selection skips the upload entirely.
     */
    private fun saveSelectedGroups() {
        if (selectedGroups.isNotEmpty()) {
            GroupMemberUploader.getInstance().uploadMembers(selectedGroups)
        }
    }

    /**
     * The upload is issued before navigating. The toolbar back arrow finishes without uploading
     * anything.
     */
    private fun goHome() {
        saveSelectedGroups()
        HomeActivity.start(this)
        finish()
    }

    /**
     * Reads JSON stored under "group_list". A missing key or null groups leave all three lists
     * empty.
     */
    override fun initData(bundle: Bundle) {
        val json = bundle.getString("group_list")
        json?.let {
            val list: GroupList = GsonUtil.getGson().fromJson(it, GroupList::class.java)
            list.getGroups()?.let { data ->
                groupDataList.addAll(data)
                selectedGroups.addAll(data)
                selectStates.clear()
                var size = groupDataList.size
                // The post-decrement adds one "0" per item. With 3 groups, size is tested at 3, 2
                // and 1 and the loop stops at 0, so every group starts selected, matching
                // selectedGroups.
                while (size-- != 0) {
                    selectStates.add("0")
                }
            }
        }

    }

    override fun initViews() {

        toolbar = findViewById(R.id.tool_bar)
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        setClickListener(R.id.tv_recommend_group_start_use, this)

        val iconSelect = findViewById<IconFontTextView>(R.id.icon_recommmend_group_select)

        recyclerView = findViewById(R.id.recycler_recommend_group_list)

        // The adapter receives groupDataList itself, so it displays the items added in initData.
        adapter = FirstLoginRecommendGroupAdapter(R.layout.item_first_login_recommend_group, groupDataList)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
        }
        recyclerView?.let {
            it.adapter = adapter
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)

        adapter?.bindToRecyclerView(recyclerView)
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                when (view?.id) {
                    R.id.layout_relative_group_recommend -> {
                        val iconSelect: View? = this@FirstLoginRecommendGroupActivity.adapter?.getViewByPosition(position, R.id.icon_recommmend_group_select)
                        // selectStates shares positions with the adapter. A "0" flips to "1",
                        // removes the first equal item from selectedGroups and shows the unfilled
                        // check icon; the other branch adds the item back and shows the filled
                        // icon.
                        if (selectStates[position] == "0") {
                            selectStates[position] = ("1")

                            selectedGroups.remove(adapter.getItem(position) as GroupList.GroupItem)
                            (iconSelect as IconFontTextView).text = CommonUtil.getString(R.string.icon_font_checkcircle_nf)

                        } else {
                            selectStates[position] = ("0")
                            selectedGroups.add(adapter.getItem(position) as GroupList.GroupItem)

                            (iconSelect as IconFontTextView).text = CommonUtil.getString(R.string.icon_font_checkcircle)
                        }

                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_recommend_group_start_use -> goHome()
        }
    }
}
