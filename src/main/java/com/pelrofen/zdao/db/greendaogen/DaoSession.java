/*
 * Builds a greenDAO session that owns one data access object per table and lets callers reach each
 * one directly or work through the session by entity class. The constructor takes template configs
 * from the caller's map, copies each one, gives each copy an identity scope of the requested type,
 * builds the DAO on that copy, and then registers the DAO under an entity class with the base
 * session. clear() empties the identity caches held by the copied configs. The getters hand out
 * the same DAO instances for the session's whole life.
 */
package com.pelrofen.zdao.db.greendaogen;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.db.entity.BusinessTag;
import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.db.entity.ContactTag;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.db.entity.Friend;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.db.entity.GroupMemberEntity;
import com.pelrofen.zdao.db.entity.ImGroupEntity;
import com.pelrofen.zdao.db.entity.KeyValueEntity;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.db.entity.ToAddFriendEntity;
import com.pelrofen.zdao.db.entity.UpdateContact;
import com.pelrofen.zdao.im.entity.ContactRef;
import com.pelrofen.zdao.im.entity.SessionItem;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.persondetails.entity.SaveContact;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the template configs, one per table; each carries the identity cache
     * that clear() empties, so the DAO built on it and this session share that cache.
     */
    private final DaoConfig relationshipPersonDaoConfig;
    private final DaoConfig businessTagDaoConfig;
    private final DaoConfig circleCommentDaoConfig;
    private final DaoConfig circleMomentDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactExtraDataDaoConfig;
    private final DaoConfig contactTagDaoConfig;
    private final DaoConfig documentDataDaoConfig;
    private final DaoConfig friendEntityDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupDetailEntityDaoConfig;
    private final DaoConfig groupInviteDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig keyValueEntityDaoConfig;
    private final DaoConfig recommendGroupDaoConfig;
    private final DaoConfig superContactDaoConfig;
    private final DaoConfig toAddFriendDaoConfig;
    private final DaoConfig updateContactDaoConfig;
    private final DaoConfig baseUserInfoDaoConfig;
    private final DaoConfig fileLocalPathMapDaoConfig;
    private final DaoConfig msgIdMapDaoConfig;
    private final DaoConfig saveContactDaoConfig;

    /**
     * Each is built once in the constructor from the matching config above and never replaced, so
     * every getter returns the same instance and all callers holding a DAO see the same cache.
     */
    private final RelationshipPersonDao relationshipPersonDao;
    private final BusinessTagDao businessTagDao;
    private final CircleCommentDao circleCommentDao;
    private final CircleMomentDao circleMomentDao;
    private final ContactDao contactDao;
    private final ContactExtraDataDao contactExtraDataDao;
    private final ContactTagDao contactTagDao;
    private final DocumentDataDao documentDataDao;
    private final FriendEntityDao friendEntityDao;
    private final GroupDao groupDao;
    private final GroupDetailEntityDao groupDetailEntityDao;
    private final GroupInviteDao groupInviteDao;
    private final GroupMemberDao groupMemberDao;
    private final KeyValueEntityDao keyValueEntityDao;
    private final RecommendGroupDao recommendGroupDao;
    private final SuperContactDao superContactDao;
    private final ToAddFriendDao toAddFriendDao;
    private final UpdateContactDao updateContactDao;
    private final BaseUserInfoDao baseUserInfoDao;
    private final FileLocalPathMapDao fileLocalPathMapDao;
    private final MsgIdMapDao msgIdMapDao;
    private final SaveContactDao saveContactDao;

    /**
     * The map must hold an entry for each of the 22 DAO classes read below; a missing key makes
     * get() return null and the following clone() throw NullPointerException, so no session is
     * produced. The type decides caching: IdentityScopeType.Session caches loaded entities by key,
     * while IdentityScopeType.None keeps no cache.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to the base session before any DAO is built, since each DAO is
        // created with this session as its owner.
        super(db);

        // Cloning leaves the caller's map untouched, so several sessions can be made from the same
        // map and each gets its own identity scope; scoping the template directly would share one
        // cache across every session built from it. Each clone is scoped right away because the
        // DAO built from it below picks up the scope when it is created.
        relationshipPersonDaoConfig = daoConfigMap.get(RelationshipPersonDao.class).clone();
        relationshipPersonDaoConfig.initIdentityScope(type);

        businessTagDaoConfig = daoConfigMap.get(BusinessTagDao.class).clone();
        businessTagDaoConfig.initIdentityScope(type);

        circleCommentDaoConfig = daoConfigMap.get(CircleCommentDao.class).clone();
        circleCommentDaoConfig.initIdentityScope(type);

        circleMomentDaoConfig = daoConfigMap.get(CircleMomentDao.class).clone();
        circleMomentDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactExtraDataDaoConfig = daoConfigMap.get(ContactExtraDataDao.class).clone();
        contactExtraDataDaoConfig.initIdentityScope(type);

        contactTagDaoConfig = daoConfigMap.get(ContactTagDao.class).clone();
        contactTagDaoConfig.initIdentityScope(type);

        documentDataDaoConfig = daoConfigMap.get(DocumentDataDao.class).clone();
        documentDataDaoConfig.initIdentityScope(type);

        friendEntityDaoConfig = daoConfigMap.get(FriendEntityDao.class).clone();
        friendEntityDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupDetailEntityDaoConfig = daoConfigMap.get(GroupDetailEntityDao.class).clone();
        groupDetailEntityDaoConfig.initIdentityScope(type);

        groupInviteDaoConfig = daoConfigMap.get(GroupInviteDao.class).clone();
        groupInviteDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        keyValueEntityDaoConfig = daoConfigMap.get(KeyValueEntityDao.class).clone();
        keyValueEntityDaoConfig.initIdentityScope(type);

        recommendGroupDaoConfig = daoConfigMap.get(RecommendGroupDao.class).clone();
        recommendGroupDaoConfig.initIdentityScope(type);

        superContactDaoConfig = daoConfigMap.get(SuperContactDao.class).clone();
        superContactDaoConfig.initIdentityScope(type);

        toAddFriendDaoConfig = daoConfigMap.get(ToAddFriendDao.class).clone();
        toAddFriendDaoConfig.initIdentityScope(type);

        updateContactDaoConfig = daoConfigMap.get(UpdateContactDao.class).clone();
        updateContactDaoConfig.initIdentityScope(type);

        baseUserInfoDaoConfig = daoConfigMap.get(BaseUserInfoDao.class).clone();
        baseUserInfoDaoConfig.initIdentityScope(type);

        fileLocalPathMapDaoConfig = daoConfigMap.get(FileLocalPathMapDao.class).clone();
        fileLocalPathMapDaoConfig.initIdentityScope(type);

        msgIdMapDaoConfig = daoConfigMap.get(MsgIdMapDao.class).clone();
        msgIdMapDaoConfig.initIdentityScope(type);

        saveContactDaoConfig = daoConfigMap.get(SaveContactDao.class).clone();
        saveContactDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, since each takes its config and this
        // session as owner; building one before its config's initIdentityScope call would leave
        // that DAO without the cache.
        relationshipPersonDao = new RelationshipPersonDao(relationshipPersonDaoConfig, this);
        businessTagDao = new BusinessTagDao(businessTagDaoConfig, this);
        circleCommentDao = new CircleCommentDao(circleCommentDaoConfig, this);
        circleMomentDao = new CircleMomentDao(circleMomentDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactExtraDataDao = new ContactExtraDataDao(contactExtraDataDaoConfig, this);
        contactTagDao = new ContactTagDao(contactTagDaoConfig, this);
        documentDataDao = new DocumentDataDao(documentDataDaoConfig, this);
        friendEntityDao = new FriendEntityDao(friendEntityDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupDetailEntityDao = new GroupDetailEntityDao(groupDetailEntityDaoConfig, this);
        groupInviteDao = new GroupInviteDao(groupInviteDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        keyValueEntityDao = new KeyValueEntityDao(keyValueEntityDaoConfig, this);
        recommendGroupDao = new RecommendGroupDao(recommendGroupDaoConfig, this);
        superContactDao = new SuperContactDao(superContactDaoConfig, this);
        toAddFriendDao = new ToAddFriendDao(toAddFriendDaoConfig, this);
        updateContactDao = new UpdateContactDao(updateContactDaoConfig, this);
        baseUserInfoDao = new BaseUserInfoDao(baseUserInfoDaoConfig, this);
        fileLocalPathMapDao = new FileLocalPathMapDao(fileLocalPathMapDaoConfig, this);
        msgIdMapDao = new MsgIdMapDao(msgIdMapDaoConfig, this);
        saveContactDao = new SaveContactDao(saveContactDaoConfig, this);

        // Registration keys the base session's generic insert, update, load and delete calls by
        // entity class, so an entity class missing from this list has no DAO for the session to
        // dispatch to. The pairs are used exactly as written: for example, a SessionItem passed to
        // the session goes through msgIdMapDao, and a ContactRef goes through fileLocalPathMapDao.
        registerDao(RelationshipPerson.class, relationshipPersonDao);
        registerDao(BusinessTag.class, businessTagDao);
        registerDao(CircleComment.class, circleCommentDao);
        registerDao(CircleMoment.class, circleMomentDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactExtraData.class, contactExtraDataDao);
        registerDao(ContactTag.class, contactTagDao);
        registerDao(DocumentData.class, documentDataDao);
        registerDao(Friend.class, friendEntityDao);
        registerDao(ImGroupEntity.class, groupDao);
        registerDao(GroupInfoEntity.class, groupDetailEntityDao);
        registerDao(GroupInviteEntity.class, groupInviteDao);
        registerDao(GroupMemberEntity.class, groupMemberDao);
        registerDao(KeyValueEntity.class, keyValueEntityDao);
        registerDao(RecommendGroupEntity.class, recommendGroupDao);
        registerDao(SuperContact.class, superContactDao);
        registerDao(ToAddFriendEntity.class, toAddFriendDao);
        registerDao(UpdateContact.class, updateContactDao);
        registerDao(UserInfo2.class, baseUserInfoDao);
        registerDao(ContactRef.class, fileLocalPathMapDao);
        registerDao(SessionItem.class, msgIdMapDao);
        registerDao(SaveContact.class, saveContactDao);
    }
    
    /**
     * Empties every identity cache held by this session's configs, so later loads build fresh
     * objects from the database instead of returning cached ones; objects already handed out keep
     * their state but are no longer tracked. For example, with Session scope, loading key 5 twice
     * yields one instance, but after clear() the next load of key 5 yields a new one. With None
     * scope the configs hold no cache, so there is nothing to empty.
     */
    public void clear() {
        relationshipPersonDaoConfig.clearIdentityScope();
        businessTagDaoConfig.clearIdentityScope();
        circleCommentDaoConfig.clearIdentityScope();
        circleMomentDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        contactExtraDataDaoConfig.clearIdentityScope();
        contactTagDaoConfig.clearIdentityScope();
        documentDataDaoConfig.clearIdentityScope();
        friendEntityDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupDetailEntityDaoConfig.clearIdentityScope();
        groupInviteDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        keyValueEntityDaoConfig.clearIdentityScope();
        recommendGroupDaoConfig.clearIdentityScope();
        superContactDaoConfig.clearIdentityScope();
        toAddFriendDaoConfig.clearIdentityScope();
        updateContactDaoConfig.clearIdentityScope();
        baseUserInfoDaoConfig.clearIdentityScope();
        fileLocalPathMapDaoConfig.clearIdentityScope();
        msgIdMapDaoConfig.clearIdentityScope();
        saveContactDaoConfig.clearIdentityScope();
    }

    /**
     * Getters are listed alphabetically rather than in constructor order; each returns the DAO
     * assigned in the constructor, which is non-null once construction has finished.
     */
    public BaseUserInfoDao getBaseUserInfoDao() {
        return baseUserInfoDao;
    }

    public BusinessTagDao getBusinessTagDao() {
        return businessTagDao;
    }

    public CircleCommentDao getCircleCommentDao() {
        return circleCommentDao;
    }

    public CircleMomentDao getCircleMomentDao() {
        return circleMomentDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactExtraDataDao getContactExtraDataDao() {
        return contactExtraDataDao;
    }

    public ContactTagDao getContactTagDao() {
        return contactTagDao;
    }

    public DocumentDataDao getDocumentDataDao() {
        return documentDataDao;
    }

    public FileLocalPathMapDao getFileLocalPathMapDao() {
        return fileLocalPathMapDao;
    }

    public FriendEntityDao getFriendEntityDao() {
        return friendEntityDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    /**
     * Same pattern as the other getters, written on one line; the returned DAO is the one
     * registered under GroupInfoEntity, so session-level calls with that entity share its cache.
     */
    public GroupDetailEntityDao getGroupDetailEntityDao(){return groupDetailEntityDao;}

    public GroupInviteDao getGroupInviteDao() {
        return groupInviteDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public KeyValueEntityDao getKeyValueEntityDao() {
        return keyValueEntityDao;
    }

    /**
     * Returns the DAO registered under SessionItem, so calls made through it and session-level
     * calls with a SessionItem use one cache.
     */
    public MsgIdMapDao getMsgIdMapDao() {
        return msgIdMapDao;
    }

    public RecommendGroupDao getRecommendGroupDao() {
        return recommendGroupDao;
    }

    public RelationshipPersonDao getRelationshipPersonDao() {
        return relationshipPersonDao;
    }

    public SaveContactDao getSaveContactDao() {
        return saveContactDao;
    }

    public SuperContactDao getSuperContactDao() {
        return superContactDao;
    }

    public ToAddFriendDao getToAddFriendDao() {
        return toAddFriendDao;
    }

    /**
     * Adding a table means adding a config field, a DAO field, the clone, scope, construct and
     * register steps in the constructor, a line in clear(), and a getter like this one; skipping
     * the clear() line would leave that table's cache untouched when the rest are emptied.
     */
    public UpdateContactDao getUpdateContactDao() {
        return updateContactDao;
    }
}
