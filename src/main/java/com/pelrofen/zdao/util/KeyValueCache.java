/*
 * Stores typed settings as string rows in a greenDAO table, with reads and deletes filtered by the
 * signed-in session key. Every typed getter goes through findEntity and parses the stored text,
 * returning 0, false or null when no row is found. Every typed setter converts its value to text
 * and goes through putString, which updates the found row or saves a new one. GIF emoji favourites
 * share the table: they are marked by a fixed value and keyed by thumbnail URL.
 */
package com.pelrofen.zdao.util;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.KeyValueEntity;
import com.pelrofen.zdao.db.greendaogen.KeyValueEntityDao;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.List;

public class KeyValueCache {
	/**
	 * Created on the first getInstance call.
	 */
	private static KeyValueCache instance;

	private KeyValueEntityDao dao;

	// 人脉open的时间
	String renMaiOpenTimeKey = "contact_ren_mai_open_time";

	/**
	 * Takes its DAO from the database session, so that session must be available before the first
	 * getInstance call.
	 */
	private KeyValueCache() {
		dao = DatabaseManager.getDaoSession()
		                     .getKeyValueEntityDao();
	}

	public static KeyValueCache getInstance() {
		if (instance == null) {
			instance = new KeyValueCache();
		}
		return instance;
	}

