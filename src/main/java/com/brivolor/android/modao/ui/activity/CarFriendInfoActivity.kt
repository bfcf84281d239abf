/*
 * Shows one car-friend circle: a header filled from the circle's detail map, a follow or unfollow
 * toggle, and three StaggTopicFragment tabs keyed by the same carId. Each onResume asks
 * BrandPresenter for the detail, and the answer comes back through onMapResult with type 2, which
 * fills the header and binds the click handlers. Follow and unfollow answers arrive as types 5 and
 * 6. They flip the two buttons and reload the detail. The joinPending flag spans that round trip,
 * so a join confirmed from the dialog ends by opening the circle settings once the reload reports
 * the user as following.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast

import com.google.android.material.appbar.AppBarLayout
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.ui.fragment.StaggTopicFragment
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.car_friend_info.*

import org.jetbrains.anko.startActivity

import unnamed.AlertDialogBuilder
import unnamed.BrandPresenter
import unnamed.TabEntry
import unnamed.ViewCallback

class CarFriendInfoActivity : BaseActivity(), ViewCallback {
    val presenter by lazy { BrandPresenter(this) }
    val carId by lazy { intent.getIntExtra("id", 0) }
    // set when the user confirmed joining from the dialog, so the settings open once the detail reloads
    var joinPending = false

    override fun getLayoutId() = R.layout.car_friend_info
    override fun onLoadFailed() {}
    override fun onLoaded() {}

    override fun initView() {
        var mFragments = mutableListOf<TabEntry>(
            TabEntry("最新", StaggTopicFragment("1", carId)),
            TabEntry("最热", StaggTopicFragment("2", carId)),
            TabEntry("精华", StaggTopicFragment("3", carId))
        )
        val adapter = ViewPagerAdapter(mFragments, supportFragmentManager)
        // The limit equals the tab count (three), so the pager keeps every tab's fragment alive
        // instead of recreating it when the user swipes.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        iv_back.setOnClickListener { finish() }
        // Until the first detail answer arrives, the joined button shows and the follow button is
        // hidden.
        iv_follow.visibility = View.GONE
        has_follow.visibility = View.VISIBLE
        iv_follow.setOnClickListener {
            presenter.follow(prefs!!, carId.toString())
        }
        has_follow.setOnClickListener {
            presenter.unfollow(prefs!!, carId.toString())
        }

        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset <= -toolbar_layout.height / 3) {
                toolbar_layout.setExpandedTitleColor(resources.getColor(android.R.color.transparent))
                toolbar_layout.setCollapsedTitleTextColor(resources.getColor(R.color.colorAccent))
                toolbar.background = getDrawable(R.color.background)
            } else {
                // Near the expanded state the title is cleared and the toolbar is transparent, so
                // only the header image shows.
                toolbar_layout.title = ""
                toolbar.background = getDrawable(android.R.color.transparent)
            }
        })

    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 2) {
            var creator = result["creator"] as MutableMap<String, Any?>
            var bg = result["bg"] as? MutableMap<*, *>
            tv_name?.text = creator["name"].toString()
            iv_head?.let {
                ImageUtils.load(this, creator["avatar"].toString(), iv_head, 10)
            }
            // bg may be a nested map holding a url, or a plain value. The cast at 71 yields null
            // for a non-map, and the fallback then uses result["bg"] as text.
            val url = bg?.let { bg["url"].toString() }
                ?: kotlin.run { result["bg"].toString() }
            iv_background?.let {
                ImageUtils.load(this, url, iv_background)
            }
            tv_cname?.text = result["name"].toString()
            tv_number?.text = "圈友" + result["followers_count"]
            tv_tips?.text = result["desc"].toString()
            iv_share.setOnClickListener {
                startActivity<ShareDialogActivity>(
                    "sharemap" to mutableMapOf(
                        "share_id" to carId,
                        "share_type" to "share_carcircle",
                        "share_title" to MApplication.userInfo["name"]
                            .toString() + "邀请你加入车友圈",
                        "share_desc" to result["name"].toString(),
                        "share_uri" to "?carcircle=$carId",
                        "share_image" to url
                    )
                )
            }
            // toBoolean is true only for the text "true" in any case, so a missing key, whose text
            // is "null", counts as not followed.
            if (result["has_followed"].toString().toBoolean()) {
                has_follow?.visibility = View.VISIBLE
                iv_follow?.visibility = View.GONE
            } else {
                has_follow?.visibility = View.GONE
                iv_follow?.visibility = View.VISIBLE
            }
            lin_personal.setOnClickListener {
                // The creator id must parse as an Int, or toInt throws when the row is tapped.
                startActivity<PersonalInfoActivity>("id" to creator["id"].toString().toInt())
            }
            iv_user.setOnClickListener {
                // This reads the has_followed value captured for this detail answer, so it changes
                // only after a new type 2 answer rebinds the listener.
                if (result["has_followed"].toString().toBoolean()) {
                    startActivity<CarfriendSettingActivity>(
                        "id" to carId,
                        "isfollow" to result["has_followed"].toString().toBoolean(),
                        "desc" to result["desc"].toString(),
                        "name" to result["name"].toString()
                    )
                } else {
                    var dialog = AlertDialogBuilder(this)
                    dialog.builder()
                    dialog.setTitle("温馨提醒")
                    dialog.setMessage("请加入车友圈后再进行相关操作")
                    dialog.setPositiveButton("确认加入", View.OnClickListener {
                        presenter.follow(prefs!!, carId.toString())
                        // Joining is asynchronous. The flag is checked again only when the type 5
                        // answer triggers a new type 2 answer.
                        joinPending = true
                    })
                    dialog.setNegativeButton("取消", View.OnClickListener {
                        joinPending = false
                    })
                    dialog.show()
                }
            }
            if (joinPending) {
                // The flag is cleared before the click, so a single confirmation leads to a single
                // automatic settings click.
                joinPending = false
                iv_user.performClick()
            }

        }
        // Type 5 follows the success path of a follow request and type 6 that of an unfollow. Both
        // reload the detail so the member count and the has_followed value are refreshed.
        if (type == 5) {
            Toast.makeText(this, "加入圈子成功", Toast.LENGTH_SHORT).show()
            has_follow?.visibility = View.VISIBLE
            iv_follow?.visibility = View.GONE
            presenter.loadBrandDetail(prefs!!, carId.toString())
        }
        if (type == 6) {
            Toast.makeText(this, "退出圈子成功", Toast.LENGTH_SHORT).show()
            has_follow?.visibility = View.GONE
            iv_follow?.visibility = View.VISIBLE
            presenter.loadBrandDetail(prefs!!, carId.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // carId falls back to 0 when the intent has no id extra, and in that case no detail is
        // requested.
        if (carId != 0)
        presenter.loadBrandDetail(prefs!!, carId.toString())
    }


}
