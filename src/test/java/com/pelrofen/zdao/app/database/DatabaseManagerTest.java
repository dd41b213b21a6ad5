/*
 * Checks the greenDAO database behind DatabaseManager and FriendDbManager. A file left at schema
 * 22 is upgraded to 23 with the friend tables added. Friends saved through FriendDbManager are
 * read back after the manager is rebuilt, filtered to the signed-in user. FriendDbManager holds a
 * static instance, so each test and each simulated restart clears that field by reflection
 * together with TestSession.reset().
 */
package com.pelrofen.zdao.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.db.entity.Friend;
import com.pelrofen.zdao.db.greendaogen.DaoMaster;
import com.pelrofen.zdao.db.greendaogen.FriendEntityDao;
import com.pelrofen.zdao.db.greendaogen.ToAddFriendDao;
import com.pelrofen.zdao.home.contactbook.cache.FriendDbManager;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app's greenDAO database: an install of the previous schema is upgraded, and what a DAO writes is read back from the file. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() {
        TestSession.reset();
        // Without clearing the cached instance, a test would reuse the manager built during an
        // earlier test.
        ReflectionHelpers.setStaticField(FriendDbManager.class, "instance", null);
    }

    private static Friend friend(String cpId, String userId, String sorted, String... labels) {
        Friend friend = new Friend();
        friend.setCpId(cpId);
        friend.setUserId(userId);
        friend.setName("name " + cpId);
        friend.setSorted(sorted);
        friend.setLabels(new ArrayList<>(Arrays.asList(labels)));
        return friend;
    }

    @Test
    public void aSchema22InstallGetsTheFriendTablesAndTheFriendsWrittenAreReadBack() {
        // the database as schema 22 left it: every table but the two that 23 adds
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("zdao.db", 0, null);
        StandardDatabase oldDb = new StandardDatabase(old);
        // All current tables are created, then the two friend tables are dropped and the version
        // is set to 22, so the next open must run the 22-to-23 upgrade.
        DaoMaster.createAllTables(oldDb, true);
        FriendEntityDao.dropTable(oldDb, true);
        ToAddFriendDao.dropTable(oldDb, true);
        old.setVersion(22);
        old.close();

        String me = TestSession.signIn().getUserId();
        // Three friends are saved, one of them belonging to another user; only the signed-in
        // user's two should come back.
        FriendDbManager.getInstance().saveFriends(Arrays.asList(
                friend("cp-b", me, "b", "sales"), friend("cp-a", me, "a", "ceo", "founder"), friend("cp-x", "someone-else", "a")));

        // a new process opens the file again
        TestSession.reset();
        ReflectionHelpers.setStaticField(FriendDbManager.class, "instance", null);
        assertEquals(23, DatabaseManager.getReadableDb().getVersion());
        List<Friend> mine = FriendDbManager.getInstance().queryAllFriends();
        assertEquals(2, mine.size());
        // Results come back ordered by the sorted field, so cp-a (sorted "a") precedes cp-b
        // (sorted "b"), and its label list survives the round trip in order.
        assertEquals("cp-a", mine.get(0).getCpId());
        assertEquals(Arrays.asList("ceo", "founder"), mine.get(0).getLabels());

        FriendDbManager.getInstance().deleteFriends("cp-a", me);
        assertEquals(1, FriendDbManager.getInstance().queryAllFriends().size());
    }

    @Test
    public void aDeletedFriendWithoutCpIdDeletesNoFriend() {
        String me = TestSession.signIn().getUserId();
        FriendDbManager.getInstance().saveFriends(Arrays.asList(friend("cp-a", me, "a"), friend("cp-b", me, "b")));

        // A null cpId must match nothing, rather than deleting every friend this user has.
        FriendDbManager.getInstance().deleteFriends(null, me);

        assertEquals(2, FriendDbManager.getInstance().queryAllFriends().size());
    }
}
