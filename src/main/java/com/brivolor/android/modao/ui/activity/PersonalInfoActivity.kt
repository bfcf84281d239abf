/*
 * Shows a user's profile page: a header filled from a detail map, three tabbed fragments for that
 * user, and follow, message, block, share and complaint actions. initViews builds the tabs, asks
 * the presenter for the detail when an id was passed, and wires the follow buttons. The presenter
 * answers through onMapResult, which branches on an integer type to rebind the header, swap the
 * follow controls or show a toast. The hasFollower flag links those results to the two back
 * handlers, which return it with the caller's list position when one was given.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.google.android.material.appbar.AppBarLayout
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.ui.fragment.CarFriendFragment
import com.brivolor.android.modao.ui.fragment.MyCarFragment
import com.brivolor.android.modao.ui.fragment.StaggeredFragment
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.personal_info.*

import org.jetbrains.anko.startActivity

import unnamed.ActionSheetDialog
import unnamed.MessageView
import unnamed.TabEntry
import unnamed.UserPresenter

/**
 * MessageView lets UserPresenter report back to this screen; the one-line overrides below only
 * forward to BaseActivity, so onFailure and onMapResult are the handlers with their own behavior.
 */
class PersonalInfoActivity : BaseActivity(), MessageView {

    override fun onFailureWithCode(type: Int, msg: String, code: Int) = super.onFailureWithCode(type, msg, code)

    override fun onMessage(msg: String) = super.onMessage(msg)

    override fun onComplete() = super.onComplete()

    override fun onListResult(type: Int, result: List<Map<String, Any>>) = super.onListResult(type, result)

    override fun showMessage(msg: String) = super.showMessage(msg)

    override fun onStatus(type: Int) = super.onStatus(type)

    override fun onCancel() = super.onCancel()

    /**
     * Lazy, so the presenter is built with this activity on first use in initViews.
     */
    val presenter: UserPresenter by lazy { UserPresenter(this) }
    /**
     * 0 means no user id was passed, and then the detail is neither loaded nor reloaded after a
     * type 16 result.
     */
    val userIdExtra: Int by lazy { intent.getIntExtra("id", 0) }
    /**
     * -1 means the caller gave no list position, so leaving the screen just finishes without
     * setting a result.
     */
    val positionExtra: Int by lazy { intent.getIntExtra("position", -1) }

    override fun getLayoutId() = R.layout.personal_info

    /**
     * Last known follow state, written by type 11 and type 12 results and sent back to the caller
     * as has_follower.
     */
    var hasFollower = false

