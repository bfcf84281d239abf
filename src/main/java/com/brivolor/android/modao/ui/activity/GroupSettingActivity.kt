/*
 * Shows a chat group's settings screen. On each resume it asks the presenter to fetch the group,
 * and onMapResult fills the title, name, member grid and notice and name links from the returned
 * map. Two switches control the chat: one blocks or unblocks group messages through the Hyphenate
 * group manager on a worker thread, and one pins or unpins the chat in both DataStore and
 * MApplication.topUsers, which are kept in step. Leaving the group goes through a confirmation
 * dialog started for result. onActivityResult then asks the presenter to leave, and a type 2
 * result unpins the group and finishes with RESULT_OK.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GroupHeadAdapter
import com.brivolor.android.modao.adapter.SpaceItemDecoration
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.EditGroupNameActivity
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.util.Common

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_group_setting.*

import org.jetbrains.anko.startActivity

import unnamed.AddressPicker
import unnamed.DataStore
import unnamed.DebouncedClickListener
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.TopUser

class GroupSettingActivity : BaseActivity(), ResultView {

    /**
     * Created lazily on first use in onResume, with this activity as its ResultView, so fetch and
     * leave results come back through onMapResult and onFailure.
     */
    val presenter by lazy { QrCodePresenter(this) }
    /**
     * Read from the "groupId" extra on first access; it is null if the launching intent lacks that
     * extra.
     */
    val groupId by lazy { intent.getStringExtra("groupId") }
    /**
     * Hyphenate's copy of the group, loaded in initView and read again to restore the block switch
     * after a failed block.
     */
    var currentGroup: EMGroup? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_group_setting
    }

    /**
     * This and the following overrides only delegate to the inherited implementation.
     */
    override fun onFailureWithCode(type: Int, msg: String, code: Int) {
        super.onFailureWithCode(type, msg, code)
    }

    override fun onMessage(msg: String) {
        super.onMessage(msg)
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        super.onListResult(type, result)

    }

    override fun onStatus(type: Int) {
        super.onStatus(type)
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        lin_qrcode.setOnClickListener { startActivity<GroupCodeActivity>("id" to groupId) }
        // Stays hidden until onMapResult knows the member count.
        lin_more.visibility = View.GONE
        sw_noshow.setOnCheckedChangeListener { _, b ->
            if (b) {
                // blockGroupMessage is a blocking call, so it runs on a worker thread. On failure
                // the user is told and the switch goes back to the group's cached state.
                object : Thread() {
                    override fun run() {
                        try {
                            EMClient.getInstance().groupManager().blockGroupMessage(groupId)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            runOnUiThread {
                                Toast.makeText(this@GroupSettingActivity, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show()
                                sw_noshow.isChecked = currentGroup?.isMsgBlocked == true
                            }
                        }
                    }

                }.start()
            } else {
                // Unblocking also runs off the main thread, but a failure here is only logged.
                object : Thread() {
                    override fun run() {
                        try {
                            EMClient.getInstance().groupManager().unblockGroupMessage(groupId)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }

                }.start()
            }

        }
        sw_top.setOnCheckedChangeListener { _, b ->
            if (b) {
                // Pin entry with id, name, image and isgroup keys; name and image come from the
                // conversationInfos cache, and the !! throws if the group is not cached there.
                val map = mutableMapOf<String, Any?>()
                map["id"] = groupId
                map["name"] = MApplication.conversationInfos[groupId]!!.name
                map["image"] = MApplication.conversationInfos[groupId]!!.image
                map["isgroup"] = false
                DataStore.getInstance().pinChat(map)
                MApplication.topUsers[groupId] = TopUser(map)
            } else {
                DataStore.getInstance().unpinChat(groupId)
                MApplication.topUsers.remove(groupId)
            }
        }
        lin_history.setOnClickListener {
            startActivity<ChatSearchActivity>("username" to groupId)
        }
        // The listeners above are attached before the switches are set here, so setting either
        // switch to true also runs its listener.
        currentGroup = EMClient.getInstance().groupManager().getGroup(groupId)
        // isMsgBlocked is null when no group was found, so the switch defaults to off.
        if (currentGroup?.isMsgBlocked == null) {
            sw_noshow.isChecked = false
        } else {
            sw_noshow.isChecked = currentGroup?.isMsgBlocked!!
        }
        sw_top.isChecked = MApplication.topUsers.containsKey(groupId)
        // Debounced so that quick repeated taps do not open several confirmation dialogs.
        tv_delete.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val intent = Intent(this@GroupSettingActivity, TDialogActivity::class.java)
                val diagmap = mutableMapOf<String, Any>()
                diagmap["message_title"] = "是否退出群组"
                diagmap["comfirm_title"] = "退出群组"
                diagmap["cancel_title"] = "取消"
                // mutableMapOf returns a LinkedHashMap, which is Serializable, so the cast lets
                // the whole map travel as one extra.
                intent.putExtra("map", diagmap as Serializable)
                startActivityForResult(intent, Common.RESULT_COMMON_DIALOG)

            }
        })
    }

    override fun onFailure(type: Int, msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        hideLoading2()
    }

    /**
     * Refetches on every resume, so changes made in the name or notice screens show up on return.
     */
    override fun onResume() {
        super.onResume()
        showLoading("数据查询中，请稍后")
        presenter.fetchGroup(prefs!!, groupId)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        //查询群结果
        if (type == 0) {
            hideLoading2()
            // For example, a group named "Team" with 12 affiliations shows "Team(12)".
            headerTitle.text = "${result["name"]}(${result["affiliations_count"]})"
            //显示群成员
            val member = result["affiliations"] as MutableList<MutableMap<String, Any>>
            val groupmember = mutableListOf<MutableMap<String, Any>>()
            // Only the first nine members are kept. With 14 members the grid shows 9 and lin_more
            // becomes visible.
            var index = 0
            for (map in member) {
                if (index < 9) {
                    groupmember.add(map)
                    index++
                }
            }
            var groupHeadAdapter = GroupHeadAdapter(this, groupmember, 1)
            recyclerView.setHasFixedSize(true)
            // The grid has five columns, so nine heads fill two rows.
            recyclerView.layoutManager =
                GridLayoutManager(recyclerView.context, 5)
            recyclerView.adapter = groupHeadAdapter
            // Without this guard, each resume would stack another spacing decoration onto the same
            // RecyclerView.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(SpaceItemDecoration(20, 5))
            }
            (recyclerView.adapter as GroupHeadAdapter).listener = object : AddressPicker {
                override fun hideLoading() {
                    startActivity<ContactsActivity>(
                        "status" to 2,
                        "id" to groupId,
                        "member" to member
                    )
                }

            }
            // lin_more appears whenever there are more than 9 members.
            if (member.size > 9) {
                lin_more.visibility = View.VISIBLE
            } else lin_more.visibility = View.GONE
            tv_name.text = result["name"].toString()
            // Swaps in an adapter holding every member, then hides the button.
            lin_more.setOnClickListener {
                groupHeadAdapter = GroupHeadAdapter(this, member, 1)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager =
                    GridLayoutManager(recyclerView.context, 5)
                recyclerView.adapter = groupHeadAdapter
                if (recyclerView.itemDecorationCount == 0) {
                    recyclerView.addItemDecoration(SpaceItemDecoration(20, 5))
                }
                lin_more.visibility = View.GONE
            }
            lin_notice.setOnClickListener {
                // Editing is allowed only when the owner field equals the current user's id,
                // compared as strings.
                val isdeit = result["owner"].toString() == MApplication.userInfo["id"].toString()
                startActivity<GroupNoticeActivity>(
                    "groupId" to groupId,
                    "desc" to result["description"].toString(),
                    "isedit" to isdeit
                )
            }
            lin_name.setOnClickListener {
                // Passes the current name so the editor can prefill it.
                startActivity<EditGroupNameActivity>("groupId" to groupId, "name" to result["name"])
            }
        }
        //是否退出群组
        if (type == 2) {
            hideLoading2()
            // The pinned entry is removed only if this group is pinned.
            if (MApplication.topUsers.containsKey(groupId)) {
                DataStore.getInstance().unpinChat(groupId)
                MApplication.topUsers.remove(groupId)
            }
            // Returns the intent that launched this screen as the result data.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog reports a confirmed exit as status 1; any other status, or a missing status
        // that defaults to 0, does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == Common.RESULT_COMMON_DIALOG) {
            data?.let {
                if (it.getIntExtra("status", 0) == 1) {
                    showLoading("正在删除好友，请稍候")
                    presenter.leaveGroup(prefs!!, groupId)
                }
            }
        }
    }
}
