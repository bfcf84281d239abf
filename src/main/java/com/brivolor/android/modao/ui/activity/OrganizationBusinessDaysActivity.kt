/*
 * Lets the user pick a start and an end business day from a fixed seven-entry weekday list, each
 * through SelectSingleDialogActivity launched with ActivityResultHelper. The chosen positions are
 * kept in startIndex and endIndex, which are also sent as "position" the next time that picker
 * opens. The matching title is shown in tv_start or tv_end. Saving returns the two displayed texts
 * to the caller as "start" and "end" with RESULT_OK and closes the screen.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.SelectSingleDialogActivity
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_organization_business_hours.*
import unnamed.ActivityResultHelper
import unnamed.DebouncedClickListener
import unnamed.IntentHandler

class OrganizationBusinessDaysActivity : BaseActivity() {
    /**
     * Both indices start at 0, so the first open of either picker passes position 0.
     */
    var startIndex = 0
    var endIndex = 0
    /**
     * Title and key hold the same string, and list order defines the index each picker returns.
     */
    val weekdays: MutableList<Map<String, Any>> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_organization_business_hours

    override fun initView() {
        headerTitle.text = "营业日"

        iv_back.setOnClickListener { finish() }

        weekdays.add(mutableMapOf("title" to "周一", "key" to "周一"))
        weekdays.add(mutableMapOf("title" to "周二", "key" to "周二"))
        weekdays.add(mutableMapOf("title" to "周三", "key" to "周三"))
        weekdays.add(mutableMapOf("title" to "周四", "key" to "周四"))
        weekdays.add(mutableMapOf("title" to "周五", "key" to "周五"))
        weekdays.add(mutableMapOf("title" to "周六", "key" to "周六"))
        weekdays.add(mutableMapOf("title" to "周日", "key" to "周日"))

        tv_start.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val map = mutableMapOf<String, Any>()
                map["position"] = startIndex
                map["list"] = weekdays
                map["title"] = "请选择开始营业日"
                val intent = Intent(this@OrganizationBusinessDaysActivity, SelectSingleDialogActivity::class.java)
                // The cast holds because mutableMapOf and mutableListOf create a LinkedHashMap and
                // an ArrayList, both Serializable, and the nested values are strings, an Int or
                // such maps.
                intent.putExtra("map", map as Serializable)
                ActivityResultHelper.create(this@OrganizationBusinessDaysActivity)
                    .startForResult(intent, object : IntentHandler {
                        override fun handleIntent(intent: Intent) {
                            // A missing "position" extra falls back to 0, and the returned value
                            // must lie in 0..6 or the weekdays lookup throws.
                            startIndex = intent.getIntExtra("position", 0)
                            tv_start.text = weekdays[startIndex]["title"].toString()
                        }
                    })
            }
        })
        tv_end.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val map = mutableMapOf<String, Any>()
                map["position"] = endIndex
                map["list"] = weekdays
                map["title"] = "请选择结束营业日"
                val intent = Intent(this@OrganizationBusinessDaysActivity, SelectSingleDialogActivity::class.java)
                intent.putExtra("map", map as Serializable)
                ActivityResultHelper.create(this@OrganizationBusinessDaysActivity)
                    .startForResult(intent, object : IntentHandler {
                        override fun handleIntent(intent: Intent) {
                            endIndex = intent.getIntExtra("position", 0)
                            tv_end.text = weekdays[endIndex]["title"].toString()
                        }
                    })
            }
        })

        tv_save.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // The results go onto the Intent that started this activity, so the caller gets
                // its own extras back alongside the two displayed texts, not the indices.
                intent.putExtra("start", tv_start.text.toString())
                intent.putExtra("end", tv_end.text.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }
}
