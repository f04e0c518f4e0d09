/*
 * List view that lets a tap through only when the finger is released over the same row it went
 * down on.
 */
package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {
	private int mPosition;

	public CustomListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		boolean handled=true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			handled = super.dispatchTouchEvent(ev);
			break;
		// Move events never reach the list itself, so dragging does not scroll it.
		case MotionEvent.ACTION_MOVE:
			// 移动事件不向下分发
			break;
		case MotionEvent.ACTION_UP:
			int currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (currentPosition == mPosition) {
				handled = super.dispatchTouchEvent(ev);
			} else {
				// On a different row, or outside any row, the up event is dropped and the pressed
				// state is cleared, so no item click fires.
				this.setPressed(false);
				invalidate();
				return handled;
			}
			break;
		default:
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}
}
