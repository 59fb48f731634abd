package com.example.minp.order2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.minp.order2.R;

/**
 * 类的功能描述：左滑显示删除按钮的列表行
 * The content's tv_delete is taken out of the content and put in a strip just right of it,
 * outside the row; a swipe to the left scrolls that strip in. findViewById on this view still
 * reaches tv_delete and every view of the content.
 */

public class SlideView extends ViewGroup {

    private View contentView;
    private View deleteView;
    private int deleteWidth;
    private int touchSlop;
    private float downX;
    private float downY;
    private int downScrollX;
    /**
     * Set by a horizontal swipe and cleared only by the next touch down, so the tap check in
     * dispatchTouchEvent can tell a swipe from a tap.
     */
    private boolean isSliding;

    public SlideView(Context context, Resources resources, View content) {
        super(context);
        contentView = content;
        addView(contentView);
        deleteView = content.findViewById(R.id.tv_delete);
        if (deleteView != null && deleteView != content) {
            ((ViewGroup) deleteView.getParent()).removeView(deleteView);
            deleteWidth = (int) (80 * resources.getDisplayMetrics().density + 0.5f);
            deleteView.setLayoutParams(new LayoutParams(deleteWidth, LayoutParams.MATCH_PARENT));
            deleteView.setVisibility(VISIBLE);
            deleteView.setBackgroundColor(resources.getColor(R.color.red));
            if (deleteView instanceof TextView) {
                ((TextView) deleteView).setGravity(Gravity.CENTER);
                ((TextView) deleteView).setTextColor(resources.getColor(R.color.white));
            }
            addView(deleteView);
        } else {
            // 没有删除按钮时不能左滑
            deleteView = null;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content takes the whole row width; the strip has the content's height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
        int height = contentView.getMeasuredHeight();
        if (deleteView != null) {
            deleteView.measure(MeasureSpec.makeMeasureSpec(deleteWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        if (deleteView != null) {
            deleteView.layout(width, 0, width + deleteWidth, deleteView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // 已打开时点一下（包括点删除）就收回
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isSliding && getScrollX() != 0) {
            scrollTo(0, 0);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScrollX = getScrollX();
            isSliding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkSliding(ev);
        }
        return isSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (deleteView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkSliding(ev);
                if (isSliding) {
                    int x = (int) (downScrollX - (ev.getX() - downX));
                    scrollTo(Math.max(0, Math.min(deleteWidth, x)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 超过一半就完全打开，否则收回
                if (isSliding) {
                    scrollTo(getScrollX() > deleteWidth / 2 ? deleteWidth : 0, 0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A move past the touch slop that is more horizontal than vertical starts a swipe, and the
     * lists and scroll views around stop taking the touch from this row.
     */
    private void checkSliding(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!isSliding && deleteView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            isSliding = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
