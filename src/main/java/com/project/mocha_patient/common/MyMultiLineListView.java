/*
 * A ListView that sizes itself to show every row instead of scrolling, both in onMeasure and by
 * setting its layout height in setAdapter. It can also forward swipe-to-dismiss gestures to an
 * OnSwipeDismissListener.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class MyMultiLineListView extends ListView {

    private OnSwipeDismissListener swipeListener;

    public MyMultiLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. With AT_MOST, the list measures as tall as all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter == null)
            return;

        // 计算item总高度
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // 此处传null，不传缓存，确保拿到真实的view
            View item = adapter.getView(i, null, this);
            // wrap_content item才能被正确测量
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }

        // 设置布局参数
        ViewGroup.LayoutParams lp = getLayoutParams();
        // An empty adapter has no dividers, so the divider term is never negative.
        lp.height = totalHeight
                + (getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // For example, three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
        // getLayoutParams returns null until the view has layout params, such as from inflation,
        // so setAdapter must come after that.
        setLayoutParams(lp);
    }

    /**
     * Installs a SwipeDismissTouchListener as both the touch and the scroll listener, replacing
     * any set before. Every row may be dismissed, and the callback reads swipeListener at dismiss
     * time.
     */
    public void setOnSwipeDismissLissListener(OnSwipeDismissListener listener) {
        this.swipeListener = listener;
        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(this,
                new SwipeDismissTouchListener.SwipeCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView,
                                 int[] reverseSortedPositions) {
                        // Only the first element of the dismissed positions is forwarded, together
                        // with the current adapter; an empty array forwards nothing.
                        if (reverseSortedPositions.length > 0) {
                            int position = reverseSortedPositions[0];
                            if (swipeListener != null) {
                                swipeListener.onDismiss(getAdapter(), position);
                            }
                        }
                    }
                });

        setOnTouchListener(touchListener);
        setOnScrollListener(touchListener.getScrollListener());
    }

    public interface OnSwipeDismissListener {
        void onDismiss(Object listAdapter, int dismissItemPos);
    }
}
