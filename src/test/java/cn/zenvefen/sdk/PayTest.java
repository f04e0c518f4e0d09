/*
 * Tests KUSDK.pay. A valid order is created on the server and tracked, then the pay web screen
 * opens and reports the result the page returns through its bridge. Calls in the wrong state and
 * invalid orders are reported with error codes. A Results notifier records each callback's
 * message, with any OrderInfo kept beside it.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;

import com.reyun.tracking.sdk.Tracking;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {

    /**
     * Builds an order with a fixed role and product. Only the game order number and the cost vary,
     * which is all the validation cases change.
     */
    private static CreateOrderData order(String gameOrderNo, int cost) {
        CreateOrderData order = new CreateOrderData();
        order.setGameUid("role-7");
        order.setProductName("60 gems");
        order.setProductCost(cost);
        order.setGameOrderNo(gameOrderNo);
        return order;
    }

    /**
     * Reduces a callback to its code plus, when an OrderInfo came with it, the order number and
     * pay code. For example, code 0 for order X with pay code 0 gives "0 X 0", and a bare error
     * gives just "3".
     */
    private static String call(Results<OrderInfo> pay, int index) {
        OrderInfo info = pay.data.get(index);
        return pay.calls.get(index).split(" ")[0] + (info == null ? "" : " " + info.getOrderNo() + " " + info.getPayCode());
    }

    @Test
    public void goodOrderOpensThePayPageAndItsResultIsCalledBack() throws Exception {
        Activity game = initedGame();
        loggedIn(game, new Results<String>());
        Results<OrderInfo> pay = new Results<OrderInfo>();
        KUSDK.getInstance().setPayNotifier(pay);

        KUSDK.getInstance().pay(game, order("G-1", 600));
        // The order is created by a background task, so the screen is taken only after pending
        // tasks have run.
        SdkWebActivityTranslucentKUKU screen = nextScreenAfterTasks();
        assertEquals(2, screen.getIntent().getIntExtra("type", 0));
        String url = screen.getIntent().getStringExtra("uiURl");
        assertTrue(url.startsWith(server.getDomain() + "NowPay/payInApp?orderNo="));
        // The server's order number is the text after the only '=' in the pay URL.
        String orderNo = url.substring(url.indexOf('=') + 1);
        JSONObject created = server.getOrder(orderNo);
        assertEquals("G-1", created.getString("gameOrderNo"));
        // Cost 600 reaches the server unchanged, while the tracking record shows 6.0 CNY. So the
        // cost is in hundredths of a yuan.
        assertEquals("600", created.getString("productCost"));
        assertEquals(GAME_KEY, created.getString("gameKey"));
        List<String> tracked = Tracking.getCalls();
        assertEquals("order " + orderNo + " CNY 6.0", tracked.get(tracked.size() - 1));

        // Page code "2" becomes callback code 0 with pay code 0. In the next test page code "3"
        // becomes code 5 with pay code 5.
        bridgeOf(screen).payComplate(orderNo, "2");
        pay.await(1);
        assertEquals("0 " + orderNo + " 0", call(pay, 0));
        await(() -> screen.isFinishing());
    }

    @Test
    public void payErrorsAreCalledBackWithTheirCodes() throws Exception {
        Results<OrderInfo> pay = new Results<OrderInfo>();
        KUSDK.getInstance().setPayNotifier(pay);
        Activity game = gameActivity();
        KUSDK.getInstance().pay(game, order("G-1", 600));
        pay.await(1);
        // Paying before init gives code 3, and after init but before login it gives code 4.
        assertEquals("3", call(pay, 0));

        game = initedGame();
        KUSDK.getInstance().pay(game, order("G-1", 600));
        pay.await(2);
        assertEquals("4", call(pay, 1));

        loggedIn(game, new Results<String>());
        // A zero cost and an empty game order number are each rejected with code 8.
        KUSDK.getInstance().pay(game, order("G-1", 0));
        KUSDK.getInstance().pay(game, order("", 600));
        pay.await(4);
        assertEquals("8 8", pay.calls.get(2).split(" ")[0] + " " + pay.calls.get(3).split(" ")[0]);

        KUSDK.getInstance().pay(game, order("G-2", 600));
        nextScreenAfterTasks();
        // A second pay with the same game order number, after the first has opened its screen,
        // gives code 9.
        KUSDK.getInstance().pay(game, order("G-2", 600));
        pay.await(5);
        assertEquals("9", call(pay, 4));

        // The sid is taken from the cookie as everything after the last "yinli_sid=". Once that
        // session has ended, pay reports 4 as if not logged in.
        CookieManager.getInstance().setCookie(server.getDomain(), "yinli_sid=" + server.issueSession("x"));
        server.endSession(CookieManager.getInstance().getCookie(server.getDomain()).replaceAll(".*yinli_sid=", ""));
        KUSDK.getInstance().pay(game, order("G-3", 600));
        pay.await(6);
        assertEquals("4", call(pay, 5));
    }

    @Test
    public void failedPayCodeAndClosePayWindow() throws Exception {
        Activity game = initedGame();
        loggedIn(game, new Results<String>());
        Results<OrderInfo> pay = new Results<OrderInfo>();
        KUSDK.getInstance().setPayNotifier(pay);
        KUSDK.getInstance().pay(game, order("G-9", 100));
        SdkWebActivityTranslucentKUKU screen = nextScreenAfterTasks();

        bridgeOf(screen).payComplate("X1", "3");
        pay.await(1);
        assertEquals("5 X1 5", call(pay, 0));

        KUSDK.getInstance().pay(game, order("G-10", 100));
        SdkWebActivityTranslucentKUKU second = nextScreenAfterTasks();
        // closePayWindow must finish the pay screen. The wait allows for the close to happen later
        // rather than inside this call.
        bridgeOf(second).closePayWindow();
        await(() -> second.isFinishing());
    }
}
