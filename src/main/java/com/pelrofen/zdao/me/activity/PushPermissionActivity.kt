/*
 * Lists push permission types as switches and sends each toggle to the server. loadPermissions
 * fills the list from the cache, or from a built-in one-item default when nothing is cached, then
 * replaces it with the server's list and caches that. SimpleAdapter gives each holder its item,
 * whether it is the last row, and the PermissionList it holds. A holder changes its item's status
 * at once on a toggle, disables the switch until the call ends, and on failure puts the old value
 * back.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonElement
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.PermissionList
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.util.StatusBarUtils

class PushPermissionActivity : AppCompatActivity() {
    private var permissionEntity: PermissionList? = null
    private var adapter: SimpleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_permission)
        val toolbar = this.findViewById<Toolbar>(R.id.tool_bar)!!
        // The navigation button only finishes the activity.
        toolbar.setNavigationOnClickListener { _ ->
            this@PushPermissionActivity.finish()
        }
        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.push_permission)
        StatusBarUtils.setStatusBarStyle(this@PushPermissionActivity, false, true)
        val recyclerView = this.findViewById<RecyclerView>(R.id.recycler_view)!!
        val manager = LinearLayoutManager(this@PushPermissionActivity, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(manager)
        // The adapter exists before loadPermissions runs, so the cached or default list can be
        // shown straight away.
        this.adapter = SimpleAdapter(R.layout.item_push_permission)
        recyclerView.setAdapter(this.adapter)
        this.loadPermissions()
    }

    // used when nothing has been cached yet
    private fun buildDefaultEntity(): PermissionList {
        // The default holds one item of type news with push_status 1.
        val jsonStr = "{\"list\":[{\"permission_type\":\"news\",\"name\":\"新闻推送\",\"push_status\":1}]}"
        return GsonUtil.getGson().fromJson(jsonStr, PermissionList::class.java)
    }

    private fun loadPermissions() {
        // The cached copy is shown first; only when it is null is the default built.
        this.permissionEntity = CacheManager.getInstance().readObject2(PermissionList::class.java, true)
        if (this.permissionEntity == null) {
            this.permissionEntity = this.buildDefaultEntity()
        }
        if (this.adapter != null) {
            // A null list is swapped for an empty one, so setNewData always gets a list.
            this.adapter!!.setNewData(this.permissionEntity?.getList() ?: ArrayList())
        }
        this.adapter?.setPermissionEntity(this.permissionEntity)
        UserApiClient.getInstance().loadAccountInfo(object : DefaultCallback<PermissionList>() {
            override fun onSuccess(result: BaseEntity<PermissionList>) {
                super.onSuccess(result)
                // Null data from the server leaves the shown list and the cache as they were;
                // non-null data replaces both.
                this@PushPermissionActivity.permissionEntity = result.getData()
                if (permissionEntity != null) {
                    if (adapter != null) {
                        adapter!!.setNewData(permissionEntity?.getList() ?: ArrayList())
                    }
                    adapter?.setPermissionEntity(permissionEntity)
                    CacheManager.getInstance().saveDataAndTrim(permissionEntity, true)
                }
            }
        })
    }

    internal class SimpleHolder(itemView: View) : BaseViewHolder(itemView), CompoundButton.OnCheckedChangeListener {
        private var item: PermissionList.PermissionItem? = null
        private var isLastItem: Boolean = false
        private var permissionEntity: PermissionList? = null

        /**
         * The fields are stored before the null check, so a null item also clears the item that
         * onCheckedChanged reads, and toggles are then ignored.
         */
        fun bind(item: PermissionList.PermissionItem?, isLast: Boolean, permission: PermissionList?) {
            this.item = item
            this.isLastItem = isLast
            this.permissionEntity = permission
            if (item == null) {
                return
            }
            this.setVisible(R.id.line, !isLast)
            val switchCompat = this.getView<SwitchCompat>(R.id.switch_compat)
            // The listener is removed while the checked state is set, so binding does not count as
            // a toggle and send a request; it is put back afterwards.
            switchCompat.setOnCheckedChangeListener(null)
            switchCompat.setChecked(item.isPushStatus())
            switchCompat.setText(item.getName())
            switchCompat.setOnCheckedChangeListener(this)
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val item = this.item
            if (item == null) {
                return
            }
            // The switch stays disabled until the request ends, which blocks a second toggle while
            // one is in flight.
            buttonView.setEnabled(false)
            item.setPushStatus(isChecked)
            // The permission type is sent with 1 for on and 0 for off, so turning the news switch
            // off sends news with 0.
            UserApiClient.getInstance().loadTagRanking(item.getPermissionType(), if (isChecked) 1 else 0,
                    object : DefaultCallback<JsonElement>() {
                        // undo the optimistic change after a failed request
                        private fun restoreSwitch() {
                            buttonView.setEnabled(true)
                            // The item's status goes back to its value before the toggle.
                            item.setPushStatus(!isChecked)
                            // The holder is rebound only if it still shows the same item; if it
                            // has been reused for another row, only the old item's stored status
                            // is reverted.
                            if (this@SimpleHolder.item == item) {
                                this@SimpleHolder.bind(item, this@SimpleHolder.isLastItem, this@SimpleHolder.permissionEntity)
                            }
                        }

                        override fun onSuccess(response: BaseEntity<JsonElement>) {
                            super.onSuccess(response)
                            buttonView.setEnabled(true)
                            // On success the holder's PermissionList is written to the cache.
                            CacheManager.getInstance().saveDataAndTrim(this@SimpleHolder.permissionEntity, true)
                        }

                        override fun onError(error: Throwable) {
                            super.onError(error)
                            // Both failure paths, thrown errors and failed responses, run the same
                            // rollback.
                            this.restoreSwitch()
                        }

                        override fun onFailure(context: Context, status: Int, errorData: ErrorData<JsonElement>) {
                            super.onFailure(context, status, errorData)
                            this.restoreSwitch()
                        }
                    })
        }
    }

    private class SimpleAdapter(layoutResId: Int) : BaseQuickAdapter<PermissionList.PermissionItem, PushPermissionActivity.SimpleHolder>(layoutResId) {
        /**
         * The list held here is passed to every holder in convert, and setPermissionEntity
         * replaces it.
         */
        private var permissionEntity: PermissionList? = null

        override fun convert(helper: PushPermissionActivity.SimpleHolder, item: PermissionList.PermissionItem?) {
            // The last row hides its divider: with no header and three items, the holder at
            // position 2 gets 2 == 2, so isLast is true.
            helper.bind(item, helper.layoutPosition - headerLayoutCount == this.data.size - 1, this.permissionEntity)
        }

        fun setPermissionEntity(permission: PermissionList?) {
            this.permissionEntity = permission
        }
    }
}
