/*
 * Keeps a process-wide stack of activities so other code can find the topmost one, for example as
 * the owner of a dialog.
 */
package cn.zenvefen.sdk.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * 判断栈是否为空
	 */
	public static boolean isEmpty() {
		return activityStack.empty();
	}

	/**
	 * 入栈
	 */
	public static void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 返回栈顶Activity
	 */
	public static Activity getActivity() {
		// Throws EmptyStackException when nothing has been pushed, so check isEmpty first.
		return activityStack.peek();
	}

	/**
	 * 出栈，仅当传入的Activity位于栈顶时才弹出
	 */
	public static void popActivity(Activity activity) {
		if (!activityStack.empty()) {
			Activity ac = activityStack.peek();

			// The match is by reference. An activity that sits below the top is left in place.
			if (activity == ac) {
				activityStack.pop();
			}
		}
	}
}
