/*
 * Lets the user create a new address or edit an existing one, depending on the "status" extra,
 * where 0 means new. Every input ends up in the shared `address` map, which is written by the
 * region picker callback, the use-location button and the save handler. Save sends the whole map
 * to saveAddress. In new mode the screen runs a one-shot AMap location request whose result can
 * fill the form. In edit mode it replaces the map with the serialized "map" extra and fills the
 * fields from it. Results come back through onComplete, showMessage and onCancel.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_my_address.*
import org.jetbrains.anko.toast
import unnamed.ActivityCallback
import unnamed.AddressPicker
import unnamed.AddressSelectorPresenter
import unnamed.MessageView
import unnamed.UserPresenter

class MyAddressEditActivity : BaseActivity(), MessageView, ActivityCallback {
    override fun getLayoutId() = R.layout.activity_my_address

    var location: AMapLocation? = null

    /**
     * Because it is lazy, the intent is read on first use, and a missing extra gives 0, which
     * means new-address mode.
     */
    val status by lazy {
        intent.getIntExtra("status", 0)
    }

    val editPresenter by lazy {
        AddressSelectorPresenter(this, this)
    }
    val addressPresenter by lazy {
        UserPresenter(this)
    }

    /**
     * It is a var because edit mode replaces it entirely with the map from the intent. The keys
     * used are province, city, county, name, phone, detail, is_default and status.
     */
    var address = mutableMapOf<String, Any>()
    override fun initView() {
        setupHeader()

        tv_address.setOnClickListener {
            editPresenter.showPopup(resources.displayMetrics.heightPixels, lin_main)
            // The callback is set after the popup opens and is replaced on every tap. It writes
            // only the three region keys and the combined label.
            editPresenter.callback = object : AddressPicker {
                override fun showRegion(province: String, city: String, county: String) {
                    address["province"] = province
                    address["city"] = city
                    address["county"] = county
                    tv_address.text = province + city + county
                }

            }
        }
    }

    fun setupHeader() {
        headerTitle.text = getString(R.string.address_manage)
        iv_back.setOnClickListener { finish() }
        tv_right.text = getString(R.string.save)
        tv_right.setOnClickListener {
            hideKeyboard()
            address["name"] = tv_name.text.toString().trim()
            address["phone"] = tv_phone.text.toString().trim()
            address["detail"] = tv_info.text.toString().trim()
            // The switch is stored as the integer 1 or 0, not as a boolean.
            if (sw_default.isChecked) {
                address["is_default"] = 1
            } else {
                address["is_default"] = 0
            }
            address["status"] = status
            // The whole map is sent, so in edit mode it also includes any keys that came with the
            // intent map.
            addressPresenter.saveAddress(prefs!!, address)
        }
        tv_right.visibility = View.VISIBLE
        // status 0: new address, offer the current location
        if (status == 0) {
            lin_address.visibility = View.VISIBLE
            var mlocationClient = AMapLocationClient(this)
            var mLocationOption = AMapLocationClientOption()
            mlocationClient.setLocationListener {
                // The client is destroyed on the first callback, whether or not it succeeded, so
                // at most one fix is used. A non-zero errorCode leaves location null.
                mlocationClient.onDestroy()
                if (it.errorCode != 0) return@setLocationListener
                location = it
                tv_loaction.text = "当前位置" + it.address
            }
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取一次定位结果：
            mLocationOption.isOnceLocation = true
            mlocationClient.setLocationOption(mLocationOption)
            //启动定位
            mlocationClient.startLocation()
            tv_use.setOnClickListener {
                // Until a successful fix arrives, tapping does nothing.
                if (location == null) return@setOnClickListener
                tv_address.text = location?.province + location?.city + location?.district
                tv_info.setText(location?.address)
                // Calling toString on a null field stores the text "null" rather than leaving the
                // key empty.
                address["province"] = location?.province.toString()
                address["city"] = location?.city.toString()
                address["county"] = location?.district.toString()
                address["detail"] = location?.address.toString()
            }
            address["status"] = status
        } else {
            lin_address.visibility = View.GONE
            // The cast is unchecked, so a missing "map" extra makes it throw here.
            address = intent.getSerializableExtra("map") as MutableMap<String, Any>
            tv_address.text = "" + address["province"] + address["city"] + " " +
                    address["county"]
            tv_info.setText(address["detail"].toString())
            tv_name.setText(address["name"].toString())
            tv_phone.setText(address["phone"].toString())
            // Any stored value whose text is not "0", such as 1 or "1", turns the switch on.
            sw_default.isChecked = address["is_default"].toString() != "0"
            address["status"] = status
        }
    }

    override fun onComplete() {
        // On success the screen closes, and the list screen reloads in its onResume.
        toast("新增地址成功")
        finish()
    }

    override fun showMessage(msg: String) {
        toast(msg)
    }

    override fun onCancel() {
        toast("新增地址失败")
    }

}
