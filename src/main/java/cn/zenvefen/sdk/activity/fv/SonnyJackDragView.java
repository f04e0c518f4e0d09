/*
 * A floating view placed over an activity's content that follows drags and passes plain taps on as
 * clicks. If configured, it snaps to the nearer side edge on release. The Builder gathers the
 * settings, and the constructor adds the view hidden to android.R.id.content as a fixed square, so
 * show and hide only toggle visibility. The touch listener records the press position and margins
 * on ACTION_DOWN, and moves the view by changing its left and top margins.
 */
package cn.zenvefen.sdk.activity.fv;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮在Activity内容之上的可拖动视图。拖动时跟随手指，松开后可吸附到较近的左右边缘；
 * 没有拖动的点击交给视图自己的点击监听器。
 */
public class SonnyJackDragView implements View.OnTouchListener {

    private final Activity activity;
    private final View view;
    /**
     * Width and height in pixels, also used to keep the view inside its parent.
     */
    private final int size;
    private final boolean needNearEdge;
    private final FrameLayout.LayoutParams params;
    /**
     * The distance in pixels a finger must move before a press counts as a drag.
     */
    private final int touchSlop;

    /**
     * The raw screen position of the press.
     */
    private float downX, downY;
    /**
     * Margins at press time; each move is applied relative to these rather than added up event by
     * event.
     */
    private int downLeft, downTop;
    private boolean dragging;

    private SonnyJackDragView(Builder builder) {
        this.activity = builder.activity;
        this.view = builder.view;
        this.size = builder.size;
        this.needNearEdge = builder.needNearEdge;
        // A Builder without setActivity or setView fails in this constructor, and the activity
        // must already have its content frame.
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = builder.defaultLeft;
        params.topMargin = builder.defaultTop;
        view.setOnTouchListener(this);
        // Starts GONE so nothing appears until show() is called.
        view.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, params);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        // bringToFront keeps it above content views added after it.
        view.bringToFront();
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            downY = event.getRawY();
            downLeft = params.leftMargin;
            downTop = params.topMargin;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // Movement under the slop on both axes leaves the view in place, so a slightly shaky
            // tap still counts as a click. Once the slop is passed, dragging stays true for the
            // rest of the gesture.
            if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                break;
            }
            dragging = true;
            View parent = (View) view.getParent();
            // The new margin is the press margin plus the finger offset, clamped inside the
            // parent. For example, with parent width 1080, size 120, downLeft 1000 and dx 50, the
            // margin is 1050 clamped to 960.
            params.leftMargin = clamp(downLeft + (int) dx, parent.getWidth() - size);
            params.topMargin = clamp(downTop + (int) dy, parent.getHeight() - size);
            view.setLayoutParams(params);
            break;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                view.performClick();
            } else if (needNearEdge) {
                int parentWidth = ((View) view.getParent()).getWidth();
                // Snapping uses the view's centre. With width 1080 and size 120, left 400 gives a
                // centre of 460, which is under 540, so left becomes 0. Left 500 gives 560, so
                // left becomes 960.
                params.leftMargin = params.leftMargin + size / 2 < parentWidth / 2 ? 0 : Math.max(parentWidth - size, 0);
                view.setLayoutParams(params);
            }
            break;
        default:
            break;
        }
        // Always consumes the event, so this view receives the whole gesture.
        return true;
    }

    private static int clamp(int value, int max) {
        // Bounds value to the range 0..max. A negative max, meaning the view is larger than its
        // parent, is treated as 0, so the margin becomes 0.
        return Math.max(0, Math.min(value, Math.max(max, 0)));
    }

    /**
     * Unset ints default to 0, so a Builder without setSize makes a 0x0 view at the top-left
     * corner.
     */
    public static class Builder {
        private Activity activity;
        private View view;
        private int defaultLeft;
        private int defaultTop;
        private int size;
        private boolean needNearEdge;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
