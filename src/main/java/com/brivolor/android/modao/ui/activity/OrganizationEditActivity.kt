/*
 * Edits an organization's profile. The screen gathers name, contact, business days and hours, an
 * address with coordinates, an avatar and album photos, and sends them in one map through the
 * presenter when the right header button is tapped. Days, hours and location come back from child
 * screens through IntentHandler callbacks that update the text views and fields. Image picks
 * arrive in onActivityResult and are routed by avatarMode, which must be set before selectPic is
 * called. A successful update closes the screen, and a failure shows its message.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.services.core.PoiItem
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.SquaredAlbumAdapter
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.acitivity_organization_edit.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.ActivityResultHelper
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.IntentHandler
import unnamed.MessageView
import unnamed.UserPresenter

class OrganizationEditActivity : BaseActivity(), MessageView {
    override fun getLayoutId(): Int = R.layout.acitivity_organization_edit
    val presenter: UserPresenter by lazy {
        UserPresenter(this)
    }
    /**
     * Set only by the location picker's result; while it is null, the save leaves out both address
     * and latlng.
     */
    var poiItem: PoiItem? = null
    /**
     * Each entry is the map returned by the image picker, and only its "node" value is submitted.
     * The adapter is given this same list, so every add or remove must be followed by
     * notifyDataSetChanged.
     */
    val photos = mutableListOf<MutableMap<String, Any>>()
    // true: the picked image becomes the avatar; false: it is added to the photo album
    var avatarMode = true
    /**
     * The "node" value of the most recent avatar pick; while it is empty, the save sends no avatar
     * key.
     */
    private var avatar = ""
    var address = ""
    override fun initView() {
        iv_back.setOnClickListener { finish() }
        headerTitle.text = "组织资料"
        tv_right.text = "保存"
        tv_right.visibility = View.VISIBLE
        tv_right.setOnClickListener {
            // The loading indicator stays up until onMapResult or onFailure hides it.
            showLoading("正在提交资料，请稍候")
            val m = mutableMapOf<String, Any>()
            if (avatar.isNotEmpty()) {
                val node = avatar
                m["avatar"] = node
            }
            val name = tv_name.text.toString()
            m["name"] = name.trim()
            if (poiItem != null) {
                m["address"] = address
                // Latitude and longitude are joined by a comma, so 31.2 and 121.5 become
                // "31.2,121.5".
                m["latlng"] = "${poiItem!!.latLonPoint.latitude},${poiItem!!.latLonPoint.longitude}"
            }
            val contact = tv_uname.text.toString()
            m["contact"] = contact.trim()
            val days = tv_days.text.toString()
            // Days and hours are sent as the text currently shown, which the picker callbacks
            // below write as start至end and start-end.
            m["business_day"] = days
            val hours = tv_time.text.toString()
            m["business_hours"] = hours
            val imagemap = arrayListOf<String>()
            // Photo nodes are sent in the order they appear in the grid.
            photos.forEach {
                imagemap.add(it["node"].toString())
            }
            m["photos"] = imagemap
            // prefs!! throws if prefs is null at the time of the tap.
            presenter.updateOrganization(prefs!!, m)
        }
        tv_days.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                ActivityResultHelper.create(this@OrganizationEditActivity).startActivityForResult(OrganizationBusinessDaysActivity::class.java, object : IntentHandler {
                    override fun handleIntent(intent: Intent) {
                        tv_days.text = "${intent.getStringExtra("start")}至${intent.getStringExtra("end")}"
                    }
                })
            }
        })
        tv_time.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                ActivityResultHelper.create(this@OrganizationEditActivity).startActivityForResult(OrganizationBusinessHoursActivity::class.java, object : IntentHandler {
                    override fun handleIntent(intent: Intent) {
                        tv_time.text = "${intent.getStringExtra("start")}-${intent.getStringExtra("end")}"
                    }
                })
            }
        })
        tv_address.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                checkLocationEnabled()
            }
        })
        tv_rzxx.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                startActivity<UserAuthenticationActivity>("status" to true)
            }
        })
        iv_head.setOnClickListener {
            // The flag must be set before picking, because onActivityResult reads it to decide
            // where the image goes.
            avatarMode = true
            selectPic("image", true)
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = SquaredAlbumAdapter(recyclerView.context, 9, photos)
        recyclerView.addItemDecoration(GridSpaceItemDecoration(3, 5, 5))
        (recyclerView.adapter as SquaredAlbumAdapter).setListener(object : AddressPickerListener {
            override fun onTabSelected(position: Int) {
                // The adapter's position is used directly as an index into photos, so the adapter
                // and the list must stay in step.
                photos.removeAt(position)
                recyclerView.adapter?.notifyDataSetChanged()
            }

            override fun onAddClick() {
                // Cleared so the next picked image is appended to the album instead of replacing
                // the avatar.
                avatarMode = false
                selectPic("image", false)
            }
        })
    }

    /**
     * Every successful result closes the screen, whatever its type.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        hideLoading2()
        finish()
    }

    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        toast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a null data Intent are ignored, and the result code is not
        // checked.
        if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            if (avatarMode) {
                // The picker's map supplies "node" for submission and "uri" for showing the image.
                val node = data.getSerializableExtra("map") as MutableMap<String, Any>
                avatar = node["node"].toString()
                val uri = node["uri"].toString()
                ImageUtils.load(this@OrganizationEditActivity, uri, iv_head)
            } else {
                val m = data.getSerializableExtra("map") as MutableMap<String, Any>
                photos.add(m)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onLocationReady() {
        // Once location is ready, the permission request runs; a grant returns through
        // onPermissionGranted with the same "location" tag.
        checkPermission("location")
    }

    override fun onPermissionGranted(status: String) {
        if (status == "location") {
            ActivityResultHelper.create(this).startActivityForResult(MyLocationActivity::class.java, object : IntentHandler {
                override fun handleIntent(intent: Intent) {
                    // The stored POI and address are what the next save sends as address and
                    // latlng.
                    poiItem = intent.getParcelableExtra<Parcelable>("poit") as PoiItem
                    address = intent.getStringExtra("address")
                    tv_address.text = address
                }
            })
        }
    }
}
