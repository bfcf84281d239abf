/*
 * Lets the user pick or capture an image or video and returns the result to the caller. Three
 * boolean intent extras drive it: "useCamare" chooses camera over gallery, "status" chooses video
 * over image, and "iscrop" sends images through a crop step first. initView requests a permission
 * key, onPermissionGranted launches the matching system activity, and onActivityResult handles
 * each request code. Videos are answered directly with a path and duration. Images are shown in
 * the view and uploaded, and the caller gets the upload result map only when uploadListener
 * reports success.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_show_albnum.*

import unnamed.AddressPickerListener
import unnamed.CameraHelper

class ShowAlbumActivity : BaseActivity() {
    /**
     * Read once from the launching intent; isVideo returns this flag, so true means video mode.
     */
    private val  isStatus: Boolean  by lazy {
        intent.getBooleanExtra("status",false)
    }
    private val  isCrop: Boolean  by lazy {
        intent.getBooleanExtra("iscrop",false)
    }
    private val  useCamera: Boolean  by lazy {
        intent.getBooleanExtra("useCamare",false)
    }

    /**
     * Created lazily and reused for capture, crop and upload, so getCurrentPhotoPath and
     * getCropFile are read from the same instance that launched the capture or crop.
     */
    val picPresenter: CameraHelper by lazy {
        CameraHelper(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_albnum
    }

    override fun initView() {
        headerTitle.text = "请选择文件"
        iv_back.setOnClickListener() {
            finish()
        }
        // Gallery mode asks for the "write" key and camera mode for "camera"; onPermissionGranted
        // branches on these same strings.
        if(!useCamera){
            checkPermission("write")
        }else {
            checkPermission("camera")
        }


    }

    override fun onPermissionGranted(permission: String) {
        if(permission == "write") {
            if (isVideo()) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                intent.type = "video/*"
                startActivityForResult(intent, Common.RESULT_SELECT_VIDEO)
            }else {
                val intent: Intent = Intent(Intent.ACTION_PICK)
                intent.type = ("image/*") //选择图片
                startActivityForResult(intent, Common.RESULT_SELECT_IMAGES) //打开系统相册
            }
        }
        if(permission == "camera") {
            if (isVideo()) {
                val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                // If no app can handle video capture, nothing is launched and the activity stays
                // open with no result.
                if (takeVideoIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takeVideoIntent, Common.REQUEST_VIDEO_CAPTURE)
                }

            } else {
                startActivityForResult(
                    picPresenter.createImageCaptureIntent(),
                    Common.RESULT_CAMERA_IMAGE
                )
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery image branch; a null data.data finishes without setting a result.
        if (requestCode == Common.RESULT_SELECT_IMAGES && data != null && resultCode == Activity.RESULT_OK) {
            var uri: Uri? = data.data
            if (uri == null) {
                finish()
            } else {
                val picturePath = picPresenter.getRealPathFromUri(uri)
                if (picturePath != null) {

                    ImageUtils.load(this, picturePath, image)
                    if (isCropEnabled()) {
                        var intenti : Intent
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(
                                this,"${applicationContext.packageName}.fileprovider", File(picturePath))
                            intenti = picPresenter.createCropIntent(uri)
                        } else {
                            uri = Uri.fromFile(File(picturePath))
                            intenti = picPresenter.createCropIntent(uri)

                        }

                        startActivityForResult(
                            intenti,
                            Common.RESULT_CAMERA_CROP
                        )
                    } else {
                        uploadPicture(picturePath)
                    }
                }
            }
        } else if (requestCode == Common.RESULT_CAMERA_CROP && resultCode == Activity.RESULT_OK) {
            val file: File? = picPresenter.getCropFile()
            if (file != null) {
                ImageUtils.load(this, file.getAbsolutePath(), image)
                uploadPicture(file.getAbsolutePath())
            }
        } else if (requestCode == Common.RESULT_CAMERA_IMAGE && resultCode == Activity.RESULT_OK) {
            // Camera image branch; the photo path comes from picPresenter rather than data, and
            // the URI choice matches the gallery branch.
            if (isCropEnabled()) {
                var uri : Uri
                var intenti : Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this,"${applicationContext.packageName}.fileprovider", File(picPresenter.getCurrentPhotoPath()))
                    intenti = picPresenter.createCropIntent(uri!!)
                } else  {
                    uri = Uri.fromFile(File(picPresenter.getCurrentPhotoPath()))
                    intenti = picPresenter.createCropIntent(uri!!)

                }

                startActivityForResult(
                    intenti,
                    Common.RESULT_CAMERA_CROP
                )
            } else {
                val picturePath = picPresenter.getCurrentPhotoPath()
                ImageUtils.load(this, picturePath, image)
                uploadPicture(picPresenter.getCurrentPhotoPath())
            }
        }
        else if (requestCode == Common.REQUEST_VIDEO_CAPTURE && data!=null && resultCode == Activity.RESULT_OK) {
            // data.data!! throws if the capture app returns no URI. Only the first row is read,
            // taking DATA as the file path and DURATION in milliseconds.
            val uri = data.data!!
            val projects = arrayOf(MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION)
            val contentResolver = getContentResolver()
            val cursor = contentResolver.query(uri, projects, null, null,null)!!
            // If the cursor has no row, these stay null and 0 and are still returned.
            var videoPath : String? = null
            var videoDuration = 0
            if (cursor.moveToFirst()){
                videoPath = cursor?.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                videoDuration = cursor?.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))!!
                println("duration:$videoDuration")
            }
            cursor.close()
            // The result reuses this activity's own launching intent with "path" and "dur" added,
            // so the caller also gets back its original extras.
            setResult(Activity.RESULT_OK,intent.putExtra("path",videoPath).putExtra("dur",videoDuration))
            finish()
        }else if (requestCode == Common.RESULT_SELECT_VIDEO && data!=null && resultCode == Activity.RESULT_OK) {
            val uri = data.data!!
            val projects = arrayOf(MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION)
            val contentResolver = getContentResolver()
            val cursor = contentResolver.query(uri, projects, null, null,null)!!
            // Unlike the capture branch, the path defaults to an empty string when no row is
            // found.
            var videoPath : String = ""
            var videoDuration = 0
            if (cursor.moveToFirst()){
                videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                videoDuration = cursor?.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))!!
            }
            cursor.close()
            setResult(Activity.RESULT_OK,intent.putExtra("path",videoPath).putExtra("dur",videoDuration))
            finish()
        }else {
            finish()
        }
    }

    /**
     * Callback passed to picPresenter.uploadImage. On success, the result map goes back to the
     * caller under "map" and the activity finishes.
     */
    var uploadListener: AddressPickerListener = object :AddressPickerListener{
        override fun onDataLoaded(result: Map<String, Any>) {
            hideLoading2()
            val ms = intent.putExtra("map",result as Serializable)
            setResult(Activity.RESULT_OK,ms)
            finish()
        }

        // Failure hides the loader and shows a fixed toast, ignoring msg; the activity stays open
        // with no result.
        override fun showMessage(msg: String) {
            hideLoading2()
            Toast.makeText(this@ShowAlbumActivity,"上传失败",Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * The loader shown here is hidden by hideLoading2 in either listener callback. prefs!! throws
     * if BaseActivity's prefs is null.
     */
    fun uploadPicture(picturePath:String) {
        showLoading("正在上传图片，请稍后")
        picPresenter.uploadImage(prefs!!,picturePath,uploadListener)

    }

    fun isVideo() :Boolean{
        return isStatus
    }

    fun isCropEnabled() : Boolean {
        return isCrop
    }

    fun isUseCamera() :Boolean{
        return useCamera
    }
}
