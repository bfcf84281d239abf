/*
 * Activity for daily sign-in: it shows a seven-column week calendar, reward totals and a task
 * list, all driven by SignPresenter callbacks. onResume asks the presenter to load the sign list
 * and the tasks. The presenter answers through onMapResult, where TYPE_SIGN rebuilds the calendar
 * and TYPE_DAY reports a sign-in, and through onStatus, where TYPE_LIST binds the tasks. Adapters
 * read the presenter's signList and listItems directly, so they show whatever those hold when the
 * callback fires.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TaskAdapter
import com.brivolor.android.modao.adapter.WeekAdapter
import com.brivolor.android.modao.adapter.WeekItemDecoration
import com.brivolor.android.modao.util.Timestamp

import kotlinx.android.synthetic.main.activity_my_task.*

import org.jetbrains.anko.startActivity

import unnamed.AddressPickerListener
import unnamed.ResultPresenter
import unnamed.SignPresenter

class MyTaskActivity : BaseActivity(), ResultPresenter {

    /**
     * Lazy, so the presenter is built on first use in onResume, once the activity exists.
     */
    val presenter: SignPresenter by lazy {
        SignPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_task

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_detail.setOnClickListener {
            startActivity<OilDetailActivity>()
        }
        tv_gz.setOnClickListener {
            startActivity<WebActivity>("url" to "https://api.vendor.example/api/v2/agreement?type=fuel_agreement")
        }
    }

    /**
     * Reloads every time the screen returns to the foreground, so totals and tasks refresh after
     * other screens.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadSignList(prefs!!)
        presenter.loadTasks(prefs!!)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == SignPresenter.TYPE_SIGN) {
            recyclerView.setHasFixedSize(true)
            // Seven spans give one column per weekday.
            recyclerView.layoutManager = StaggeredGridLayoutManager(7,  LinearLayoutManager.VERTICAL)
            recyclerView.adapter = WeekAdapter(recyclerView.context, presenter.signList)
            // This callback runs on every reload, so without the guard each reload would add
            // another decoration and stack extra spacing.
            if(recyclerView.itemDecorationCount==0) {
                recyclerView.addItemDecoration(WeekItemDecoration(5))
            }
            (recyclerView.adapter as WeekAdapter).itemClickListener = object :
                AddressPickerListener {
                override fun showJob(date: String) {
                    // Tapping a calendar day signs in for that day's date string.
                    presenter.signIn(prefs!!, date)
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
            tv_ry.text = result["currency"].toString()
            tv_leiji.text = result["signDay"].toString()
            // Today's entry shows whether the user has signed in, and allows signing in if not
            for(map in presenter.signList){
                if(map["today"].toString()=="1"){
                    if(map["is_sign"].toString()=="1"){
                        iv_qd.setImageDrawable(getDrawable(R.drawable.yjqd))
                    }else{
                        iv_qd.setImageDrawable(getDrawable(R.drawable.msqd))
                        // This branch only runs when today's entry is unsigned; it signs in with
                        // the current date from Timestamp.getDate().
                        iv_qd.setOnClickListener {
                            presenter.signIn(prefs!!,Timestamp.getDate())
                        }
                    }
                }
            }
            tv_nowcount.text = "I 今日获得"+result["today_currency"]
        }
        // After a successful sign-in, both lists are reloaded so the calendar, totals and button
        // state update.
        if (type == SignPresenter.TYPE_DAY) {
            Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show()
            presenter.loadSignList(prefs!!)
            presenter.loadTasks(prefs!!)
        }
    }

    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onStatus(type: Int) {
        if (type == SignPresenter.TYPE_LIST) {
            recyclerView2.setHasFixedSize(true)
            recyclerView2.layoutManager = LinearLayoutManager(recyclerView2.context)
            // A new adapter is created on every TYPE_LIST result.
            recyclerView2.adapter = TaskAdapter(recyclerView2.context, presenter.listItems)
            recyclerView2.adapter?.notifyDataSetChanged()
        }
    }
}
