/*
 * Builds camera, video and crop intents whose output goes to new files in the public DCIM folder,
 * and uploads chosen files to the server. Each create call stores the newest file's path in
 * currentPhotoPath, which the getter and createCropIntent read afterwards, so a later call
 * replaces the earlier path. A status upload posts the file directly in one request. The other two
 * uploads first post the file's hash, name, size and MIME type, and a nested callback then PUTs
 * the bytes to the returned uri with the returned headers. Progress bodies and callbacks pass
 * progress, errors and results to the ContentView2.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.brivolor.android.modao.util.Common
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraHelper(private val context: Context) {

    /**
     * Set only by createCropIntent, to the file the crop activity is told to write.
     */
    private var cropFile: File? = null

    /**
     * Path of the last file made by createImageFile or createVideoFile; stays empty until one of
     * them succeeds.
     */
    private var currentPhotoPath: String = ""

    fun getCurrentPhotoPath() : String {
        return currentPhotoPath
    }

    fun getCropFile(): File? {
        return cropFile
    }

    fun createImageCaptureIntent() : Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app handles the action. In that case the intent is
        // returned without EXTRA_OUTPUT, just as it is when file creation fails.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            val photoFile: File? = createImageFile()
            // Continue only if the File was successfully created
            photoFile?.also {
                val photoURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                            context,
                            "com.brivolor.android.modao.fileprovider",
                            it)
                } else {
                    Uri.fromFile( it )
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }
        }
        return takePictureIntent
    }

    fun createVideoCaptureIntent() : Intent {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (takeVideoIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the video should go
            val photoFile: File? = createVideoFile()
            // Continue only if the File was successfully created
            photoFile?.also {
                val videoURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        context,
                        "com.brivolor.android.modao.fileprovider",
                        it)
                } else {
                    Uri.fromFile( it )
                }

                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI )
            }
        }
        return takeVideoIntent
    }

    fun createImageFile(): File? {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        return try {
            // createTempFile puts a random number between the generated prefix and the suffix, so
            // repeated calls never reuse a name. The prefix must be at least three characters
            // long.
            File.createTempFile(Common.generateFileName(), ".jpg", storageDir).apply {
                currentPhotoPath = absolutePath
            }
        } catch (e: IOException) {
            // On IOException this returns null and leaves currentPhotoPath at its previous value.
            e.printStackTrace()
            null
        }
    }

    fun createVideoFile(): File? {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        return try {
            File.createTempFile(Common.generateFileName(), ".mp4", storageDir).apply {
                currentPhotoPath = absolutePath
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun createCropIntent(uri: Uri) : Intent {
        val intent = Intent("com.android.camera.action.CROP")
        // The read and write grants let the cropping app read the source uri.
        intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")

        // This one manufacturer string gets its own pair of aspect values; every other device gets
        // a 1:1 square crop box.
        if (Build.MANUFACTURER == "HUAWEI") {
            intent.putExtra("aspectX", 9998) // 裁切框比例
            intent.putExtra("aspectY", 9999)
        } else {
            intent.putExtra("aspectX", 1) // 裁切框比例
            intent.putExtra("aspectY", 1)
        }

        intent.putExtra("outputX", 500) // 输出图片大小
        intent.putExtra("outputY", 500)

        // The return value is not used here. The new file's path is read back through
        // currentPhotoPath, so cropFile points at the file just created.
        createImageFile()
        cropFile = File(currentPhotoPath)
        val mUriPath = Uri.parse("file://" + cropFile!!.absolutePath)
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mUriPath)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 设置输出格式
        intent.putExtra("return-data", false) // 设置不返回数据
        return intent
    }

    fun uploadImageWithStatus(tokenManager: TokenManager, picturePath: String, onselect: ContentView2, status: String) {
        // Convert the image file to a RequestBody
        val file = File(picturePath)
        // A ProgressRequestBody subclass whose onProgress forwards each progress report to the
        // view's onDownloadProgress.
        val requestBody = ProgressBodyA(onselect, file, RequestBody.create(MediaType.parse("image/*"), file))
        // The multipart field is named file, and the part carries the local file's own name.
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val service = ApiService.createServiceWithToken(tokenManager)
        // Single-request path: the status string rides along in StatusUploadCallback and is handed
        // back together with the returned url.
        val call = service.uploadFile(filePart)
        // Pass the additional parameters to the callback constructor
        call!!.enqueue(ApiCallback(0, StatusUploadCallback(onselect, status)))
    }

    fun uploadImage(tokenManager: TokenManager, picturePath: String, onselect: ContentView2) {
        val params = mutableMapOf<String, Any>()
        val file = File(picturePath)
        // The first request carries only metadata: the MD5 hash, byte length and MIME type
        // describe the file whose bytes MultiUploadCallback sends later. Both Common helpers must
        // return non-null, or the !! throws.
        params["hash"] = Common.getFileMD5ToString(file)!!
        params["filename"] = file.name
        params["size"] = file.length()
        params["mime_type"] = Common.getMimeTypeByFile(file)!!
        // storage is nested as a map, so the request body holds an object whose channel is public.
        params["storage"] = mutableMapOf("channel" to "public")
        // The progress body is built now but sent only after uploadStorage answers successfully.
        val callback = MultiUploadCallback(onselect, ProgressBodyB(onselect, file, RequestBody.create(MediaType.parse("application/octet-stream"), file)), picturePath)
        // Use the ApiService interface to upload the file
        Common.LogMap(params)
        ApiService.createServiceWithToken(tokenManager).uploadStorage(params).enqueue(ApiCallback(0, callback))
    }

    fun uploadVideo(tokenManager: TokenManager, picturePath: String, onselect: ContentView2) {
        val params = mutableMapOf<String, Any>()
        val file = File(picturePath)
        params["hash"] = Common.getFileMD5ToString(file)!!
        params["filename"] = file.name
        params["size"] = file.length()
        params["mime_type"] = Common.getMimeTypeByFile(file)!!
        params["storage"] = mutableMapOf("channel" to "public")
        // Same two-step flow as uploadImage, but UploadCallback keeps no local path.
        val callback = UploadCallback(onselect, ProgressBodyC(onselect, file, RequestBody.create(MediaType.parse("application/octet-stream"), file)))
        // Use the ApiService interface to upload the file
        Common.LogMap(params)
        ApiService.createServiceWithToken(tokenManager).uploadStorage(params).enqueue(ApiCallback(0, callback))
    }

    fun getRealPathFromUri(contentURI: Uri?): String? {
        val result: String?
        val contentResolver: ContentResolver = context.contentResolver
        // A null projection asks the resolver for all columns.
        val cursor: Cursor? = contentResolver.query(contentURI!!, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path
        } else {
            result = try {
                val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                // Returns null when the DATA column is absent (index -1) or the cursor has no
                // rows. The finally block closes the cursor on every branch, including when
                // getString throws.
                if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx) else null
            } finally {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Finishes the single-request upload. A missing url key reaches onVideoStatus as the string
     * "null", because toString is called on null.
     */
    class StatusUploadCallback(private val onselect: ContentView2, private val status: String) :
            DataCallback<Map<String, Any>> {
        override fun onError(type: Int, msg: String?, code: Int) {
            onselect.showMessage(msg!!)
        }

        override fun onSuccess(type: Int, result: Map<String, Any>) {
            onselect.onVideoStatus(result["url"].toString(), status)
        }
    }

    /**
     * ProgressBodyA, B and C are the same wrapper for different flows; the file argument is
     * accepted but never stored.
     */
    class ProgressBodyA(private val onselect: ContentView2, file: File, requestBody: RequestBody)
        : ProgressRequestBody(requestBody) {
        override fun onProgress(progress: Long, contentLength: Long, done: Boolean) {
            onselect.onDownloadProgress(progress, contentLength, done)
        }
    }

    /**
     * Second stage of uploadImage. It runs once the metadata call succeeds and sends the stored
     * body to the uri the server returned.
     */
    class MultiUploadCallback(private val onselect: ContentView2, private val requestBody: ProgressBodyB, private val picturePath: String) :
        DataCallback<Map<String, Any>> {
        override fun onError(type: Int, msg: String?, code: Int) {
            onselect.showMessage(msg!!)
        }

        override fun onSuccess(type: Int, result: Map<String, Any>) {
            // Uses ApiService.createService() with no TokenManager. A missing "headers" key makes the
            // cast throw.
            ApiService.createService().putToUrl(
                    result["headers"] as MutableMap<String, Any>, requestBody, result["uri"].toString()
            ).enqueue(ApiCallback(0, object : DataCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    onselect.showMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    // The PUT result gets picturePath added, so the view can tell which local file
                    // it belongs to.
                    val data = result as MutableMap<String, Any>
                    data["picturePath"] = picturePath
                    onselect.onDataLoaded(data)
                }
            }))
        }
    }

    class ProgressBodyB(private val onselect: ContentView2, file: File, requestBody: RequestBody)
        : ProgressRequestBody(requestBody) {
        override fun onProgress(progress: Long, contentLength: Long, done: Boolean) {
            onselect.onDownloadProgress(progress, contentLength, done)
        }
    }

    /**
     * Second stage of uploadVideo: it PUTs the stored body, then hands the result map straight to
     * onTagsLoaded.
     */
    class UploadCallback(private val onselect: ContentView2, private val requestBody: ProgressBodyC) :
        DataCallback<Map<String, Any>> {
        override fun onError(type: Int, msg: String?, code: Int) {
            onselect.showMessage(msg!!)
        }

        override fun onSuccess(type: Int, result: Map<String, Any>) {
            ApiService.createService().putToUrl(
                result["headers"] as MutableMap<String, Any>, requestBody, result["uri"].toString()
            ).enqueue(ApiCallback(0, object : DataCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    onselect.showMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    onselect.onTagsLoaded(result as MutableMap<String, Any>)
                }
            }))
        }
    }

    /**
     * Reports the byte progress of video uploads to the view.
     */
    class ProgressBodyC(private val onselect: ContentView2, file: File, requestBody: RequestBody)
        : ProgressRequestBody(requestBody) {
        override fun onProgress(progress: Long, contentLength: Long, done: Boolean) {
            onselect.onDownloadProgress(progress, contentLength, done)
        }
    }
}
