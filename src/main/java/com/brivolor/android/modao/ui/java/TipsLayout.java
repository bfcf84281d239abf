/*
 * Shows a growing feed of report rows driven by scrollHandler. Each handled message appends one
 * ReportItemView, bound to the next entry of tips in a cycle, and schedules the next message 5
 * seconds later. On a what-0 message, the oldest row is removed first whenever the container
 * already holds maxChildCount rows. Rows come from a lazily created pool or are built new, and
 * detaching from the window removes pending messages, which ends the loop.
 */
package com.brivolor.android.modao.ui.java;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.brivolor.android.modao.R;
import com.brivolor.android.modao.widget.ReportItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TipsLayout extends LinearLayout {

    private Pools.SimplePool<ReportItemView> reportPool; //上报视图重用池
    private LinearLayout container; //容器
    private int tipIndex = 0;  //起始
    private View rootView;
    private TranslateAnimation scrollAnimation;
    private int maxChildCount = 4;

    public TipsLayout(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.tips_layout,this);
        container = rootView.findViewById(R.id.ll_container);
    }

    public TipsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.tips_layout,this);
        container = rootView.findViewById(R.id.ll_container);

        if (scrollAnimation == null) {
            scrollAnimation = new TranslateAnimation(0, 0, 0, -getHeight());

        }

        container.startAnimation(scrollAnimation);

    }

    public TipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.tips_layout,this);
        container = rootView.findViewById(R.id.ll_container);

    }

    //缓存 item
    private List<Map<String, Object>> tips = new ArrayList<>();

    /**
     * The Handler is built with no Looper argument, so messages are handled on the thread that
     * creates the layout.
     */
    @SuppressLint("HandlerLeak")
    private final Handler scrollHandler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);


            // Only a what-0 message trims the list; the oldest row is always at index 0 because
            // new rows are appended at the end.
            if (msg.what == 0) {
                if (container != null && container.getChildCount() == maxChildCount) {
                    container.removeViewAt(0); //清除最老的一条数据
                }
            }


            ReportItemView view = acquireItem();
            // tips must hold at least one entry, since the position is taken modulo its size; with
            // three tips, tipIndex values 0 to 5 bind entries 0, 1, 2, 0, 1, 2.
            view.bindReport(tips.get(tipIndex % tips.size()));
            container.addView(view); //添加新数据


            // Each handled message schedules the next one, so the feed keeps running until
            // onDetachedFromWindow removes message 0.
            sendEmptyMessageDelayed(0, 5000);
            tipIndex++;

        }
    };


    private ReportItemView acquireItem() {
        if (reportPool == null) {
            reportPool = new Pools.SimplePool<>(maxChildCount);
        }
        ReportItemView reportItemView = reportPool.acquire();
        if (reportItemView == null) {
            // A new row is built only when the pool is empty, with wrap-content layout parameters
            // for the container.
            reportItemView = new ReportItemView(getContext(), null);
            reportItemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return reportItemView;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollHandler.removeMessages(0);
    }
}
