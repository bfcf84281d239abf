/*
 * A menu screen that offers three ways to add a friend: user search, radar and code scanning. The
 * back arrow closes it, and each option opens its own activity.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import org.jetbrains.anko.startActivity
import unnamed.ViewIds

class AddFriendActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_add_friend
    }

    override fun initViews() {
        findViewById<TextView>(ViewIds.headerTitle).setText(getString(R.string.add_friend))
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(ViewIds.lin_search).setOnClickListener {
            startActivity<UserSearchActivity>()
            // Each option finishes this screen right after starting the next one, so pressing back
            // from the opened screen skips this menu.
            finish()
        }
        findViewById<RelativeLayout>(ViewIds.rl_radar).setOnClickListener {
            startActivity<RadarActivity>()
            finish()
        }
        findViewById<LinearLayout>(ViewIds.lin_saoma).setOnClickListener {
            startActivity<ScanActivity>()
            finish()
        }
    }
}
