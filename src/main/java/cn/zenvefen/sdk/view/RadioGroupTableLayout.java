/*
 * Makes RadioButtons spread over several TableRows act as a single group. When a row is added, its
 * buttons get this layout as their click listener. A click then checks only the clicked button
 * across all rows and passes the click on to the listener given at construction.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 跨多行的单选组：选中一个RadioButton时取消其他各行中的选中，并通知监听器
 */
public class RadioGroupTableLayout extends TableLayout implements View.OnClickListener {

    private final View.OnClickListener listener;

    public RadioGroupTableLayout(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only buttons already in the row when it is added are wired, and any click listener they
        // had is replaced.
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof RadioButton) {
                    row.getChildAt(i).setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int r = 0; r < getChildCount(); r++) {
            if (getChildAt(r) instanceof TableRow) {
                TableRow row = (TableRow) getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (row.getChildAt(i) instanceof RadioButton) {
                        ((RadioButton) row.getChildAt(i)).setChecked(row.getChildAt(i) == v);
                    }
                }
            }
        }
        // The listener may be null, and the check states are updated either way.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
