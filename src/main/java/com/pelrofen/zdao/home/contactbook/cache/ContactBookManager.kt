/*
 * Keeps a local contact, tag and friend store in step with the server through incremental, paged
 * syncs. Each sync reads its saved watermark from KeyValueCache, fetches a page of changes,
 * applies deletes before updates through the database managers, then calls itself with the
 * returned offset while synFinish is 0. The watermark is saved only when synFinish is 1. Contacts
 * and friends get derived index-letter, sort and search keys before saving. Registered listeners
 * hear about friend-list completion through notifyProgress, and one lazily built instance is
 * shared via getInstance.
 */
package com.pelrofen.zdao.home.contactbook.cache

import android.content.Context
import android.content.Intent
import com.google.gson.JsonElement
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.Contact
import com.pelrofen.zdao.db.entity.ContactExtraData
import com.pelrofen.zdao.db.entity.Friend
import com.pelrofen.zdao.home.contactbook.ContactBookService
import com.pelrofen.zdao.home.contactbook.SyncFriendService
import com.pelrofen.zdao.home.contactbook.model.ContactFriendEntity
import com.pelrofen.zdao.home.contactbook.model.ContactChangeSet
import com.pelrofen.zdao.home.contactbook.model.ContactTagChangeSet
import com.pelrofen.zdao.home.contactbook.model.DeleteData
import com.pelrofen.zdao.home.contactbook.model.UpdateData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.PinyinUtils
import com.pelrofen.zdao.util.ThreadPoolUtils
import java.util.Locale

class ContactBookManager {
    private val logTag: String = "ContactBookManager"
    private val contactBookPrefix: String = "ContactBook"
    private val renmaiLastSyncTimeKey: String = contactBookPrefix + "_renmai_last_sync_time"

    private val phoneType = "phone"
    private val followType = "follow"
    private val tagType = "tag"
    private val extraType = "extra"

    /**
     * Each watermark key is the sync type plus this suffix, so phoneSyncTimeKey is
     * "phoneContactBook_last_sync_time".
     */
    private val lastSyncTimeSuffix = contactBookPrefix + "_last_sync_time"
    private val phoneSyncTimeKey = phoneType + lastSyncTimeSuffix
    private val followSyncTimeKey = followType + lastSyncTimeSuffix
    private val tagSyncTimeKey = tagType + lastSyncTimeSuffix
    private val extraSyncTimeKey = extraType + lastSyncTimeSuffix
    private val friendListKey = "key_friend_list"

    /**
     * Held in memory only: it starts at 0 and changes only in updateLastSyncTime.
     */
    private var lastSyncTime: Long = 0

    private val listeners = ArrayList<ResultCallback2<Int>>()

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls still build one
        // instance.
        private val sharedInstance: ContactBookManager by lazy { ContactBookManager() }

