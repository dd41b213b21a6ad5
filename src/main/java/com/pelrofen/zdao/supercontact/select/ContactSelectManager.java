/*
 * Keeps one process-wide selection of contacts, shared through a singleton created on first
 * getInstance, together with the group being edited, the last viewed cpId, the selection limit and
 * a list of SelectListener callbacks. Callers add and remove people directly or by IM user, test
 * membership by entity or cpId, and call notifyListChanged or notifyItemChanged to push changes;
 * of the add and remove methods, only addFromImEntity notifies by itself. reset starts a new
 * session: it replaces the list, clears group, last cpId and listeners, and asynchronously loads
 * the limit that isFull compares against.
 */
package com.pelrofen.zdao.supercontact.select;

import android.text.TextUtils;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.GroupMemberCache;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择管理器
 */
public class ContactSelectManager {
    /**
     * getSelectedPeople hands out this same list object, so changes made through it change the
     * shared selection.
     */
    private List<ContactPeopleEntity> selectedPeople = new ArrayList<>();
    private List<SelectListener> listeners = new ArrayList<>();
    private String groupId;
    private String lastCpId = null;
    /**
     * Upper bound used by isFull; starts at 100 and is replaced by the daily remaining count when
     * the callback started by reset arrives.
     */
    private int maxCount = 100;

    /**
     * Stored and returned only; no method here calls it.
     */
    private SelectFriendAdapter.SelectFriendItem adapterListener;

    private ContactSelectManager() {
    }

