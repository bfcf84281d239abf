/*
 * Draws a picker wheel by filling an offscreen LinearLayout with the selected item's adapter view
 * plus three on each side. That layout is drawn shifted by scrollingOffset, with two lines framing
 * the middle slot. Touches go to a FlingController, whose callbacks feed pixel deltas into
 * doScroll. doScroll turns the offset it has gathered into whole-item moves of currentItem and
 * keeps the leftover pixels. setCurrentItem is the only writer of currentItem and the only place
 * changingListeners are told. Item height is measured once from adapter view 0 and cached until
 * the adapter or its data changes.
 */
package com.brivolor.android.modao.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.DropDownAdapter;
import unnamed.FlingController;
import unnamed.WheelScrollListener;

/**
 * 滚轮选择控件：显示 adapter 的若干项，拖动或甩动切换当前项，选中项变化时回调 changing listeners
 */
public class WheelView extends View {
    /**
     * This count sets the default height in onMeasure and the fallback item height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private DropDownAdapter viewAdapter;
    /**
     * Only setCurrentItem changes this, and it keeps it within 0 to count-1 for the adapter it
     * sees at that moment.
     */
    private int currentItem = 0;
    private boolean cyclic = false;
    /**
     * 0 means not yet measured, and getItemHeight fills it on demand.
     */
    private int itemHeight = 0;
    /**
     * This is the pixels the content is dragged from the current item's rest spot. A positive
     * value moves the content down and shows earlier items.
     */
    private int scrollingOffset = 0;
    /**
     * On ACTION_UP this tells a tap apart from the end of a drag.
     */
    private boolean scrollingPerformed = false;
    /**
     * This is the index of the top view built in onDraw, and it may be negative.
     */
    private int firstItem = 0;
    /**
     * The layout is never attached to a window. It is refilled and drawn straight onto the canvas
     * on each draw.
     */
    private final LinearLayout itemsLayout;
    private final FlingController scroller;
    private final List<WheelScrollListener> changingListeners = new LinkedList<>();
    private final Paint linePaint = new Paint();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the cache makes the next getItemHeight measure again, since new data may
            // bring views of another height.
            itemHeight = 0;
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(Color.LTGRAY);
        // The wheel's movement comes only through these callbacks, and onScrollBy hands each pixel
        // delta to doScroll.
        scroller = new FlingController(context, new FlingController.Listener() {
            @Override
            public void onFlingStart() {
                // Settles on the nearest item once the finger or the fling has stopped.
                if (Math.abs(scrollingOffset) > 1) {
                    scroller.startScroll(scrollingOffset, 0);
                }
            }

            @Override
            public void onScrollStart() {
                scrollingPerformed = true;
            }

            @Override
            public void onScrollStop() {
                scrollingPerformed = false;
                scrollingOffset = 0;
                invalidate();
            }

            @Override
            public void onScrollBy(int deltaPixels) {
                doScroll(deltaPixels);
            }
        });
    }

    public DropDownAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(DropDownAdapter adapter) {
        if (viewAdapter != null) {
            // Once the old adapter is unregistered, its later changes no longer reach this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        // A layout is requested because the measured height is five item heights, and the item
        // height may change with the adapter.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range is ignored, or wrapped round on a cyclic wheel.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // On a cyclic wheel with 10 items, index -3 becomes 7 and index 23 becomes 3.
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The new item becomes the rest position. This is why doScroll saves the offset before
            // calling here.
            scrollingOffset = 0;
            // Listeners get the old and the new index, and only when the index really changes.
            for (WheelScrollListener listener : changingListeners) {
                listener.onItemSelected(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(WheelScrollListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getCount() > 0) {
            View view = viewAdapter.getView(0, null, itemsLayout);
            if (view != null) {
                // View 0 is measured with unspecified specs, so its natural height becomes every
                // item's height.
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // With no adapter, no items or a null view, the height is a fifth of the view's height,
        // with a floor of 1 so the divisions in doScroll and onTouchEvent never divide by zero.
        return itemHeight > 0 ? itemHeight : Math.max(getHeight() / VISIBLE_ITEMS, 1);
    }

    private View getItemView(int index) {
        int count = viewAdapter.getCount();
        View view = null;
        // This is only called from onDraw, after the adapter is known to be set and not empty. A
        // cyclic wheel of 10 maps -2 to 8 and 12 to 2. On a non-cyclic wheel, slots beyond either
        // end get the adapter's drop-down view.
        if (count > 0 && (cyclic || (index >= 0 && index < count))) {
            while (index < 0) {
                index += count;
            }
            view = viewAdapter.getView(index % count, null, itemsLayout);
        } else {
            view = viewAdapter.getDropDownView(null, itemsLayout);
        }
        if (view == null) {
            // A blank view keeps the slot count, so every slot stays at i times the item height.
            view = new View(getContext());
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        return view;
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // Java division truncates toward zero, so count and fixPos take the sign of the offset.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter == null ? 0 : viewAdapter.getCount();
        int fixPos = scrollingOffset % height;
        // A leftover of half an item or less stays with the current item, while more than half
        // moves one item further.
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // setCurrentItem resets scrollingOffset to zero, so the value is saved first.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        if (getHeight() > 0 && scrollingOffset > getHeight()) {
            // A positive offset above the view height folds into at least one and under two view
            // heights. For a 200px view, 450 becomes 250.
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // By default the view is five items tall. An exact spec replaces that, and an at-most spec
        // caps it.
        int height = getItemHeight() * VISIBLE_ITEMS;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getCount() == 0) {
            return;
        }
        int height = getItemHeight();
        // half is 3, so seven views are built. That is one more than the five visible on each
        // side, so items sliding in during a drag are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        itemsLayout.removeAllViews();
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            itemsLayout.addView(getItemView(i));
        }
        // Exact width and unspecified height make the layout seven item heights tall.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        canvas.save();
        // Example: items of 40 in a 200px view give 3*40 + (40-200)/2 = 40. Moving up by 40 puts
        // the current slot (120 to 160) at 80 to 120, centred.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        float center = getHeight() / 2f;
        // The two lines sit half an item above and below the centre, framing the selected slot.
        canvas.drawLine(0, center - height / 2f, getWidth(), center - height / 2f, linePaint);
        canvas.drawLine(0, center + height / 2f, getWidth(), center + height / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel, or one with no adapter, takes the touch and does nothing.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // While dragging, parents such as a scroll view are kept from taking the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP && !scrollingPerformed) {
            // A tap above or below the middle moves the selection to the tapped item.
            int distance = (int) event.getY() - getHeight() / 2;
            int height = getItemHeight();
            // The distance is rounded to whole items. With items of 40 in a 200px view, a tap at y
            // 170 gives (70+20)/40 = 2 items down, and one at y 110 gives 0.
            int items = (distance + (distance > 0 ? height / 2 : -height / 2)) / height;
            if (items != 0) {
                setCurrentItem(currentItem + items);
            }
        }
        // Every event still reaches the scroller, including the ones handled as taps above.
        return scroller.onTouchEvent(event);
    }
}
