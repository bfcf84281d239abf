/*
 * Screen for editing a user's name, gender, avatar, job and address, then submitting them. A
 * picked address and a job chosen in IndustryActivity come back into on-screen text views. The
 * avatar path is stored in imagePath. On submit, the current text of the name, job and address
 * views, plus gender and imagePath, go to UserPresenter. A status of 1 moves on to
 * EditCarActivity.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import java.io.Serializable

import org.jetbrains.anko.startActivity

import unnamed.ActivityCallback
import unnamed.AddressPickerListener
import unnamed.AddressPickerPopup
import unnamed.AddressSelectorPresenter
import unnamed.MessageView
import unnamed.UserPresenter

class EditUserActivity : BaseActivity(), ActivityCallback, MessageView {

    // 1 = male, 2 = female
    var gender = 0

    /**
     * Created lazily on first use. initViews calls fetchAddressData before the click handlers that
     * read addressList and resultMaps.
     */
    val profilePresenter: AddressSelectorPresenter by lazy { AddressSelectorPresenter(this,this) }

    val editPresenter: UserPresenter by lazy { UserPresenter(this) }

    /**
     * Stays empty until an image comes back in onActivityResult, so submitting without picking one
     * sends an empty path.
     */
    private var imagePath = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_user_edit
    }

    /**
     * Only status 1 is acted on: it shows a toast, opens EditCarActivity with index 1 and closes
     * this screen. Other values are ignored.
     */
    override fun onStatus(status: Int) {
        if (status==1){
            val toast = Toast.makeText(this,"更新数据成功",Toast.LENGTH_SHORT)
            toast.show()
            startActivity<EditCarActivity>("index" to 1)
            finish()
        }
    }


    override fun onFailure(type:Int, msg:String){
        val toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT)
        toast.show()
    }

    val listener = object : AddressPickerListener {
        override fun showNotice(city: String, prov: String) {
            // Writes province and city joined by a dash, for example "P-C". Submit later sends
            // this exact text as the address.
            findViewById<TextView>(R.id.tv_address).text = prov+"-"+city
        }
    }

    override fun initViews() {
        profilePresenter.fetchAddressData(prefs!!)

        this.findViewById<TextView>(R.id.tv_address).setOnClickListener {
            val popup = AddressPickerPopup(this,listener,window, profilePresenter.addressList)
            popup.showAsDropDown(findViewById<ConstraintLayout>(R.id.limmain),0, 0,
                Gravity.BOTTOM)
        }

        findViewById<TextView>(R.id.tv_job).setOnClickListener {
            val intent = Intent(this,IndustryActivity::class.java)
            intent.putExtra("jobs", profilePresenter.resultMaps as Serializable)
            // 1032 is the request code that onActivityResult checks to take the chosen job back.
            startActivityForResult(intent, 1032)
        }

        // Goes to MainActivity without submitting anything.
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }

        findViewById<ImageView>(R.id.im_head).setOnClickListener {
            selectPic("image", true)
        }

        // The two listeners mirror each other, so checking either button sets gender to match.
        // Unchecking one also sets the other's value.
        findViewById<RadioButton>(R.id.rb_male).setOnCheckedChangeListener { _, isChecked ->
            gender = if (isChecked) 1 else 2
        }
        findViewById<RadioButton>(R.id.rb_female).setOnCheckedChangeListener { _, isChecked ->
            gender = if (isChecked) 2 else 1
        }
        findViewById<RadioButton>(R.id.rb_male).isChecked = true
        findViewById<RadioButton>(R.id.rb_female).isChecked = false
        // Set explicitly because the two lines above fire a listener only if a button's checked
        // state actually changes.
        gender = 1

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val name = findViewById<EditText>(R.id.tv_name).text.toString().trim()
            val job = findViewById<TextView>(R.id.tv_job).text.toString().trim()
            val address = findViewById<TextView>(R.id.tv_address).text.toString().trim()
            editPresenter.updateProfile(prefs!!,name,gender, imagePath,job,"",address)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Each branch needs RESULT_OK and non-null data. Anything else leaves imagePath and
            // the job text unchanged.
            if (requestCode == Common.RESULT_SELECT_IMAGE && data!=null) {
                val map: MutableMap<String, Any>? = (data.getSerializableExtra("map") as MutableMap<String, Any>)
                imagePath = "${map!!["uri"]}"
                val resized = ImageUtils.ctrlImageSize(120, imagePath)
                ImageUtils.load(this, resized, findViewById(R.id.im_head), 106)
            }else if(requestCode == 1032 && data!=null){
                val jobb = data.getStringExtra("job")
                findViewById<TextView>(R.id.tv_job).text = jobb
            }
        }
    }
}
