/*
 * Collects a car type and two photos, then submits them for vehicle verification through
 * VehicleAuthPresenter. The presenter reports back through onMessage or onComplete. The car type
 * arrives as a result under request code 1022, or from the "car" intent extra in onRestart. Photos
 * come back under Common.RESULT_SELECT_IMAGE. The shared imageType field, set just before picking,
 * decides whether a returned image fills the front slot or the back slot. An index of 1 marks a
 * flow that shows a "next" shortcut and opens MainActivity after a successful submit.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.data.CarListItem
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_upload_car.*
import org.jetbrains.anko.startActivity
import unnamed.ChatCallbackSource
import unnamed.VehicleAuthPresenter

class EditCarActivity : BaseActivity(), ChatCallbackSource {

    val presenter by lazy {
        VehicleAuthPresenter(this)
    }

    /**
     * Defaults to 1 when the extra is absent, so that case takes the shortcut-and-MainActivity
     * path.
     */
    val index by lazy {
        intent.getIntExtra("index", 1)
    }

    /**
     * Stays null until a car arrives from the picker result or from the intent in onRestart;
     * submit refuses to run while it is null.
     */
    var selectedCar: CarListItem? = null

    /**
     * "1" sends the next image result to the front photo, and any other value sends it to the back
     * photo.
     */
    var imageType = "1"
    var frontImageUrl = ""
    var backImageUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_car
    }

    override fun initViews() {
        super.initViews()

        if (index == 1) {
            tv_next.visibility = View.VISIBLE
        } else {
            tv_next.visibility = View.GONE
        }

        tv_cartype.setOnClickListener {
            val intent = Intent(this@EditCarActivity, CarTypeActivity::class.java)
            intent.putExtra("index", index)
            // Request code for picking a car type
            startActivityForResult(intent, 1022)
        }

        im_front.setOnClickListener {
            // Set before selectPic so that onActivityResult stores the returned image in the photo
            // slot that was tapped.
            imageType = "1"
            selectPic("image", false)
        }

        im_background.setOnClickListener {
            imageType = "2"
            selectPic("image", false)
        }

        tv_next.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }

        tv_submit.setOnClickListener {
            // Checks run in order, and only the first missing item is reported, for example no car
            // type chosen even when both photos are also missing.
            if (selectedCar == null) {
                Toast.makeText(this@EditCarActivity, "请选择车型", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (frontImageUrl == "") {
                Toast.makeText(this@EditCarActivity, "请添加与摩托车合照", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (backImageUrl == "") {
                Toast.makeText(this@EditCarActivity, "请添加车钥匙照片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            showLoading("正在保存信息，请稍候")
            // The !! on selectedCar cannot fail here, because the first check returned early when
            // it was null.
            presenter.submitCarAttest(prefs!!, selectedCar!!.id, frontImageUrl, backImageUrl)
        }

        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Posts the toast through runOnUiThread, so it still shows when the presenter calls this from
     * another thread.
     */
    override fun onMessage(msg: String) {
        hideLoading2()
        runOnUiThread {
            Toast.makeText(this@EditCarActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onComplete() {
        hideLoading2()
        Toast.makeText(this@EditCarActivity, "添加认证车型成功", Toast.LENGTH_SHORT).show()
        // The index-1 flow goes on to MainActivity; other flows just return to the previous
        // screen.
        if (index == 1) {
            startActivity<MainActivity>()
        }
        finish()
    }

    override fun onRestart() {
        super.onRestart()

        // Reads the intent this activity was started with, so a "car" extra given at launch fills
        // the car type each time the screen restarts.
        val car = intent.getParcelableExtra<CarListItem>("car")
        if (car != null) {
            tv_cartype.text = car.name
            selectedCar = car
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // The picker returns a map, and its "uri" value is kept as the URL that is later
            // submitted.
            if (Common.RESULT_SELECT_IMAGE == requestCode && null != data) {
                val map = data.getSerializableExtra("map") as MutableMap<String, Any>
                if (imageType == "1") {
                    frontImageUrl = map["uri"].toString()
                    ImageUtils.load(this@EditCarActivity, frontImageUrl, im_front, 5)
                } else {
                    backImageUrl = map["uri"].toString()
                    ImageUtils.load(this@EditCarActivity, backImageUrl, im_background, 5)
                }
            }

            // 1022 matches the request code used when opening CarTypeActivity.
            if (1022 == requestCode && null != data) {
                val car = data.getParcelableExtra<CarListItem>("car")
                if (car != null) {
                    selectedCar = car
                    tv_cartype.text = car.name
                }
            }
        }
    }
}
