/*
 * Shows the user's friend list and, depending on the integer "status" extra, lets them manage
 * contacts, pick friends for a new group, add friends to an existing group, or send an image, text
 * or card message to each picked friend. FriendListPresenter loads the list and calls back
 * onComplete or onFailure. onComplete filters presenter.friends in place by the search keyword and
 * the excluded ids, then refreshes the adapter. Picks arrive through the adapter's listener and
 * are kept in selectedIds, which the right-hand header button reads when tapped. Group creation
 * and member addition report back through onMapResult.
 */
package com.brivolor.android.modao.ui.activity

import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ContactsAdapter
import kotlinx.android.synthetic.main.activity_hearder_search_recy.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.AddressPickerListener
import unnamed.ChatMessageManager
import unnamed.FriendListPresenter
import unnamed.FriendListView
import unnamed.ListStateView
import unnamed.UserItem

class ContactsActivity : BaseActivity(), FriendListView,ListStateView {
    val presenter by lazy { FriendListPresenter(this) }
    val messageBuilder by lazy { ChatMessageManager(this) }
    val status by lazy { intent.getIntExtra("status", 0)} //0 查看  1 建群 2 增加成员 3 分享图片 4 分享文本 5 分享卡片
    /**
     * Both id sets are strings that begin with a comma and end each id with a comma, such as
     * ",a,b,", so one id is matched exactly by searching for ",id," without hitting ids that
     * merely contain it; "," alone means the set is empty.
     */
    var excludedIds = ","
    var selectedIds = ","
    var keyword = ""
    val teamId by lazy { intent.getStringExtra("id") }
    /**
     * Read and cast only on first access, which happens only in mode 2; the cast expects a list of
     * maps that each have an "id" entry.
     */
    val members by lazy { intent.getSerializableExtra("member") as MutableList<MutableMap<String,Any>> }
    /**
     * Unlike shareMap this cast is not nullable, and it is first evaluated when the mode 3 send
     * button is tapped.
     */
    val uri by lazy { intent.getParcelableExtra("uri") as Uri }
    val text by lazy { intent.getStringExtra("text") }
    val shareMap by lazy { intent.getSerializableExtra("sharemap") as? MutableMap<String,Any> }

    /**
     * Clears both the loading dialog and the pull-to-refresh spinner, since a failure can follow a
     * list load or a group call.
     */
    override fun onFailure(type: Int, msg: String) {
        toast(msg)
        hideLoading2()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hearder_search_recy
    }

