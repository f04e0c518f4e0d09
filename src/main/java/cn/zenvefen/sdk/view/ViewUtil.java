/*
 * Builds the payment screen's Android widgets in code, with no XML layouts: a section title bar, a
 * white info box, a grid of amount radio buttons, a submit button and a back link. Each builder
 * makes new views from fixed colours and dip sizes and returns them for the caller to add to a
 * parent. Sizes go through pxFromDip, or the DrawableUtil version of it, so they scale with screen
 * density. setListViewHeightBasedOnChildren works on an existing ListView instead, sizing it to
 * show every row at once.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zenvefen.sdk.common.KUApplication;

/**
 * View包装工具类
 */
public class ViewUtil {
    /**
     * Shared palette as packed ARGB ints, fully opaque, used by the builders below so that every
     * screen matches.
     */
    public final static int COLOR_BODY_BACK = Color.rgb(245, 245, 245);
    public final static int COLOR_WHITE = Color.rgb(255, 255, 255);
    public final static int COLOR_BLACK = Color.rgb(0, 0, 0);
    public final static int COLOR_DEFAULT_TEXT = Color.rgb(57, 57, 57);
    public final static int COLOR_DEFAULT_BORDER = Color.rgb(221, 221, 221);
    public final static int COLOR_THEME_RED = Color.rgb(255, 57, 57);

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 5 dip gives 7.5
     * + 0.5 = 8 px. Density comes from KUApplication.getContext(), so no Context argument is
     * needed.
     */
    public static int pxFromDip(int dip) {
        final float scale = KUApplication.getContext().getResources().getDisplayMetrics().density;
        return (int)(dip * scale + 0.5f);
    }
    
    public static View getPayTitleView(Context context, String title) {
        RelativeLayout view = new RelativeLayout(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The bottom-border background over the grey body colour separates the title bar from the
        // content below it.
        view.setBackgroundDrawable(DrawableUtil.createBottomBorderDrawable(COLOR_BODY_BACK, COLOR_DEFAULT_BORDER));
        view.setPadding(0, DrawableUtil.pxFromDip(8), 0, DrawableUtil.pxFromDip(8));

        TextView titleTv = new TextView(context);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.pxFromDip(20)));
        titleTv.setTextColor(COLOR_BLACK);
        // A 3-wide left border in the theme red marks the title, and the 14 dip left padding keeps
        // the text clear of it.
        titleTv.setBackgroundDrawable(DrawableUtil.createLeftBorderDrawable(COLOR_BODY_BACK, COLOR_THEME_RED, 3));
        titleTv.setPadding(DrawableUtil.pxFromDip(14), 0, 0, 0);
        titleTv.setText(title);

        view.addView(titleTv);
        
