package com.example.minp.order2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 类的功能描述：嵌套在可滚动布局中的ExpandableListView，可把某一组滚动到可见处
 */

public class NestedExpandableListView extends ExpandableListView {

    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 把第group组（到它的第child项）滚动到屏幕内
     * The list shows all its rows, so the scrolling is done by the views around it. It runs after
     * the next layout, since it is called right after setAdapter and expandGroup.
     */
    public void scroll(final int group, final int child) {
        post(new Runnable() {
            @Override
            public void run() {
                int groupFlat = getFlatListPosition(getPackedPositionForGroup(group));
                if (groupFlat < 0) {
                    return;
                }
                int childFlat = getFlatListPosition(getPackedPositionForChild(group, child));
                // A collapsed group or a missing child brings only the group row.
                int lastFlat = childFlat < 0 ? groupFlat : childFlat;
                View groupView = getChildAt(groupFlat - getFirstVisiblePosition());
                View lastView = getChildAt(lastFlat - getFirstVisiblePosition());
                if (groupView == null || lastView == null) {
                    setSelectedGroup(group);
                    return;
                }
                Rect rect = new Rect(0, groupView.getTop(), getWidth(), lastView.getBottom());
                requestRectangleOnScreen(rect, true);
            }
        });
    }
}
