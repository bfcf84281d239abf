/*
 * Lets the user pick one or more event sessions, enter a phone number, tick the agreement and
 * submit a join request through the presenter. The presenter is created lazily, and its results
 * come back through onMapResult and onFailure. A result of type 22 fills joinableList with entries
 * whose is_allow_join is true and binds them to a checkbox list whose toggles rewrite selectedIds.
 * Submitting sends those ids with the phone number. A result of type 23 takes an im_group_id from
 * the selected entries, opens the dialog activity and closes this screen.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TimeCheckBoxAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.DuoduoBmDialogActivity
import com.brivolor.android.modao.widget.AutoLinkStyleTextView
import kotlinx.android.synthetic.main.activity_duoduo.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.NavigationPresenter
import unnamed.ResultListener
import unnamed.isValidPhone

class DuoDuoActivity : BaseActivity(),ResultListener {

    /**
     * Created on first access, with this activity passed for both constructor arguments.
     */
    val presenter: NavigationPresenter by lazy {
        NavigationPresenter(
            this,
            this
        )
    }
    /**
     * Holds the sessions that allow joining; the adapter gets this same list, and the type 23
     * branch looks up selected ids in it.
     */
    var joinableList:MutableList<Map<String,Any>> = mutableListOf()
    // ids of the selected sessions, each wrapped in commas: ",id1,id2,"
    var selectedIds: String=","
    override fun getLayoutId(): Int {
       return R.layout.activity_duoduo
    }

    override fun initViews() {
        // prefs is force-unwrapped here, so it must be set before initViews runs.
        presenter.loadEventTheme(prefs!!)
        // Prefills the stored phone number, or empty text if there is none.
        et_phone.setText(MApplication.userInfo["phone"]?.toString().orEmpty())
        iv_back.setOnClickListener {
            finish()
        }
        tv_xy.setOnClickCallBack(object : AutoLinkStyleTextView.LinkClickCallBack {
            override fun onLinkClick(position: Int) {

                if (position == 0) { // 服务协议
                    startActivity<WebActivity>("url" to  "https://api.app-host.example/api/v2/agreement?type=user_agreement","name" to "服务协议","status" to 1)
                } else if (position == 1) { // 活动规则
                    startActivity<WebActivity>("url" to "https://api.app-host.example/poster/zjddj","name" to "活动规则")
                }
            }
        })

        // Tapping the agreement text outside a link toggles the checkbox.
        tv_xy.setOnClickListener {
            ck_xy.isChecked = !ck_xy.isChecked
        }
        tv_submit.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                hideKeyboard()
                // Submitting needs at least one selected id, a valid trimmed phone and the ticked
                // agreement; otherwise the else branches report the first failing check, in the
                // order phone, agreement, session.
                if(selectedIds !=","&& et_phone.text.toString().trim().isValidPhone&& ck_xy.isChecked) {
                    var groupList =
                        selectedIds.split(",").filter{!it.isEmpty()}
                    showLoading("正在参与报名，请稍候")
                    presenter.joinEventTheme(prefs!!, mutableMapOf<String, Any?>("target" to groupList,"phone" to et_phone.text.toString().trim()))
                    }else if (!et_phone.text.toString().trim().isValidPhone){
                    runOnUiThread {
                        Toast.makeText(this@DuoDuoActivity,"请正确输入参与手机号",Toast.LENGTH_SHORT).show()
                    }
                }else if(!ck_xy.isChecked){
                    runOnUiThread {
                        Toast.makeText(this@DuoDuoActivity,"请勾选隐私协议",Toast.LENGTH_SHORT).show()
                    }
                }else{
                    runOnUiThread {
                        Toast.makeText(this@DuoDuoActivity,"请选择报名场次",Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
        iv_hdxq.setOnClickListener {
            startActivity<WebActivity>(
                "url" to "https://api.app-host.example/poster/zjddj",
                "name" to "活动详情"
            )
        }
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 22) {
            if (result.containsKey("list") && result["list"].toString().length>0) {
               // Only a list value adds entries; any other value still builds the list from
               // whatever joinableList already holds.
               if(result["list"] is List<*>) {
                   (result["list"] as MutableList<MutableMap<String,Any>>).forEach {
                       // toBoolean is true only for the text "true", ignoring case, so values such
                       // as 1 or null leave the entry out.
                       if(it["is_allow_join"].toString().toBoolean()) {
                           joinableList.add(it)
                       }
                   }
               }

                recyclerView.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    adapter = TimeCheckBoxAdapter(
                        context,
                        joinableList
                    )
                }
                // This is the adapter assigned just above, cast back so the listener can be
                // attached.
                val adapter: TimeCheckBoxAdapter =
                    recyclerView.adapter as TimeCheckBoxAdapter
                adapter.setListener(object :AddressPickerListener {
                    override fun setEnabledById(id: String, selected: Boolean) {
                        super.setEnabledById(id, selected)
                        // Removing the id first means reselecting never duplicates it: with
                        // ",a,b,", deselecting b gives ",a,", and selecting c then gives ",a,c,".
                        selectedIds= selectedIds.replace(",$id,",",")
                        if (selected){
                            selectedIds= selectedIds+"$id,"
                        }
                    }
                })
            }

        }
        if (type==23){
            hideLoading2()
            var group_id=""
            joinableList.forEach {
                // Wrapping the id in commas matches whole ids only, so id 1 does not match ",12,".
                // When several sessions are selected, the last matching entry's im_group_id is
                // used.
                if (selectedIds.contains(",${it["id"]},")){
                    group_id=it["im_group_id"].toString()
                }
            }
            startActivity<DuoduoBmDialogActivity>("groupid" to group_id)
            finish()
        }
    }

    /**
     * Any failed request hides the loading view and shows its message as a toast.
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }
}
