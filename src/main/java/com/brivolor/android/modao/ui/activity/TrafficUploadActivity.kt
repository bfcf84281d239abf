/*
 * Offers a menu of road-condition categories. Each row's click listener opens TrafficMapActivity
 * with a "type" string extra naming the category. The back arrow finishes the activity.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_trafice_upload.*
import org.jetbrains.anko.startActivity

class TrafficUploadActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_trafice_upload

    override fun initView() {
        super.initView()
        headerTitle.text = getString(R.string.traffic_upload)
        iv_back.setOnClickListener { finish() }
        lin_jiancha.setOnClickListener {
            // The "type" string is the only thing that tells these launches apart, since every row
            // opens the same activity. Each row must keep its own distinct value.
            startActivity<TrafficMapActivity>("type" to "让你哭")
        }
        lin_shigu.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "事故")
        }
        lin_feipuzhuang.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "非铺装")
        }
        lin_yongdu.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "拥堵")
        }
        lin_duandao.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "断道")
        }
        lin_shigong.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "施工")
        }
        iv_tsqk.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "特殊")
        }
        lin_sxt.setOnClickListener {
            startActivity<TrafficMapActivity>("type" to "摄像头")
        }
    }
}
