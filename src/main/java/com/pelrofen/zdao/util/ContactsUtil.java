package com.pelrofen.zdao.util;

import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.UpdateContact;
import com.pelrofen.zdao.db.greendaogen.UpdateContactDao;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ContactsUtil {
    private static ArrayList<String> mDeletedContactIds = new ArrayList();
    
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 从SysContact符合条件的联系人信息
     * 1 所选联系人必须要有名字
     * 2 所选联系人必须要有手机号
     */
    public static Collection<UpdateContact> loadSystemContacts() {

        System.currentTimeMillis();
        // A TreeMap keyed by contact id as a string sorts ids as text, for example "10" before
        // "9", and merges all data rows of one contact into a single entry.
        Map<String, UpdateContact> contactsMap = new TreeMap<String, UpdateContact>();
        
        Cursor cursor = null;
        ContentResolver resolver = ZDaoApplicationLike.getAppContext().getContentResolver();
        String[] allowType = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                Phone.CONTENT_ITEM_TYPE,
                Organization.CONTENT_ITEM_TYPE,
                StructuredName.CONTENT_ITEM_TYPE
        };
        //在 mimeType 列表里的才可以被选择，只取上次记录时间之后更新过且电话簿中不带 “找到-” 字样的联系人
        String selection = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " in (?, ?, ?, ?) AND "
                + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1' AND "
                + ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " > "
                + String.valueOf(AppPreferences.getAddContactTime())
                + " AND "
                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOT LIKE '" + "找到" + "-%'";
        try {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    Organization.TITLE,
                    Organization.DEPARTMENT,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            }, selection, allowType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or failed query returns null, not an empty collection, so callers must check
        // for null.
        if (cursor == null || cursor.getCount() == 0) {
            closeCursor(cursor);
            return null;
        }
        while (cursor.moveToNext()) {
            try {
                String contactId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                UpdateContact contact = contactsMap.get(contactId);
                // An exception on one row is reported and that row is skipped, so a contact can
                // still come out with only some of its fields filled.
                contactsMap.put(contactId, fillContactFromCursor(contactId, contact, mimeType, cursor));
            } catch (Exception e) {
                e.printStackTrace();
                BuglyHelper.reportException(e);
            }
        }
        closeCursor(cursor);
        // Contacts whose name never got filled in are dropped, including those that had only
        // phone, email or organization rows in range.
        Iterator<UpdateContact> iterator = contactsMap.values().iterator();
        while (iterator.hasNext()) {
            UpdateContact contact = iterator.next();
            // 名字不允许为空
            if (TextUtils.isEmpty(contact.getMName())) {
                iterator.remove();
            }
            
        }
        // The returned values() is a live view of the map, in contact-id string order.
        return contactsMap.values();
    }

    public static List<Long> getSystemContactIds() {
        List<Long> contactsIds = new ArrayList<>();
        try {

            Cursor cursor = ZDaoApplicationLike.getAppContext().getContentResolver()
                    .query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactsIds.add(cursor.getLong(0));
                }
                // The cursor is closed only on the normal path; if moveToNext or getLong throws,
                // the catch runs without closing it.
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contactsIds;
    }

    public static List<Long> getLocalContactIds() {
        AbstractDao updateContactDao = DatabaseManager.getInstance().getUpdateContactDao();
        QueryBuilder<UpdateContact> qb = updateContactDao.queryBuilder();
        qb.where(UpdateContactDao.Properties.MUserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<UpdateContact> list = qb.list();
        List<Long> localContactIds = new ArrayList<>();
        if (list != null) {
            for (UpdateContact updateContact : list) {
                // NumberUtils.parseLong turns each stored id string into a long so the list can be
                // compared with the ids from getSystemContactIds.
                localContactIds.add(NumberUtils.parseLong(updateContact.getMContactId()));
            }
        }
        return localContactIds;
    }

    public static int getSystemContactCount() {
        return getSystemContactIds().size();
    }
    
    public static Map<String, Collection<UpdateContact>> buildContactChangeMap(Set<UpdateContact> localSet, Collection<UpdateContact> newSet) {
        Map<String, Collection<UpdateContact>> map = new HashMap<>();
        // With no local contacts everything is an update and no delete list is built. With local
        // contacts present, deletions are computed and newSet is still returned as the update
        // list, even when it is null.
        if (localSet == null || localSet.size() == 0) {
            map.put("contact_update", newSet);
            return map;
        }
        if (newSet == null || newSet.size() == 0) {
            map.put("contact_delete", getContactsByDeletedIds(localSet));
        } else {
            map.put("contact_delete", getMatchingDeletedContacts(localSet, newSet));
        }
        map.put("contact_update", newSet);
        return map;
    }
    
    public static void loadDeletedContactIds() {
        ContentResolver cr = ZDaoApplicationLike.getAppContext().getContentResolver();
        // Only deletions after the last recorded add-contact time are returned, so resetting that
        // time to 0 reports every deletion.
        String selection = ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP + " > " + String.valueOf(AppPreferences.getAddContactTime());
        Cursor cursor = null;
        try {
            cursor = cr.query(ContactsContract.DeletedContacts.CONTENT_URI, new String[]{ContactsContract.DeletedContacts.CONTACT_ID}, selection, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null || cursor.getCount() == 0) {
            closeCursor(cursor);
            return;
        }
        // The list is cleared only after a non-empty result, so an empty or failed query leaves
        // ids from the previous call in place.
        mDeletedContactIds.clear();
        while (cursor.moveToNext()) {
            mDeletedContactIds.add(cursor.getString(0));
        }
        closeCursor(cursor);
    }
    
    public static Collection<UpdateContact> getMatchingDeletedContacts(Set<UpdateContact> localSet, Collection<UpdateContact> newSet) {
        Set<UpdateContact> deletedSet = new HashSet<>();
        for (UpdateContact newContact : newSet) {
            for (UpdateContact localContact : localSet) {
                // A local contact goes into the delete set if its id was deleted, or if the same
                // id now has a different name. Because this test runs inside the loop over newSet,
                // an empty newSet never reaches it; that case uses getContactsByDeletedIds.
                if (mDeletedContactIds.contains(localContact.getMContactId()) || (localContact.getMContactId().equals(newContact.getMContactId()) && !localContact.getMName().equals(newContact.getMName()))) {
                    deletedSet.add(localContact);
                }
            }
        }
        return deletedSet;
    }
    
    public static Collection<UpdateContact> getContactsByDeletedIds(Set<UpdateContact> localSet) {
        Set<UpdateContact> deletedSet = new HashSet<>();
        if (mDeletedContactIds.size() == 0) {
            return deletedSet;
        }
        for (String deletedId : mDeletedContactIds) {
            for (UpdateContact localContact : localSet) {
                if (localContact.getMContactId().equals(deletedId)) {
                    deletedSet.add(localContact);
                    break; // 如果找到了就不再遍历了
                }
            }
        }
        return deletedSet;
    }
    
    
    /**
     * 获得于用户相关联的联系人
     */
    public static Set<UpdateContact> getUserContacts() {
        // A null return means no user is logged in; an empty set means the user is logged in but
        // has no stored contacts.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return null;
        }
        // 读数据库中当前用户的联系人
        AbstractDao updateContactDao = DatabaseManager.getInstance().getUpdateContactDao();
        Set<UpdateContact> userContactSet = new HashSet<>();
        QueryBuilder<UpdateContact> qb = updateContactDao.queryBuilder();
        qb.where(UpdateContactDao.Properties.MUserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<UpdateContact> list = qb.list();
        userContactSet.addAll(list);
        return userContactSet;
    }
    
    public static void deleteUserContacts() {
        Set<UpdateContact> deletedSet = getUserContacts();
        if (CommonUtils.isCollectionEmpty(deletedSet)) {
            return;
        }
        LogUtil.error("ContactsUtil", "delete-start:" + deletedSet.size());
        
        ContactsUtil.deleteContactsFromDb(deletedSet);
        LogUtil.error("ContactsUtil", "delete-end:" + deletedSet.size());
    }
    
    /** Whether the address book upload is still running. */
    public static boolean isUploading() {
        return ContactUploadManager.getInstance().isUploading();
    }

    public static long getLocalContactCount() {
        if (AccountManager2.getInstance().getSessionKey() == null) {
            return 0;
        }
        AbstractDao updateContactDao = DatabaseManager.getInstance().getUpdateContactDao();
        QueryBuilder<UpdateContact> qb = updateContactDao.queryBuilder();
        qb.where(UpdateContactDao.Properties.MUserId.eq(AccountManager2.getInstance().getSessionKey()));
        return qb.count();
    }
    
    /**
     * 按 local_contact_formatter 格式化本地联系人名字
     */
    private static String formatLocalContactName(String realName) {
        return CommonUtils.formatString(R.string.local_contact_formatter, realName);
    }

    /**
     * Sync counts as expired when it has never run (time 0) or when more than 86,400,000 ms, which
     * is 24 hours, have passed since the last run.
     */
    public static boolean isContactSyncExpired() {
        long lastSyncTime = AppPreferences.getAddContactTime();
        if (lastSyncTime == 0) {
            return true;
        }
        long elapsedTime = System.currentTimeMillis() - lastSyncTime;
        return elapsedTime > 86400000L;
    }

    public static void openSystemContacts(Activity activity) {
        Intent intent = new Intent();
        // Samsung devices ship their contacts app under a different package, so the component is
        // chosen per device. It is started only if some activity resolves it; otherwise the
        // failure is reported.
        if (DeviceUtil.isSamsungDevice()) {
            intent.setClassName("com.samsung.android.contacts", "com.android.contacts.activities.PeopleActivity");
        } else {
            intent.setClassName("com.android.contacts", "com.android.contacts.activities.PeopleActivity");
        }
        int count = CommonUtils.getActivityCount(activity, intent);
        if (count > 0) {
            activity.startActivity(intent);
        } else {
            BuglyHelper.reportException(new UnsupportedOperationException("openSysContacts"));
        }
    }

    public static boolean hasSyncedContacts() {
        return AppPreferences.getAddContactTime() > 0;
    }

    public static void saveContactsToDb(Collection<UpdateContact> contactSet) {
        if (contactSet == null)
            return;
        for (UpdateContact contact : contactSet) {
            LogUtil.debug("ContactsUtil", "saveContactToDb  " + contact.getMContactId() + " -- " + contact.getMName());
        }
        AbstractDao updateContactDao = DatabaseManager.getInstance().getUpdateContactDao();
        // insertOrReplace overwrites rows that have the same key, so re-saving a contact updates
        // its row instead of adding a duplicate.
        updateContactDao.insertOrReplaceInTx(contactSet);
    }

    public static void deleteContactsFromDb(Collection<UpdateContact> deletedSet) {
        if (deletedSet == null)
            return;
        for (UpdateContact contact : deletedSet) {
            LogUtil.debug("ContactsUtil", "deleteContactToDb  " + contact.getMContactId() + " -- " + contact.getMName());
        }
        AbstractDao updateContactDao = DatabaseManager.getInstance().getUpdateContactDao();
        try {
            // A failed delete is only logged, so callers cannot tell whether the rows were
            // removed.
            updateContactDao.deleteInTx(deletedSet);
        } catch (Exception e) {
            LogUtil.error("ContactsUtil", "删除失败");
        }
    }

    /**
     * Each cursor row carries one data kind, so one contact is built across several rows. Each
     * call fills only the fields of that row's MIME type and returns the same object.
     */
    private static UpdateContact fillContactFromCursor(String contactId, UpdateContact contact, String mimeType, Cursor cursor) {
        if (contact == null) {
            contact = new UpdateContact();
            contact.setMContactId(contactId);
        }
        if (TextUtils.equals(mimeType, Phone.CONTENT_ITEM_TYPE)) {
            String phoneNum = cursor.getString(2);
            if (phoneNum != null) {
                phoneNum = phoneNum.replaceAll(" ", "");
                phoneNum = phoneNum.replaceAll("-", "");
                // Spaces and dashes are removed first, then "+86". For example "+86 138-0000-0000"
                // becomes "13800000000"; "+86" is removed wherever it appears, not only at the
                // start.
                phoneNum = phoneNum.replaceAll("\\+86", "");
                contact.addPhones(phoneNum);
            }
        } else if (TextUtils.equals(mimeType, StructuredName.CONTENT_ITEM_TYPE)) {
            // The structured name row's DATA column is only a fallback. The contact-level display
            // name below replaces it whenever it is present.
            contact.setMName(cursor.getString(2));
            //有 display_name 时优先使用
            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (columnIndex >= 0) {
                String name = cursor.getString(columnIndex);
                if (!CommonUtils.isEmpty(name)) {
                    contact.setMName(name);
                    LogUtil.error("displayName", name);
                }
            }
        } else if (TextUtils.equals(mimeType, Email.CONTENT_ITEM_TYPE)) {
            contact.addEmails(cursor.getString(2));
        } else if (TextUtils.equals(mimeType, Organization.CONTENT_ITEM_TYPE)) {
            // For Organization rows, column 2 (DATA) holds the company, and columns 3 and 4 are
            // the title and department from the projection.
            contact.setMCompany(cursor.getString(2));
            contact.setMPosition(cursor.getString(3));
            contact.setMDepartment(cursor.getString(4));
        }
        return contact;
    }

    public static Collection<UpdateContact> loadSystemContactsWithoutTimestamp() {
        Map<String, UpdateContact> contactsMap = new TreeMap<String, UpdateContact>();
        Cursor cursor = null;
        ContentResolver resolver = ZDaoApplicationLike.getAppContext().getContentResolver();
        String[] allowType = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                Phone.CONTENT_ITEM_TYPE,
                Organization.CONTENT_ITEM_TYPE,
                StructuredName.CONTENT_ITEM_TYPE
        };
        //在 mimeType 列表里的才可以被选择
        String selection = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " in (?, ?, ?, ?) AND "
                + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'"
                + " AND "
                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOT LIKE '" + "找到" + "-%'";
        try {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    Organization.TITLE,
                    Organization.DEPARTMENT,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            }, selection, allowType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null || cursor.getCount() == 0) {
            closeCursor(cursor);
            return null;
        }
        // Unlike loadSystemContacts, rows here are not wrapped in try/catch, so one bad row aborts
        // the whole load with an exception.
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(0);
            String mimeType = cursor.getString(1);
            UpdateContact contact = contactsMap.get(contactId);
            contactsMap.put(contactId, fillContactFromCursor(contactId, contact, mimeType, cursor));
        }
        closeCursor(cursor);
        Iterator<UpdateContact> iterator = contactsMap.values().iterator();
        while (iterator.hasNext()) {
            UpdateContact contact = iterator.next();
            if (TextUtils.isEmpty(contact.getMName())) {
                iterator.remove();
            }
        }
        return contactsMap.values();
    }

    /**
     * The Samsung fallback handles the case where the DeletedContacts table returned nothing. It
     * takes every locally stored id that is no longer among the system contact ids and treats it
     * as deleted, so buildContactChangeMap can remove it.
     */
    public static Collection<UpdateContact> syncSystemContacts() {
        // DeletedContacts is only queried on API 18 and above; on older devices,
        // mDeletedContactIds keeps whatever it held before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadDeletedContactIds();
            if (DeviceUtil.isSamsungDevice() && mDeletedContactIds.isEmpty()) {
                List<Long> systemContactId = getSystemContactIds();
                List<Long> localContactId = getLocalContactIds();
                localContactId.removeAll(systemContactId);
                for (Long removeId : localContactId) {
                    LogUtil.debug("ContactsUtil", "need delete contactId: " + removeId);
                    mDeletedContactIds.add(String.valueOf(removeId));
                }
            }
        }
        
        return ContactsUtil.loadSystemContacts();
    }

    private static boolean savePhotoToContact(Context context, String avator, String contactId) {
        // A missing or non-positive id makes the photo URI invalid, so the method stops before
        // doing any network or file work.
        if (NumberUtils.parseInt(contactId) <= 0) {
            return false;
        }
        if (CommonUtils.isEmpty(avator)) {
            return false;
        }
        // If the download fails, this stays an empty array and an empty photo is still written
        // below; the method reports false only when the contacts write itself throws.
        byte[] avatarBmp = new byte[0];
        FileInputStream fis = null;
        ByteArrayOutputStream byoStream = null;
        try {
            if (!CommonUtils.isContextValid(context)) {
                context = ZDaoApplicationLike.getAppContext();
            }
            // Glide's get() blocks until the file is available, so this must run off the main
            // thread.
            File cacheFile = Glide.with(context).downloadOnly()
                    .load(CommonUtils.toUrl(avator))
                    .submit()
                    .get();
            fis = new FileInputStream(cacheFile);
            byoStream = new ByteArrayOutputStream();
            
            byte[] block = new byte[2048];
            int len;
            while ((len = fis.read(block)) != -1) {
                byoStream.write(block, 0, len);
            }
            avatarBmp = byoStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        } finally {
            CommonUtils.closeQuietly(fis);
            CommonUtils.closeQuietly(byoStream);
        }
        
        AssetFileDescriptor afd = null;
        FileOutputStream photoOutStream = null;
        try {
            Uri rawContactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                    NumberUtils.parseLong(contactId)), ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
            // The display photo is written through the raw contact's DisplayPhoto directory opened
            // "rw"; a null descriptor skips the write but still returns true.
            afd = ZDaoApplicationLike.getAppContext().getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
            if (afd != null) {
                photoOutStream = afd.createOutputStream();
                photoOutStream.write(avatarBmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            return false;
        } finally {
            // Both the descriptor and its output stream are closed in the finally block, so they
            // are released whether or not the write succeeds.
            CommonUtils.closeQuietly(afd);
            CommonUtils.closeQuietly(photoOutStream);
        }
    
        return true;
    }

    /**
     * Changes are made only where an incoming value is non-empty and differs from what is stored,
     * then applied as one batch. The avatar is written separately afterwards.
     */
    private static boolean updateSystemContact(Context context, PersonDataPartOne.Data data, String existedContactId) {
        String name = null;
        String mobileNum = null;
        String companyName = null;
        String avator = null;
        String position = null;
        String qq = null;
        String wechat = null;
        String email = null;
        String department = null;
        if (data != null) {
            if (data.getBaseInfo() != null) {
                name = formatLocalContactName(data.getBaseInfo().getName());
                avator = data.getBaseInfo().getAvatar();
                companyName = data.getBaseInfo().getRawCompanyName();
                department = data.getBaseInfo().getDepartment();
                position = data.getBaseInfo().getPosition();
            }
            if (data.getContactInfo() != null) {
                mobileNum = data.getContactInfo().getMobileNum();
                email = data.getContactInfo().getEmailNum();
                wechat = data.getContactInfo().getWeChatNum();
                qq = data.getContactInfo().getQqNum();
            }
        }
        String mobile = null;
        String dbName = null;
        String oldEmail = null;
        String compName = null;
        String pos = null;
        String qNum = null;
        String wechatNum = null;
        String dpt = null;
        ContentResolver cr = ZDaoApplicationLike.getAppContext().getContentResolver();
        // The cursor is opened in try-with-resources, so it is closed even if reading a column
        // throws partway through.
        try (Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.RAW_CONTACT_ID + " =? ", new String[]{existedContactId}, null)) {
            if (cursor != null) {
                // When a raw contact has several matching rows, the last one read wins, because
                // each loop pass overwrites the same variable.
                if (cursor.moveToFirst()) {
                    do {
                        // 查询关联表某种类型数据
                        String type = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        if (CommonUtils.isEqual(type, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // 只查询Phone类型数据中出现TYPE_MOBILE类型的数据
                            if (cursor.getInt(cursor.getColumnIndex(Phone.TYPE)) == Phone.TYPE_MOBILE) {
                                mobile = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                            }
                        } else if (CommonUtils.isEqual(type, StructuredName.CONTENT_ITEM_TYPE)) {
                            dbName = cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
                        } else if (CommonUtils.isEqual(type, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                            compName = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
                            pos = cursor.getString(cursor.getColumnIndex(Organization.TITLE));
                            dpt = cursor.getString(cursor.getColumnIndex(Organization.DEPARTMENT));
                        } else if (CommonUtils.isEqual(type, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            // 只查询Email类型数据中出现TYPE_WORK类型的数据
                            if (cursor.getInt(cursor.getColumnIndex(Email.TYPE)) == Email.TYPE_WORK) {
                                oldEmail = cursor.getString(cursor.getColumnIndex(Email.DATA));
                            }
                        } else if (CommonUtils.isEqual(type, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
                            int protocol = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
                            final int qqProtocol = 4;
                            // Protocol -1 is the custom-protocol value; WeChat is told apart from
                            // other custom entries by the CUSTOM_PROTOCOL label below.
                            final int wechatProtocol = -1;
                            if (protocol == qqProtocol) {
                                qNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
                            } else if (protocol == wechatProtocol && CommonUtils.isEqual(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL)), "微信")) {
                                wechatNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // 更新手机号
        if (!CommonUtils.isEmpty(mobileNum) && !CommonUtils.isEqual(mobile, mobileNum)) {
            if (mobile != null) { // 手机号已经存在
                ContentProviderOperation optNum = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Phone.NUMBER + "=?", new String[]{String.valueOf(existedContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, mobile})
                        .withValue(Phone.NUMBER, mobileNum)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build();
                ops.add(optNum);
            } else { //手机号不存在
                ContentProviderOperation optNum = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId)).withValue(Phone.NUMBER, mobileNum)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build();
                ops.add(optNum);
                
            }
        }
        // 更新名字
        if (!CommonUtils.isEmpty(name) && !CommonUtils.isEqual(dbName, name)) {
            if (dbName != null) {
                ContentProviderOperation optName = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[]{String.valueOf(existedContactId), StructuredName.CONTENT_ITEM_TYPE})
                        .withValue(StructuredName.DISPLAY_NAME, name)
                        .build();
                ops.add(optName);
            } else {
                ContentProviderOperation optName = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId))
                        .withValue(StructuredName.DISPLAY_NAME, name)
                        .build();
                ops.add(optName);
            }
        }
        // 更新公司、部门和职位
        if ((!CommonUtils.isEmpty(companyName) && !CommonUtils.isEqual(compName, companyName)) || (!CommonUtils.isEmpty(department) && !CommonUtils.isEqual(dpt, department)) || (!CommonUtils.isEmpty(position) && !CommonUtils.isEqual(pos, position))) {
            ContentProviderOperation.Builder orgOptBuilder;
            // If any of the three organization columns already exists, the existing Organization
            // row is updated in place; otherwise a new row is inserted.
            if (compName != null || dpt != null || pos != null) {
                orgOptBuilder = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[]{String.valueOf(existedContactId), Organization.CONTENT_ITEM_TYPE});
            } else {
                orgOptBuilder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId));
            }
            // Only fields that are non-empty and differ are written, so an empty incoming value
            // never clears what is already stored.
            if ((!CommonUtils.isEmpty(companyName) && !CommonUtils.isEqual(compName, companyName))) {
                orgOptBuilder.withValue(Organization.COMPANY, companyName);
            }
            if ((!CommonUtils.isEmpty(department) && !CommonUtils.isEqual(dpt, department))) {
                orgOptBuilder.withValue(Organization.DEPARTMENT, department);
            }
            if ((!CommonUtils.isEmpty(position) && !CommonUtils.isEqual(pos, position))) {
                orgOptBuilder.withValue(Organization.TITLE, position);
            }
            ContentProviderOperation optOrganization = orgOptBuilder.build();
            ops.add(optOrganization);
        }
        if (!CommonUtils.isEmpty(email) && !CommonUtils.isEqual(oldEmail, email)) {
            if (oldEmail != null) {
                ContentProviderOperation optNum = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Email.DATA + "=?", new String[]{String.valueOf(existedContactId), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, oldEmail})
                        .withValue(Email.DATA, email)
                        .withValue(Email.TYPE, Email.TYPE_WORK)
                        .build();
                ops.add(optNum);
            } else {
                ContentProviderOperation optNum = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId)).withValue(Email.DATA, email)
                        .withValue(Email.TYPE, Email.TYPE_WORK)
                        .build();
                ops.add(optNum);
            }
        }
    
        if (!CommonUtils.isEmpty(qq) && !CommonUtils.isEqual(qNum, qq)) {
            ContentProviderOperation.Builder builder;
            if (qNum != null) {
                builder = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + ContactsContract.CommonDataKinds.Im.DATA + "=? and " + ContactsContract.CommonDataKinds.Im.PROTOCOL + "=?",
                                new String[]{String.valueOf(existedContactId), ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, qNum, String.valueOf(4)});
            } else {
                builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId));
            }
            // PROTOCOL and DATA are set on both the update and the insert builder, so the row ends
            // up with protocol 4 whichever path was taken.
            builder.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, 4).withValue(ContactsContract.CommonDataKinds.Im.DATA, qq);
            ContentProviderOperation optQQ = builder.build();
            ops.add(optQQ);
        }
        if (!CommonUtils.isEmpty(wechat) && !CommonUtils.isEqual(wechatNum, wechat)) {
            ContentProviderOperation.Builder builder;
            if (wechatNum != null) {
                builder = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + ContactsContract.CommonDataKinds.Im.DATA + "=? and " + ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL + "=?",
                                new String[]{String.valueOf(existedContactId), ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, wechatNum, "微信"});
            } else {
                builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                        .withValue(Data.RAW_CONTACT_ID, String.valueOf(existedContactId));
            }
            final int wechatProtocol = -1;
            builder.withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "微信").withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, wechatProtocol).withValue(ContactsContract.CommonDataKinds.Im.DATA, wechat);
            ContentProviderOperation optWC = builder.build();
            ops.add(optWC);
        }
        ContentProviderResult[] result;
        try {
            // Nothing changed and no avatar means there is nothing to write, which counts as
            // success.
            if (ops.size() == 0 && CommonUtils.isEmpty(avator)) {
                return true;
            }
            result = ZDaoApplicationLike.getAppContext().getContentResolver()
                    .applyBatch("com.android.contacts", ops);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only result[0] is checked, so any later operation in the batch is not inspected for
        // success.
        if (result != null && result.length > 0 && result[0] != null) {
            if (CommonUtils.isEmpty(avator)) {
                return true;
            }
        } else if (ops.size() != 0) {
            return false;
        }
        return savePhotoToContact(context, avator, existedContactId);
    }

    private static boolean insertSystemContact(Context context, PersonDataPartOne.Data data, String cpid) {
        String name = null;
        String mobileNum = null;
        String companyName = null;
        String avator = null;
        String position = null;
        String qq = null;
        String wechat = null;
        String email = null;
        String department = null;
        if (data != null) {
            if (data.getBaseInfo() != null) {
                name = formatLocalContactName(data.getBaseInfo().getName());
                avator = data.getBaseInfo().getAvatar();
                companyName = data.getBaseInfo().getRawCompanyName();
                department = data.getBaseInfo().getDepartment();
                position = data.getBaseInfo().getPosition();
            }
            if (data.getContactInfo() != null) {
                mobileNum = data.getContactInfo().getMobileNum();
                email = data.getContactInfo().getEmailNum();
                wechat = data.getContactInfo().getWeChatNum();
                qq = data.getContactInfo().getQqNum();
            }
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Null account type and name create the raw contact with no sync account, so it is kept
        // only on this device.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // 插入手机号
        if (!CommonUtils.isEmpty(mobileNum)) {
            ContentProviderOperation opt = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, mobileNum)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .build();
            ops.add(opt);
        }
        // 插入名字
        if (!CommonUtils.isEmpty(name)) {
            ContentProviderOperation opt = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name).build();
            ops.add(opt);
        }
        // 插入公司、部门、职位
        if (!CommonUtils.isEmpty(companyName)
                || !CommonUtils.isEmpty(department)
                || !CommonUtils.isEmpty(position)) {
            ContentProviderOperation.Builder orgOptBuilder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                            Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            if (!CommonUtils.isEmpty(companyName)) {
                orgOptBuilder.withValue(Organization.COMPANY, companyName);
            }
            if (!CommonUtils.isEmpty(department)) {
                orgOptBuilder.withValue(Organization.DEPARTMENT, department);
            }
            if (!CommonUtils.isEmpty(position)) {
                orgOptBuilder.withValue(Organization.TITLE, position);
            }
            ContentProviderOperation optOrganization = orgOptBuilder.build();
            ops.add(optOrganization);
        }
        // 插入电子邮箱
        if (!CommonUtils.isEmpty(email)) {
            ContentProviderOperation opt = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.DATA, email)
                    .withValue(Email.TYPE, Email.TYPE_WORK)
                    .build();
            ops.add(opt);
        }
        // 插入QQ
        if (!CommonUtils.isEmpty(qq)) {
            ContentProviderOperation opt = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, 4)
                    .withValue(ContactsContract.CommonDataKinds.Im.DATA, qq)
                    .build();
            ops.add(opt);
        }
        if (!CommonUtils.isEmpty(wechat)) {
            ContentProviderOperation opt = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "微信")
                    .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, -1)
                    .withValue(ContactsContract.CommonDataKinds.Im.DATA, wechat)
                    .build();
            ops.add(opt);
        }
        String rawContactId = null;
        ContentProviderResult[] result;
        try {
            if (ops.size() == 0 && CommonUtils.isEmpty(avator)) {
                return true;
            }
            result = ZDaoApplicationLike.getAppContext().getContentResolver()
                    .applyBatch("com.android.contacts", ops);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result != null && result.length > 0 && result[0] != null) {
            // result[0] is the RawContacts insert, the first operation in the batch, so its URI
            // ends in the new raw contact id.
            rawContactId = CommonUtils.getPathFromUri(result[0].uri);
            // The key stored here is whatever saveContactRecord passed as cpid, which is the
            // prefixed key, so a later lookup with that key finds this raw contact id and switches
            // to update.
            KeyValueCache.getInstance().putString(cpid, rawContactId);
            if (CommonUtils.isEmpty(avator)) {
                return true;
            }
        } else if (!ops.isEmpty()) {
            return false;
        }
        // If the batch returned no usable first result but ops was empty, rawContactId is still
        // null here; savePhotoToContact then returns false from its id check.
        return savePhotoToContact(context, avator, rawContactId);
    }

    /***
     * 存储成功true
     */
    public static boolean saveContactRecord(Context context, PersonDataPartOne.Data contactData) {
        // Both a name and a mobile number are required; without either one nothing is written and
        // the method returns false.
        if (contactData == null || contactData.getBaseInfo() == null
                || contactData.getContactInfo() == null
                || CommonUtils.isEmpty(contactData.getBaseInfo().getName())
                || CommonUtils.isEmpty(contactData.getContactInfo().getMobileNum())) {
            return false;
        }
        final String cpid = contactData.getBaseInfo().getCpId();
        
        // The cache key written after an insert is this prefixed string, not the bare cpid, so
        // insert and lookup must keep building it the same way or every save becomes a fresh
        // insert.
        String prefixKey = "contactsutil_key_save_contact_record_prefix_" + cpid;
        final String rawContactId = KeyValueCache.getInstance().getStoredValue(prefixKey);
        if (CommonUtils.isEmpty(rawContactId)) { // 未保存过
            return insertSystemContact(context, contactData, prefixKey);
        } else {
            return updateSystemContact(context, contactData, rawContactId);
        }
    }
}
