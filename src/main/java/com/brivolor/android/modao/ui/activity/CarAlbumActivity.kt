/*
 * Shows the photos of one album in a three-column grid and lets the user add or delete them. The
 * album is chosen by an id taken from the launching intent. MyCarPresenter loads, adds and deletes
 * photos and owns the item list that the adapter displays. The activity reacts through the
 * ResultView2 callbacks onComplete, onCancel and onSelected. Switching edit mode rebuilds the
 * adapter with the new mode, and checkbox changes reported by the adapter collect in selectedItems
 * until the delete button sends them. New photos arrive in onActivityResult: some are first
 * uploaded by CameraHelper and then added by URL, others are added straight from a returned URI.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarAlbumAdapter
import com.brivolor.android.modao.util.Common

import unnamed.AddressPickerListener
import unnamed.CameraHelper
import unnamed.MyCarPresenter
import unnamed.ResultView2
import unnamed.ViewIds

class CarAlbumActivity : BaseActivity(), ResultView2 {

    /**
     * Supplies the camera photo path and performs the image upload; it is created on first use.
     */
    val uploadPresenter by lazy { CameraHelper(this@CarAlbumActivity) }
    // 0 正常模式 1 编辑模式  并显示删除按钮
    var mode = 0
    // 存选中的图片
    val selectedItems = mutableMapOf<String, Boolean>()

    override fun getLayoutId(): Int = R.layout.activity_caralbnum
    val albumPresenter by lazy { MyCarPresenter(this@CarAlbumActivity) }
    /**
     * Read from the intent extra "id" on first access, then passed to every load and add call for
     * this album.
     */
    val albumId by lazy { intent.getStringExtra("id") }
    override fun initView() {
        val headerTitle = findViewById<TextView>(ViewIds.headerTitle)
        headerTitle.setText(getString(R.string.xiangce))
        val iv_back = findViewById<ImageView>(ViewIds.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        //修改
        val modify = findViewById<TextView>(ViewIds.tv_right)
        // The same header text view both enters and leaves edit mode. The adapter is rebuilt each
        // time because the mode is only passed to its constructor.
        modify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mode == 0) {
                    val iv = findViewById<ImageView>(ViewIds.iv_right)
                    iv.setVisibility(View.GONE)
                    val tv = findViewById<TextView>(ViewIds.tv_right)
                    tv.setText(getString(R.string.cancel))
                    val tv_delete = findViewById<TextView>(ViewIds.tv_delete)
                    tv_delete.setVisibility(View.VISIBLE)
                    mode = 1
                    setupRecyclerView()
                } else {
                    val iv = findViewById<ImageView>(ViewIds.iv_right)
                    iv.setVisibility(View.VISIBLE)
                    val tv = findViewById<TextView>(ViewIds.tv_right)
                    tv.setText(getString(R.string.edit))
                    val tv_delete = findViewById<TextView>(ViewIds.tv_delete)
                    tv_delete.setVisibility(View.GONE)
                    mode = 0
                    setupRecyclerView()
                }
            }
        })
        setupSwipeRefresh()
        setupRecyclerView()
        // Starts the first load while setupSwipeRefresh has the spinner showing; onComplete or
        // onCancel turns it off.
        albumPresenter.loadCarPhotos(prefs!!, albumId)
        //删除点击
        findViewById<TextView>(ViewIds.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //拼接选中的图片
                var ids = ""
                // Unchecked entries stay in the map as false, so only true keys are joined. For
                // example, {a=true, b=false, c=true} builds "a,c,", and the trailing comma is cut
                // below so that "a,c" is sent. mutableMapOf keeps insertion order, so ids follow
                // the order in which they were first toggled.
                for ((key, value) in selectedItems) {
                    if (value) {
                        ids += "$key,"
                    }
                }
                // An empty string means nothing is checked, so a toast is shown and no request is
                // sent.
                if (ids == "") {
                    Toast.makeText(this@CarAlbumActivity, "请选择需要删除的图片", Toast.LENGTH_SHORT).show()
                } else {
                    albumPresenter.deleteCarPhotos(prefs!!, ids.substring(0, ids.length - 1))
                }
            }
        })
    }

    override fun onSelected(type: Int) {
        if (type == MyCarPresenter.DELETE_PHOTOS) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
            selectedItems.clear()
            mode = 1;
            // A DELETE_PHOTOS result keeps edit mode and reruns initView. That re-binds the header
            // listeners, turns the spinner back on, rebuilds the adapter in mode 1 and reloads the
            // album.
            initView();
        }
    }

    /**
     * Stops the spinner and shows a load-failure toast, leaving the grid as it was.
     */
    override fun onCancel() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.setRefreshing(false)
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each call builds a fresh adapter over albumPresenter.itemMaps using the current mode.
     * selectedItems is not cleared here, so checks made before a rebuild still count for deletion.
     */
    fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(GridLayoutManager(recyclerView?.context, 3))
        recyclerView.setAdapter(CarAlbumAdapter(recyclerView.context, mode, albumPresenter.itemMaps))
        (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as CarAlbumAdapter).setListener(object : AddressPickerListener {
            override fun listSelectIcon() {
                selectPic("image", false)
            }

            // Records each toggle by id after the interface's default handling, overwriting any
            // earlier state for the same id.
            override fun setCheckedById(id: String, checked: Boolean) {
                super.setCheckedById(id, checked)
                selectedItems[id] = checked
            }

        })
    }

    /**
     * Turns the spinner on at once; a pull-to-refresh reloads the same album.
     */
    fun setupSwipeRefresh() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        swipeRefreshLayout.setRefreshing(true)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                albumPresenter.loadCarPhotos(prefs!!, albumId)
            }
        })
    }

    /**
     * The adapter reads albumPresenter.itemMaps, so notifying it shows the current data without
     * creating a new adapter.
     */
    override fun onComplete() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.setRefreshing(false)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.let { if (it is RecyclerView.Adapter<*>) it.notifyDataSetChanged() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.RESULT_LOAD_IMAGE && data != null) {
                // 相册图片回调
                val selectedImage: Uri = data.data!!
                // Asks the content resolver for the file-path column of the picked URI. Nothing is
                // uploaded if the cursor is null or empty, the column is missing, or the path is
                // null.
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor: Cursor? =
                    contentResolver.query(selectedImage, filePathColumn, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex(filePathColumn[0])
                        val picturePath: String? = if (columnIndex >= 0) it.getString(columnIndex) else null
                        if (picturePath != null) {
                            uploadPicture(picturePath)
                        }
                    }
                }
            } else if (requestCode == Common.RESULT_CAMERA_IMAGE) {
                // This branch does not check data for null; the path comes from
                // uploadPresenter.getCurrentPhotoPath() instead.
                uploadPicture(uploadPresenter.getCurrentPhotoPath())
            }
            // This check sits outside the chain above, so it is tested for any OK result. A
            // selected image is added by its "uri" value directly, with no upload.
            if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
                // 照片图片回调
                val map = data.getSerializableExtra("map") as MutableMap<String, Any>
                albumPresenter.addPhoto(prefs!!, albumId, map["uri"].toString())
            }
        }
    }

    /**
     * The loading dialog stays up until albumListener receives one of its callbacks. The final "0"
     * is passed through to the helper unchanged.
     */
    fun uploadPicture(path: String) {
        showLoading("正在上传图片，请稍后")
        uploadPresenter.uploadImageWithStatus(prefs!!, path, albumListener, "0")
    }

    private val albumListener = object: AddressPickerListener {
        // On success the uploaded URL is added to this album; the status string is not used.
        override fun onVideoStatus(url: String, status: String) {
            hideLoading2()
            albumPresenter.addPhoto(prefs!!, albumId, url)
        }
        // Any message counts as a failure and shows a fixed toast rather than the message text.
        override fun showMessage(msg: String) {
            hideLoading2()
            Toast.makeText(this@CarAlbumActivity, "上传失败", Toast.LENGTH_SHORT).show()
        }
    }

}
