/*
 * Runs a camera screen that captures or picks a card photo, lets the user crop or confirm it,
 * writes it to a JPEG file and, for either side of an ID card, sends it to the OCR SDK, uploads
 * the image and returns the recognized fields to the caller. initView binds three OCRCameraLayout
 * containers (take picture, crop, confirm result), and showTakePicture, showCropView and
 * showConfirmResult switch which one is visible. Data flows from capture or album pick, through
 * crop or confirm, into saveCapturedImage on a worker thread, then recognizeIdCard,
 * IdCardResultListener and helper.uploadImage, whose callback finishes with RESULT_OK. imageFile,
 * cardType and resultData are shared by all of these steps.
 */
package com.brivolor.android.modao.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.baiduorc.CameraView
import com.brivolor.android.modao.baiduorc.CropView
import com.brivolor.android.modao.baiduorc.FrameOverlayView
import com.brivolor.android.modao.baiduorc.MaskView
import com.brivolor.android.modao.baiduorc.OCRCameraLayout
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import unnamed.AddressPickerListener
import unnamed.CameraHelper
import unnamed.PreviewListener
import unnamed.ViewIds

class CameraActivity2 : BaseActivity() {

    /**
     * Values accepted for the contentType extra read in initCameraMode; a missing or unknown value
     * behaves like generalType.
     */
    companion object {
        val contentTypeKey = "contentType"
        val generalType = "general"
        val idCardFrontType = "IDCardFront"
        val idCardBackType = "IDCardBack"
        val bankCardType = "bankCard"
    }

    /**
     * Destination for both the camera shot and the JPEG written by saveCapturedImage; it stays
     * null if Common.createNewImage returns null.
     */
    private var imageFile: File? = null
    /**
     * Set once in initCameraMode; it picks the mask type, the side sent for recognition and which
     * recognized fields are accepted.
     */
    private var cardType: String? = null
    val helper by lazy { CameraHelper(this@CameraActivity2) }
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult to tell the album
     * pick and the two permission requests apart.
     */
    private val albumRequestCode = 100
    private val cameraPermissionCode = 800
    private val storagePermissionCode = 801
    /**
     * Built with no explicit looper while the activity is constructed on the main thread, so
     * captureListener's view changes run on the main thread whatever thread delivers the picture.
     */
    private val handler = Handler()

    private var takePictureContainer: OCRCameraLayout? = null
    private var cropContainer: OCRCameraLayout? = null
    private var confirmResultContainer: OCRCameraLayout? = null
    private var lightButton: ImageView? = null
    private var cameraView: CameraView? = null
    private var displayImageView: ImageView? = null
    private var cropView: CropView? = null
    private var overlayView: FrameOverlayView? = null
    private var cropMaskView: MaskView? = null

    /**
     * Filled in two stages: recognition adds name/sex/num/address/nation (front) or
     * issueAuthority/expiryDate/signDate (back), then callback adds node and uri before the whole
     * map is returned as the "data" extra.
     */
    val resultData = mutableMapOf<String, Any>()

