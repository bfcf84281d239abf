/*
 * Stacks views for the first two items of an ArrayAdapter and lets the user drag the top card
 * sideways while it rotates and fades. Once a drag passes swipeThreshold, the card animates away.
 * setAdapter must run first, because populateViews and the end of the swipe both use the adapter.
 * A dismissed card's tag is removed from the adapter, and the resulting change notification makes
 * the observer rebuild the whole stack from the adapter's current contents.
 */
package com.brivolor.android.modao.ui.java;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * 层叠式容器
 */
public class StackLayout extends FrameLayout {
    private ArrayAdapter adapter;
    private View[] itemViews;
    private float rotationFactor;
    private double alphaFactor;
    private int swipeThreshold = 100;

    public StackLayout(Context context) {
        this(context,null);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int screenWidth = getScreenWidth(getContext());
        // Rotation is 60 degrees per screen width of drag; on a 1080 px screen, a 540 px drag
        // tilts the card 30 degrees.
        rotationFactor = 60.0f / screenWidth;
        // Alpha drops 0.45 per screen width; the same 540 px drag on 1080 px gives alpha 1 - 0.225
        // = 0.775.
        alphaFactor = 0.9 / screenWidth / 2.0;
    }


    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }
    };


    //设置adapter
    public void setAdapter(ArrayAdapter adapter){
    if (adapter == null){
        throw new IllegalArgumentException("adapter not null");
    }
        // Unregistering stops changes in a replaced adapter from rebuilding this stack.
        if (this.adapter != null){
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        //创建指定容量的视图数组
        itemViews = new View[2];
        // The new two-slot array means this first fill passes null convertViews; later rebuilds
        // from the observer hand the previous views back for reuse.
        populateViews();
    }


    //填充到容器
    private void populateViews() {
        //移除全部子视图
        removeAllViews();

        for (int i = 0;i < adapter.getCount();i++){
            // Only indices 0 and 1 are built. Each view is inserted at index 0, so later views sit
            // beneath earlier ones and item 0 is drawn on top. addViewInLayout requests no layout
            // itself, hence the single requestLayout after the loop.
            if (i < 2){//只用初始化前两项
                //获取布局对象
                itemViews[i] = adapter.getView(i,itemViews[i],this);
                // A reused view may still carry the tilt and fade of an earlier swipe, so both are
                // reset here.
                itemViews[i].setRotation(0);
                itemViews[i].setAlpha(1);

                //添加到容器
                addViewInLayout(itemViews[i],0,itemViews[i].getLayoutParams());
                //添加监听事件
                attachSwipeListener(adapter.getView(i, itemViews[i], this));
            }
        }
        //刷新
        requestLayout();
    }

    private void attachSwipeListener(final View item){
        // The pivot sits at half the screen width and twice the screen height, in the view's own
        // coordinates, so rotation swings the card along a wide arc.
        item.setPivotX(getScreenWidth(getContext()) / 2);
        item.setPivotY(getScreenHeight(getContext()) * 2);
        item.setOnTouchListener(new OnTouchListener() {
            float downX,lastX;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    break;


                case MotionEvent.ACTION_MOVE:
                    // This is the signed horizontal offset from the down point; a negative value
                    // means a drag to the left.
                    lastX = event.getRawX() - downX;
                    item.setRotation(lastX * rotationFactor);
                    item.setAlpha(1f - (float) Math.abs(alphaFactor * lastX));
                    break;


                case MotionEvent.ACTION_UP:
                    // A release more than 100 px either way flies the card out toward the side it
                    // was dragged to; shorter drags snap back.
                    if (Math.abs(lastX) > swipeThreshold) {
                        animateOut(item, lastX < 0);//呈现出消失的效果

                    } else {//手指抬起时，恢复原位
                        item.setRotation(0);
                        item.setAlpha(1);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    item.setRotation(0);
                    item.setAlpha(1);
                    break;
                }
                // Returning true claims every event, so the moves and the release keep arriving at
                // this listener.
                return true;
            }
        });
    }

    public void animateOut(final View view, boolean isLeft) {
        view.animate()
                .alpha(0.0f)
                .rotation(isLeft ? -90 : 90)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's tag must be the adapter item itself for remove to find it.
                        adapter.remove(view.getTag());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
