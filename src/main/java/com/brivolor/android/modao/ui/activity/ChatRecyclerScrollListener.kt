/*
 * Requests older chat messages when scrolling stops with the first row visible. It calls the
 * activity's presenter with the activity's username and group flag.
 */
package com.brivolor.android.modao.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ChatRecyclerScrollListener(
    private val listView: RecyclerView,
    private val activity: ChatActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager =
                listView.layoutManager as LinearLayoutManager
            // Position 0 means the top row is at least partly on screen. Every idle stop there
            // issues another request, so repeated stops repeat the call.
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                // 加载更多之前的消息
                activity.chatPresenter.loadMoreMessages(
                    activity.username!!,
                    activity.isGroupChat
                )
            }
        }
    }
}
