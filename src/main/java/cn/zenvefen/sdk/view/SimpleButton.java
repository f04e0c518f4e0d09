/*
 * A Button with white text and a rounded background built from three colours by
 * DrawableUtil.getStateDrawable. config can override those colours from JSON, along with the text,
 * a shape flag and an action string. setEnabled shows or hides the button instead of greying it
 * out.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

public class SimpleButton extends Button {

	public int colorEnabled = Color.parseColor("#f14118");
	public int colorPressed =Color.parseColor("#96280e");
	public int borderColor = Color.parseColor("#f14118");

	private boolean _enabled = true;

	private String action;

	public SimpleButton(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		refreshBackground();
	}

	private boolean isBackBtn = false;

	/**
	 * Only keys that are present change anything, and a null object changes nothing. Colour
	 * strings go to Color.parseColor, which throws IllegalArgumentException on formats it does not
	 * know. A btnShape other than "rect" or "back" leaves isBackBtn as it was.
	 */
	public void config(JSONObject jsonObj) {
		if (jsonObj != null) {
			if (jsonObj.has("borderColor")) {
				borderColor = Color.parseColor(jsonObj.optString("borderColor"));

			}

			if (jsonObj.has("colorPressed")) {
				colorPressed = Color.parseColor(jsonObj
						.optString("colorPressed"));

			}

			if (jsonObj.has("colorEnabled")) {
				colorEnabled = Color.parseColor(jsonObj
						.optString("colorEnabled"));

			}
			if (jsonObj.has("btnShape")) {
				String shape = jsonObj.optString("btnShape");
				if ("rect".equals(shape)) {
					isBackBtn = false;
				}
				if ("back".equals(shape)) {
					isBackBtn = true;
				}
			}

			refreshBackground();

			if (jsonObj.has("text")) {
				String text = jsonObj.optString("text", "");
				setText(text);
			}

			if (jsonObj.has("btnAction")) {
				action = jsonObj.optString("btnAction");
			}
		}

	}

	public String getAction() {
		return action;
	}

	public void refreshBackground() {
		// Padding in dip: 15 left, 2 top, 12 right, 2 bottom.
		setPadding(ViewUtil.pxFromDip(15), ViewUtil.pxFromDip(2), ViewUtil.pxFromDip(12),
				ViewUtil.pxFromDip(2));
		setBackgroundDrawable(DrawableUtil.getStateDrawable(colorEnabled,
				colorPressed, borderColor));

	}

	// 不可用时隐藏按钮
	@Override
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
		if (_enabled) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the flag set by setEnabled, not the enabled state kept by the Button superclass.
	 */
	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	public boolean isBackBtn() {
		return isBackBtn;
	}

}
