/*
 * Drives a lease-posting form in which each field is filled either by launching another activity
 * for a result or by an in-place popup, and the chosen value is written back into the form's
 * views. The category, model, motorcycle and address pickers each use their own request code, and
 * onActivityResult switches on that code, keeping the picked PoiItem and CarListItem in public
 * fields. All image picks share one result code, so imageType must be set before selectPic is
 * called; it routes the result to the album grid or to one of two single image views. The
 * licensing date comes from a date popup whose listener writes the text that is parsed again when
 * the popup next opens.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.SquaredAlbumAdapter
import com.brivolor.android.modao.data.CarListItem
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_create_lease.*
import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.DatePickerPopup
import unnamed.ActionSheetDialog

class LeaseCreateActivity : BaseActivity() {

    /**
     * Album grid entries, each being the "map" extra of an image-pick result. The adapter is built
     * over this list, so every add or remove must be followed by notifyDataSetChanged.
     */
    private var images: MutableList<MutableMap<String, Any>> = mutableListOf()
    // Which slot the next picked image goes to: "1" album list, "2" iv_gzbd, "3" iv_clmp
    private var imageType: String = "1"

    /**
     * Set only from a Common.RESULT_LOCATION result; it stays null until the user picks a
     * location.
     */
    var selectedPoi: PoiItem? = null
    /**
     * Set only from a 1022 result that carries a non-null "car" extra; a later pick replaces it.
     */
    var selectedCar: CarListItem? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_create_lease
    }

    override fun initViews() {

        headerTitle.text = "租赁发布"
        iv_back.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                this@LeaseCreateActivity.finish()
            }
        })
        // Each tips label forwards its tap to its field with performClick, so the label and the
        // field share one handler, including that field's debouncing.
        tv_categroytips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_categroy.performClick()
            }
        })
        tv_categroy.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Request code 1021 must match the branch in onActivityResult that copies the
                // "name" extra into tv_categroy.
                startActivityForResult(Intent(this@LeaseCreateActivity, LeaseCategoryActivity::class.java).putExtra("status", "1"), 1021)
            }
        })
        tv_modeltips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_model.performClick()
            }
        })
        tv_model.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivityForResult(Intent(this@LeaseCreateActivity, CarTypeActivity::class.java).putExtra("index", "1"), 1022)
            }
        })
        tv_motorcycletips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_motorcycle.performClick()
            }
        })
        tv_motorcycle.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivityForResult(Intent(this@LeaseCreateActivity, MotorcycleActivity::class.java).putExtra("index", "1"), 1023)
            }
        })
        tv_licensingtimetips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_licensingtime.performClick()
            }
        })
        tv_licensingtime.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The popup's range runs from 2021-01-01 to now. Its initial selection is the date
                // already shown, or today when the field is blank, so a field showing
                // "2022年03月05日" reopens on 5 March 2022.
                val simFormat1 = SimpleDateFormat("yyyy年MM月dd日")
                val sdate = simFormat1.parse("2021年01月01日")
                val select: Date
                select = if (tv_licensingtime.text.toString().trim() != "") {
                    val simFormat = SimpleDateFormat("yyyy年MM月dd日")
                    simFormat.parse(tv_licensingtime.text.toString().trim())
                } else {
                    Date()
                }
                // listener is a property initialized at construction, so it already exists when
                // this click runs after initViews.
                val timePop = DatePickerPopup(this@LeaseCreateActivity, listener, window, sdate, Date(), select)
                timePop.showAsDropDown(cl_main, 0, 0, Gravity.BOTTOM)
            }
        })
        tv_songctips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_songc.performClick()
            }
        })

        tv_songc.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val dialog = ActionSheetDialog(activityContext!!)
                dialog.builder()
                // The dialog is cancelable, so dismissing it without a choice leaves tv_songc's
                // current text unchanged.
                dialog.setTitle("请选择10km内是否免费送车")
                dialog.setCancelable(true)
                dialog.addItem("是", ActionSheetDialog.ActionSheetStyle.Write, object : ActionSheetDialog.ActionListener {
                    override fun onItemClick(position: Int) {
                        tv_songc.text = "是"
                    }
                })
                dialog.addItem("否", ActionSheetDialog.ActionSheetStyle.Write, object : ActionSheetDialog.ActionListener {
                    override fun onItemClick(position: Int) {
                        tv_songc.text = "否"
                    }
                })
                dialog.show()
            }
        })

        tv_addresstips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tv_address.performClick()
            }
        })

        tv_address.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Opening the address picker is indirect. When onLocationReady is called, it
                // requests the "location" permission, and onPermissionGranted with that status
                // opens MyLocationActivity.
                checkLocationEnabled()
            }
        })

        // Grid of 3 columns; floatCount (9) and the images list are handed to SquaredAlbumAdapter.
        val floatCount = 9
        val mRecyclerView =findViewById<RecyclerView>(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true)
        val mGridLayout = GridLayoutManager(mRecyclerView.context, 3)
        mRecyclerView.layoutManager = mGridLayout
        mRecyclerView.adapter = SquaredAlbumAdapter(mRecyclerView.context, floatCount, images)
        mRecyclerView.addItemDecoration(GridSpaceItemDecoration(3, 5, 5))

        // The adapter's callbacks cover removal (onTabSelected) and the add-image tap (onAddClick).
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            (adapter as SquaredAlbumAdapter).setListener(object : ContentView2 {
                override fun onTabSelected(position: Int) {
                    // position indexes images directly, so it must be a current adapter position;
                    // the full refresh then renumbers the remaining items.
                    images.removeAt(position)
                    this@LeaseCreateActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                }

                override fun onAddClick() {
                    // imageType is set before selectPic, because the shared
                    // Common.RESULT_SELECT_IMAGE result is routed only by this field.
                    setImageType("1")
                    selectPic("image", false)
                }

            })
        }

        iv_gzbd.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                setImageType("2")
                selectPic("image", false)
            }
        })
        iv_clmp.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                setImageType("3")
                selectPic("image", false)
            }
        })

    }

    fun openLocationPicker() {
        // Common.RESULT_LOCATION links this launch to the branch that reads the "poit" and
        // "address" extras.
        startActivityForResult(Intent(this, MyLocationActivity::class.java).putExtra("index", "1"), Common.RESULT_LOCATION)
    }

    override fun onLocationReady() {
        checkPermission("location")
    }

    override fun onPermissionGranted(status: String) {
        when (status) {
            "location" -> openLocationPicker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, so every field keeps its previous value when a
        // picker is backed out of.
        if (resultCode == Activity.RESULT_OK && data != null) {

            when (requestCode) {
                Common.RESULT_LOCATION -> {
                    // The PoiItem is kept in selectedPoi while only the address string is shown.
                    val poi = data.getParcelableExtra<Parcelable>("poit") as PoiItem
                    selectedPoi = poi
                    val address = data.getStringExtra("address")
                    findViewById<TextView>(R.id.tv_address).text = address
                }

                1021 -> {
                    val name = data.getStringExtra("name")
                    findViewById<TextView>(R.id.tv_categroy).text = name
                }
                1022 -> {
                    val car = data.getParcelableExtra<CarListItem>("car")
                    // Without a "car" extra, both selectedCar and the model text stay as they
                    // were.
                    if (car != null) {
                        selectedCar = car
                        findViewById<TextView>(R.id.tv_model).text = car.name
                    }
                }
                1023 -> {
                    val name = data.getStringExtra("name")
                    findViewById<TextView>(R.id.tv_motorcycle).text = name
                }
                Common.RESULT_SELECT_IMAGE -> {
                    // Reads the imageType set by the most recent tap. For example, tapping iv_clmp
                    // sets "3", so the picked image's "uri" is loaded into iv_clmp and nothing is
                    // added to images.
                    when (imageType) {
                        "1" -> {
                            val data1 = data.getSerializableExtra("map") as MutableMap<String, Any>
                            // Type "1" appends the whole map to the grid's list; types "2" and "3"
                            // only display the "uri" value and keep nothing.
                            images.add(data1)
                            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                        }
                        "2" -> {
                            val item = data.getSerializableExtra("map") as MutableMap<String, Any>
                            val orientation = item["node"].toString()
                            val url = item["uri"].toString()
                            ImageUtils.load(this, url, findViewById<ImageView>(R.id.iv_gzbd))
                        }
                        "3" -> {
                            val item = data.getSerializableExtra("map") as MutableMap<String, Any>
                            val orientation = item["node"].toString()
                            val url = item["uri"].toString()
                            ImageUtils.load(this, url, findViewById<ImageView>(R.id.iv_clmp))
                        }
                    }
                }
            }


        }
    }

    /**
     * Returns the same list the grid is built on, typed as read-only.
     */
    fun getImages(): List<MutableMap<String, Any>> {
        return images
    }

    fun setImageType(i1: String) {
        imageType = i1
    }

    /**
     * Receives the date chosen in DatePickerPopup and ignores hour and minute.
     */
    val listener: ContentView2 = object : ContentView2 {
        override fun onDateChanged(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
            // The text is built as year, "年", month, "月", day, "日", and it is parsed with the
            // "yyyy年MM月dd日" pattern when the picker reopens, so the two formats must stay in step
            // or that parse fails.
            tv_licensingtime.text = year.toString() + "年" + Timestamp.fomartTimer(month) + "月" + Timestamp.fomartTimer(day) + "日"
        }
    }
}
