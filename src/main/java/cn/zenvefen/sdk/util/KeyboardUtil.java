/*
 * Resizes an activity's first content child to the visible window height while the soft keyboard
 * covers more than a quarter of the screen. It sets the height back to MATCH_PARENT once the
 * keyboard hides, by watching global layout passes.
 */
package cn.zenvefen.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏Activity中adjustResize不生效，软键盘弹出时按可见区域调整内容高度
 */
public class KeyboardUtil {

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Call this after setContentView, because with no content child nothing is attached.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first positive measurement always triggers a resize.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int usableHeightNow = r.bottom - r.top;
                // Unchanged heights are skipped, so the requestLayout below does not keep
                // re-triggering itself.
                if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
                    // For example, with a full height of 1920 and a visible height of 1100, the
                    // gap of 820 exceeds 480, so the height becomes 1100. A visible height of 1850
                    // leaves a gap of 70, which restores MATCH_PARENT.
                    int fullHeight = child.getRootView().getHeight();
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    // 可见高度比整屏少四分之一以上时视为键盘弹出
                    params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
                    child.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }
}
