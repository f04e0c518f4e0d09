/*
 * Holds one payment option's display name, icon and an extra string as plain mutable data for a
 * list row; only the constructor substitutes a default icon.
 */
package cn.zenvefen.sdk.activity.adapter;

import android.graphics.drawable.Drawable;

import cn.zenvefen.sdk.view.DrawableUtil;

public class PayAction {

	private String name;
	private Drawable imageDrawable;
	private String extra;

	public PayAction(String name, Drawable imageDrawable, String extra) {
		this.name = name;
		// A null icon becomes DrawableUtil's pay_action_default.png drawable; setImageDrawable
		// does no such replacement and stores null as given.
		this.imageDrawable = (imageDrawable == null ? DrawableUtil
				.getDrawable("pay_action_default.png") : imageDrawable);
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