        return view;
    }
    
    /**
     * Returns an empty white container with a bottom border and 16 dip side padding; callers add
     * the rows themselves.
     */
    public static LinearLayout getPayInfoBox(Context context) {
        LinearLayout llay = new LinearLayout(context);
        llay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llay.setBackgroundDrawable(DrawableUtil.createBottomBorderDrawable(COLOR_WHITE, COLOR_DEFAULT_BORDER));
        llay.setPadding(pxFromDip(16), pxFromDip(10), pxFromDip(16), pxFromDip(11));
        
        return llay;
    }
    
    public static View getPayInfoView(Context context) {
        
        return null;
    }
    
    /**
     * Lays out the amounts three per row, with each button's id set to its amount so a click can
     * be mapped back to the value.
     */
    public static View getRadioGroup(Context context, int[] text, OnClickListener listener) {
        RadioGroupTableLayout root = new RadioGroupTableLayout(context, listener);
        root.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.setStretchAllColumns(true);
        
        // Row count is ceil(n / 3): 7 amounts give 7/3 + 1 = 3 rows, 6 give 3 and then drop to 2.
        // An empty array still gives one row of three hidden buttons.
        int length = text.length / 3 + 1;
        if (length > 1 && text.length % 3 == 0) {
            length--;
        }
        int column = 3;
        for (int i = 0; i < length; i++) {
            TableRow tablerow = new TableRow(context);
            for (int j = 0; j < column; j++) {
                RadioButton btn = new RadioButton(context);
                // Zero width with weight 1 splits each row into three equal cells.
                TableRow.LayoutParams layout = new TableRow.LayoutParams(0, pxFromDip(28));
                layout.weight = 1;
                layout.setMargins(pxFromDip(5), pxFromDip(5), pxFromDip(5), pxFromDip(5));
                btn.setLayoutParams(layout);
                btn.setGravity(Gravity.CENTER);
                btn.setTextColor(COLOR_DEFAULT_TEXT);
                btn.setBackgroundDrawable(DrawableUtil.getRadioDrawable(Color.rgb(250, 250, 250), Color.rgb(153, 153, 153), Color.rgb(254, 224, 211), Color.rgb(251, 97, 76)));
                // An empty StateListDrawable replaces the radio circle, so only the background
                // drawable shows the checked state.
                btn.setButtonDrawable(new StateListDrawable());
                int index = i * column + j;
                if (index < text.length) {
                    btn.setId(text[index]);
                    btn.setText(text[index] + "元");
                } else {
                    // Cells beyond the last amount stay INVISIBLE rather than GONE, so they still
                    // take up space and the last row's buttons keep the same width as the rest.
                    btn.setVisibility(View.INVISIBLE);
                }
                tablerow.addView(btn);
            }
            
            root.addView(tablerow);
        }
        
        return root;
    }

    /**
     * <p>通用按钮</p>
     * @param context
     * @param text 按钮文字
     */
    public static Button getDefaultButton(Context context, String text) {
        Button submit = new Button(context);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(0, pxFromDip(10), 0, pxFromDip(10));
        submit.setLayoutParams(layout);
        submit.setText(text);
        submit.setTextColor(COLOR_WHITE);
        // Size is in sp, the TextView default unit.
        submit.setTextSize(14);
        submit.setPadding(pxFromDip(10), pxFromDip(10), pxFromDip(10), pxFromDip(10));
        submit.setGravity(Gravity.CENTER);
        // The yellow rounded background makes this the screen's main action.
        submit.setBackgroundDrawable(DrawableUtil.createRoundDrawable(Color.rgb(255, 192, 0), Color.rgb(255, 192, 0)));
        
        return submit;
    }

    /**
     * <p>切换支付方式</p>
     * @param context
     */
    public static LinearLayout getBackView(Context context) {
        LinearLayout back = new LinearLayout(context);
        LinearLayout.LayoutParams backlayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backlayout.setMargins(0, 0, 0, pxFromDip(10));
        back.setLayoutParams(backlayout);
        back.setPadding(0, pxFromDip(5), 0, pxFromDip(5));
        ImageView backImg = new ImageView(context);
        LinearLayout.LayoutParams backimage = new LinearLayout.LayoutParams(pxFromDip(14), pxFromDip(14));
        backimage.setMargins(0, 0, pxFromDip(4), 0);
        // In the horizontal row, centre gravity lines the 14 dip icon up with the middle of the
        // text.
        backimage.gravity = Gravity.CENTER;
        backImg.setLayoutParams(backimage);
        backImg.setImageDrawable(DrawableUtil.getDrawable("back.png"));

        back.addView(backImg);

        TextView backTV = new TextView(context);
        backTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backTV.setText("切换支付方式");
        backTV.setTextColor(Color.rgb(153, 153, 153));
        back.addView(backTV);
        
        return back;
    }
    
    /**
     * <p>按所有子view测得的高度之和（加上分隔线）设置ListView的高度。
     * <p>添加第一个子view时设置布局，避免所有子view添加完后才设置。
     */
    
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {


            int totalHeight = 0;

            View listItem = null;
            // The UNSPECIFIED mode lets each row take its natural width; before layout, getWidth()
            // is 0.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);

            for (int i = 0; i < listAdapter.getCount(); i++) {

                // Passing the previous item back as convertView lets the adapter reuse one view
                // instead of inflating one per row.
                listItem = listAdapter.getView(i, listItem, listView);

                if (i == 0) {//添加第一个子view时添加布局
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // A height spec of 0 is UNSPECIFIED with size 0, so each row reports its full
                // content height.
                listItem.measure(widthMeasureSpec, 0);

                totalHeight += listItem.getMeasuredHeight();

            }


            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // There are count - 1 dividers, kept at 0 for an empty adapter: 3 rows of 40 px with 1
            // px dividers give 120 + 2 = 122.
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

            // params.height最后得到的是整个ListView完整显示需要的高度

            listView.setLayoutParams(params);

        }

    }
}
