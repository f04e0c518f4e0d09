/*
 * Builds the payment widgets in a plain Robolectric activity, without initialising the SDK: the
 * coupon list adapter, the amount radio group, the pay action row, back view, price layout,
 * default button and loading mask. Each test inspects the views these produce.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.activity.adapter.PayAction;
import cn.zenvefen.sdk.activity.adapter.PayActionAdapter;
import cn.zenvefen.sdk.activity.adapter.PayCoupon;
import cn.zenvefen.sdk.activity.adapter.PayCouponAdapter;
import cn.zenvefen.sdk.activity.adapter.PayCouponHolder;
import cn.zenvefen.sdk.activity.layout.PriceLinearLayout;
import cn.zenvefen.sdk.view.LoadingMask;
import cn.zenvefen.sdk.view.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentWidgetsTest extends SdkTestBase {

    @Test
    public void couponRowsShowBalanceFaceValueAboveItAndExpiry() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two days plus one minute ahead keeps the whole-day difference at 2 even if a little time
        // passes before formatting.
        Date later = new Date(System.currentTimeMillis() + 2 * 86400000L + 60000L);
        Date past = new Date(System.currentTimeMillis() - 86400000L);
        // The first coupon's balance 20 differs from its face value 50, so the face value is
        // shown. The second has balance and face value both 30, so its face value text stays
        // empty.
        PayCouponAdapter adapter = new PayCouponAdapter(activity, Arrays.asList(
                new PayCoupon(20, 50, "满100可用", later), new PayCoupon(30, 30, "通用", past)));
        // Only row 0 is checked. The checked state is kept by the adapter, not by the row views.
        adapter.setChecked(0, true);

        // Rows carry a PayCouponHolder as their tag, and a null convertView makes the adapter
        // build a new row each time.
        PayCouponHolder first = (PayCouponHolder) adapter.getView(0, null, null).getTag();
        assertEquals("20元", first.getCouponBalance().getText().toString());
        assertEquals("(面额:50元)", first.getCouponAmount().getText().toString());
        assertEquals("2天后过期", first.getCouponExpireTime().getText().toString());
        assertTrue(first.getCheckBox().isChecked());

        PayCouponHolder second = (PayCouponHolder) adapter.getView(1, null, null).getTag();
        assertEquals("", second.getCouponAmount().getText().toString());
        // A past expiry is shown as the formatted month and day, not as a count of days.
        assertEquals(new SimpleDateFormat("MM月dd日").format(past) + "过期", second.getCouponExpireTime().getText().toString());
        assertFalse(second.getCheckBox().isChecked());
    }

    @Test
    public void radioGroupKeepsOneAmountCheckedAcrossRows() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> clicked = new ArrayList<Integer>();
        // Four amounts make two rows of radio buttons in a TableLayout, yet the buttons still act
        // as one group. Each button's id is its amount.
        TableLayout group = (TableLayout) ViewUtil.getRadioGroup(activity, new int[] {6, 30, 68, 128},
                v -> clicked.add(v.getId()));
        assertEquals(2, group.getChildCount());
        RadioButton six = (RadioButton) group.findViewById(6);
        RadioButton big = (RadioButton) group.findViewById(128);

        // Checking 128 in the second row unchecks 6 in the first, and the listener sees both
        // clicks in order.
        six.performClick();
        big.performClick();
        assertTrue(big.isChecked());
        assertFalse(six.isChecked());
        assertEquals(Arrays.asList(6, 128), clicked);
    }

    @Test
    public void widgetsBuildWithTheirPlaceholderArt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PayActionAdapter actions = new PayActionAdapter(activity, Arrays.asList(new PayAction("支付宝", null, "alipay")));
        ViewGroup row = (ViewGroup) actions.getView(0, null, null);
        assertEquals("支付宝", ((TextView) row.getChildAt(1)).getText().toString());
        // Both icons get a drawable even though the PayAction's second argument is null.
        assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) row.getChildAt(2)).getDrawable());

        LinearLayout back = ViewUtil.getBackView(activity);
        assertNotNull(((ImageView) back.getChildAt(0)).getDrawable());
        PriceLinearLayout price = new PriceLinearLayout(activity, "应付", "元", "0");
        // The price layout is only built and updated here; nothing reads it back.
        price.setText("6");
        assertEquals(View.VISIBLE, ViewUtil.getDefaultButton(activity, "确认支付").getVisibility());

        // showMask puts up a dialog, and destroyMask follows so the mask does not outlive the
        // test.
        LoadingMask.showMask(activity, "正在加载", null, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LoadingMask.destroyMask();
    }
}