    public static ContactSelectManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static ContactSelectManager instance = new ContactSelectManager();
    }

    /**
     * 按cpId获取用户并加入选择列表
     * @param cpId 账号id
     */
    public void loadPersonById(String cpId) {
        // Blank ids are ignored; otherwise the IM user is fetched asynchronously and, if found,
        // added with listeners notified through addFromImEntity, so the selection changes after
        // this method returns.
        if (CommonUtils.isEmpty(cpId)) {
            return;
        }
        ImUserManager.getInstance().getUserAsync(cpId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 param) {
                if (param != null) {
                    addFromImEntity(param);
                }
            }
        });
    }

    public void addListener(SelectListener listener) {
        // Registering the same listener twice keeps one entry, as judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 判断数据是否需要刷新
     */
    public boolean needsRefresh(String cpId) {
        // A refresh is needed only when cpId differs from lastCpId. With no group, any change
        // counts; with a group, a changed cpId counts only if that person is not already a member,
        // e.g. lastCpId "a", cpId "b" with "b" in the group gives false.
        boolean changed = !CommonUtils.isEqual(cpId, lastCpId);
        if (changed && CommonUtils.isEmpty(groupId)) {
            return changed;
        } else if (changed) {
            return !GroupMemberCache.getInstance().isMemberByCpId(groupId, cpId);
        }
        return changed;
    }

    /**
     * IM用户对象转成联系人对象
     */
    public ContactPeopleEntity toContactPeople(UserInfo2 personUserInfo) {
        // Only user type, name, avatar and cpId are carried over; the argument is dereferenced
        // directly, so it must not be null.
        ContactPeopleEntity contactPeople = new ContactPeopleEntity();
        contactPeople.setUserType(personUserInfo.getUserType());
        contactPeople.setName(personUserInfo.getName());
        contactPeople.setAvatar(personUserInfo.getAvatar());
        contactPeople.setCpId(personUserInfo.getCpId());
        return contactPeople;
    }

    /**
     * 通知列表变更
     */
    public void notifyListChanged(String me, List<ContactPeopleEntity> people) {
        // Null listeners are skipped; the change id is passed through unchanged and may be null,
        // as addFromImEntity does.
        for (SelectListener listener : listeners) {
            if (listener != null) {
                listener.onListChanged(me, people);
            }
        }
    }

    /**
     * 通知单个对象变更
     */
    public void notifyItemChanged(String me, ContactPeopleEntity person) {
        for (SelectListener listener : listeners) {
            if (listener != null) {
                listener.onItemChanged(me, person);
            }
        }
    }

    public List<ContactPeopleEntity> getSelectedPeople() {
        return selectedPeople;
    }

    public SelectFriendAdapter.SelectFriendItem getAdapterListener() {
        return adapterListener;
    }

    public boolean isInGroup(String cpId) {
        // No group or a blank cpId means not in the group; otherwise GroupMemberCache decides.
        if (groupId == null) {
            return false;
        }
        if (TextUtils.isEmpty(cpId)) {
            return false;
        } else {
            return GroupMemberCache.getInstance().isMemberByCpId(groupId, cpId);
        }
    }

    public boolean containsPerson(ContactPeopleEntity person) {
        if (person == null) {
            return false;
        }
        if (selectedPeople == null || selectedPeople.size() == 0) {
            return false;
        }
        // A person counts as selected if it equals an entry or, when both cpIds are non-null, the
        // cpIds match, so two separate objects for the same cpId count as one person.
        for (int i = 0; i < selectedPeople.size(); i++) {
            if (person.equals(selectedPeople.get(i))) {
                return true;
            } else if (person.getCpId() != null && selectedPeople.get(i) != null && selectedPeople.get(i).getCpId() != null && selectedPeople.get(i).getCpId().equals(person.getCpId())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsCpId(String cpId) {
        if (CommonUtils.isEmpty(cpId)) {
            return false;
        }
        if (selectedPeople == null || selectedPeople.size() == 0) {
            return false;
        }
        ContactPeopleEntity entity;
        for (int i = 0; i < selectedPeople.size(); i++) {
            entity = selectedPeople.get(i);
            if (entity != null && CommonUtils.isEqual(cpId, entity.getCpId())) {
                return true;
            }

        }
        return false;
    }

    /**
     * 已选人数是否达到上限
     */
    public boolean isFull() {
        // With maxCount 0, which reset sets when the remaining count comes back null, isFull is
        // true even for an empty selection.
        int count = count();
        return count >= maxCount;
    }

    public void addPerson(ContactPeopleEntity person) {
        if (selectedPeople == null || person == null) {
            return;
        }
        // No duplicate check and no notification here; adding the same person twice leaves two
        // entries.
        selectedPeople.add(person);
    }

    public void addFromImEntity(UserInfo2 person) {
        if (selectedPeople == null || person == null) {
            return;
        }
        ContactPeopleEntity contactPeople = toContactPeople(person);
        // Goes through the singleton, which is this same instance, then notifies every listener
        // with a null change id and the whole list.
        getInstance().addPerson(contactPeople);
        getInstance().notifyListChanged(null, getInstance().getSelectedPeople());
    }

    public void removePerson(ContactPeopleEntity person) {
        if (selectedPeople == null || person == null) {
            return;
        }
        Iterator<ContactPeopleEntity> iterator = selectedPeople.iterator();
        ContactPeopleEntity selectedPerson;
        // Unlike removeByImEntity, the loop continues and removes every entry that equals the
        // person or shares its non-empty cpId.
        while (iterator.hasNext()) {
            selectedPerson = iterator.next();
            if (selectedPerson == null) {
                continue;
            }
            if (person.equals(selectedPerson)) {
                iterator.remove();
            } else if (!TextUtils.isEmpty(person.getCpId()) && person.getCpId().equals(selectedPerson.getCpId())) {
                iterator.remove();
            }
        }
    }

    public void removeByImEntity(UserInfo2 entity) {
        if (selectedPeople == null || entity == null) {
            return;
        }
        Iterator<ContactPeopleEntity> iterator = selectedPeople.iterator();
        while (iterator.hasNext()) {
            ContactPeopleEntity person = iterator.next();
            // Removes only the first entry whose cpId matches the non-empty IM cpId, then stops.
            if (!TextUtils.isEmpty(entity.getCpId()) && CommonUtils.isEqual(entity.getCpId(), person.getCpId())) {
                iterator.remove();
                return;
            }
        }
    }

    public void removeListener(SelectListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void reset() {
        // A new list replaces the old one, so a list obtained earlier from getSelectedPeople no
        // longer reflects the selection; listeners are dropped too and must register again.
        selectedPeople = new ArrayList<>();
        groupId = null;
        lastCpId = null;
        listeners.clear();
        // The limit arrives asynchronously; until the callback runs, isFull keeps using the
        // previous maxCount.
        GroupManager.getInstance().getDailyRemainCount(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer param) {
                maxCount =  param != null ? param : 0;
            }
        });
    }

    public void setLastCpId(String cpId) {
        this.lastCpId = cpId;
    }

    public void setGroupId(String mId) {
        groupId = mId;
    }

    public void setAdapterListener(SelectFriendAdapter.SelectFriendItem adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 已选人数
     */
    private int count() {
        return selectedPeople != null ? selectedPeople.size() : 0;
    }
}
