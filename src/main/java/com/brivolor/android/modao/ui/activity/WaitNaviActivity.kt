/*
 * Shows a waiting screen while a teaming request is pending: a countdown with two sliding images,
 * the other rider's avatar, name and car, and two ways to give up. params comes from the launching
 * intent and is shared with CmdMessageListener, which rewrites status and muster as commands
 * arrive. Dialog results decide the outcome: giving up asks NavigationPresenter to cancel or
 * repent, a failure dialog finishes, and the navigation dialog turns muster into coordinates and
 * opens NaviTeamActivity. When the timer runs out, a timeout status is sent through the presenter.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.view.ViewCompat
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_wait_navi.*
import org.jetbrains.anko.startActivity
import unnamed.NavigationPresenter
import unnamed.ResultListener
import java.io.Serializable

class WaitNaviActivity:BaseActivity(), ResultListener {

    /*定义倒计时器*/
    var countDownTimer: CountDownTimer?=null

    /*倒计时时间*/
    private var durationMillis:Long =0

    /*初始化参数*/
    val params:MutableMap<String,Any> by lazy {
        // Read once, on first access, from the intent's map extra; later writes from this activity
        // and the listener go into this same map, not back into the intent.
        intent.getSerializableExtra("map") as MutableMap<String,Any>
    }

    /*初始化presenter*/
    val presenter by lazy {
        // Created lazily and handed this activity, which as ResultListener receives results
        // through onFailure and onMapResult.
        NavigationPresenter(this,this)
    }

    /*监听层*/
    private val messageListener = CmdMessageListener(this)


    override fun getLayoutId(): Int {
        return R.layout.activity_wait_navi
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==Common.RESULT_COMMON_DIALOG && data!=null) {
            // A missing status extra also reads as 0, so it is handled the same as an explicit 0.
            var status =data.getIntExtra("status",0)
            if (status==0) {
                // A status still at 0 means no answer yet, so leaving cancels the request; after
                // any later status, leaving counts as repent.
                if (params["status"].toString()=="0") {
                    //取消申请
                    presenter.updateStatus(prefs!!,params["aid"].toString(),"cancel")
                }else {
                    //悔约操作
                    presenter.updateStatus(prefs!!,params["aid"].toString(),"repent")
                }
            }
        }
        if (requestCode==Common.RESULT_COMFIRM_DIALOG && data!=null) {
            var rspmap = data.getSerializableExtra("map") as MutableMap<String,Any>
            // Each of these four outcomes just closes the waiting screen.
            if (rspmap["status_type"]=="comfirm_cancel" || rspmap["status_type"]=="comfirm_refusal" || rspmap["status_type"]=="comfirm_timeout" || rspmap["status_type"]=="comfirm_repent") {
                finish()
            }else if (rspmap["status_type"]=="comfirm_navi") {
                //查看地图
                var muster = params["muster"].toString()
                // muster is longitude then latitude: for "116.40,39.90", longitude becomes 116.40
                // and latitude 39.90.
                var lngLat = muster.split(",")
                params["user_id"]=params["id"].toString()
                params["latitude"]= lngLat[1].toDouble()
                params["longitude"]= lngLat[0].toDouble()
                // A running Navigation2Activity has its navigation destroyed before the team
                // navigation screen opens.
                if (Navigation2Activity.hasInstance()) Navigation2Activity.getInstance().destroyNavi()
                // The whole params map, now holding user_id and coordinates, is passed on with
                // status 0, then this screen closes.
                startActivity<NaviTeamActivity>(
                    "map" to params,
                    "status" to 0)
                finish()
            }
        }
    }


    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        // Every failure is shown as a toast; only type 6 also closes the screen.
        if (type==6) {
            finish()
        }
    }

    /*页面结果*/
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 6 results are checked, and a result status of 4 or 6 closes the screen; other
        // values leave it open.
        if (type==6) {
            if (result["status"].toString()=="4") {
                finish()
            }

            if (result["status"].toString()=="6") {
                finish()
            }
        }
    }

    /**
     * Starts the countdown from the params timeout and adds the message listener; onDestroy
     * cancels the timer and removes the listener.
     */
    override fun initView() {
        headerTitle.text="等待回应"

        //拿到操作的用户名字
        var s = params["avatar"].toString()
        ImageUtils.load(this,s,iv_head,15)
        tv_user.text=params["name"].toString()
        tv_showcar.text=Common.getShowCar(params["show_car"].toString())

        //取消对话
        iv_back.setOnClickListener {
            // Same dialog as tv_cancel; its answer returns under RESULT_COMMON_DIALOG and is
            // handled in onActivityResult.
            var intent = Intent(this,TDialogActivity::class.java)
            var diagmap = mutableMapOf<String,String>()
            diagmap.put("message_title","摩友可能暂不方便确认，再等等吧")
            diagmap.put("comfirm_title","再等等")
            diagmap.put("cancel_title","不等了")
            intent.putExtra("map",diagmap as Serializable)
            startActivityForResult(intent,Common.RESULT_COMMON_DIALOG)
        }


        //先处理一次表重复计时器
        if (countDownTimer!=null) countDownTimer!!.cancel()
        //展现时间
        this.startCountdown(Timestamp.getTimeOutMille(params["timeout"].toString().toLong()))
        //注册环信
        EMClient.getInstance().chatManager().addMessageListener(messageListener)

        //取消申请
        tv_cancel.setOnClickListener {
            var intent = Intent(this,TDialogActivity::class.java)
            var diagmap = mutableMapOf<String,String>()
            diagmap.put("message_title","摩友可能暂不方便确认，再等等吧")
            diagmap.put("comfirm_title","再等等")
            diagmap.put("cancel_title","不等了")
            intent.putExtra("map",diagmap as Serializable)
            startActivityForResult(intent,Common.RESULT_COMMON_DIALOG)
        }
    }

    /*重置*/
    fun resetAnimations() {
        // Zero-duration animations move both images back to translationX 0 at once.
        ViewCompat.animate(iv_start).translationX(0F).setDuration(0)
        ViewCompat.animate(iv_xq).translationX(0F).setDuration(0)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick from touching views and onFinish from sending timeout after
        // the screen is gone.
        if (countDownTimer!=null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }


    //开始计时
    fun startCountdown(duration:Long) {
        durationMillis = duration
        // A zero or negative duration starts nothing: there is no animation, and countDownTimer
        // keeps its previous value.
        if (durationMillis>0) {
            ViewCompat.animate(iv_start).translationX(-iv_start.drawable.intrinsicWidth.toFloat()).setDuration(duration)
            // iv_xq ends at minus iv_start's drawable width plus its own; with widths 300 and 40,
            // iv_start slides to -300 and iv_xq to -260 over the same duration.
            ViewCompat.animate(iv_xq).translationX(-iv_start.drawable.intrinsicWidth.toFloat()+iv_xq.drawable.intrinsicWidth).setDuration(duration)
            countDownTimer = object :CountDownTimer(durationMillis,1000) {
                override fun onFinish() {
                    //逻辑层面的超时处理
                    presenter.updateStatus(prefs!!,params["aid"].toString(),"timeout")
                }

                // Ticks every 1000 ms and shows whole seconds left, so 65400 ms is formatted as 65
                // seconds.
                override fun onTick(millisUntilFinished: Long) {
                    tv_time.text = Timestamp.formatTime((millisUntilFinished/1000).toInt())
                }

            }
            countDownTimer!!.start()
        }
    }

}
