package com.brivolor.android.modao.media;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.VideoAdapterCallback;

/**
 * Base for RecyclerView adapters that also act as VideoAdapterCallback; subclasses supply both.
 */
public abstract class VideoPlayAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
      implements VideoAdapterCallback {
}
