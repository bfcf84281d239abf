package com.brivolor.android.modao.media;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.VideoAdapterCallback;

/**
 * Base for RecyclerView adapters that also act as VideoAdapterCallback; subclasses supply both.
 * The list it is set on shows one page a screen, top to bottom: each page that comes on screen is
 * passed to onPageAttached, and the page a scroll settles on (the first page when the list starts)
 * to onPageSelected.
 */
public abstract class VideoPlayAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
      implements VideoAdapterCallback {

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                onPageAttached(position, view);
                if (position == 0 && recyclerView.getChildCount() == 1) onPageSelected(position, view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                View view = snapHelper.findSnapView(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view != null) {
                    onPageSelected(layoutManager.getPosition(view), view);
                }
            }
        });
    }

    // Lets go of the list's paging and page listeners, which the next attach adds again.
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.setOnFlingListener(null);
        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.clearOnScrollListeners();
    }
}