	/**
	 * An empty group id is ignored, so no row is written under the bare prefix.
	 */
	public void setGroupLiveBeginTime(String cardGroupId, long beginTime) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			putLong("group_live_begin_time_" + cardGroupId, beginTime);
		}
	}

	public void setGroupLiveStatus(String cardGroupId, boolean liveStatus) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			putBoolean("group_live_status_" + cardGroupId, liveStatus);
		}
	}

	public void updateRenMaiOpenTime() {
		long currentTime = System.currentTimeMillis();
		putLong(renMaiOpenTimeKey, currentTime);
	}

	public void setSendRedPacketSincere(String cardGroupId) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			// The key has no underscore before the id, and isSendRedPacketSincere builds it the
			// same way; "true" is stored so getBoolean reads it back.
			putString("send_red_packet_show_sincere" + cardGroupId, String.valueOf(true));
		}
	}

	public void setImGroupTime(String groupId, long time) {
		// Stored as text; getImGroupTime parses it back with getLong and gets 0 when the row is
		// absent.
		putString("IM_GROUP_" + groupId, String.valueOf(time));
	}

	/**
	 * 删除 key & value
	 *
	 * @param key
	 */
	public void removeKeyValues(String key) {
		// With no session key or no key, nothing is deleted; findEntity returns nothing in the
		// same case.
		final String sessionKey = AccountManager2.getInstance()
		                                         .getSessionKey();
		if (CommonUtil.isEmpty(sessionKey) || CommonUtil.isEmpty(key)) {
			return;
		}
		org.greenrobot.greendao.query.QueryBuilder<KeyValueEntity> queryBuilder = dao.queryBuilder();
		queryBuilder.where(KeyValueEntityDao.Properties.UserId.eq(sessionKey),
				KeyValueEntityDao.Properties.Key.eq(key));
		// Every matching row is deleted, duplicates included.
		List<KeyValueEntity> keyValueEntities = queryBuilder.list();
		if (!CommonUtil.isEmptyList(keyValueEntities)) {
			for (KeyValueEntity mAllDatas : keyValueEntities) {
				dao.delete(mAllDatas);
			}
		}
	}

	/** Removes the key's value for the signed-in user (see {@link #removeKeyValues}). */
	public void remove(String key) {
		removeKeyValues(key);
	}

	public void removeImGroupTime(String groupId) {
		String key = "IM_GROUP_" + groupId;
		removeKeyValues(key);
	}

	public boolean hasKey(String key) {
		// True only when a row exists for the current session; the stored value itself may be
		// empty.
		return findEntity(key) == null ? false : true;
	}

	public String getString(String key) {
		return getStoredValue(key);
	}

	public boolean getBoolean(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so any other stored text
			// reads as false.
			return Boolean.valueOf(entity.getValue());
		}
		return false;
	}

	public double getDouble(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			return NumberUtils.parseDouble(entity.getValue());
		}
		return 0d;
	}

	public float getFloat(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			return NumberUtils.parseFloat(entity.getValue());
		}
		return 0f;
	}

	public List<EmojiItem> getGifEmojiList() {
		List<EmojiItem> items = new ArrayList<>();
		final String sessionKey = AccountManager2.getInstance()
		                                         .getSessionKey();
		if (CommonUtil.isEmpty(sessionKey)) {
			return items;
		}
		org.greenrobot.greendao.query.QueryBuilder<KeyValueEntity> queryBuilder = dao.queryBuilder();
		queryBuilder.where(KeyValueEntityDao.Properties.UserId.eq(sessionKey),
				KeyValueEntityDao.Properties.Value.eq("GifDataValue"));
		queryBuilder.orderDesc(KeyValueEntityDao.Properties.Id);
		List<KeyValueEntity> entityList = queryBuilder.list();
		if (!CommonUtil.isEmptyList(entityList)) {
			for (KeyValueEntity entity : entityList) {
				items.add(EmojiItem.fromRecord(entity));
			}
		}
		return items;
	}

	public long getGroupLiveBeginTime(String cardGroupId) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			return getLong("group_live_begin_time_" + cardGroupId);
		}
		return 0;
	}

	public boolean getGroupLiveStatus(String cardGroupId) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			return getBoolean("group_live_status_" + cardGroupId);
		}
		return false;
	}

	public int getInt(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			return NumberUtils.parseInt(entity.getValue());
		}
		return 0;
	}

	public long getLong(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			return NumberUtils.parseLong(entity.getValue());
		}
		return 0l;
	}

	public long getRenMaiOpenTime() {
		long lastOpenTime = getLong(renMaiOpenTimeKey);
		return lastOpenTime;
	}

	public String getStoredValue(String key) {
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			return entity.getValue();
		}
		return null;
	}

	public long getImGroupTime(String groupId) {
		String key = "IM_GROUP_" + groupId;
		return getLong(key);
	}

	public boolean isSendRedPacketSincere(String cardGroupId) {
		if (!CommonUtil.isEmpty(cardGroupId)) {
			return getBoolean("send_red_packet_show_sincere" + cardGroupId);
		}
		return false;
	}

	/**
	 * Returns null when there is no session or no key, so every typed getter falls back to its
	 * default while logged out.
	 */
	public KeyValueEntity findEntity(String key) {
		final String sessionKey = AccountManager2.getInstance()
		                                         .getSessionKey();
		if (CommonUtil.isEmpty(sessionKey) || CommonUtil.isEmpty(key)) {
			return null;
		}
		org.greenrobot.greendao.query.QueryBuilder<KeyValueEntity> queryBuilder = dao.queryBuilder();
		queryBuilder.where(KeyValueEntityDao.Properties.UserId.eq(sessionKey),
				KeyValueEntityDao.Properties.Key.eq(key));
		List<KeyValueEntity> keyValueEntities = queryBuilder.list();

		KeyValueEntity entity = null;
		// With duplicates, every row after the first is deleted and the first is returned. For
		// three matches, indexes 1 and 2 are deleted and index 0 is kept, so a read can also write
		// to the database.
		if (keyValueEntities != null && keyValueEntities.size() > 1) {
			// 存在重复记录时只保留第一条
			int size = keyValueEntities.size();
			for (int i = 1; i < size; i++) {
				entity = keyValueEntities.get(i);
				dao.delete(entity);
			}

			entity = keyValueEntities.get(0);
		} else {
			if (keyValueEntities != null && keyValueEntities.size() == 1) {
				entity = keyValueEntities.get(0);
			}
		}
		return entity;

	}

	public void putDouble(String key, double value) {
		putString(key, String.valueOf(value));
	}

	public void putFloat(String key, float value) {
		putString(key, String.valueOf(value));
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public void putLong(String key, long value) {
		putString(key, String.valueOf(value));
	}

	public void putString(String key, String value) {
		try {
			// An existing row keeps its identity and only its value changes; exceptions are
			// printed and reported, never thrown, so callers get no signal of a failed write.
			KeyValueEntity entity = findEntity(key);
			if (entity == null) {
				entity = new KeyValueEntity();
				entity.setKey(key);
				entity.setValue(value);
				dao.save(entity);
			} else {
				entity.setValue(value);
				dao.save(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BuglyHelper.reportException(e);
		}

	}

	public void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public void putValue(String key, String value) {
		putString(key, value);
	}

	public boolean saveGifEmoji(EmojiItem item) {
		// The thumbnail URL is the key, and any existing row for it is deleted first, so saving
		// the same thumbnail again leaves one row for this session.
		String key = item.getThumbUrl();
		// 要删除掉这个key
		KeyValueEntity entity = findEntity(key);
		if (entity != null) {
			dao.delete(entity);
		}

		entity = new KeyValueEntity();
		entity.setKey(key);
		entity.setValue("GifDataValue");
		// Name, URL, width and height go into the data columns as text; getGifEmojiList rebuilds
		// items from them with EmojiItem.fromRecord.
		entity.setData1(item.getName());
		entity.setData2(item.getUrl());
		entity.setData3(String.valueOf(item.getWidth()));
		entity.setData4(String.valueOf(item.getHeight()));
		dao.save(entity);
		// Always true; unlike putString, this method catches no exceptions, so DAO failures reach
		// the caller.
		return true;
	}

}