    override fun initView() {
        super.initView()
        when (status) {
            //联系人管理
            0 -> {
                iv_right.setImageResource(R.drawable.jihy)
                iv_right.visibility = View.VISIBLE
                iv_right.setOnClickListener {
                    startActivity<AddFriendActivity>()
                }
                headerTitle.text = getString(R.string.my_contacts)
            }
            //建群成员
            1 -> {
                tv_right.text = getString(R.string.send_group)
                headerTitle.text = getString(R.string.select_contact)
                tv_right.visibility = View.VISIBLE
                tv_right.setOnClickListener {
                    // The empty check matters because substring(1, 0) on "," would throw;
                    // otherwise ",a,b," becomes "a,b", the comma-separated form passed to the
                    // presenter.
                    if (selectedIds != ",") {
                        showLoading("正在创建群聊，请稍候")
                        presenter.createGroup(prefs!!, selectedIds.substring(1, selectedIds.length-1))
                    }else{
                        runOnUiThread {
                            Toast.makeText(this,"请选择联系人",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            //增加成员
            2 -> {
                tv_right.text = getString(R.string.finish)
                headerTitle.text = getString(R.string.select_contact)
                tv_right.visibility = View.VISIBLE
                tv_right.setOnClickListener {
                    if (selectedIds != ",") {
                        showLoading("正在邀请加入行程，请稍候")
                        presenter.addGroupUsers(prefs!!, selectedIds.substring(1, selectedIds.length-1),teamId)
                    }else{
                        runOnUiThread {
                            Toast.makeText(this,"请选择联系人",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Current group members go into excludedIds so onComplete leaves them out of the
                // pick list; members with ids 7 and 9 give ",7,9,".
                for (member in members){
                    excludedIds += member["id"].toString() + ","
                }
            }
            //分享图片
            3 -> {
                tv_right.text = getString(R.string.send)
                headerTitle.text = getString(R.string.select_contact)
                tv_right.visibility = View.VISIBLE
                tv_right.setOnClickListener {
                    if (selectedIds != ",") {
                        // Splitting ",a,b," yields "", "a", "b" and "", so the empty pieces from
                        // the outer commas are skipped and one message is sent per picked id.
                        selectedIds.split(",").forEach {
                            if (it.isNotEmpty()) {
                                val textsendMessage = EMMessage.createImageSendMessage(uri, false, it)
                                EMClient.getInstance().chatManager().sendMessage(textsendMessage)
                            }

                        }
                        // The screen closes right after handing the messages to the chat manager,
                        // with no callback attached to wait for.
                        finish()
                    }else{
                        runOnUiThread {
                            Toast.makeText(this,"请选择联系人",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            //分享文本
            4 -> {
                tv_right.text = getString(R.string.send)
                headerTitle.text = getString(R.string.select_contact)
                tv_right.visibility = View.VISIBLE
                tv_right.setOnClickListener {
                    if (selectedIds != ",") {
                        selectedIds.split(",").forEach {
                            if(it.isNotEmpty()) {
                                val textsendMessage = EMMessage.createTxtSendMessage(text, it)
                                EMClient.getInstance().chatManager().sendMessage(textsendMessage)
                            }
                        }
                        finish()
                    }else{
                        runOnUiThread {
                            Toast.makeText(this,"请选择联系人",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            //分享卡片
            5 -> {
                tv_right.text = getString(R.string.share)
                headerTitle.text = getString(R.string.select_contact)
                tv_right.visibility = View.VISIBLE
                tv_right.setOnClickListener {
                    // Without a share map the else branch runs, so the pick-a-contact toast
                    // appears even when contacts are picked.
                    if (selectedIds != "," && shareMap != null) {
                        selectedIds.split(",").forEach {
                            if(it.isNotEmpty()) {
                                // The whole map is the message payload and its "share_type" entry
                                // is passed as the type string; the lazy value cannot become null
                                // after the check above.
                                val message = messageBuilder.createCustomMessage(it,shareMap!!, shareMap!!["share_type"].toString(), false)
                                EMClient.getInstance().chatManager().sendMessage(message)
                            }
                        }
                        finish()
                    }else{
                        runOnUiThread {
                            Toast.makeText(this,"请选择联系人",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        iv_back.setOnClickListener {
            finish()
        }
        initSwipeRefresh()
        initRecyclerView()

        // Action ids 0 and 3 are IME_ACTION_UNSPECIFIED and IME_ACTION_SEARCH; the keyword is
        // taken only when a key event comes with the action, and it applies when onComplete
        // filters the reloaded list. Returning false leaves default handling in place.
        et_keyword.setOnEditorActionListener { _, actionId, event ->
            if (actionId == 0 || actionId == 3) {
                if (event != null) {
                    hideKeyboard()
                    keyword = et_keyword.text.toString().trim()
                    presenter.loadFriends(prefs!!)
                }
            }
            false
        }
    }

    /**
     * Type 2 carries the new group's "groupid" and opens ChatActivity as a group chat before this
     * screen closes; type 3 only closes it, and other types are ignored.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 2) {
            hideLoading2()
            startActivity<ChatActivity>("username" to result["groupid"].toString(), "isGroup" to true)
            finish()
        }
        if (type == 3) {
            hideLoading2()
            finish()
        }
    }

    /**
     * Reloading on each resume also performs the first load, since initView does not, and
     * refreshes the list after returning from AddFriendActivity.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadFriends(prefs!!)
    }

    fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter is given presenter.friends, the same list object that onComplete later
        // refills.
        recyclerView.adapter = ContactsAdapter(recyclerView.context,status,presenter.friends)
        (recyclerView.adapter as ContactsAdapter).listener = object : AddressPickerListener {
            override fun setFavorite(id: String, favorite: Boolean) {
                // Removing ",id," before re-adding keeps each id at most once: from ",a,b,",
                // unchecking b gives ",a,", checking c gives ",a,c,", and checking a again gives
                // ",b,a,".
                selectedIds = selectedIds.replace(",$id,",",")
                if (favorite) {
                    selectedIds += "$id,"
                }
            }
        }
    }

    fun initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // Starting in the refreshing state keeps the spinner visible until onComplete or onFailure
        // clears it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            presenter.loadFriends(prefs!!)
        }
    }

    /**
     * Each call narrows whatever the presenter last loaded, with case-sensitive matching; keyword
     * "li" and excludedIds ",7," keep a user "alice" with id 3 but drop id 7.
     */
    override fun onComplete() {
        val data = arrayListOf<UserItem>()
        for (user in presenter.friends) {
            // With no keyword and nothing excluded every friend is kept. Otherwise the excluded
            // ids are left out, and only friends whose username contains the keyword are kept.
            if (keyword == "" && excludedIds == ",") {
                if (excludedIds != ",") {
                    if (excludedIds.indexOf(",${user.id},") == -1) {
                        data.add(user)
                    }
                }else{
                    data.add(user)
                }
            }else{
                if (user.username.indexOf(keyword) != -1) {
                    if (excludedIds.indexOf(",${user.id},") == -1) {
                        data.add(user)
                    }
                }
            }
        }
        // Refilling the list in place, rather than assigning a new one, keeps the object handed to
        // ContactsAdapter, so notifyDataSetChanged below shows the filtered rows.
        presenter.friends.clear()
        for (datum in data) {
            presenter.friends.add(datum)
        }
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
