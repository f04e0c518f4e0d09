/*
 * Robolectric tests for the floating icon that appears over a game after init. A tap opens the
 * user centre page. A drag moves the icon and, on release, snaps it to the left or right edge
 * without opening anything. Touches are sent as single MotionEvents dispatched straight to the
 * icon.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.activity.fv.TipImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest extends SdkTestBase {

    /**
     * The icon is added asynchronously as the last child of the content view, so this waits until
     * that child is a TipImageView.
     */
    private View floatIcon(final Activity activity) throws Exception {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getChildAt(content.getChildCount() - 1) instanceof TipImageView;
            }
        });
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain come from a pool, so each one is recycled after dispatch.
        event.recycle();
    }

    @Test
    public void initShowsTheIconAndATapOpensTheUserCentre() throws Exception {
        View icon = floatIcon(initedGame());
        assertEquals(View.VISIBLE, icon.getVisibility());

        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_UP, 10, 300);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SdkWebActivityTranslucentKUKU.class.getName(), intent.getComponent().getClassName());
        // The page opens in the translucent web activity with type 3 and a uiURl ending in the
        // game container page for this game key.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertTrue(intent.getStringExtra("uiURl").endsWith("public/html/wd_gameContainer.html?gameKey=" + GAME_KEY));
    }

    @Test
    public void dragMovesTheIconAndReleaseSnapsItToTheNearerEdge() throws Exception {
        View icon = floatIcon(initedGame());
        int parentWidth = ((View) icon.getParent()).getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int top = params.topMargin;

        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, parentWidth * 0.7f, 340);
        // Moving from y 300 to y 340 shifts the top margin by the same 40 pixels.
        assertEquals(top + 40, params.topMargin);
        touch(icon, MotionEvent.ACTION_UP, parentWidth * 0.7f, 340);
        // Released at 70% of the parent width, the icon snaps to the right edge, so its left
        // margin equals the parent width minus the icon's own width.
        assertEquals(parentWidth - params.width, params.leftMargin);

        touch(icon, MotionEvent.ACTION_DOWN, 300, 340);
        touch(icon, MotionEvent.ACTION_MOVE, 300 - parentWidth * 0.6f, 340);
        touch(icon, MotionEvent.ACTION_UP, 300 - parentWidth * 0.6f, 340);
        // Moving 60% of the width to the left and releasing lands the icon on the left edge, with
        // margin 0.
        assertEquals(0, params.leftMargin);
        // Neither drag counts as a tap, so no activity was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
