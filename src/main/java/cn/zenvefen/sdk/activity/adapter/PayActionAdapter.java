/*
 * Supplies list rows for PayAction items. Each row is a horizontal LinearLayout built in code,
 * with the item's icon on the left, its name in the middle and a fixed arrow on the right. A row
 * is built only when the list offers no recycled view, and its icon and text views are saved in a
 * ViewHolder tag. Every call, for a new row or a recycled one, ends by binding the item's icon and
 * name into those views.
 */
package cn.zenvefen.sdk.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.DrawableUtil;
import cn.zenvefen.sdk.view.ViewUtil;

import java.util.List;

public class PayActionAdapter extends ArrayAdapter<PayAction> {

	/**
	 * Keeps the two per-item child views of a row; the arrow is left out because its image never
	 * changes.
	 */
	class ViewHolder {
		ImageView payActionImage;
		TextView payActionName;
	}

	public PayActionAdapter(Context context, List<PayAction> payActions) {
		// The resource id -1 is never used to inflate anything, because getView builds every row
		// itself instead of calling the base implementation.
		super(context, -1, payActions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayAction payAction = getItem(position);
		LinearLayout view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = new LinearLayout(getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.setBackgroundDrawable(DrawableUtil.createBottomBorderDrawable(
					ViewUtil.COLOR_WHITE, ViewUtil.COLOR_DEFAULT_BORDER));
			view.setPadding(ViewUtil.pxFromDip(16), ViewUtil.pxFromDip(10),
					ViewUtil.pxFromDip(16), ViewUtil.pxFromDip(11));
			view.setGravity(Gravity.CENTER);
			// image in left
			ImageView logo = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewUtil.pxFromDip(21), ViewUtil.pxFromDip(21));
			params.setMargins(0, 0, ViewUtil.pxFromDip(10), 0);
			params.gravity = Gravity.CENTER;
			logo.setLayoutParams(params);
			view.addView(logo);
			// setting center
			TextView textView = new TextView(getContext());
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// Weight 1 gives the name all the width left by the fixed 21dp icon and 8dp arrow,
			// keeping the arrow at the right edge.
			params.weight = 1;
			textView.setLayoutParams(params);
			textView.setTextColor(ViewUtil.COLOR_BLACK);
			textView.setTextSize(14);
			view.addView(textView);
			// setting right arrow
			ImageView arrow = new ImageView(getContext());
			params = new LinearLayout.LayoutParams(ViewUtil.pxFromDip(8),
					ViewUtil.pxFromDip(14));
			params.gravity = Gravity.CENTER;
			arrow.setLayoutParams(params);
			arrow.setImageDrawable(DrawableUtil.getDrawable("arrow.png"));
			view.addView(arrow);
			// viewHolder for setting/update attribute
			viewHolder = new ViewHolder();
			viewHolder.payActionImage = logo;
			viewHolder.payActionName = textView;
			view.setTag(viewHolder);
		} else {
			// Recycled views are expected to be rows this method made: a LinearLayout tagged with
			// a ViewHolder.
			view = (LinearLayout) convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.payActionImage.setImageDrawable(payAction
				.getImageDrawable());
		viewHolder.payActionName.setText(payAction.getName());
		return view;
	}

}
