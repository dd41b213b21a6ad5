/*
 * Keeps one shared copy of the user's tag data, filled by the network callback in fetchUserTags or
 * by setUserTagData, and lets callers read and edit the selection through it. The strings
 * "FAMILIAR_TAG" and "INTERESTED_TAG" route calls to the familiar or interested list. The list
 * getters create a missing selection or list on demand and return the live list, so addTag and
 * removeTag change the stored data in place and then tell each registered TagChangeListener.
 * Before data is set, reads give null, the empty string, or true from isEmpty.
 */
package com.pelrofen.zdao.home.label;

import android.text.TextUtils;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserTagManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile UserTagManager instance = null;

    private UserTagData mUserTagData;

    private List<TagChangeListener> listeners = new ArrayList<>();

    private UserTagManager() {
    }

    public static UserTagManager getInstance() {
        if (instance == null) {
            synchronized (UserTagManager.class) {
                if (instance == null) {
                    instance = new UserTagManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends to the live list from getTags, so the change is stored in mUserTagData; listeners
     * hear of it only when the type is known, data has been set and add succeeds. No duplicate or
     * limit check happens here.
     */
    public boolean addTag(String type, UserTagData.TagEntity data, int id) {
        if (data == null) {
            return false;
        }
        List<UserTagData.TagEntity> list = getTags(type);
        if (list != null && list.add(data)) {
            for (TagChangeListener l : listeners) {
                l.onTagAdded(data, id);
            }
            return true;
        }
        return false;
    }

    public List<UserTagData.ConfigTag> getConfigTags() {
        if (mUserTagData == null) {
            return null;
        }
        return mUserTagData.getConf_list();
    }

    public List<UserTagData.TagEntity> getFamiliarTags() {
        if (mUserTagData == null) {
            return null;
        }
        // Fills in missing parts rather than returning null, so callers can add to the result
        // directly; null comes back only when no data has been set.
        if (mUserTagData.getSelectedTags() == null) {
            mUserTagData.setSelectedTags(new UserTagData.UserSelectedTag());
            mUserTagData.getSelectedTags().setFamiliar(new ArrayList<>());
            mUserTagData.getSelectedTags().setInterested(new ArrayList<>());
        }
        if (mUserTagData.getSelectedTags().getFamiliar() == null) {
            mUserTagData.getSelectedTags().setFamiliar(new ArrayList<>());
        }
        return mUserTagData.getSelectedTags().getFamiliar();
    }

    public String getFamiliarTitle2() {
        if (mUserTagData == null) {
            return "";
        }
        if (mUserTagData.getSelectedTags() == null) {
            return "";
        }
        return mUserTagData.getSelectedTags().getFamiliarTitle();
    }

    public String getInterestedTitle2() {
        if (mUserTagData == null) {
            return "";
        }
        if (mUserTagData.getSelectedTags() == null) {
            return "";
        }
        return mUserTagData.getSelectedTags().getInterestedTitle();
    }

    public List<UserTagData.TagEntity> getInterestedTags() {
        if (mUserTagData == null) {
            return null;
        }
        if (mUserTagData.getSelectedTags() == null) {
            mUserTagData.setSelectedTags(new UserTagData.UserSelectedTag());
            mUserTagData.getSelectedTags().setFamiliar(new ArrayList<>());
            mUserTagData.getSelectedTags().setInterested(new ArrayList<>());
        }
        if (mUserTagData.getSelectedTags().getInterested() == null) {
            mUserTagData.getSelectedTags().setInterested(new ArrayList<>());
        }
        return mUserTagData.getSelectedTags().getInterested();
    }

    public UserTagData.UserSelectedTag getSelectedTags() {
        if (mUserTagData == null) {
            return null;
        }
        return mUserTagData.getSelectedTags();
    }

    /**
     * Any other type, including null, gives null, which addTag, removeTag and the limit checks
     * treat as no list.
     */
    public List<UserTagData.TagEntity> getTags(String type) {
        if (TextUtils.equals(type, "FAMILIAR_TAG")) {
            return getFamiliarTags();
        } else if (TextUtils.equals(type, "INTERESTED_TAG")) {
            return getInterestedTags();
        }
        return null;
    }

    public String getTagTitle(String type) {
        if (TextUtils.equals(type, "FAMILIAR_TAG")) {
            return getFamiliarTitle2();
        } else if (TextUtils.equals(type, "INTERESTED_TAG")) {
            return getInterestedTitle2();
        }
        return "";
    }

    public UserTagData getUserTagData() {
        return mUserTagData;
    }

    public boolean isEmpty() {
        if (mUserTagData == null) {
            return true;
        }
        if (mUserTagData.getSelectedTags() == null) {
            return true;
        }
        // Empty only when both lists are empty by CommonUtil.isListEmpty; a single familiar tag
        // makes this false.
        return CommonUtil.isListEmpty(mUserTagData.getSelectedTags().getFamiliar())
            && CommonUtil.isListEmpty(mUserTagData.getSelectedTags().getInterested());
    }

    public boolean isOverLimit(String type) {
        // Calling getTags can create an empty list in the stored data. With 6 tags this returns
        // true, with 5 false.
        List<UserTagData.TagEntity> list = getTags(type);
        return list != null && list.size() > 5;
    }

    // With next set, also counts an exactly full list as reached
    public boolean isLimitReached(String type, boolean next) {
        // Example with 5 tags: next true gives true, next false gives false; with 6 both give
        // true.
        List<UserTagData.TagEntity> list = getTags(type);
        if (next) {
            return list != null && list.size() >= 5;
        }
        return list != null && list.size() > 5;
    }

    public void fetchUserTags() {
        // The request is asynchronous; on success with non-null data the whole stored object is
        // replaced, and listeners are not notified of the new tags.
        UserApiClient.getInstance().loadUserTagList(new DefaultCallback<UserTagData>() {
            @Override
            public void onSuccess(BaseEntity<UserTagData> entity) {
                super.onSuccess(entity);
                if (entity.getData() == null) {
                    return;
                }
                UserTagManager.this.setUserTagData(entity.getData());
            }
        });
    }

    /**
     * Skips a listener already registered, judged by equals, so each is notified once per change.
     */
    public void addListener(TagChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeTag(String type, UserTagData.TagEntity data, int id) {
        if (data == null) {
            return false;
        }
        List<UserTagData.TagEntity> list = getTags(type);
        // remove drops the first entry with the same tag_id, so a different TagEntity instance
        // with that id still matches.
        if (list != null && list.remove(data)) {
            for (TagChangeListener l : listeners) {
                l.onTagRemoved(data, id);
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the list reference without notifying listeners. Any type other than "FAMILIAR_TAG"
     * goes to the interested list, unlike getTags; data and its selection must already be set or
     * this throws NullPointerException.
     */
    public void setTags(List<UserTagData.TagEntity> list, String type) {
        if (TextUtils.equals(type, "FAMILIAR_TAG")) {
            mUserTagData.getSelectedTags().setFamiliar(list);
        } else {
            mUserTagData.getSelectedTags().setInterested(list);
        }
    }

    public void removeListener(TagChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Passing null returns the manager to its no-data state.
     */
    public void setUserTagData(UserTagData userTagData) {
        mUserTagData = userTagData;
    }

    /**
     * Receives each successful addTag or removeTag; the id is the caller's value passed through
     * unchanged.
     */
    public interface TagChangeListener {
        void onTagRemoved(UserTagData.TagEntity tagEntity, int id);

        void onTagAdded(UserTagData.TagEntity tagEntity, int id);
    }
}
