/*
 * Keeps contacts in dated groups whose titles start with GROUP_PREFIX. Saving inserts a raw
 * contact with a name, a mobile number and a group membership in one batch. Reading lists the
 * prefixed groups, then each group's member raw contacts, then their name and number rows.
 * Duplicate checks rebuild the set of saved numbers from these queries on every call, counting
 * only the groups the limited listing returns, and compare digits only. Only
 * filterAddableContacts, deletePhones and saveContacts leave the calling thread.
 */
package com.pelrofen.zdao.search.batchwechat

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.home.contactbook.model.ExportedPhoneEntity
import com.pelrofen.zdao.search.entity.ExportWebResultItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the phone numbers found by a search into the phone's address book, in one group per day
 * named "ZDao yyyy-MM-dd", so WeChat can offer them as friends to add; reads and deletes them
 * again.
 */
object WebContactHelper {
    /**
     * Titles are this prefix plus the day, so the grouping, the lookups and the listing's LIKE
     * pattern all depend on it.
     */
    private const val GROUP_PREFIX = "ZDao "
    /** At most this many export groups are listed, newest first. */
    private const val GROUP_LIMIT = 50

    private val resolver: ContentResolver
        get() = ZDaoApplicationLike.getAppContext().contentResolver

    /** Saves one person under today's export group. */
    fun addWechatContact(phone: String, name: String) {
        // Runs on the calling thread and may create today's group first.
        insertContact(todayGroupId(), name, phone)
    }

    /** Whether the number is already saved in one of the export groups. */
    fun hasWechat(phone: String): Boolean = exportedNumbers().contains(normalize(phone))

    /** The results whose number is not saved yet, each number once. */
    suspend fun filterAddableContacts(list: List<ExportWebResultItem>): List<ExportWebResultItem> =
        withContext(Dispatchers.IO) {
            // The set starts with every saved number, and add returns false for a number already
            // in it, so saved numbers, repeats within the list and numbers without digits are
            // dropped; "12-34" and "1234" both become "1234", so only the first is kept.
            val saved = exportedNumbers().toMutableSet()
            list.filter { item ->
                val phone = normalize(item.mobilePhone)
                phone.isNotEmpty() && saved.add(phone)
            }
        }

