/*
 * Chat settings screen for one contact named by the "username" extra. It shows the contact's name
 * and avatar from MApplication.chatUsers, opens message search and the profile, and toggles
 * pinning and blocking. Pinning writes to both DataStore and the in-memory MApplication.topUsers
 * map so the two stay in step, while blocking calls the EMClient contact manager directly. The
 * delete action opens TDialogActivity for confirmation, and a confirmed result calls
 * presenter.toggleFollow. A type 12 map result hides the loading view, removes any pin, returns
 * RESULT_OK and closes the screen.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import org.jetbrains.anko.startActivity

import unnamed.DataStore
import unnamed.DebouncedClickListener
import unnamed.MessageView
import unnamed.TopUser
import unnamed.UserPresenter
import unnamed.ViewIds

/**
 * 聊天设置
 */
class ChatSettingActivity : BaseActivity(), MessageView {


    val username by lazy { intent.getStringExtra("username") }

    val presenter by lazy { UserPresenter(this@ChatSettingActivity) }

    /**
     * Snapshot of the blocked usernames, read once in initView; toggling the switch later does not
     * update it.
     */
    var blackList: List<String> = ArrayList()

    override fun onMapResult(type: Int, result: Map<String, Any>) {


        when(type){

            // Only result type 12 is handled, and all others are ignored. The cached top entry is
            // dropped only when this user is pinned.
            12->{

                hideLoading2()
                if (MApplication.topUsers.containsKey(username)) {
                    DataStore.getInstance().unpinChat(username)
                    MApplication.topUsers.remove(username)
                }
                // Hands back the intent this screen was started with, so the caller receives the
                // same "username" extra.
                setResult(Activity.RESULT_OK, this.intent)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_chat_setting
    }

    override fun initView() {

        // Falls back to the raw username as the title when the contact is not in the chatUsers
        // cache; the avatar below falls back to an empty image path in the same way.
        if (MApplication.chatUsers.containsKey(username))
            findViewById<TextView>(ViewIds.headerTitle).text = MApplication.chatUsers[username]!!.name
        else
            findViewById<TextView>(ViewIds.headerTitle).text = username

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener({ finish() })

        if (MApplication.chatUsers.containsKey(username))
            ImageUtils.load(this@ChatSettingActivity, MApplication.chatUsers[username]!!.image, findViewById<ImageView>(ViewIds.iv_head), 10)
        else
            ImageUtils.load(this@ChatSettingActivity, "", findViewById<ImageView>(ViewIds.iv_head), 10)

        findViewById<LinearLayout>(ViewIds.lin_history).setOnClickListener({
            startActivity<ChatSearchActivity>(
                    "username" to username
            )
        })

        findViewById<RelativeLayout>(ViewIds.rl_head).setOnClickListener({

            // The username must be a numeric string here, since toInt throws otherwise.
            startActivity<PersonalInfoActivity>("id" to username.toInt())
        })

        // The checked state is set before the listener is attached, so showing the current pin
        // state does not pin or unpin again.
        findViewById<Switch>(ViewIds.sw_top).isChecked = MApplication.topUsers.containsKey(username)
        findViewById<Switch>(ViewIds.sw_top).setOnCheckedChangeListener { _, isChecked ->

            //设置置顶
            if (isChecked) {


                if (MApplication.chatUsers.containsKey(username)) {

                    val user = mutableMapOf<String, Any?>(

                            "id" to username,
                            "name" to MApplication.chatUsers[username]!!.name,
                            "image" to MApplication.chatUsers[username]!!.image,
                            "isgroup" to false
                    )

                    DataStore.getInstance().pinChat(user)
                    MApplication.topUsers.put(username, TopUser(user))

                } else {

                    // With no cached contact, the pin is stored with an empty name and image.
                    val user = mutableMapOf<String, Any?>(

                            "id" to username,
                            "name" to "",
                            "image" to "",
                            "isgroup" to false
                    )

                    DataStore.getInstance().pinChat(user)
                    MApplication.topUsers.put(username, TopUser(user))
                }

            } else {
                DataStore.getInstance().unpinChat(username)
                MApplication.topUsers.remove(username)
            }
        }

        blackList = EMClient.getInstance().contactManager().blackListUsernames
        // As with the pin switch, the initial state is set before the listener, so opening the
        // screen does not call the blacklist methods.
        findViewById<Switch>(ViewIds.sw_noshow).isChecked = blackList.contains(username)
        findViewById<Switch>(ViewIds.sw_noshow).setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                EMClient.getInstance().contactManager().addUserToBlackList(username, true)
            } else {
                EMClient.getInstance().contactManager().removeUserFromBlackList(username)
            }
        }

        findViewById<TextView>(ViewIds.tv_delete).setOnClickListener(object : DebouncedClickListener() {

            override fun onDebouncedClick(view: View) {

                val intent = Intent(this@ChatSettingActivity, TDialogActivity::class.java)
                // LinkedHashMap keeps the three dialog texts in insertion order and is passed as a
                // Serializable extra.
                val diagmap = LinkedHashMap<String, String>()
                diagmap.put("message_title", "是否退出群组")
                diagmap.put("comfirm_title", "退出群组")
                diagmap.put("cancel_title", "取消")
                intent.putExtra("map", diagmap)
                startActivityForResult(intent, Common.RESULT_COMMON_DIALOG)
            }
        })
    }

    /**
     * 自定义对话框
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Common.RESULT_COMMON_DIALOG) {
            // A missing "status" extra reads as 0, so only an explicit 1 from the dialog starts
            // the deletion.
            if ((data != null) && (data.getIntExtra("status", 0) == 1)) {

                showLoading("正在删除好友，请稍候")

                // Calls toggleFollow with false; prefs must be non-null at this point.
                presenter.toggleFollow(prefs!!, username, false)
            }
        }
    }
}
