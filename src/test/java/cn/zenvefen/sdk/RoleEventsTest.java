/*
 * Checks that GameEventCtrl records role creation and later level changes for a live session on
 * the server. It waits on the server's role record because the notifications are sent in the
 * background.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;

import cn.zenvefen.sdk.controller.GameEventCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleEventsTest extends SdkTestBase {

    @Test
    public void roleCreateAndLevelChangeAreRecordedForALiveSession() throws Exception {
        initedGame();
        String sid = server.issueSession("player1");
        GameEventCtrl.notifyRoleCreate(sid, "r9", "Mage", "S2");
        // Creation must land before the level change, since the new level updates the same role
        // record, which keeps its name.
        await(() -> server.getRole(sid, "r9") != null);
        GameEventCtrl.notifyRoleLevelChange(sid, "r9", "30");
        await(() -> "30".equals(server.getRole(sid, "r9").optString("level")));
        assertEquals("Mage", server.getRole(sid, "r9").getString("roleName"));
    }
}