    /**
     * Saves the results under today's group on a background thread; the callback gets the number
     * saved so far and the progress in percent, 100 when done, on the main thread.
     */
    fun saveContacts(list: List<ExportWebResultItem>, callback: PairCallback<Int, Int>) {
        // Posting through a main-looper Handler delivers progress on the main thread in the order
        // it was produced.
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val groupId = todayGroupId()
            list.forEachIndexed { index, item ->
                insertContact(groupId, item.name, item.mobilePhone)
                val saved = index + 1
                // Progress uses integer division, so three items report 33, 66 and 100.
                mainHandler.post { callback.onResult(saved, saved * 100 / list.size) }
            }
            // An empty list gets one call with 0 and 100, so completion is still reported; the
            // loop divides only when the list has items.
            if (list.isEmpty()) {
                mainHandler.post { callback.onResult(0, 100) }
            }
        }.start()
    }

    /** The export groups that hold numbers, newest first. */
    fun getWebContactGroupListWithLimit(): List<PhoneGroupItem> {
        val groups = mutableListOf<PhoneGroupItem>()
        // Titles sort as text, and because the day is written year-month-day, DESC puts newer days
        // first.
        resolver.query(ContactsContract.Groups.CONTENT_URI,
            arrayOf(ContactsContract.Groups._ID, ContactsContract.Groups.TITLE),
            "${ContactsContract.Groups.TITLE} LIKE ? AND ${ContactsContract.Groups.DELETED} = 0",
            arrayOf("$GROUP_PREFIX%"), "${ContactsContract.Groups.TITLE} DESC")?.use { cursor ->
            while (cursor.moveToNext() && groups.size < GROUP_LIMIT) {
                val title = cursor.getString(1)
                val count = memberPhones(cursor.getLong(0)).size
                // Empty groups are skipped and do not count toward GROUP_LIMIT, though their
                // members are still read.
                if (count > 0) {
                    // groupId holds the full title, which getExportedPhones takes as its lookup
                    // key, and key holds the title without the prefix.
                    groups.add(PhoneGroupItem(title, title.removePrefix(GROUP_PREFIX), count))
                }
            }
        }
        return groups
    }

    /** The numbers saved under the export group with this title. */
    fun getExportedPhones(groupTitle: String): List<ExportedPhoneEntity> {
        val groupId = findGroup(groupTitle) ?: return emptyList()
        return memberPhones(groupId)
    }

    /** Deletes the saved people with these raw contact ids. */
    suspend fun deletePhones(ids: List<Int>) = withContext(Dispatchers.IO) {
        val operations = ArrayList<ContentProviderOperation>()
        for (id in ids) {
            operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection("${ContactsContract.RawContacts._ID} = ?", arrayOf(id.toString()))
                .build())
        }
        if (operations.isNotEmpty()) {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations)
        }
    }

    /**
     * Keeps digits only, so spaces, dashes and a leading plus are ignored when numbers are
     * compared, and null becomes the empty string.
     */
    private fun normalize(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    private fun todayGroupId(): Long {
        // The day is taken at call time in the default time zone, and Locale.US keeps the digits
        // ASCII so the title fits the LIKE pattern and the sort.
        val title = GROUP_PREFIX + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        findGroup(title)?.let { return it }
        val values = ContentValues()
        values.put(ContactsContract.Groups.TITLE, title)
        val uri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values)
        // A new group's id is the last segment of the returned URI, and a null URI gives -1.
        return uri?.lastPathSegment?.toLong() ?: -1L
    }

    private fun findGroup(title: String): Long? {
        // Groups marked deleted are excluded, so the group of a removed day is not reused.
        resolver.query(ContactsContract.Groups.CONTENT_URI, arrayOf(ContactsContract.Groups._ID),
            "${ContactsContract.Groups.TITLE} = ? AND ${ContactsContract.Groups.DELETED} = 0",
            arrayOf(title), null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        }
        return null
    }

    private fun insertContact(groupId: Long, name: String?, phone: String?) {
        val operations = ArrayList<ContentProviderOperation>()
        // The raw contact is created with no account type or name. The three data rows after it
        // take its id from this first result through back reference 0, so it must stay first in
        // the batch.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
            .build())
        operations.add(dataInsert(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            .build())
        operations.add(dataInsert(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            .build())
        operations.add(dataInsert(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
            .build())
        resolver.applyBatch(ContactsContract.AUTHORITY, operations)
    }

    private fun dataInsert(mimeType: String): ContentProviderOperation.Builder =
        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, mimeType)

    /** Every number saved under any export group. */
    private fun exportedNumbers(): Set<String> =
        getWebContactGroupListWithLimit().flatMap { getExportedPhones(it.groupId) }
            .map { normalize(it.phoneNumber) }.toSet()

    private fun memberPhones(groupId: Long): List<ExportedPhoneEntity> {
        val rawIds = mutableListOf<Long>()
        // The first pass collects the raw contact ids that hold a membership row for this group,
        // and the second reads each one's name and number rows.
        resolver.query(ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.RAW_CONTACT_ID),
            "${ContactsContract.Data.MIMETYPE} = ? AND " +
                "${ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID} = ?",
            arrayOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId.toString()),
            null)?.use { cursor ->
            while (cursor.moveToNext()) {
                rawIds.add(cursor.getLong(0))
            }
        }
        val phones = mutableListOf<ExportedPhoneEntity>()
        for (rawId in rawIds) {
            var name: String? = null
            var number: String? = null
            resolver.query(ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
                "${ContactsContract.Data.RAW_CONTACT_ID} = ?", arrayOf(rawId.toString()), null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows of other types are ignored, and if there are several phone rows the
                    // last one read is kept.
                    when (cursor.getString(0)) {
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> name = cursor.getString(1)
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> number = cursor.getString(1)
                    }
                }
            }
            // A member without a phone row is left out, so group counts and duplicate checks cover
            // only numbers.
            if (number != null) {
                phones.add(ExportedPhoneEntity(name, number, rawId.toInt()))
            }
        }
        return phones
    }
}
