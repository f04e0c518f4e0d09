/*
 * Drives YinLiUser the way the host program does. The host is inited with SDKParams holding the
 * game key and, in one test, the orientation, and the plug-in reports to NaNoSDK.onResult.
 * awaitResult polls those recorded lines. The first test walks through init, login via the login
 * page, role creation and level-up checked on the server, and logout; the second checks which
 * method names isSupportMethod accepts.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zenvefen.sdk.SdkTestBase;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.lanrinex.nanobox.param.UserExtraData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YinLiUserTest extends SdkTestBase {

    private void awaitResult(final String result) throws Exception {
        // getResults returns a copy, so each poll sees a snapshot. The whole line must match, e.g.
        // "login 0 " followed by the sid.
        await(() -> NaNoSDK.getInstance().getResults().contains(result));
    }

    /**
     * Role r1 named Archer on server S1; only the data type and level differ between submissions.
     */
    private static UserExtraData role(int type, String level) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID("r1");
        data.setRoleName("Archer");
        data.setRoleLevel(level);
        data.setServerName("S1");
        return data;
    }

    @Test
    public void hostDrivesInitLoginRolesAndLogoutThroughThePlugin() throws Exception {
        Activity game = gameActivity();
        NaNoSDK.getInstance().init(game, new SDKParams().put(YinLiSDK.PARAM_GAME_KEY, GAME_KEY)
                .put(YinLiSDK.PARAM_ORIENTATION, "landscape"));
        YinLiUser user = new YinLiUser(game);
        awaitResult("init 0 初始化成功");

        user.login();
        String sid = playLoginPage(nextScreen(), "player1");
        awaitResult("login 0 " + sid);

        user.submitExtraData(role(UserExtraData.TYPE_CREATE_ROLE, "1"));
        // Submission reaches the server asynchronously, so the test polls until the role exists
        // under this sid before reading it.
        await(() -> server.getRole(sid, "r1") != null);
        JSONObject role = server.getRole(sid, "r1");
        assertEquals("Archer S1", role.getString("roleName") + " " + role.getString("serviceArea"));
        user.submitExtraData(role(UserExtraData.TYPE_LEVEL_UP, "12"));
        await(() -> "12".equals(server.getRole(sid, "r1").optString("level")));

        user.logout();
        awaitResult("logout 0 " + sid);
        assertFalse(server.isLive(sid));
        assertEquals("", SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "x"));
    }

    @Test
    public void onlyLoginLogoutAndSubmitExtraDataAreSupported() throws Exception {
        Activity game = gameActivity();
        NaNoSDK.getInstance().init(game, new SDKParams().put(YinLiSDK.PARAM_GAME_KEY, GAME_KEY));
        YinLiUser user = new YinLiUser(game);
        awaitResult("init 0 初始化成功");
        assertTrue(user.isSupportMethod("login") && user.isSupportMethod("logout") && user.isSupportMethod("submitExtraData"));
        // Names are matched exactly: wrong case and null are both refused.
        assertFalse(user.isSupportMethod("pay") || user.isSupportMethod("Login") || user.isSupportMethod(null));
    }
}