        @JvmStatic
        fun getInstance(): ContactBookManager = sharedInstance
    }

    /**
     * Joins name, company, position and every tag with no separator, so name "Li", company "Acme",
     * position "CTO" and tags ["x"] give "LiAcmeCTOx". A null contact gives "".
     */
    private fun buildSearchKey(contact: Contact?): String {
        val sb = StringBuilder()
        contact?.let {
            if (!CommonUtil.isEmpty(it.name)) {
                sb.append(it.name)
            }
            if (!it.companyName.isNullOrEmpty()) {
                sb.append(it.companyName)
            }
            if (!it.position.isNullOrEmpty()) {
                sb.append(it.position)
            }
            val tags = it.tags
            if (!tags.isNullOrEmpty()) {
                for (tag in tags) {
                    sb.append(tag)
                }
            }
        }
        return sb.toString()
    }

    /**
     * Writes firstLetter, then for each character its pinyin followed by the character itself:
     * firstLetter "Z" and name "张三" give "Z", then the pinyin of 张, then 张, then the same for 三.
     * Callers set firstLetter before calling this.
     */
    private fun buildSortKey(contact: Contact?): String {
        val bd = StringBuffer()
        bd.append(contact?.firstLetter)
        val charArray = contact?.name?.toCharArray()
        if (charArray != null) {
            for (i in charArray.indices) {
                val temp = charArray[i]
                //改变排序sortKey,使插入的数据按拼音顺序排列
                val pinyin = PinyinUtils.toPinyin(temp.toString())
                bd.append(pinyin)
                bd.append(temp)
            }
        }
        return bd.toString()
    }

    /**
     * Any initial that is not an uppercase A–Z letter maps to "~". Because "~" sorts above "Z" in
     * ASCII, such names order after the lettered ones.
     */
    private fun getIndexLetter(contact: Contact?): String {
        val initial = PinyinUtils.getInitial(contact?.name)
        val letters = "abcdefghijklmnopqrstuvwxyz".uppercase(Locale.getDefault())
        return if (initial != null && letters.contains(initial)) initial else "~"
    }

    private fun hasExtraData(contact: Contact): Boolean {
        if (!contact.position.isNullOrEmpty() || !contact.companyName.isNullOrEmpty()) {
            return true
        }
        return contact.renmaiInfo != null
    }

    /**
     * Deletes go first, so a contact that appears in both lists of one page ends up saved.
     */
    private fun handleContactSyncResult(result: ContactChangeSet?) {
        result?.deletes?.forEach {
            ContactDbManager.getInstance().deleteContacts(it.phone, it.cpId)
            ContactRelationDao.getInstance().deleteTags(it.phone, it.cpId)
        }
        result?.updates?.let {
            val extraList = ArrayList<ContactExtraData>()
            for (item in it) {
                item.needRefresh = 0
                // The index letter must be set before buildSortKey runs, because the sort key
                // starts with it.
                item.firstLetter = getIndexLetter(item)
                item.sorted = buildSortKey(item)
                item.search = buildSearchKey(item)
                item.updateTime = System.currentTimeMillis().toString()

                // Only contacts with a position, company or renmaiInfo also get a ContactExtraData
                // copy, which ConnectionDao saves apart from the contact rows.
                if (hasExtraData(item)) {
                    LogUtil.debug(logTag, "hasExtraData -yes-$item")
                    val extraData = ContactExtraData()
                    extraData.cpId = item.cpId
                    extraData.phone = item.phone
                    extraData.companyId = item.companyId
                    extraData.companyName = item.companyName
                    extraData.position = item.position
                    extraData.renmaiInfo = item.renmaiInfo
                    extraData.cipherPhone = item.cipherPhone
                    extraData.companyTotal = item.companyTotal
                    extraList.add(extraData)
                } else {
                    LogUtil.debug(logTag, "hasExtraData -no-$item")
                }
            }
            ContactDbManager.getInstance().saveContacts(it)
            ConnectionDao.getInstance().saveExtraDataList(extraList)
        }
    }

    /**
     * Only a JSON array is parsed. A null or non-array element is ignored without any error.
     */
    private fun handleExtraData(json: JsonElement?) {
        if (json != null && json.isJsonArray) {
            val extraList = GsonUtil.parseList(json.toString(), ContactExtraData::class.java)
            ConnectionDao.getInstance().saveExtraDataList(extraList)
        }
    }

    private fun handleTagSyncResult(result: ContactTagChangeSet?) {
        result?.deletes?.forEach {
            ContactRelationDao.getInstance().deleteTag(it)
        }
        result?.updates?.let {
            ContactRelationDao.getInstance().saveTags(it)
        }
    }

    /**
     * 更新本地所有通讯录的搜索关键字
     */
    fun resetContactSortKeys() {
        // Only the search key is rebuilt here; firstLetter and sorted stay as stored.
        // fillExtraData runs first so whatever it adds to the contact is part of the new key.
        val allContacts = ContactDbManager.getInstance().queryAllContacts()
        allContacts?.forEach {
            ContactDbManager.getInstance().fillExtraData(it)
            it.search = buildSearchKey(it)
            it.needRefresh = 0
            ContactDbManager.getInstance().saveContact(it)
        }
    }

    fun hasLocalContacts() = ContactDbManager.getInstance().hasContacts()

    fun loadFullData(item: Contact) {
        ContactDbManager.getInstance().fillExtraData(item)
        LogUtil.debug(logTag, "loadFullData $item")
    }

    /**
     * Each listener gets 0, whatever has finished.
     */
    fun notifyProgress() {
        for (listener in listeners) {
            listener.onResult(0)
        }
    }

    /**
     * The count check comes first, so a page with count 0 neither recurses nor saves the
     * watermark. A null response also stops the chain without saving, and the next run starts
     * again from the old watermark.
     */
    fun syncPhoneContacts(offset: String = "0") {
        val syncTime = getPhoneSyncTime()
        val response = YemaiApiClient.getInstance().syncAddressbook(phoneType, syncTime, offset)
        response?.let {
            LogUtil.debug(
                logTag, "phone sync ing --> ${it.count} -- ${it.total} -- ${it.uploadFlag} -- ${
                    it.synOffset
                } " +
                    "-- ${it.synFinish} -- ${it.lastTime}"
            )
            LogUtil.debug(logTag, "phone info --> ${it.info}")
            handleContactSyncResult(GsonUtil.getGson().fromJson(it.info, ContactChangeSet::class.java))
            when {
                it.count == 0 -> LogUtil.error(logTag, "has no upload contact")
                // Every further page adds one recursion level, carrying the server's offset
                // forward.
                it.synFinish == 0 -> syncPhoneContacts(it.synOffset)
                it.synFinish == 1 -> {
                    savePhoneSyncTime(it.lastTime)
                    LogUtil.debug(logTag, "contact sync finish ; save time ${it.lastTime}")
                }
            }
        }
    }

    fun removeListener(listener: ResultCallback2<Int>?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /**
     * hasUploadedAddressBook only checks that this key exists, so the stored value is never read.
     */
    fun markAddressBookUploaded() {
        KeyValueCache.getInstance().putBoolean("ADDRESS_BOOK_HAS_UPLOAD", true)
    }

    fun saveExtraSyncTime(json: String?) {
        KeyValueCache.getInstance().putString(extraSyncTimeKey, json)
    }

    fun saveFollowSyncTime(json: String?) {
        KeyValueCache.getInstance().putString(followSyncTimeKey, json)
    }

    fun savePhoneSyncTime(json: String?) {
        KeyValueCache.getInstance().putString(phoneSyncTimeKey, json)
    }

    fun saveRenmaiLastSyncTime(json: Long) {
        KeyValueCache.getInstance().putLong(renmaiLastSyncTimeKey, json)
    }

    fun saveFriendListKey(key: String?) {
        KeyValueCache.getInstance().putString(friendListKey, key)
    }

    fun saveTagSyncTime(json: String?) {
        KeyValueCache.getInstance().putString(tagSyncTimeKey, json)
    }

    fun updateLastSyncTime() {
        lastSyncTime = System.currentTimeMillis()
    }

    /**
     * startService can throw, for example IllegalStateException when the app is not allowed to
     * start a service. The failure is only printed.
     */
    fun startSyncFriendService(context: Context) {
        try {
            context.startService(Intent(context, SyncFriendService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startContactBookService(context: Context) {
        try {
            context.startService(Intent(context, ContactBookService::class.java))
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Pages hold 500 items. The cursor is the stored friend-list key, which is replaced by the
     * page's lastTime before the page is applied. This means each recursive call resumes after the
     * page just handled.
     */
    fun syncFriendList() {
        UserApiClient.getInstance().loadContactFriends(500, getFriendListKey(), object : DefaultCallback<ContactFriendEntity?>() {
            override fun onSuccess(entity: BaseEntity<ContactFriendEntity?>?) {
                super.onSuccess(entity)
                entity?.data?.let {
                    saveFriendListKey(it.lastTime)
                    it.dataInfo?.let { data ->
                        saveFriendGroups(data.deleteList)
                        saveFriends(data.updateList)

                        val synFinish = data.synFinish
                        when {
                            // Recursion happens inside the success callback, so every page needs a
                            // new request to succeed; a failed page simply ends the chain.
                            synFinish == 0 -> syncFriendList()
                            synFinish == 1 -> {
                                notifyProgress()
                                LogUtil.error(logTag, "friend list sync finished")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Same paging as syncPhoneContacts but with no count check. Deletes and updates apply to tag
     * relations instead of contacts.
     */
    fun syncTagContacts(offset: String = "0") {
        val syncTime = getTagSyncTime()
        val response = YemaiApiClient.getInstance().syncAddressbook(tagType, syncTime, offset)
        response?.let {
            LogUtil.debug(
                logTag, "tag sync ing --> ${it.count} -- ${it.total} -- ${it.uploadFlag} -- ${
                    it
                        .synOffset
                } -- ${it.synFinish} -- ${it.lastTime}"
            )
            LogUtil.debug(logTag, "tag info --> ${it.info}")
            handleTagSyncResult(GsonUtil.getGson().fromJson(it.info, ContactTagChangeSet::class.java))
            when {
                it.synFinish == 0 -> syncTagContacts(it.synOffset)
                it.synFinish == 1 -> {
                    saveTagSyncTime(it.lastTime)
                    LogUtil.debug(logTag, "contact sync finish ; save time ${it.lastTime}")
                }
            }
        }
    }

    /**
     * Only non-null fields are copied onto the new Friend. firstLetter is set before
     * buildFriendSortKey reads it.
     */
    fun saveFriends(update: List<UpdateData>?) {
        val friends = ArrayList<Friend>()
        update?.forEach {
            val friend = Friend()

            it.cpId?.let { id -> friend.cpId = id }
            it.name?.let { name ->
                friend.name = name
                friend.firstLetter = toIndexLetter(name)
            }
            it.position?.let { p -> friend.position = p }
            it.companyName?.let { name -> friend.companyName = name }
            it.avatar?.let { url -> friend.avatar = url }
            it.phone?.let { phone -> friend.phone = phone }
            // labels is set only when the parsed list is an ArrayList; any other List type leaves
            // it null.
            friend.labels = it.labelList as? ArrayList<String>
            friend.sorted = buildFriendSortKey(friend)
            friends.add(friend)
        }
        FriendDbManager.getInstance().saveFriends(friends)
    }

    /**
     * Null listeners and listeners already in the list are ignored.
     */
    fun addListener(listener: ResultCallback2<Int>?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 先看本地有没有同步成功标记
     * otherwise 请求接口看看是否已经同步过了
     */
    fun checkUploadStatus(delay: Long, callback: ResultCallback2<Boolean>?) {
        // Runs on a pool thread, so the callback is invoked there and not on the caller's thread.
        // delay is in milliseconds.
        ThreadPoolUtils.execute {
            if (delay > 0) Thread.sleep(delay)
            when {
                hasUploadedAddressBook() -> callback?.onResult(true)
                else -> {
                    // Asks with the current time as the watermark and no offset. A count of
                    // exactly 1 means uploaded; that result is also cached locally, so later
                    // checks skip the request.
                    val response = YemaiApiClient.getInstance().syncAddressbook(phoneType, System.currentTimeMillis().toString(), null)
                    response?.let {
                        if (it.count == 1) markAddressBookUploaded()
                        callback?.onResult(it.count == 1)
                    } ?: callback?.onResult(false)
                }
            }
        }
    }

    /**
     * Sets every watermark to "0" and clears the contact table, so the next syncs fetch everything
     * again. The friend-list key and the upload flag are kept.
     */
    fun clearSyncState() {
        savePhoneSyncTime("0")
        saveFollowSyncTime("0")
        saveTagSyncTime("0")
        saveExtraSyncTime("0")
        saveRenmaiLastSyncTime(0)
        ContactDbManager.getInstance().deleteAllContacts()
    }

    // 从本地删除列表中的好友
    fun saveFriendGroups(updateList: List<DeleteData>?) {
        updateList?.forEach {
            FriendDbManager.getInstance().deleteFriends(it.cpId, AccountManager2.getInstance().sessionKey)
        }
    }

    /**
     * Same paging as the other syncs, but the extra-info endpoint is used and only the raw JSON
     * array in info is saved.
     */
    fun syncExtraData(offset: String = "0") {
        val syncTime = getExtraSyncTime()
        val response = YemaiApiClient.getInstance().getAcquaintancesLatestInfo(syncTime, offset)
        response?.let {
            handleExtraData(it.info)
            when {
                it.synFinish == 0 -> syncExtraData(it.synOffset)
                it.synFinish == 1 -> {
                    saveExtraSyncTime(it.lastTime)
                    LogUtil.debug(logTag, "extra sync finish ; save time ${it.lastTime}")
                }
            }
        }
    }

    fun searchContacts(keyword: String?): List<Contact> {
        return ContactDbManager.getInstance().queryContacts(keyword)
    }

    fun getContactCount() = ContactDbManager.getInstance().countContacts()

    fun getAllFriends(): List<Friend> {
        return FriendDbManager.getInstance().queryAllFriends()
    }

    /**
     * Searches by phone with no cpId and skips null rows. It returns the first non-empty name; if
     * no name is non-empty, it returns the last non-null row's name, which may be empty or null.
     */
    fun findContactName(phone: String?): String? {
        var name: String? = null
        ContactDbManager.getInstance().queryContactsByPhoneOrCpId(phone, null)?.forEach {
            if (it == null) return@forEach
            name = it.name
            if (!CommonUtil.isEmpty(name)) return name
        }
        return name
    }

    fun getContactsForInvite(): List<Contact> {
        return ContactDbManager.getInstance().queryContactsWithPhoneAndCpId()
    }

    fun getLastSyncTime(): Long {
        return lastSyncTime
    }

    /**
     * Unlike getIndexLetter, an empty initial also becomes "~". This matters because
     * String.contains("") is true, so the empty check is what stops "" from being returned.
     */
    fun toIndexLetter(name: String?): String {
        val initial = PinyinUtils.getInitial(name)
        val letters = "abcdefghijklmnopqrstuvwxyz".uppercase(Locale.getDefault())
        return if (!initial.isNullOrEmpty() && letters.contains(initial)) initial else "~"
    }

    /**
     * Builds the friend's sort key the same way buildSortKey does, starting from the friend's
     * firstLetter.
     */
    fun buildFriendSortKey(friend: Friend?): String {
        val bd = StringBuffer()
        bd.append(friend?.firstLetter)
        val charArray = friend?.name?.toCharArray()
        charArray?.let {
            for (i in charArray.indices) {
                val temp = charArray[i]
                //改变排序sortKey,使插入的数据按拼音顺序排列
                val pinyin = PinyinUtils.toPinyin(temp.toString())
                bd.append(pinyin)
                bd.append(temp)
            }
        }
        return bd.toString()
    }

    fun hasUploadedAddressBook(): Boolean {
        return KeyValueCache.getInstance().hasKey("ADDRESS_BOOK_HAS_UPLOAD")
    }

    fun getExtraSyncTime(): String? {
        return KeyValueCache.getInstance().getString(extraSyncTimeKey)
    }

    fun getPhoneSyncTime(): String? {
        return KeyValueCache.getInstance().getString(phoneSyncTimeKey)
    }

    fun getFriendListKey(): String? {
        return KeyValueCache.getInstance().getString(friendListKey)
    }

    fun getTagSyncTime(): String? {
        return KeyValueCache.getInstance().getString(tagSyncTimeKey)
    }

    /**
     * cpId wins over phone. Only null falls through, so an empty cpId is still returned.
     */
    fun getContactId(localContact: Contact?): String? {
        return when {
            localContact?.cpId != null -> localContact?.cpId
            localContact?.phone != null -> localContact?.phone
            else -> null
        }
    }

    /**
     * A null keyword is passed through to searchContacts.
     */
    fun getPhoneContacts(): List<Contact> {
        return getPhoneContacts(null)
    }

    fun getPhoneContacts(keyword: String?): List<Contact> {
        return ContactDbManager.getInstance().searchContacts(keyword)
    }
}
