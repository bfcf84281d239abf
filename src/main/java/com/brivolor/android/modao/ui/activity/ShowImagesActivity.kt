package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ImagesAdapter
import com.brivolor.android.modao.util.Common

import java.io.File
import java.io.Serializable

import unnamed.AddressPickerListener
import unnamed.CameraHelper
import unnamed.ViewIds

class ShowImagesActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_image_grid
    }
    override fun initViews() {
        // Starts from an empty list so that images are not added twice if views are set up again.
        images.clear()
        val rv = findViewById<RecyclerView>(ViewIds.recyclerView);

        rv.setHasFixedSize(true)
        rv.layoutManager = GridLayoutManager(rv.context, 3)
        // loadLocalImages appends to images afterwards and then calls notifyDataSetChanged on this
        // adapter.
        val adapter = ImagesAdapter(rv.context, images)
        rv.adapter = adapter
        val nadapter = findViewById<RecyclerView>(ViewIds.recyclerView).adapter as ImagesAdapter

        nadapter.listener = object : AddressPickerListener {
            override fun onFormSubmitted(map: MutableMap<String, Any>) {
                // When cropping is requested, the chosen file goes through the crop screen first,
                // and upload happens only after RESULT_CAMERA_CROP comes back.
                if (isCrop) {
                    val intent: Intent?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val contentUri = FileProvider.getUriForFile(
                            this@ShowImagesActivity,
                            applicationContext.packageName + ".fileprovider",
                            File("${map["url"]}")
                        )
                        intent = cameraHelper.createCropIntent(contentUri)
                    } else {
                        val fileUri = Uri.fromFile(File("${map["url"]}"))
                        intent = cameraHelper.createCropIntent(fileUri)
                    }
                    startActivityForResult(intent, Common.RESULT_CAMERA_CROP)
                } else uploadPicture("${map["url"]}")
            }

            override fun clearList() {
                openCamera()
            }

        }
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        val tv =findViewById<TextView>(ViewIds.headerTitle)
        tv.text = getString(R.string.select_file)
        // Images are only queried once onPermissionGranted reports "camera", so the grid stays
        // empty until then.
        checkPermission("camera")
    }
    override fun onPermissionGranted(status: String) {
        if (status == "camera") loadLocalImages()
    }
    fun loadLocalImages(){
        val thumbs :MutableMap<String,Any> = mutableMapOf()
        val projection  = arrayOf(
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.DATA
        )
        // Builds a map from image id (as a string) to thumbnail path, matched against _ID below.
        MediaStore.Images.Thumbnails.queryMiniThumbnails(contentResolver,
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MINI_KIND, projection)!!.let { cursor ->
                    if (cursor.moveToFirst()){
                        do {
                            val key = cursor.getString(cursor.getColumnIndexOrThrow(projection[0])).toString() //image_id
                             val path = cursor.getString(cursor.getColumnIndexOrThrow(projection[1])) //path
                             thumbs.put(key,path)
                        }while (cursor.moveToNext())
                    }
                    cursor.close()
        }
        val proj = arrayOf(MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                 MediaStore.Images.ImageColumns._ID )
        // The two placeholders are bound in order to image/jpeg and image/png, and zero-byte
        // entries are excluded.
        val selection_n = "(mime_type=? or mime_type=?" + ")" + " and " + MediaStore.MediaColumns.SIZE + " >0 "
        Common.LogMap(thumbs)
        val cursor_g = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, //外部存储卡uri
                        proj, //要过得的字段
                        selection_n, // 选类型
                        arrayOf("image/jpeg","image/png"),
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")!!
        if (cursor_g.moveToFirst()) {
            do {
                val filePath = cursor_g.getString(cursor_g
                        .getColumnIndexOrThrow(proj[0])) //绝对路径

                // Sizes above 2147483647 bytes wrap when narrowed to Int.
                val size = cursor_g.getLong(cursor_g.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)).toInt()     //文件大小

                val name = cursor_g.getString(cursor_g.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))

                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                         cursor_g.getString(cursor_g.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)) //_ID
                )
                // Only images with a thumbnail get a "path" entry; every entry has "url" and
                // "size".
                if (thumbs.containsKey(name)){
                    val map :MutableMap<String,Any> = mutableMapOf()
                    map["url"] = filePath
                    map["size"] = size
                    map["path"] = thumbs[name].toString()
                    images.add(map)
                }else{
                    val map :MutableMap<String,Any> = mutableMapOf()
                    map["url"] = filePath
                    map["size"] = size
                    images.add(map)
                }

            } while (cursor_g.moveToNext())
        }
        cursor_g.close()
        val rv = findViewById<RecyclerView>(ViewIds.recyclerView);
        rv.adapter?.notifyDataSetChanged()
    }
    /**
     * Lazy so that intent is read after the activity is started, not while it is being
     * constructed.
     */
    val cameraHelper by lazy { CameraHelper(this) }
    val isCrop: Boolean by lazy {
        intent.getBooleanExtra("iscrop", false)
    }
     val images: MutableList<MutableMap<String,Any>> = mutableListOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed camera and crop results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.RESULT_CAMERA_IMAGE) {
                if (isCrop) {
                    val intent: Intent?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val contentUri = FileProvider.getUriForFile(
                            this,
                            applicationContext.packageName + ".fileprovider",
                            File(cameraHelper.getCurrentPhotoPath())
                        )
                        intent = cameraHelper.createCropIntent(contentUri)
                    } else {
                        val fileUri = Uri.fromFile(File(cameraHelper.getCurrentPhotoPath()))
                        intent = cameraHelper.createCropIntent(fileUri)
                    }
                    startActivityForResult(intent, Common.RESULT_CAMERA_CROP)
                } else uploadPicture(cameraHelper.getCurrentPhotoPath())

            } else if (requestCode == Common.RESULT_CAMERA_CROP) {
                // If there is no crop file, nothing is uploaded.
                cameraHelper.getCropFile()?.let { uploadPicture(it.absolutePath) }
            }
        }
    }

    /**
     * 打开相机程序拍照
     */
    fun openCamera() {
        val i = cameraHelper.createImageCaptureIntent()
        startActivityForResult(i, Common.RESULT_CAMERA_IMAGE)
    }

    /**
     * 上传图片
     * @param picturePath picture path
     */
    fun uploadPicture(picturePath: String) {
        // The loading indicator stays up until the listener reports success or failure.
        showLoading("图片正在上传，请稍后")

        cameraHelper.uploadImage(prefs!!, picturePath,listener)
    }
    val listener = object :AddressPickerListener{
        override fun showMessage(msg: String) {
            hideLoading2()
            // The same fixed text is shown whatever message is passed in.
            val intent=Toast.makeText(this@ShowImagesActivity,"上传失败",Toast.LENGTH_SHORT)
            intent.show()
        }

        override fun onUploadSuccess(result: MutableMap<String, Any>) {
            hideLoading2()
            // The upload result goes back to the caller under the "map" extra.
            val intent=this@ShowImagesActivity.intent.putExtra("map",result as Serializable)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
