/*
 * Runs a two-row vertical ticker over a list of maps, read by the keys "username", "count" and
 * "avatar". setList stores the list, resets the position and cancels any pending tick. It starts
 * ticking only when the list has at least two entries. Each tick fills both text/avatar pairs with
 * the current entry and the next one, then slides the two row containers 100 pixels in opposite
 * directions over 300 ms and reposts itself after 3 seconds. The flipped flag alternates on each
 * tick, swapping which pair gets the current entry and which container moves out.
 */
package com.brivolor.android.modao.ui.java;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivolor.android.modao.R;
import com.brivolor.android.modao.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class ScrollBanner extends LinearLayout {

    private List<Map<String,Object>> items;
    private boolean flipped = false;
    private int tipsFromY, tipsToY, otherFromY, otherToY,index=0;
    private final TextView tipsText1, tipsText2;
    private final Handler handler;
    private final Runnable tickRunnable;
    private final ImageView avatar1,avatar2;
    private final LinearLayout otherContainer, tipsContainer;


    public ScrollBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollBanner(Context context) {
        this(context,null);
    }

    public ScrollBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.view_scroll_banner, this);

        tipsText1 = view.findViewById(R.id.tv_tips1);
        tipsText2 = view.findViewById(R.id.tv_tips2);

        avatar1=view.findViewById(R.id.iv_head1);
        avatar2=view.findViewById(R.id.iv_head2);

        otherContainer = view.findViewById(R.id.lin_tips2);
        tipsContainer = view.findViewById(R.id.lin_tips1);

        // The Handler is built with no Looper argument, so it binds to the looper of the thread
        // that constructs the view, and every tick runs on that thread.
        handler = new Handler();
         tickRunnable= new Runnable() {
            @Override
            public void run() {
                flipped = !flipped ;
                // Wraps to 0 when index reaches the last entry, so index+1 stays in range; with
                // three entries the ticks show the pairs (0,1), (1,2), (0,1), (1,2) and so on.
                if(index==items.size()-1){
                    index=0;
                }
                if (flipped){
                    tipsText1.setText(items.get(index).get("username").toString()+"上报"+items.get(index).get("count").toString()+"条路况");
                    tipsText2.setText(items.get(index+1).get("username").toString()+"上报"+items.get(index+1).get("count").toString()+"条路况");
                    ImageUtils.INSTANCE.load(context,items.get(index).get("avatar").toString(),avatar1);
                    ImageUtils.INSTANCE.load(context,items.get(index+1).get("avatar").toString(),avatar2);
                    index++;
                }else{
                    tipsText2.setText(items.get(index).get("username").toString()+"上报"+items.get(index).get("count").toString()+"条路况");
                    tipsText1.setText(items.get(index+1).get("username").toString()+"上报"+items.get(index+1).get("count").toString()+"条路况");
                    ImageUtils.INSTANCE.load(context,items.get(index).get("avatar").toString(),avatar2);
                    ImageUtils.INSTANCE.load(context,items.get(index+1).get("avatar").toString(),avatar1);
                    index++;
                }


                // When flipped, the tips row goes from 0 to -100 while the other row goes from 100
                // to 0; the next tick reverses this, moving tips from 100 to 0 and the other row
                // from 0 to -100.
                tipsFromY = flipped ? 0 : 100;
                tipsToY =  flipped ? -100 : 0;

                ObjectAnimator.ofFloat(tipsContainer, "translationY", tipsFromY, tipsToY)
                        .setDuration(300)
                        .start();

                otherFromY = flipped ? 100 : 0;
                otherToY = flipped ? 0 : -100;

                ObjectAnimator.ofFloat(otherContainer, "translationY", otherFromY, otherToY)
                        .setDuration(300)
                        .start();

                handler.postDelayed(this, 3000);
            }
        };

    }

    public List<Map<String, Object>> getList() {
        return items;
    }

    public void setList(List<Map<String, Object>> list) {
        this.items = list;
        index = 0;
        // Removing the pending tick first keeps a second copy of the self-reposting loop from
        // running alongside the old one.
        handler.removeCallbacks(tickRunnable);
        if (list != null && list.size() > 1) {
            handler.post(tickRunnable);
        }

    }
}
