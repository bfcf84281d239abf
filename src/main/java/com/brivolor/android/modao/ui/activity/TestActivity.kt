/*
 * Serves as a launcher screen. Each labelled view in activity_text gets a click listener that
 * opens one other screen through Anko's startActivity. The activity keeps no state of its own and
 * only turns taps into navigation.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.DrivinglicenseDialogActivity
import kotlinx.android.synthetic.main.activity_text.*
import org.jetbrains.anko.startActivity

class TestActivity : BaseActivity(){
    /**
     * The synthetic view references used in initView come from the activity_text import, so this
     * layout id and that import must name the same layout.
     */
    override fun getLayoutId(): Int = R.layout.activity_text

    override fun initView() {
        tv_myorder.setOnClickListener {
            startActivity<UserOrderListActivity>()
        }
        tv_pay.setOnClickListener {
            startActivity<MyWalletActivity>()
        }
        tv_zulin.setOnClickListener {
            startActivity<LeaseTypeListActivity>()
        }
        tv_zulininfo.setOnClickListener {
            startActivity<LeaseInfoActivity>()
        }
        tv_zulinsearch.setOnClickListener {
            startActivity<LeaseSearchActivity>()
        }
        tv_fengmian.setOnClickListener {
            // Passes a fixed path on local device storage as the "url" extra, so
            // VideoCoverActivity receives a file path rather than a network address.
            startActivity<VideoCoverActivity>(
                    "url" to "/storage/emulated/0/Download/hgfgDCzEt26RgYJOImOjcHJ89VB8wsVLiVbJF45Qsmur3tyqFUdk8FgfsEuWtN9y.mp4/hgfgDCzEt26RgYJOImOjcHJ89VB8wsVLiVbJF45Qsmur3tyqFUdk8FgfsEuWtN9y.mp4"
            )
        }
        tv_city.setOnClickListener {
            startActivity<LeaseCityActivity>()
        }
        tv_sign.setOnClickListener {
            // One tap starts both screens in turn, so the signing screen is launched after the
            // driving-licence dialog activity.
            startActivity<DrivinglicenseDialogActivity>()
            startActivity<PersonalSignActivity>()
        }
        tv_order_comment.setOnClickListener {
            startActivity<OrderCommentActivity>()
        }
        tv_order_info.setOnClickListener {
            startActivity<UserOrderInfoActivity>()
        }
        tv_zz_user.setOnClickListener {
            startActivity<OrganizationMembersActivity>()
        }
        tv_zz_xx.setOnClickListener {
            startActivity<OrganizationEditActivity>()
        }
    }
}