    /**
     * Upload result handler: node and uri are stored with toString(), so a missing key is stored
     * as the text "null". The launching intent itself is returned as the result.
     */
    val callback = object : AddressPickerListener {
        override fun onDataLoaded(result: Map<String, Any>) {
            hideLoading2()
            resultData["node"] = result["node"].toString()
            resultData["uri"] = result["uri"].toString()
            val intent = getIntent()
            intent.putExtra("data", resultData as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Installed on the camera control in initView; when the control asks for permission it
     * requests CAMERA, and the grant is handled in onRequestPermissionsResult, which starts the
     * preview.
     */
    private val permissionCallback = object : PreviewListener {
        override fun onRequestPermission(): Boolean {
            ActivityCompat.requestPermissions(
                this@CameraActivity2,
                arrayOf<String>(Manifest.permission.CAMERA),
                cameraPermissionCode
            )
            return false
        }
    }
    private val albumClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // READ_EXTERNAL_STORAGE exists from API 16, hence the version check. When it is
            // missing the method only asks and returns, so the picker opens on a later tap after
            // the grant.
            if (ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED && android.os.Build.VERSION.SDK_INT >= 16
            ) {
                ActivityCompat.requestPermissions(
                    this@CameraActivity2,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    storagePermissionCode
                )
                return
            }
            // The picked image comes back to onActivityResult under albumRequestCode.
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("image/*")
            startActivityForResult(intent, albumRequestCode)
        }
    }
    private val flashClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val cameraControl = cameraView!!.getCameraControl()
            // Toggles between modes 0 and 1; any mode other than 0 becomes 0. updateFlashIcon
            // shows the "on" icon only for mode 1.
            if (cameraControl.getFlashMode() == 0) {
                cameraControl.setFlashMode(1)
            } else {
                cameraControl.setFlashMode(0)
            }
            updateFlashIcon()
        }
    }
    private val captureListener = object : CameraView.OnTakePictureCallback {
        override fun onPictureTaken(bitmap: Bitmap?) {
            // Mask types come from initCameraMode: 0 (general) and 11 (bank card) go to the crop
            // screen loading the file just written, while 1 and 2 (ID card sides) skip cropping
            // and show the captured bitmap for confirmation.
            handler.post {
                // No bitmap means the picture was not saved, so the camera stays open for another shot.
                if (bitmap == null) return@post
                takePictureContainer!!.setVisibility(View.INVISIBLE)
                if (cropMaskView!!.getMaskType() == 0) {
                    cropView!!.setFilePath(imageFile!!.absolutePath)
                    showCropView()
                } else if (cropMaskView!!.getMaskType() == 11) {
                    cropView!!.setFilePath(imageFile!!.absolutePath)
                    // For bank cards the fixed card mask is hidden and the movable overlay frame
                    // is shown and reset for cropping.
                    cropMaskView!!.setVisibility(View.INVISIBLE)
                    overlayView!!.setVisibility(View.VISIBLE)
                    overlayView!!.refreshFrame()
                    showCropView()
                } else {
                    displayImageView!!.setImageBitmap(bitmap)
                    showConfirmResult()
                }
            }
        }
    }
    private val takePhotoClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // CameraView writes the shot to imageFile and reports back through captureListener.
            cameraView!!.takePicture(imageFile, captureListener)
        }
    }
    private val cancelCropClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clears the loaded image before returning to the live camera.
            cropView!!.setFilePath(null)
            showTakePicture()
        }
    }
    private val confirmCropClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Masks 1, 2 and 11 crop to the card mask's frame; general mode crops to the
            // user-adjusted overlay frame.
            val cropRect = when (cropMaskView!!.getMaskType()) {
                1, 2, 11 -> cropMaskView!!.getFrameRect()
                0 -> overlayView!!.getFrameRect()
                else -> overlayView!!.getFrameRect()
            }
            val bitmap = cropView!!.crop(cropRect)
            displayImageView!!.setImageBitmap(bitmap)
            // The cropped bitmap is handed on through displayImageView: saveCapturedImage reads it
            // back from the view, so it must be set before this call.
            captureAndSave()
        }
    }
    private val closeClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
    private val confirmResultClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Reached from the confirm screen, which only ID card captures show; the camera was
            // already paused by showConfirmResult.
            saveCapturedImage()
        }
    }
    private val cancelResultClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Drops the shown bitmap and resumes the live camera for a new shot.
            displayImageView!!.setImageBitmap(null)
            showTakePicture()
        }
    }
    private val rotateClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            cropView!!.rotate(90)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bd_ocr_activity_camera
    }

    /**
     * Views must be bound before applyOrientation and initCameraMode run, since both dereference
     * them with !!.
     */
    override fun initView() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        val textView = findViewById<TextView>(ViewIds.headerTitle)
        textView.setText("身份认证")

        takePictureContainer = findViewById<View>(R.id.take_picture_container) as OCRCameraLayout
        confirmResultContainer = findViewById<View>(R.id.confirm_result_container) as OCRCameraLayout
        cameraView = findViewById<View>(R.id.camera_view) as CameraView
        cameraView!!.getCameraControl().setCallback(permissionCallback)

        lightButton = findViewById<View>(R.id.light_button) as ImageView
        lightButton!!.setOnClickListener(flashClickListener)
        findViewById<View>(R.id.album_button).setOnClickListener(albumClickListener)
        findViewById<View>(R.id.take_photo_button).setOnClickListener(takePhotoClickListener)
        findViewById<View>(R.id.close_button).setOnClickListener(closeClickListener)
        displayImageView = findViewById<View>(R.id.display_image_view) as ImageView
        confirmResultContainer!!.findViewById<View>(R.id.confirm_button)
            .setOnClickListener(confirmResultClickListener)
        confirmResultContainer!!.findViewById<View>(R.id.cancel_button)
            .setOnClickListener(cancelResultClickListener)
        findViewById<View>(R.id.rotate_button).setOnClickListener(rotateClickListener)
        cropView = findViewById<View>(R.id.crop_view) as CropView
        cropContainer = findViewById<View>(R.id.crop_container) as OCRCameraLayout
        overlayView = findViewById<View>(R.id.overlay_view) as FrameOverlayView
        cropContainer!!.findViewById<View>(R.id.confirm_button)
            .setOnClickListener(confirmCropClickListener)
        cropMaskView = cropContainer!!.findViewById<View>(R.id.crop_mask_view) as MaskView
        cropContainer!!.findViewById<View>(R.id.cancel_button)
            .setOnClickListener(cancelCropClickListener)
        // The current orientation is applied once here because onConfigurationChanged only covers
        // later changes.
        val resources = getResources()
        val newConfig = resources.getConfiguration()
        applyOrientation(newConfig)
        initCameraMode()
        initOcrToken()
    }

    /**
     * Requests the OCR access token at startup; success is ignored, and a failure is logged and
     * reported with a toast on the UI thread.
     */
    private fun initOcrToken() {
        OCR.getInstance(this).initAccessTokenWithAkSk(object : OnResultListener<AccessToken?> {
            override fun onResult(result: AccessToken?) {}
            override fun onError(error: OCRError) {
                error.printStackTrace()
                runOnUiThread { Toast.makeText(this@CameraActivity2, "初始化认证失败,请检查 key", Toast.LENGTH_SHORT).show() }
            }

        }, applicationContext, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY")
    }

    /**
     * Side is "front" or "back" as chosen in saveCapturedImage; direction detection is on. The
     * listener keeps filePath so an accepted result uploads the same image that was recognized.
     */
    fun recognizeIdCard(idCardSide: String?, filePath: String) {
        val param = IDCardParams()
        param.setImageFile(File(filePath))
        param.setIdCardSide(idCardSide)
        param.setDetectDirection(true)
        param.setImageQuality(40)
        OCR.getInstance(this).recognizeIDCard(param, IdCardResultListener(filePath))
    }

    private inner class IdCardResultListener(private val filePath: String) :
        OnResultListener<IDCardResult> {
        override fun onResult(result: IDCardResult?) {
            if (result != null) {
                // Missing fields become empty strings, so the acceptance checks below treat
                // missing and blank the same.
                val name = result.name?.toString() ?: ""
                val gender = result.gender?.toString() ?: ""
                val ethnic = result.ethnic?.toString() ?: ""
                val idNumber = result.idNumber?.toString() ?: ""
                val address = result.address?.toString() ?: ""
                val expiryDate = result.expiryDate?.toString() ?: ""
                val signDate = result.signDate?.toString() ?: ""
                val issue = result.issueAuthority?.toString() ?: ""
                LogUtil.e(result.toString())
                // A front result is kept only if both name and ID number were read; for example, a
                // result with a name but no number stores and uploads nothing and shows no
                // message.
                if (cardType == idCardFrontType && name != "" && idNumber != "") {
                    resultData["name"] = name
                    resultData["sex"] = gender
                    resultData["num"] = idNumber
                    resultData["address"] = address
                    resultData["nation"] = ethnic
                    // The loading dialog and upload are posted to the UI thread; the upload's
                    // callback then completes the activity.
                    runOnUiThread {
                        showLoading("正在上传，请稍候")
                        //上传身份证正面图片
                        helper.uploadImage(this@CameraActivity2.prefs!!, filePath, callback)
                    }
                }
                // A back result needs a sign date; because each block checks cardType, at most one
                // of the two runs.
                if (cardType == idCardBackType && signDate != "") {
                    resultData["issueAuthority"] = issue
                    resultData["expiryDate"] = expiryDate
                    resultData["signDate"] = signDate
                    runOnUiThread {
                        showLoading("正在上传，请稍候")
                        //上传身份证反面图片
                        helper.uploadImage(this@CameraActivity2.prefs!!, filePath, callback)

                    }
                }
            }
        }

        /**
         * On failure only a toast is shown; the user has to capture again.
         */
        override fun onError(error: OCRError) {
            runOnUiThread { Toast.makeText(this@CameraActivity2, "识别出错,请重新识别", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The camera runs only while the activity is visible: started here and stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        cameraView!!.start()
    }

    override fun onStop() {
        super.onStop()
        cameraView!!.stop()
    }

    /**
     * Each launch gets a fresh image file. Mapping: front 1, back 2, bank card 11 hide the movable
     * overlay; general and unknown use 0 and hide the card mask. Both views get the same type, so
     * getMaskType in the listeners reflects the card type.
     */
    private fun initCameraMode() {
        val dstPath = Common.createNewImage(this)
        if (dstPath != null) {
            imageFile = File(dstPath)
        }
        cardType = intent.getStringExtra(contentTypeKey)
        if (cardType == null) {
            cardType = generalType
        }
        val maskType: Int
        if (cardType == idCardFrontType) {
            maskType = 1
            overlayView!!.setVisibility(View.INVISIBLE)
        } else if (cardType == idCardBackType) {
            maskType = 2
            overlayView!!.setVisibility(View.INVISIBLE)
        } else if (cardType == bankCardType) {
            maskType = 11
            overlayView!!.setVisibility(View.INVISIBLE)
        } else if (cardType == generalType) {
            maskType = 0
            cropMaskView!!.setVisibility(View.INVISIBLE)
        } else {
            maskType = 0
            cropMaskView!!.setVisibility(View.INVISIBLE)
        }
        cameraView!!.setMaskType(maskType)
        cropMaskView!!.setMaskType(maskType)
    }

    /**
     * Each of the three show methods leaves exactly one container visible; only this one resumes
     * the camera, the other two pause it, and all refresh the flash icon.
     */
    private fun showTakePicture() {
        cameraView!!.getCameraControl().resume()
        updateFlashIcon()
        takePictureContainer!!.setVisibility(View.VISIBLE)
        confirmResultContainer!!.setVisibility(View.INVISIBLE)
        cropContainer!!.setVisibility(View.INVISIBLE)
    }

    private fun showCropView() {
        cameraView!!.getCameraControl().pause()
        updateFlashIcon()
        takePictureContainer!!.setVisibility(View.INVISIBLE)
        confirmResultContainer!!.setVisibility(View.INVISIBLE)
        cropContainer!!.setVisibility(View.VISIBLE)
    }

    private fun showConfirmResult() {
        cameraView!!.getCameraControl().pause()
        updateFlashIcon()
        takePictureContainer!!.setVisibility(View.INVISIBLE)
        confirmResultContainer!!.setVisibility(View.VISIBLE)
        cropContainer!!.setVisibility(View.INVISIBLE)
    }

    /**
     * Icon follows the camera's actual flash mode, so it is refreshed after every mode or screen
     * change.
     */
    private fun updateFlashIcon() {
        val cameraControl = cameraView!!.getCameraControl()
        if (cameraControl.getFlashMode() == 1) {
            lightButton!!.setImageResource(R.drawable.bd_ocr_light_on)
        } else {
            lightButton!!.setImageResource(R.drawable.bd_ocr_light_off)
        }
    }

    /**
     * Used after cropping: pauses the camera and refreshes the icon, then saves and recognizes
     * like the confirm button.
     */
    private fun captureAndSave() {
        cameraView!!.getCameraControl().pause()
        updateFlashIcon()
        saveCapturedImage()
    }

    /**
     * Runs on a new thread so JPEG encoding (quality 100) and the file write stay off the UI
     * thread. A write error is logged and ends the thread without recognition. Only the two ID
     * card types go on to recognition; other types just save the file.
     */
    private fun saveCapturedImage() {
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    FileOutputStream(imageFile).use { outputStream ->
                        val bitmap = (displayImageView!!.getDrawable() as BitmapDrawable).bitmap
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                when (cardType) {
                    idCardFrontType, idCardBackType -> {
                    }
                    else -> {
                    }
                }
                // 身份证正反面识别
                val filePath = imageFile!!.absolutePath
                if (!TextUtils.isEmpty(cardType)) {
                    if (idCardFrontType == cardType) {
                        /*卡面朝上识别*/
                        recognizeIdCard("front", filePath)
                    } else if (idCardBackType == cardType) {
                        recognizeIdCard("back", filePath)
                    } else if (bankCardType == cardType) {
                    }
                }
            }
        }.start()
    }

    /**
     * Reapplies layout and camera orientation whenever the configuration changes while the
     * activity is kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    /**
     * Portrait, and any undefined orientation, give camera orientation 0 with portrait containers.
     * In landscape, display rotation 0 or 1 gives 90 and rotations 2 or 3 give 270; for example
     * rotation 3 yields 270. The container orientation is applied to all three containers.
     */
    private fun applyOrientation(config: Configuration) {
        val containerOrientation: Int
        val windowManager = getWindowManager()
        val defaultDisplay = windowManager.getDefaultDisplay()
        val displayRotation = defaultDisplay.getRotation()
        var cameraOrientation = 0
        when (config.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                cameraOrientation = 0
                containerOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                containerOrientation = OCRCameraLayout.ORIENTATION_LANDSCAPE
                cameraOrientation = if (displayRotation != 0 && displayRotation != 1) 270 else 90
            }
            else -> {
                containerOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT
                cameraView!!.setOrientation(0)
            }
        }
        takePictureContainer!!.setOrientation(containerOrientation)
        cameraView!!.setOrientation(cameraOrientation)
        cropContainer!!.setOrientation(containerOrientation)
        confirmResultContainer!!.setOrientation(containerOrientation)
    }

    /**
     * A successful album pick is turned into a file path by helper and opened on the crop screen;
     * a cancel or empty result leaves the camera screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == albumRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.getData()
            cropView!!.setFilePath(helper.getRealPathFromUri(uri))
            showCropView()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Granting camera permission starts the preview directly; a denial shows a toast and
        // leaves the preview off. The storage result takes no action.
        if (requestCode == cameraPermissionCode) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView!!.getCameraControl().startPreview()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.camera_permission_required,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == storagePermissionCode) {
        }

    }
}
