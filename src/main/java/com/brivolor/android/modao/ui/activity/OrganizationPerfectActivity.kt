/*
 * Collects an organization's profile (head image, name, map location, contact person and phone,
 * both ID card sides and a business license), checks the fields in a fixed order and submits them
 * through UserPresenter.updateOrganization. The images and the location arrive one at a time
 * through onActivityResult, which replaces the matching field with the returned map or values.
 * Submit later reads the "node", "name" and "num" keys from those maps. The previews use "uri".
 * When the presenter reports success, onMapResult opens the exam dialog and the main screen and
 * finishes, while both back-key paths are disabled so the form cannot be dismissed that way.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.amap.api.services.core.PoiItem
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.OrganizationExamDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_perfect_organization.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.isValidPhone

class OrganizationPerfectActivity : BaseActivity(), MessageView {

    /**
     * Created lazily on first submit, with this activity as the MessageView that receives
     * onMapResult or onFailure.
     */
    val presenter: UserPresenter by lazy { UserPresenter(this) }

    /**
     * Each upload map stays empty until its picker returns, and submit treats an empty map as "not
     * provided".
     */
    var headImage: MutableMap<String, Any> = mutableMapOf()
    var poiItem: PoiItem? = null
    /**
     * Stays "" until a location result arrives, and is assigned together with poiItem, so a
     * non-empty address implies poiItem is set.
     */
    var address: String = ""
    var idCardFront: MutableMap<String, Any> = mutableMapOf()
    var idCardBack: MutableMap<String, Any> = mutableMapOf()
    var businessLicense: MutableMap<String, Any> = mutableMapOf()
    // Target of the picked image: "1" = business license, "2" = head image
    var imageType = "1"
    override fun getLayoutId(): Int = R.layout.activity_perfect_organization



    /**
     * Any success result, whatever its type, ends the flow: both screens are launched back-to-back
     * and finish removes this form from the back stack.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        hideLoading2()
        startActivity<OrganizationExamDialogActivity>()

        startActivity<MainActivity>()
        finish()
    }



    override fun initView() {
        tv_submit.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                hideKeyboard()
                // The checks run in a fixed order and the first one that fails shows its toast and
                // stops. For example, with an image and a name but no location, only the location
                // toast appears, even if the phone or cards are missing too.
                if(headImage.isEmpty()){
                    Toast.makeText(this@OrganizationPerfectActivity,"请上传组织图片",Toast.LENGTH_SHORT).show()
                }else{
                    val name = tv_name.text.toString()
                    if(name.trim().isEmpty()){
                        Toast.makeText(this@OrganizationPerfectActivity,"请填写组织名称",Toast.LENGTH_SHORT).show()
                    }else{
                        if(address.isEmpty()){
                            Toast.makeText(this@OrganizationPerfectActivity,"请选择组织位置",Toast.LENGTH_SHORT).show()
                        }else{
                            val user = tv_user.text.toString()
                            if(user.trim().isEmpty()){
                                Toast.makeText(this@OrganizationPerfectActivity,"请填写组织负责人",Toast.LENGTH_SHORT).show()
                            }else{
                                val phone = tv_phone.text.toString()
                                if(phone.trim().isEmpty()){
                                    Toast.makeText(this@OrganizationPerfectActivity,"请填写组织联系方式",Toast.LENGTH_SHORT).show()
                                }else{
                                    // The format check runs on the trimmed text, so leading or
                                    // trailing spaces do not make a number invalid.
                                    if(!phone.trim().isValidPhone){
                                        Toast.makeText(this@OrganizationPerfectActivity,"请正确填写组织联系方式",Toast.LENGTH_SHORT).show()
                                    }else{
                                        if(idCardFront.isEmpty()){
                                            Toast.makeText(this@OrganizationPerfectActivity,"请上传身份证正面信息",Toast.LENGTH_SHORT).show()
                                        }else{
                                            if(idCardBack.isEmpty()){
                                                Toast.makeText(this@OrganizationPerfectActivity,"请上传身份证国徽面信息",Toast.LENGTH_SHORT).show()
                                            }else{
                                                if(businessLicense.isEmpty()){
                                                    Toast.makeText(this@OrganizationPerfectActivity,"请上传营业执照",Toast.LENGTH_SHORT).show()
                                                }else{
                                                    // `onMapResult` or `onFailure` clears this loading
                                                    // state with `hideLoading2`.
                                                    showLoading("正在提交资料，请稍候")
                                                    // The request is built only after every check has
                                                    // passed, so each map read below is non-empty.
                                                    presenter.updateOrganization(prefs!!, mutableMapOf<String,Any>().apply {
                                                        // String templates turn the stored value into text
                                                        // even when the key is absent.
                                                        this["avatar"] = "${headImage["node"]}"
                                                        this["name"] = name.trim()
                                                        this["address"] = address
                                                        // The non-null assertion relies on the address check
                                                        // above, because address and poiItem are only
                                                        // assigned in the same location result.
                                                        this["latlng"] = "${poiItem!!.latLonPoint.latitude},${poiItem!!.latLonPoint.longitude}"
                                                        this["phone"] = phone.trim()
                                                        this["contact"] = user.trim()
                                                        // real_name is turned into a string, whereas front,
                                                        // rear and number pass the raw map values through.
                                                        this["id_card"] = mutableMapOf("front" to idCardFront["node"],"rear" to idCardBack["node"],"real_name" to "${idCardFront["name"]}","number" to idCardFront["num"])
                                                        this["certificate"] = "${businessLicense["node"]}"
                                                    })
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        })

        // Location selection needs location to be enabled and then the permission, before
        // openLocationPicker runs.
        tv_zhaddress.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                checkLocationEnabled()
            }
        })

        cl_szzm.setOnClickListener(object: DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // Request code 101 is what onActivityResult matches to store the front side, and
                // 102 below matches the back side.
                val intent = Intent(activityContext,CameraActivity2::class.java)
                intent.putExtra("status",0)
                intent.putExtra(CameraActivity2.contentTypeKey, CameraActivity2.idCardFrontType)
                startActivityForResult(intent,101)
            }
        })
        cl_szfm.setOnClickListener(object: DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                val intent = Intent(activityContext,CameraActivity2::class.java)
                intent.putExtra("status",1)
                intent.putExtra(CameraActivity2.contentTypeKey, CameraActivity2.idCardBackType)
                startActivityForResult(intent,102)
            }
        })
        cl_yyzz.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // imageType must be set before selectPic because both pickers share
                // RESULT_SELECT_IMAGE, and the result is routed by this flag.
                imageType = "1"
                selectPic("image",false)
            }
        })
        im_head.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                imageType = "2"
                selectPic("image",true)
            }
        })
    }

    /**
     * The type argument is ignored, and every failure shows the presenter's message after clearing
     * the loading state.
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // The back key is swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)

    }

    /**
     * An empty override keeps the default behaviour, which would close the screen, from running,
     * so the form is left through onMapResult's finish.
     */
    override fun onBackPressed() {

    }
    /**
     * Asks for the "location" permission, and onPermissionGranted continues the flow.
     */
    override fun onLocationReady() {
        checkPermission("location")
    }

    /**
     * Only the "location" grant is acted on, and any other name is ignored.
     */
    override fun onPermissionGranted(name: String) {
        if (name == "location") {
            openLocationPicker()
        }
    }

    /**
     * The result returns under Common.RESULT_LOCATION with "poit" and "address" extras.
     */
    fun openLocationPicker(){
        val intent = Intent(this,MyLocationActivity::class.java)
        startActivityForResult(intent,Common.RESULT_LOCATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers leave every field unchanged, because only RESULT_OK results are read.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode ==101){
                if(data !=null) {
                    // The whole map is replaced, so a retake discards the earlier card data.
                    idCardFront = data.getSerializableExtra("data") as MutableMap<String, Any>
                    val url = "${idCardFront["uri"]}"
                    ImageUtils.load(this,url,iv_zmz,10)
                }
            }
            if(requestCode ==102){
                if(data !=null) {
                    idCardBack = data.getSerializableExtra("data") as MutableMap<String, Any>
                    val url = "${idCardBack["uri"]}"
                    ImageUtils.load(this,url,iv_ghz,10)
                }
            }
            if(requestCode == Common.RESULT_SELECT_IMAGE){
                if(data != null){
                    val map = data.getSerializableExtra("map") as MutableMap<String, Any>
                    // The flag set by the tapped view decides which field receives the shared
                    // picker result.
                    if(imageType =="2"){
                        headImage = map
                        // The head preview loads a resized URL built by ctrlImageSize from the
                        // map's "uri".
                        ImageUtils.load(this, ImageUtils.ctrlImageSize(120,"${map["uri"]}"),im_head,106)
                    }
                    if(imageType =="1"){
                        businessLicense = map
                        ImageUtils.load(this, ImageUtils.ctrlImageSize(110,"${map["uri"]}"),iv_yyzz,5)
                    }
                }
            }
            if(requestCode == Common.RESULT_LOCATION){
                if(data!=null){
                    // poiItem is assigned before address, matching the invariant that submit's
                    // non-null assertion depends on.
                    poiItem = data.getParcelableExtra("poit") as PoiItem
                    address = data.getStringExtra("address")
                    tv_zhaddress.text = address
                }
            }
        }
    }

}
