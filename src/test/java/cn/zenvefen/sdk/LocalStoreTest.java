/*
 * Exercises the SDK's local SQLite store through SDKSQLiteHelper's static methods: login history
 * with its encoded password, the first-login-of-the-day check, and per-game notices. One test
 * opens the database file read-only, outside the helper, to see what is actually stored.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvefen.sdk.codec.CryptoHelper;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.database.SDCardSQLiteOpenHelper;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.vo.LoginHistory;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest extends SdkTestBase {

    @Test
    public void loginHistoryKeepsThePasswordEncodedAndReadsItBack() throws Exception {
        SDKSQLiteHelper.addLoginHistory(101, "Demo Game", "player1", "secret", System.currentTimeMillis());
        List<LoginHistory> history = SDKSQLiteHelper.getLoginHistory();
        assertEquals("player1", history.get(0).getAccount());
        assertEquals("secret", history.get(0).getPassword());

        // Opening the file at DB_PATH directly bypasses the helper, so the query below sees the
        // raw stored column rather than the helper's decoded value.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(KUApplication.DB_PATH, SDCardSQLiteOpenHelper.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select password from user_login_history where account=?", new String[] {"player1"});
        cursor.moveToFirst();
        String stored = cursor.getString(0);
        cursor.close();
        db.close();
        // The stored value must differ from the plain text yet decrypt back to it. So the helper
        // encrypts on write and decrypts on read, which getLoginHistory returning "secret" above
        // also shows.
        assertFalse("secret".equals(stored));
        assertEquals("secret", CryptoHelper.decrypt(stored));
    }

    @Test
    public void firstLoginTodayDependsOnTheLastLoginTime() throws Exception {
        SDKSQLiteHelper.addLoginHistory(101, "Demo Game", "today", "", System.currentTimeMillis());
        // Two days back (2 × 86400000 = 172800000 ms) falls on an earlier day whatever the current
        // time, so this account must count as a first login today.
        SDKSQLiteHelper.addLoginHistory(101, "Demo Game", "yesterday", "", System.currentTimeMillis() - 2 * 86400000L);
        assertFalse(SDKSQLiteHelper.isFirstLoginToday("today"));
        assertTrue(SDKSQLiteHelper.isFirstLoginToday("yesterday"));
        // An account with no history at all also counts as a first login.
        assertTrue(SDKSQLiteHelper.isFirstLoginToday("unknown"));
    }

    @Test
    public void noticesAreStoredPerGameAndDeleted() throws Exception {
        SDKSQLiteHelper.addSDKMsg(101, "新区开服", "notice/n.html", 5, 30, 1, 0);
        SDKSQLiteHelper.addSDKMsg(101, "维护公告", "notice/m.html", 5, 30, 0, 0);
        // Of the two notices for game 101, the one added second is returned. It also differs from
        // the first in the sixth argument.
        assertEquals("维护公告", SDKSQLiteHelper.getSDKMsg(101).getShowText());
        // A game with no stored notice yields null, not an empty message.
        assertNull(SDKSQLiteHelper.getSDKMsg(102));
        // deleteMsg clears every notice of the game, since neither of the two is found afterwards.
        SDKSQLiteHelper.deleteMsg(101);
        assertNull(SDKSQLiteHelper.getSDKMsg(101));
    }
}
