/*
 * A scroll-based picker whose rows are 40dp TextViews and whose own height is forced to three
 * rows. setItems pads the list with an empty row at each end so the first and last items can reach
 * the middle row, and scroll offset y maps to row round(y / itemHeight) + 1. While scrolling,
 * refreshItems restyles the row under the middle; when a touch ends, settleTask polls every 50ms
 * until scrolling stops, snaps to the nearest row and reports that row's index and text.
 */
package com.bratavia.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items with three visible rows; the middle row is the selection. An
 * empty row pads each end, so the reported index is 1-based: the first item is reported as 1.
 * setSeletion takes the 0-based position of an item.
 */
public class WheelView extends ScrollView {
    /**
     * Empty rows above and below the items, also the number of rows shown above and below the
     * selection.
     */
    private static final int OFFSET = 1;
    private static final int VISIBLE_ROWS = OFFSET * 2 + 1;

    private LinearLayout views;
    /** The items with an empty row before and after. */
    private List<String> items = new ArrayList<>();
    private int itemHeight;
    /** Index of the selected row in items, which is the 1-based index of the selected item. */
    private int selectedIndex = OFFSET;
    /**
     * Offset at the last check; settleTask compares it with the current one to tell when scrolling
     * has stopped.
     */
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        // selectedIndex is kept across calls, so a new list highlights the row at the old index;
        // with a shorter list that row may not exist and nothing is highlighted.
        items.clear();
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            views.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        refreshItems(selectedIndex);
    }

    public void setSeletion(int position) {
        // Position 0, the first item, gives selectedIndex 1, the row after the leading empty one.
        selectedIndex = position + OFFSET;
        // Before the first layout this has no effect; onLayout then scrolls to the selection.
        scrollTo(0, position * itemHeight);
        refreshItems(selectedIndex);
        // A selection set in code is reported to the listener just like one made by touch.
        onSelected();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the wheel is always exactly three rows high,
        // 120dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean firstLayout = !isLaidOut();
        super.onLayout(changed, l, t, r, b);
        // On the first layout the rows have their sizes, so the scroll to the selection can now
        // take effect; later layouts keep the current offset.
        if (firstLayout) {
            scrollTo(0, (selectedIndex - OFFSET) * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At 80px rows, t of 130 rounds 1.625 to 2, so row 3, the second item, is highlighted
        // while moving; selectedIndex changes only when scrolling settles.
        refreshItems(Math.round((float) t / itemHeight) + OFFSET);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only the end of a touch starts settling, and a fling still moving is waited out by
        // settleTask; the pending task is removed first so that only one poll runs.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(settleTask);
            postDelayed(settleTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** Waits until a drag or fling stops, then snaps to the nearest item and reports it. */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving since the check 50ms ago, so record the offset and check again.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // At 80px rows, y of 130 gives position 2 and selectedIndex 3, then a smooth scroll of
            // 30px to 160.
            int position = Math.round((float) y / itemHeight);
            selectedIndex = position + OFFSET;
            // An already aligned wheel is not scrolled, which avoids another round of scroll
            // changes.
            if (y != position * itemHeight) {
                smoothScrollTo(0, position * itemHeight);
            }
            refreshItems(selectedIndex);
            onSelected();
        }
    };

    private void refreshItems(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView textView = (TextView) views.getChildAt(i);
            // index counts the leading empty row, the same as selectedIndex, so child i shows
            // items.get(i).
            if (i == index) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black3));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black9));
            }
        }
    }

    private void onSelected() {
        if (onWheelViewListener != null) {
            // items is the padded list, so the 1-based selectedIndex picks out the text of the
            // middle row.
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