    /**
     * Builds the tabs, starts the detail load and sets up click and scroll handling; the header
     * stays empty until a type 11 result arrives.
     */
    override fun initViews() {

        // All three tab fragments get the same user id, so every tab shows data for the profile
        // being viewed.
        val fragments by lazy {
            mutableListOf(
                    TabEntry("动态", StaggeredFragment.create("1", userIdExtra)),
                    TabEntry("车友圈", CarFriendFragment.newInstance(2, userIdExtra)),
                    TabEntry("车库", MyCarFragment(userIdExtra)))
        }
        if (userIdExtra != 0) {
            presenter.loadDetail(prefs!!, userIdExtra.toString())
        }
        val ad = ViewPagerAdapter(fragments, supportFragmentManager)
        // The off-screen limit equals the adapter's page count, three here, so no tab fragment is
        // dropped while switching tabs.
        viewPager.offscreenPageLimit = ad.count
        viewPager.adapter = ad
        tabLayout.setupWithViewPager(viewPager)

        // Same logic as onKeyUp: with a caller position, the launching intent is reused to return
        // position and has_follower as RESULT_OK.
        iv_back.setOnClickListener {
            if (positionExtra != -1) {
                val intent = intent
                intent.putExtra("position", positionExtra)
                intent.putExtra("has_follower", hasFollower)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }

        // The map value is compared with an Int, so this matches only when the stored id equals
        // userIdExtra; on one's own profile the follow and message controls are hidden and the
        // background becomes tappable.
        if (MApplication.userInfo["id"] == userIdExtra) {
            iv_follow.visibility = View.GONE
            has_follow.visibility = View.GONE
            iv_messgae.visibility = View.GONE
            iv_bg.setOnClickListener {
                val dialog: ActionSheetDialog = ActionSheetDialog(this)
                dialog.setup()
                dialog.setTitle("是否确认更换背景？")
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.addItem("确定", ActionSheetDialog.ActionSheetStyle.Write, {
                    // The picked image comes back through onActivityResult, which passes it to
                    // presenter.setBackground.
                    selectPic("image", false)
                })
                dialog.show()
            }
        } else {
            // For another user the unfollow control shows first; a type 11 result then sets the
            // real follow state.
            iv_follow.visibility = View.GONE
            has_follow.visibility = View.VISIBLE
        }

        // true asks to follow and the has_follow button passes false to unfollow; the type 12
        // branch of onMapResult applies a returned status to these buttons.
        iv_follow.setOnClickListener {
            presenter.toggleFollow(prefs!!, userIdExtra.toString(), true)
        }

        has_follow.setOnClickListener {
            presenter.toggleFollow(prefs!!, userIdExtra.toString(), false)
        }

        // verticalOffset is 0 when expanded and goes negative while collapsing; with a 600 px
        // toolbar layout, an offset of -200 reaches the -200 threshold and gives the toolbar its
        // solid background, while -100 keeps it transparent and clears the title.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset <= -toolbar_layout.height / 3) {
                toolbar_layout.setExpandedTitleColor(resources.getColor(android.R.color.transparent))
                toolbar_layout.setCollapsedTitleTextColor(resources.getColor(R.color.colorAccent))
                toolbar.background = getDrawable(R.color.background)
            } else {
                toolbar_layout.title = ""
                toolbar.background = getDrawable(android.R.color.transparent)
            }
        })
    }

    /**
     * Every failure type is shown the same way, as a short toast of the message.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Values are read with toString, so a missing key is shown as the text "null".
        if (type == 11) {
            iv_head?.apply {
                ImageUtils.load(this@PersonalInfoActivity, result["avatar"].toString(), iv_head, 10)
            }
            iv_head.setOnClickListener {
                startActivity<ShowPhotoActivity>("urls" to mutableListOf(result["avatar"].toString()))
            }
            tv_name?.apply {
                tv_name.text = result["name"].toString()
            }
            tv_carname?.apply {
                tv_carname.text = Common.getShowCar(result["show_car"].toString())
            }
            // extra must be present and non-empty as text before the cast to a map; otherwise all
            // three counters show 0.
            if (result.containsKey("extra")&&result["extra"].toString().length>0) {
                val extra = result["extra"] as MutableMap<String, Any>
                tv_follow?.apply {
                    tv_follow.text = extra["followings_count"].toString()
                }
                tv_fans?.apply {
                    tv_fans.text = extra["followers_count"].toString()
                }
                tv_zan?.apply {
                    tv_zan.text = extra["feeds_count"].toString()
                }
            } else {
                tv_follow?.apply {
                    tv_follow.text = "0"
                }
                tv_fans?.apply {
                    tv_fans.text = "0"
                }
                tv_zan?.apply {
                    tv_zan.text = "0"
                }
            }
            tv_tips?.apply {
                tv_tips.text = result["label"].toString()
            }
            iv_sex?.apply {
                // sex is parsed as an Int: 2 selects the nv drawable, any other number nan, and
                // non-numeric text throws NumberFormatException.
                if (result["sex"].toString().toInt() == 2) {
                    iv_sex.setImageResource(R.drawable.nv)
                } else {
                    iv_sex.setImageResource(R.drawable.nan)
                }
            }
            tv_desc?.apply {
                // address and job are joined with no separator.
                tv_desc.text = "" + result["address"] + result["job"]
            }
            // toBoolean is true only for the text "true", ignoring case; a followed user gets the
            // unfollow control and the message button.
            if (result["has_follower"].toString().toBoolean()) {
                hasFollower = true
                iv_follow.visibility = View.GONE
                has_follow.visibility = View.VISIBLE
                iv_messgae.visibility = View.VISIBLE
            } else {
                hasFollower = false
                iv_follow.visibility = View.VISIBLE
                has_follow.visibility = View.GONE
                iv_messgae.visibility = View.GONE
            }
            // On one's own profile this overrides the follow state above and hides all three
            // controls.
            if (MApplication.userInfo["id"] == result["id"]) {
                iv_follow.visibility = View.GONE
                has_follow.visibility = View.GONE
                iv_messgae.visibility = View.GONE
            }
            // These listeners capture this result map, so each new type 11 result replaces them
            // with handlers using fresh data.
            iv_messgae.setOnClickListener {
                startActivity<ChatActivity>("username" to result["id"].toString(), "isGroup" to false)
            }
            iv_sandian.setOnClickListener {
                val dialog: ActionSheetDialog = ActionSheetDialog(this)
                dialog.setup()
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.addItem("分享", ActionSheetDialog.ActionSheetStyle.Write, {
                    // The description's pronoun follows the same sex == 2 test as the icon above.
                    val shareDesc = when {
                        result["sex"].toString().toInt() == 2 -> result["name"].toString() + "骑士已经加入摩道，赶快来关注她"
                        else -> result["name"].toString() + "骑士已经加入摩道，赶快来关注他"
                    }
                    // share_id and share_uri use the intent's id, while image, car and sex come
                    // from the loaded detail.
                    startActivity<ShareDialogActivity>("sharemap" to mutableMapOf(
                            "share_id" to userIdExtra,
                            "share_type" to "share_moyou",
                            "share_title" to MApplication.userInfo["name"].toString() + "邀请你加入摩道骑士大家庭",
                            "share_desc" to shareDesc,
                            "share_image" to result["avatar"].toString(),
                            "show_car" to result["show_car"].toString(),
                            "share_uri" to "?moyou=${userIdExtra}",
                            "sex" to result["sex"].toString()))
                })
                // Only another user's profile gets a block entry; blacked chooses adding or
                // removing, and one's own profile offers just share and complaint.
                if (MApplication.userInfo["id"] != result["id"] && !result["blacked"].toString().toBoolean()) {
                    dialog.addItem("加入黑名单", ActionSheetDialog.ActionSheetStyle.Write, {
                        presenter.blockUser(prefs!!, result["id"].toString())
                    })
                } else if (MApplication.userInfo["id"] != result["id"] && result["blacked"].toString().toBoolean()) {
                    dialog.addItem("移除黑名单", ActionSheetDialog.ActionSheetStyle.Write, {
                        presenter.unblockUser(prefs!!, result["id"].toString())
                    })
                }
                dialog.addItem("投诉", ActionSheetDialog.ActionSheetStyle.Red, {
                    // The complaint map fills both the target fields and the user fields with this
                    // user's id and name.
                    var map = LinkedHashMap<String, String>()
                    map.put("id", result["id"].toString())
                    map.put("title", result["name"].toString())
                    map.put("uname", result["name"].toString())
                    map.put("uid", result["id"].toString())
                    map.put("type", "user")
                    startActivity<ComplaintActivity>("map" to map)

                })
                dialog.show()
            }

            // The background is loaded on every type 11 result, so the reload after a type 16
            // result shows a newly set image.
            val bg = result["bg"].toString()
            ImageUtils.load(this@PersonalInfoActivity, bg, iv_bg)
        }
        // Same button switching as the type 11 branch, driven by the status value instead of
        // has_follower.
        if (type == 12) {
            if (result["status"].toString().toBoolean()) {
                hasFollower = true
                iv_follow.visibility = View.GONE
                has_follow.visibility = View.VISIBLE
                iv_messgae.visibility = View.VISIBLE
            } else {
                hasFollower = false
                iv_follow.visibility = View.VISIBLE
                has_follow.visibility = View.GONE
                iv_messgae.visibility = View.GONE
            }
        }
        // After the change is confirmed, the detail is requested again so the header reflects it.
        if (type == 16) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
            if (userIdExtra != 0) {
                presenter.loadDetail(prefs!!, userIdExtra.toString())
            }
        }
        // These results do not reload the detail, so the sheet keeps building its block entry from
        // the blacked value of the last type 11 result.
        if (type==21){
            Toast.makeText(this, "移除黑名单成功", Toast.LENGTH_SHORT).show()
        }
        if (type==20){
            Toast.makeText(this, "加入黑名单成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only a successful image pick with data is handled; the node value of the returned map is
     * sent to setBackground.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            val map = data.getSerializableExtra("map") as MutableMap<String, Any>
            presenter.setBackground(prefs!!, map["node"].toString())
        }
    }

    /**
     * Back on key up gets the same result handling as the back arrow, and returning true consumes
     * the event so the default back handling does not run.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (positionExtra != -1) {
                val intent = intent
                intent.putExtra("position", positionExtra)
                intent.putExtra("has_follower", hasFollower)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }


}
