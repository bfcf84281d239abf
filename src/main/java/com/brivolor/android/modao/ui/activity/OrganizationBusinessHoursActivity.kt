/*
 * Lets the user pick an opening and a closing business time from half-hour slots and returns both
 * as text to the caller. initView fills dataList with 48 maps, each holding a title and a key.
 * Tapping the start or end field packs that field's current position, the whole list and a prompt
 * into a map. It then opens SelectSingleDialogActivity through ActivityResultHelper, and the
 * returned position indexes dataList to update both the stored position and the field's text.
 * Saving copies the two displayed texts into the launching intent and finishes with RESULT_OK.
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

class OrganizationBusinessHoursActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_organization_business_hours
    }

    override fun initView() {
        headerTitle.text = "营业时间"
        iv_back.setOnClickListener {
            finish()
        }
        // Half-hour slots from 0:00 to 23:30
        for (i in 0..23) {
            // Title and key are the same unpadded string, so i = 9 adds "9:00" and then "9:30",
            // giving indices 18 and 19.
            val map = mutableMapOf<String, Any>()
            map["title"] = "$i:00"
            map["key"] = "$i:00"
            dataList.add(map)
            val map2 = mutableMapOf<String, Any>()
            map2["title"] = "$i:30"
            map2["key"] = "$i:30"
            dataList.add(map2)
        }
        tv_start.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val map = mutableMapOf<String, Any>()
                // Sends the last chosen index. Both positions start at 0, which is the "0:00"
                // slot.
                map["position"] = startPosition
                map["list"] = dataList
                map["title"] = "请选择开始营业时间"
                val intent = Intent(this@OrganizationBusinessHoursActivity, SelectSingleDialogActivity::class.java)
                // The cast works because mutableMapOf and mutableListOf build a LinkedHashMap and
                // an ArrayList, which are Serializable on the JVM.
                intent.putExtra("map", map as Serializable)
                val helper: ActivityResultHelper = ActivityResultHelper.create(this@OrganizationBusinessHoursActivity)
                helper.startForResult(intent, object : IntentHandler {
                    override fun handleIntent(intent: Intent) {
                        // If the result has no position extra, the index falls back to 0, the
                        // first slot.
                        startPosition = intent.getIntExtra("position", 0)
                        tv_start.text = dataList[startPosition]["title"].toString()
                    }
                })
            }
        })
        tv_end.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val map = mutableMapOf<String, Any>()
                map["position"] = endPosition
                map["list"] = dataList
                map["title"] = "请选择结束营业时间"
                val intent = Intent(this@OrganizationBusinessHoursActivity, SelectSingleDialogActivity::class.java)
                intent.putExtra("map", map as Serializable)
                val helper: ActivityResultHelper = ActivityResultHelper.create(this@OrganizationBusinessHoursActivity)
                helper.startForResult(intent, object : IntentHandler {
                    override fun handleIntent(intent: Intent) {
                        endPosition = intent.getIntExtra("position", 0)
                        tv_end.text = dataList[endPosition]["title"].toString()
                    }
                })
            }
        })
        tv_save.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Returns the displayed titles rather than the keys, through the same intent that
                // started this screen. A field that was never picked returns whatever text the
                // layout gave it.
                intent.putExtra("start", tv_start.text.toString())
                intent.putExtra("end", tv_end.text.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }
    /**
     * These properties are initialised at construction, so they are ready before initView runs
     * even though they are declared after it.
     */
    var startPosition = 0
    var endPosition = 0
    val dataList = mutableListOf<MutableMap<String, Any>>()
}
