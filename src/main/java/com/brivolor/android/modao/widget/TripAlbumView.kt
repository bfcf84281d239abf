/*
 * Shows one album entry with time, user and an upload-count line, plus a grid of its images whose
 * checked flags can be toggled one by one, or all at once in edit mode. bindItem fills the texts
 * and installs a fresh TripAlbumAdapter2 through setGridAdapter, then attaches an item listener,
 * so the adapter must exist before that listener is set. Every toggle writes the "checked" flag
 * into the shared image maps, then calls updateCheckState, which rebuilds checkImage, sets the
 * toggle label and reports to the caller's listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R

import unnamed.AddressPickerListener
import unnamed.TripAlbumAdapter2
import unnamed.ViewIds

class TripAlbumView constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Refilled by each updateCheckState call with the urls of unchecked images. The same list
     * object is handed to the listener, so later calls clear what it received.
     */
    var checkImage = mutableListOf<String>()

    init {
        inflate(context, R.layout.view_trip_album, this)
    }

    fun bindItem(itemview: Map<String, Any>, isEdit: Boolean, listener: AddressPickerListener?) {

        findViewById<TextView>(ViewIds.tv_time).setText(itemview["time"].toString())
        findViewById<TextView>(ViewIds.tv_user).setText(itemview["user"].toString())
        if (itemview["type"] == "video") {
            findViewById<TextView>(ViewIds.tv_count).setText("上传了1个视频")
        } else {
            findViewById<TextView>(ViewIds.tv_count).setText("上传了${itemview["count"]}张图片")
        }

        // Unchecked cast. The maps are mutated in place below, so the checked flags also change
        // inside the caller's itemview.
        val images = itemview["images"] as MutableList<MutableMap<String, Any>>

        if (isEdit) {
            findViewById<TextView>(ViewIds.tv_all).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.tv_all).visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.tv_all)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    if (findViewById<TextView>(ViewIds.tv_all).text == "全选") {
                        findViewById<TextView>(ViewIds.tv_all).text = "取消选择"
                        images.forEach { item -> item["checked"] = true }
                    } else {
                        findViewById<TextView>(ViewIds.tv_all).text = "全选"
                        images.forEach { item -> item["checked"] = false }
                    }
                    // Captured before the adapter is replaced, because the new adapter is built
                    // without the per-item listener and would otherwise stop reporting taps.
                    val previous = findViewById<GridView>(ViewIds.gridView).adapter as TripAlbumAdapter2
                    setGridAdapter(context, images, isEdit)
                    (findViewById<GridView>(ViewIds.gridView).adapter as TripAlbumAdapter2).listener = previous.listener
                    updateCheckState(itemview, images, listener)
                }
            })

        setGridAdapter(context, images, isEdit)

        // This cast only holds after setGridAdapter has installed a TripAlbumAdapter2.
        val adapter = findViewById<GridView>(ViewIds.gridView).adapter as TripAlbumAdapter2
        adapter.listener = object : AddressPickerListener {
            override fun setItemSelected(position: Int, isChecked: Boolean) {
                // position indexes images directly, so it must follow the same order the adapter
                // was given.
                images[position]["checked"] = isChecked
                updateCheckState(itemview, images, listener)
            }
        }
    }

    fun updateCheckState(itemview: Map<String, Any>, images: List<Map<String, Any>>, listener: AddressPickerListener?){
        var ischeck = false
        checkImage.clear()
        // collects the urls of the images that are not checked
        images.forEach { item ->
            if (item.containsKey("checked") && item["checked"].toString().toBoolean()) {
                ischeck = true
            } else {
                checkImage.add(item["url"].toString())
            }
        }

        val imgmap = mutableMapOf<String, Any?>()
        imgmap["images"] = checkImage
        // True when no image is unchecked, including when the image list is empty. Example: three
        // images with one checked give two urls, isall false and ischeck true, so the second label
        // is shown and the listener gets true.
        imgmap["isall"] = checkImage.isEmpty()

        if (ischeck) {
            findViewById<TextView>(ViewIds.tv_all).text = "取消选择"
            listener?.onParamsUpdated(itemview["id"].toString(), imgmap, true)
        } else {
            findViewById<TextView>(ViewIds.tv_all).text = "全选"
            listener?.onParamsUpdated(itemview["id"].toString(), imgmap, false)
        }
    }

    fun setGridAdapter(context: Context, images: List<Map<String, Any>>, isEdit: Boolean) {
        val gridview = findViewById<GridView>(ViewIds.gridView)
        // Replaces any earlier adapter, so callers must reattach the item listener afterwards.
        gridview.setAdapter(TripAlbumAdapter2(context, images, isEdit))
    }
}
