/*
 * A screen that either opens trip creation or joins a fleet by a typed code. Both buttons first
 * require the verification map in MApplication.userInfo to have state "1"; if not, they show a
 * toast and open UserAuthenticationActivity instead. Joining also needs the agreement checkbox
 * ticked, then hands prefs and the trimmed code to FeedPresenter2. The presenter answers through
 * the FriendView callbacks below. Links inside the agreement text open WebActivity pages.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.widget.AutoLinkStyleTextView
import kotlinx.android.synthetic.main.activity_carhaile.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.FeedPresenter2
import unnamed.FriendView

class CarHaileActivity:BaseActivity(),FriendView{

    /**
     * Built on first use, which is the first join tap, with this activity as its view for
     * callbacks.
     */
    val presenter by lazy { FeedPresenter2(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_carhaile
    }

    override fun initView() {
        super.initView()
        headerTitle.text = getString(R.string.haile_car)
        iv_back.setOnClickListener { finish() }

        lin_created.setOnClickListener {
            // Real-name verification ("state" == "1") is required before using this feature
            if(!MApplication.userInfo.containsKey("verification")
                    || MApplication.userInfo["verification"].toString().isEmpty()
                    || !(MApplication.userInfo["verification"] as MutableMap<String,Any>)["state"].toString().equals("1")
            ){
                toast("因工信部要求，请实名认证使用功能")
                startActivity<UserAuthenticationActivity>()
                return@setOnClickListener
            }

            startActivity<CreateTripActivity>()

        }

        tv_join.setOnClickListener {
            hideKeyboard()

            // The same gate as the create button, checked before the code or checkbox are read.
            if(!MApplication.userInfo.containsKey("verification")
                    || MApplication.userInfo["verification"].toString().isEmpty()
                    || !(MApplication.userInfo["verification"] as MutableMap<String,Any>)["state"].toString().equals("1")
                    ){
                toast("因工信部要求，请实名认证使用功能")
                startActivity<UserAuthenticationActivity>()
                return@setOnClickListener
            }
            // The code is not checked for emptiness here; the checkbox is the only other local
            // gate before the presenter call.
            val code = et_code.text.toString().trim()
            if(!ck_xy.isChecked){
                toast("请同意相关隐私协议")
                return@setOnClickListener
            }
            // prefs must be non-null by now, or the `!!` throws.
            presenter.joinFleetByCode(prefs!!,code)
        }
        // Tapping anywhere on the text flips the checkbox, apart from the link spans handled
        // below.
        tv_xy.setOnClickListener { ck_xy.isChecked = !ck_xy.isChecked }
        tv_xy.setOnClickCallBack(object: AutoLinkStyleTextView.LinkClickCallBack{
            override fun onLinkClick(position: Int) {
                // position is the index of the tapped link: 0 opens the user agreement, 1 the
                // privacy policy, and any other value does nothing.
                if(position == 0){
                    startActivity<WebActivity>("url" to "https://api.app.example/api/v2/agreement?type=user_agreement","name" to "服务协议","status" to 1)

                }else if(position == 1){
                    startActivity<WebActivity>("url" to "https://api.app.example/api/v2/agreement?type=privacy_agreement","name" to "隐私政策","status" to 1)
                }
            }
        })


    }
    override fun onDataLoaded(type: Int, result: Map<String, Any>) {
        // Only result type 17 is acted on; others are ignored. On success it opens MyTeamActivity
        // with status 0 and the result's id as a string, so a missing id arrives as "null".
        if(type == 17){
            toast("加入车队成功")
            startActivity<MyTeamActivity>("status" to 0,"id" to result["id"].toString())
        }
    }

    override fun onEmpty() {
        toast("车队编码不能为空")
    }

    override fun onFailed(msg: String?) {
        // A null message shows nothing.
        if(msg != null){
            toast(msg)
        }
    }

}
