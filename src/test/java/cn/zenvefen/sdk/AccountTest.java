/*
 * Robolectric tests that drive the login, register, ad, verification, coupon and payment
 * controllers against the test server from SdkTestBase. They check both the returned responses and
 * what was stored. Most tests start from initedGame. The login recorder keeps each callback as the
 * code, a space and the data, so a success reads "0 " followed by the sid, and the tests call
 * await(n) before reading the n-th recorded callback.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.controller.CouponCtrl;
import cn.zenvefen.sdk.controller.LoginCtrl;
import cn.zenvefen.sdk.controller.OtherCtrl;
import cn.zenvefen.sdk.controller.PayCtrl;
import cn.zenvefen.sdk.controller.VerifyCtrl;
import cn.zenvefen.sdk.entity.vo.PaymentInfo;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.net.HttpConnection;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkTestBase {

    private Results<String> login() throws Exception {
        initedGame();
        Results<String> login = new Results<String>();
        KUSDK.getInstance().setLoginNotifier(login);
        return login;
    }

    /**
     * The session id persisted in SDKPreferences, or an empty string when none is stored.
     */
    private static String storedSid() {
        return SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
    }

    @Test
    public void serverCallKeepsTheStatusAndEachCookieItSets() throws Exception {
        initedGame();
        HttpConnection connection = new HttpConnection();
        // The request body is M1-encoded JSON, and the test expects an M1-encoded answer with the
        // HTTP status kept on the connection.
        byte[] answer = connection.getBodyStrByPost(server.getDomain() + "user.none",
                M1.encode("{\"service\":\"user.none\"}".getBytes("UTF-8")));
        assertTrue(M1.isEncoded(answer));
        assertEquals(200, connection.getResponseCode());

        DefaultHttpClient client = new DefaultHttpClient();
        client.getCookieStore().addCookie(new BasicClientCookie("ch", "7"));
        client.getCookieStore().addCookie(new BasicClientCookie("ve", "12"));
        // synCookies copies the client's cookies into the WebView CookieManager for the domain,
        // where they read back in insertion order as "ch=7; ve=12".
        connection.synCookies(server.getDomain(), client);
        assertEquals("ch=7; ve=12", CookieManager.getInstance().getCookie(server.getDomain()));
    }

    @Test
    public void accountLoginRecordsTheSessionAndCallsBack() throws Exception {
        Results<String> login = login();
        server.addAccount("player1", "secret");
        SdkResponse response = LoginCtrl.login("player1", "secret", "");
        login.await(1);
        String sid = response.getDataJson().getString("sid");
        // A successful login calls back with code 0 and the new sid, and sets the KUSDK sid and
        // the current uid. The game name comes from the earlier init.
        assertEquals("0 " + sid, login.calls.get(0));
        assertEquals(sid, KUSDK.getInstance().getSid());
        assertEquals(response.getDataJson().getString("uid"), GlobalVars.currentUid);
        assertEquals("Demo Game", GlobalVars.gameName);
    }

    @Test
    public void wrongPasswordCallsBackFailureAndStoresNothing() throws Exception {
        Results<String> login = login();
        server.addAccount("player1", "secret");
        assertFalse(LoginCtrl.login("player1", "wrong", "").isSuccess());
        login.await(1);
        // A failed login calls back with code 2 and leaves no sid stored.
        assertEquals("2 登录失败", login.calls.get(0));
        assertEquals("", storedSid());
    }

    @Test
    public void severalSubAccountsPickTheDefaultOrKeepTheList() throws Exception {
        Results<String> login = login();
        server.addAccount("player1", "secret", "main", "alt");
        SdkResponse first = LoginCtrl.login("player1", "secret", "");
        // With two sub-accounts and no default set, the login only fills GlobalVars.suids. Nothing
        // is stored, and no login callback is made, as the single callback checked later shows.
        assertEquals(2, GlobalVars.suids.length());
        assertEquals("", storedSid());

        String aSid = first.getDataJson().getJSONArray("suids").getJSONObject(0).getString("sid");
        // Marking "alt" as the default uses the first sub-account's sid from the earlier answer.
        // The next login then picks the second entry by itself, stores its sid and reports it.
        assertTrue(LoginCtrl.setLoginDefault(aSid, "alt").isSuccess());
        SdkResponse second = LoginCtrl.login("player1", "secret", "");
        login.await(1);
        JSONObject alt = second.getDataJson().getJSONArray("suids").getJSONObject(1);
        assertEquals("alt", alt.getString("suid"));
        assertEquals("0 " + alt.getString("sid"), login.calls.get(0));
        assertEquals(alt.getString("sid"), storedSid());
    }

    @Test
    public void smsCodeLoginWorksWithTheSentCodeAndRecordsTheMobile() throws Exception {
        Results<String> login = login();
        server.addAccount("player1", "secret");
        server.bindMobile("13800000000", "player1");
        assertTrue(OtherCtrl.sendSmsCode("13800000000").isSuccess());
        // Codes are only sent to a mobile number that is bound to an account.
        assertFalse(OtherCtrl.sendSmsCode("13900000000").isSuccess());

        assertFalse(LoginCtrl.loginByCode("13800000000", "bad", "").isSuccess());
        SdkResponse response = LoginCtrl.loginByCode("13800000000", server.getSmsCode("13800000000"), "");
        // Two callbacks are expected in order: the failure for the wrong code, then the success.
        login.await(2);
        assertEquals("2 登录失败", login.calls.get(0));
        assertEquals("0 " + response.getDataJson().getString("sid"), login.calls.get(1));
        // A code login also records the mobile number as the last one used.
        assertEquals("13800000000", SDKPreferences.getLastLoginMobile());
    }

    @Test
    public void accountCallsReturnTheServersAnswer() throws Exception {
        login();
        JSONObject registered = LoginCtrl.quickRegister().getDataJson();
        String account = registered.getString("account");
        // The quick-register answer carries the generated account and password, and the server
        // stores that password as given.
        assertEquals(registered.getString("password"), server.getPassword(account));

        assertFalse(LoginCtrl.updatePassword(account, "wrong", "new-pass", "").isSuccess());
        assertTrue(LoginCtrl.updatePassword(account, registered.getString("password"), "new-pass", "").isSuccess());
        assertEquals("new-pass", server.getPassword(account));
        // Plain register is expected to return null here rather than a response.
        assertEquals(null, LoginCtrl.register("someone", "pw", ""));

        LoginCtrl.login(account, "new-pass", "");
        String sid = storedSid();
        JSONObject info = LoginCtrl.getUserInfo("").getDataJson();
        assertEquals(account, info.getString("account"));
        assertEquals(GlobalVars.currentUid, info.getString("uid"));

        assertTrue(LoginCtrl.refreshMessage());
        // Refreshing the login swaps the session: the sid held before the refresh is no longer
        // live on the server, and the newly stored one is.
        assertTrue(LoginCtrl.refreshLogin());
        assertFalse(server.isLive(sid));
        assertTrue(server.isLive(storedSid()));

        assertTrue(LoginCtrl.logout(storedSid()));
        // Logout clears the stored sid. After that, refresh fails and user info answers with the
        // NO_LOGIN code.
        assertEquals("", storedSid());
        assertFalse(LoginCtrl.refreshLogin());
        assertEquals(SdkResponse.NO_LOGIN, LoginCtrl.getUserInfo("").getCode());
    }

    @Test
    public void adVerifyCouponAndPayCallsReturnTheServersAnswer() throws Exception {
        login();
        server.addAccount("player1", "secret");
        server.addAd(7, "double gems");
        server.addCoupon("player1", "c1", 0, 10);
        server.addCoupon("player1", "c2", 0, 20);
        server.addCoupon("player1", "c3", 1, 30);
        LoginCtrl.login("player1", "secret", "");

        assertEquals("double gems", OtherCtrl.getAd(7).getDataJson().getString("content"));
        assertFalse(OtherCtrl.getAd(8).isSuccess());

        // A short id number fails verification, while the 18-character one succeeds, and the
        // verified name then shows up in the user info.
        assertFalse(VerifyCtrl.verify("1234", "Li Lei").isSuccess());
        assertTrue(VerifyCtrl.verify("11010519491231002X", "Li Lei").isSuccess());
        assertEquals("Li Lei", LoginCtrl.getUserInfo("").getDataJson().getString("realName"));

        // Three coupons are added for player1, two of them with 0 as the third argument. The count
        // and list queries for 0 see only those two, and the list is expected to start with c2.
        assertEquals(2, CouponCtrl.getCouponCount(0).getDataJson().getInt("count"));
        assertEquals("c2", CouponCtrl.getCouponList(0, 1, 10, "").getDataJson().getJSONArray("coupons")
                .getJSONObject(0).getString("id"));

        ArrayList<String> coupons = new ArrayList<String>();
        coupons.add("c1");
        // This pays with coupon c1 and the extra value "ext-1". The order the server records keeps
        // the extra, the coupon list and the 6.0 amount.
        SdkResponse paid = PayCtrl.pay(new PaymentInfo(1, "alipay", 3, "r1", 6.0, 0, null, null, coupons), "ext-1");
        JSONObject order = server.getOrder(paid.getDataJson().getString("orderNo"));
        assertEquals("ext-1", order.getString("ext"));
        assertEquals("c1", order.getJSONArray("couponIdList").getString(0));
        assertEquals(6.0, order.getDouble("payAmount"), 0);
    }
}
