/*
 * Shows the chat conversation list, with pinned conversations first and the rest ordered newest
 * first by their last message. loadConversations builds a new list on a background thread from the
 * chat client. On the UI thread it then swaps that list into the shared `conversations` list,
 * which the adapter reads. Pull-to-refresh, onResume, incoming messages, deletions through the
 * adapter listener and presenter status callbacks all trigger this reload. The message listener is
 * added in initView and removed in onDestroy, and the presenter callbacks stop the refresh spinner
 * and set badge counts.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MsgListAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.AtMineActivity
import com.brivolor.android.modao.ui.activity.ContactsActivity
import com.brivolor.android.modao.ui.activity.GiveUpActivity
import com.brivolor.android.modao.ui.activity.ReplyMineActivity
import com.brivolor.android.modao.util.Common
import kotlin.comparisons.compareValues
import kotlinx.android.synthetic.main.fragment_message.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import unnamed.AddressPickerListener
import unnamed.DataStore
import unnamed.EmptyMessageListener
import unnamed.FriendListPresenter
import unnamed.FriendListView

class MessageFragment : BaseFragment(), FriendListView {

    /**
     * Each element is cast to EMConversation and ordered by its last message time, oldest first.
     * The caller must pass only conversations whose lastMessage is non-null, which
     * loadConversations ensures by filtering first.
     */
    class LastMessageTimeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as EMConversation).lastMessage.msgTime, (b as EMConversation).lastMessage.msgTime)
        }
    }
    override fun getLayoutResId(): Int = R.layout.fragment_message

    /**
     * Created lazily on first use, which happens in initView.
     */
    val presenter by lazy { FriendListPresenter(this) }

    override fun initView() {
        lin_at.setOnClickListener {
            context?.startActivity<AtMineActivity>()
        }
        lin_reply.setOnClickListener {
            context?.startActivity<ReplyMineActivity>()
        }
        lin_giveup.setOnClickListener {
            context?.startActivity<GiveUpActivity>()
        }
        lin_contacts.setOnClickListener {
            context?.startActivity<ContactsActivity>("status" to 0)
        }
        tv_creategroup.setOnClickListener {
            context?.startActivity<ContactsActivity>("status" to 1)
        }

        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter keeps this same list object, so loadConversations must clear and refill
            // it rather than assign a new list, or the adapter would keep showing the old data.
            adapter = MsgListAdapter(context, conversations)
            (adapter as MsgListAdapter).listener = object : AddressPickerListener {
                override fun showId(id: String) {

                    // The contact and pin are removed only when the id is pinned. The
                    // conversation itself is always deleted.
                    if (MApplication.topUsers.containsKey(id)) {
                        DataStore.getInstance().unpinChat(id)
                        MApplication.topUsers.remove(id)
                    }
                    EMClient.getInstance().chatManager().deleteConversation(id, false)
                    loadConversations()

                }

            }
        }
        // The `!!` throws NullPointerException if tokenManager is still null here; the same
        // applies to every later `tokenManager!!`.
        presenter.loadFriends(tokenManager!!)
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        presenter.loadChats(tokenManager!!)
        swipeRefreshLayout.run {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner starts on; loadConversations turns it off only when no ids were passed
            // to removeFriends, otherwise onStatus or onFailure with type 1 or 4 turn it off.
            isRefreshing = true
            setOnRefreshListener {
                //refresh data here
                loadConversations()

            }
        }
        // A new thread is started each time initView runs.
        ConversationSyncThread().start()
    }

    class ConversationSyncThread : Thread() {
        override fun run() {

            try {
                // The returned group list is discarded, and any exception is only printed.
                EMClient.getInstance().groupManager().joinedGroupsFromServer
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val conversations = mutableListOf<EMConversation>()

    /**
     * Example: topUsers holds "a"; conversations are a (time 5), b (9), c (3) and d (no last
     * message). The pinned pass adds a, and the sort gives c, a, b. Reversing and skipping the
     * pinned a then yields [a, b, c], while d is left out because it is not pinned.
     */
    fun loadConversations() {
        doAsync {
            val loaded = mutableListOf<EMConversation>()
            val conversationList = EMClient.getInstance().chatManager().allConversations
            var ids = mutableListOf<String>()
            for (conversation in conversationList.values)
                // Collects the ids of conversations that have no conversationInfos entry; these
                // are sent to presenter.removeFriends.
                if (!MApplication.conversationInfos.containsKey(conversation.conversationId()))
                    ids.add(conversation.conversationId())

            var withLastMessage = ArrayList<EMConversation>()
            for (u in conversationList)
                if (u.value.lastMessage != null)
                    withLastMessage.add(u.value)

            for (u in MApplication.topUsers) {
                var emc =
                    EMClient.getInstance().chatManager().getConversation(u.value.id)
                if (emc != null)
                    loaded.add(emc)
            }
            // A list of zero or one elements is already in order.
            if (withLastMessage.size > 1) {

                withLastMessage.sortWith(LastMessageTimeComparator())
            }
            var newestFirst = withLastMessage.reversed()
            for (u in newestFirst) {
                if (!MApplication.topUsers.containsKey(u.conversationId()))
                    loaded.add(u)
            }
            if (ids.isNotEmpty())
                presenter.removeFriends(tokenManager!!, ids)
            // The shared list and the adapter are touched only here, on the UI thread; the `?.`
            // calls skip the update if the view is gone by the time the background work ends.
            uiThread {
                conversations.clear()
                conversations.addAll(loaded)
                if (ids.isEmpty())
                    swipeRefreshLayout?.isRefreshing = false
                recyclerView?.run {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    val messageListener: EmptyMessageListener = object : EmptyMessageListener() {
        override fun onMessageReceived(messages: MutableList<EMMessage>?) {
            super.onMessageReceived(messages)
            // Any incoming chat message reorders the list by reloading it in full.
            loadConversations()
        }

        override fun onCmdMessageReceived(cmdMessages: MutableList<EMMessage>?) {
            cmdMessages?.forEach {
               // This is an unchecked cast, and the map is only logged.
               var cmdmap= it.ext() as MutableMap<String, Any>
                Common.LogMap(cmdmap)
                // Chats are reloaded only for commands whose body text contains "chat_note".
                if (it.body.toString().indexOf("chat_note")!=-1)
                    presenter.loadChats(tokenManager!!)
            }
        }
    }

    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
        // Types 4 and 1 end a refresh; any other type only shows the toast.
        if (type == 4) {
           swipeRefreshLayout?.isRefreshing = false
            recyclerView?.run {
                adapter?.notifyDataSetChanged()
            }
        }
        if (type == 1) {
           swipeRefreshLayout?.isRefreshing = false
            recyclerView?.run {
                adapter?.notifyDataSetChanged()
            }
        }


    }

    override fun onResume() {
        super.onResume()
        loadConversations()
        presenter.loadChats(tokenManager!!)
        presenter.loadBadge(tokenManager!!)
    }

    override fun onStatus(type: Int) {

        // Type 1 starts a fresh reload, while type 4 only ends the refresh.
        if (type == 1) {

          loadConversations()
        }
        if (type == 4) {
            swipeRefreshLayout?.isRefreshing = false
            recyclerView?.run {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the addMessageListener call in initView; without it the client would
        // keep calling reloads on this fragment after it is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Type 5 carries badge counts. A missing key becomes the string "null", which
        // Integer.parseInt rejects with NumberFormatException.
        if (type == 5) {


            iv_giveup?.setNum(Integer.parseInt(result["like"].toString()))
            iv_message?.setNum(Integer.parseInt(result["comment"].toString()))
            iv_at?.setNum(Integer.parseInt(result["at"].toString()))

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
