/*
 * Shared helpers gathered in one singleton object: screen and navigation-bar measurement, image
 * decoding with EXIF rotation, MIME type and MD5 lookups for files, text and number formatting,
 * and summaries of chat messages. Most lasting state lives in SharedPreferences files named
 * "data", "location", "modao_navi", "modao_duoduo" and "modao_user", and each save/get/check
 * method group reads and writes the same keys in one of them. Map-valued entries are written as
 * JSON with Jackson's ObjectMapper and read back through stringtoMap, which turns an empty string
 * into an empty map, so clearing an entry to "" reads back as "nothing stored". Log text goes to
 * files under LOG_DIR, while crash traces can also be posted to the server through ApiService. The
 * per-version guide checks decide which screen opens at start-up.
 */
package com.brivolor.android.modao.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.hardware.Camera
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.webkit.MimeTypeMap

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.FunctionGuideActivity
import com.brivolor.android.modao.ui.activity.MainActivity

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.math.BigDecimal
import java.net.URLConnection
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

import okio.ByteString

import org.jetbrains.anko.startActivity

import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.ContentView2
import unnamed.ResultCallback
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object Common {


    /**
     * Opens FunctionGuideActivity only when none of the current version and the three listed older
     * versions has its "isFunc" flag stored as "1" in the "data" preferences; if any one of them
     * is "1", MainActivity opens instead. A new version therefore skips the guide when the user
     * saw it under one of those older versions.
     */
    fun CheckShowFuncGuide(context: Context) {
        if (!getFunGuide(context, getVersionName(context)) && !getFunGuide(context, "1.3.2")
            && !getFunGuide(context, "1.3.1") && !getFunGuide(context, "1.3.0")) {
            context.startActivity<FunctionGuideActivity>()
        } else {
            context.startActivity<MainActivity>()
        }
    }

    val APP_ID = "YOUR_WECHAT_APP_ID"
    val APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    /**
     * Request and result codes used to tell activity results apart. They are var, so a
     * reassignment anywhere changes the value for every caller; each value must stay distinct from
     * the others for the results to be told apart.
     */
    var RESULT_LOAD_IMAGE = 0
    var RESULT_CAMERA_IMAGE = 1
    var RESULT_CAMERA_VIDEO = 2
    var RESULT_RECORED_VIDEO = 3
    var RESULT_SEARCH_ADDRESS = 4
    var RESULT_NAVI_TYPE = 5
    var RESULT_PARTNER_AGREE = 6
    var RESULT_AVOID_CHANGE = 7
    var SELECT_USER = 8
    var RESULT_LOCATION = 9
    var RESULT_SELECT_TOPIC = 10
    var RESULT_TOAST_TOPIC = 11
    var RESULT_SELECT_IMAGE = 12
    var RESULT_SELECT_VIDEO = 13
    var RESULT_CAMERA_CROP = 14
    var RESULT_NAVI_TOAST = 15
    var RESULT_EXIT_CHAT = 16
    var RESULT_EXIT_GROUP = 17
    var RESULT_UPDATE_VERSION = 18
    var RESULT_COMMON_DIALOG = 19
    var RESULT_COMFIRM_DIALOG= 20
    var RESULT_SELECT_IMAGES= 21
    var SCAN_IDCARD_REQUEST = 22
    var RESULT_NAVI_SUCCESS= 23
    var RESULT_GPS_SETTING= 877
    var RESULT_CLICK_COMMENT= 24
    var RESULT_CLICK_PERSON= 25
    var RESULT_CANCEL_HELP= 26
    var RESULT_CANCEL_WAITE= 27
    var RESULT_ASK_UNAPPLY= 28
    var RESULT_RESULT_CAMARE= 29
    var REQUEST_VIDEO_CAPTURE= 30
    var REQUEST_NAVI_ZUDUI= 32
    var RESULT_TOAST_END_TEAM= 33
    var RESULT_TOAST_COMFIRM= 34
    var RESULT_ENDNAVI_COMFIRM= 35
    var RESULT_VIDEO_COVER= 36

    /**
     * Keys and type numbers for chat; the three MESSAGE_ATTR names are the boolean message
     * attributes that getMessageDigest reads.
     */
    const val ACCOUNT_REMOVED = "account_removed"
    const val NEW_FRIENDS_USERNAME = "item_new_friends"
    const val GROUP_USERNAME = "item_groups"
    const val MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"
    const val MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call"
    const val MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression"
    const val CHATTYPE_SINGLE = 1
    const val CHATTYPE_GROUP = 2
    const val CHATTYPE_CHATROOM = 3

    //导航类型

    var naviType = 1

    /**
     * Treats null, an empty string and the literal text "null" the same, since a missing server
     * field can arrive as any of them, and shows fixed placeholder text in their place.
     */
    fun getShowCar(showcar:String?): String {
        return if (showcar == null || showcar.isEmpty() || "null" == showcar) {
            "暂无认证车辆"
        } else {
            showcar
        }
    }

    /**
     * Same empty checks as getShowCar, but the fallback is an empty string, so callers can show
     * the value without a null check.
     */
    fun getShowAddress(address:String?): String {
        return if (address == null || address.isEmpty() || "null" == address || "" == address) {
            ""
        } else {
            address
        }
    }

    /**
     * Same empty checks again, falling back to fixed placeholder text.
     */
    fun getShowJob(job:String?): String {
        return if (job == null || job.isEmpty() || "null" == job || "" == job) {
            "保密"
        } else {
            job
        }
    }

    /**
     * Returns the index letter for a name, such as for a sorted contact list. For a Chinese first
     * character, pinyin4j gives uppercase toneless readings and the first letter of the first
     * reading is used, so '张' gives "ZHANG" and then 'Z'; a character with several readings uses
     * only the first. Any other first character is returned unchanged, so a lowercase 'a' stays
     * lowercase. An empty name throws an index exception at tempname[0].
     */
    fun getFirstPell(name:String): Char {
        var hanyupinyinchar:Char = ' '
        val tempname = name.toCharArray()
        val defaultFormat = HanyuPinyinOutputFormat()
        defaultFormat.caseType = HanyuPinyinCaseType.UPPERCASE
        defaultFormat.toneType = HanyuPinyinToneType.WITHOUT_TONE

        if (codeType(tempname[0]) == 1) {
            val temppinyin = PinyinHelper.toHanyuPinyinStringArray(tempname[0], defaultFormat)
            val hanyupinyin = temppinyin[0]
            val temppinyinchar = hanyupinyin.toCharArray()
            hanyupinyinchar = temppinyinchar[0]
        } else if (codeType(tempname[0]) == 3) {
            hanyupinyinchar = tempname[0]
        } else {
            hanyupinyinchar = tempname[0]
        }
        return hanyupinyinchar
    }

    /**
     * 得到该字符的类型。为汉子，字母，数字中的一个
     */
    fun codeType(ch: Char): Int {
        // The Chinese check covers only the basic CJK block from U+4E00 to U+9FA5; letters count
        // only in the ASCII ranges, so accented or full-width letters fall through to 0.
        if (ch >= '\u4e00' && ch <= '\u9fa5')
            return 1
        else if (ch >= '0' && ch <= '9')
            return 2
        else if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')
            return 3
        return 0
    }

    //图片处理
    fun generateFileName(): String? {
        // Builds a prefix of the form "JPEG_yyyyMMdd_HHmmss_" from the current time in the
        // device's default time zone; two calls within the same second give the same prefix.
        var imageFileName: String? = null
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        imageFileName = "JPEG_" + timeStamp + "_"
        return imageFileName
    }


    /**
     * Decodes an image file shrunk toward the given width and turned upright from its EXIF
     * orientation. The first decode only reads the bounds; the second decodes the pixels with the
     * computed inSampleSize. Example: a 4000x3000 photo with width 1000 gives targetH =
     * 1000*3000/4000 = 750 and scaleFactor = min(4000/1000, 3000/750) = 4, so about 1000x750
     * pixels are decoded and then rotated by readPictureDegree's angle.
     */
    fun setPic(picturePath: String?, width: Int): Bitmap? {
         //Get the dimensions of the bitmap
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(picturePath, bmOptions)
        val photoW = bmOptions.outWidth
        val photoH = bmOptions.outHeight

         //Determine how much to scale down the image
        val targetH = width * photoH / photoW
        val scaleFactor = Math.min(photoW / width, photoH / targetH)

         //Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false
        bmOptions.inSampleSize = scaleFactor
        bmOptions.inPurgeable = true

        // Rotation is applied with createBitmap and a matrix rather than at decode time, since
        // BitmapFactory ignores EXIF orientation.
        val degree = readPictureDegree(picturePath)
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())

        val bitmap = BitmapFactory.decodeFile(picturePath, bmOptions)
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true)
    }


    /**
     * 读取照片的旋转角度

     * @param path　照片路径
     * *
     * @return　角度
     */
    fun readPictureDegree(path: String?): Int {
        // Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270. Flipped
        // orientations, "normal" and a missing tag all give 0, and so does a file that cannot be
        // read, because the IOException is logged and degree keeps its starting value.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }


    /**
     * Writes the bitmap as a PNG to a new "wx_" temp file in the public DCIM folder and returns
     * that file. PNG is lossless, so the quality 75 has no effect. If createTempFile fails the
     * result is null; if only the write fails, the file already exists and is still returned.
     */
    fun saveMyBitmap(mBitmap: Bitmap): File? {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        var f: File? = null
        try {
            f = File.createTempFile("wx_", ".png", storageDir)
            val fOut = FileOutputStream(f)
            mBitmap.compress(Bitmap.CompressFormat.PNG, 75, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return f
    }

    /**
     * Returns "longitude,latitude" from the values saveLoaction stored, or "" when either part is
     * missing or empty, so callers get both halves or none.
     */
    fun getLocation(context:Context): String {
            val prefs = context.getSharedPreferences("location", 0)
            val longitude = prefs.getString("Location_longitude", "")
            val latitude = prefs.getString("Location_latitude", "")
            if(longitude!!.isNotEmpty() && latitude!!.isNotEmpty()){
                return "$longitude,$latitude"
            }
            return ""
    }

    /**
     * Same lookup as getLocation, but as a pair; missing data gives a pair of two empty strings
     * rather than null.
     */
    fun getLocationPair(context:Context): Pair<String, String> {
            val prefs = context.getSharedPreferences("location", 0)
            val longitude = prefs.getString("Location_longitude", "")
            val latitude = prefs.getString("Location_latitude", "")
            if(longitude!!.isNotEmpty() && latitude!!.isNotEmpty()){
                return Pair(longitude, latitude)
            }
            return Pair("", "")
    }


    /**
     * commit writes to disk synchronously, so a getLocation right after this call sees the new
     * values.
     */
    fun saveLoaction(context:Context, longitude:String, latitude:String){
        val editor = context.getSharedPreferences("location", 0).edit()
        editor.putString("Location_longitude", longitude)
        editor.putString("Location_latitude", latitude)
        editor.commit()
    }


    /**
     * Evaluated once when Common is first used; both writeLog and writeErrorLog create this folder
     * on demand before writing.
     */
    var LOG_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/"

    /**
     * Appends, not overwrites: each call adds a "\r\n" and then the text to a file named from
     * Timestamp.getDate() plus "_log.txt". Failures to open or write are only printed.
     */
    fun writeLog(info: String) {
        val msgs = "\r\n$info"
        val dirFile = File(LOG_DIR)

        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val newFile = File(dirFile, Timestamp.getDate() + "_log" + ".txt")
        try {
            val out = FileOutputStream(newFile, true)
            out.write(msgs.toByteArray(Charsets.UTF_8))
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs each entry on its own line in " key = value" form through LogUtil.e.
     */
    fun LogMap(map:Map<String, Any?>){
        for ((key, value) in map) {
            LogUtil.e(" $key = $value")
        }
    }

    /**
     * Splits a token of the form header.payload.signature on "." and Base64-decodes the second
     * part, the payload. okio returns null when that part is not valid Base64; a token with no dot
     * throws an index exception.
     */
    fun getTokenUsers(tokenString: String): ByteString? {
        // header、payload、verify_signature
        val tokenNodes = tokenString.split(".")
        return ByteString.decodeBase64(tokenNodes.get(1))
    }

    /**
     * Calls Display.getRealMetrics through reflection, which fills in the full physical screen
     * size including system bars, and returns its height in pixels. Any reflection failure is
     * printed and the result is 0.
     */
    fun getDpi(context: Context) : Int{
        var dpi = 0
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, displayMetrics)
            dpi = displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dpi
    }

    /**
     * getMetrics reports only the area available to apps, so on devices with an on-screen
     * navigation bar this is smaller than getDpi's value.
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 获取底部状态栏高度
     */
    fun getBottomStatusHeight(context: Context): Int {
           // Real height minus usable height, for example 2340 - 2214 = 126 pixels for a bar at
           // the bottom. If getDpi failed and returned 0, the result is negative.
           val totalHeight = getDpi(context)
           val contentHeight = getScreenHeight(context)
           return totalHeight - contentHeight
    }

    /**
     * 判断是否存在虚拟按键
     */
    fun hasDeviceNavigationBar(context: Context): Boolean {
        // The context must be an Activity, since it is cast in both branches; any other Context
        // throws ClassCastException.
        var hasNavigationBar = false
        if (Build.VERSION.SDK_INT >= 17) {
            val windowManager = (context as Activity).windowManager
            val d = windowManager.defaultDisplay

            val size = Point()
            val realSize = Point()
            d.getSize(size)
            d.getRealSize(realSize)

            // From API 17 a bar is assumed when the real height and the usable height differ;
            // before that, a device with neither a hardware menu key nor a back key is taken to
            // draw its keys on screen.
            hasNavigationBar = realSize.y != size.y
        } else {
            val hasMenuKey = ViewConfiguration.get(context as Activity).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            hasNavigationBar = !hasMenuKey && !hasBackKey
        }
        return hasNavigationBar
    }

    /**
     * 获取虚拟键高度
     */
    fun getVirtualBarHeight(context: Context): Int {
        // Starts from the same real-minus-usable height difference as getBottomStatusHeight, using
        // the older Display.getHeight for the usable part, and stays 0 if reflection fails.
        var vh = 0
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            vh = dm.heightPixels - display.getHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //小米手机特殊处理
        if (isMIUI()) {
            // On Xiaomi devices the gesture setting decides: with full-screen gestures on, no key
            // bar is drawn, so the height is forced to 0.
            if (isFullScreen(context)) {
                vh = 0
            }
        } else {
            //全面屏显示虚拟按键的情况
            if (!hasDeviceNavigationBar(context)) {
                vh = 0
            }
        }
        return vh
    }
    /**
     * 小米手机是否开启了全面屏手势
     *
     * @return true - 开启
     */
    fun isFullScreen(context: Context) : Boolean{
        // Reads the global setting "force_fsg_nav_bar"; a missing setting counts as 0, so the
        // result is false.
        return Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0) != 0
    }


    /**
     * 是否是MIUI
     */
    fun isMIUI(): Boolean {
        // Case-insensitive match on the manufacturer, so "Xiaomi" and "XIAOMI" both count.
        val manufacturer = Build.MANUFACTURER
        //这个字符串可以自己定义,例如判断华为就填写huawei
        if ("xiaomi".equals(manufacturer,true)) {
            return true
        }
        return false
    }

    /**
     * Lowercase hex digit table indexed by a nibble value from 0 to 15; bytes2HexString reads it.
     */
    private val lexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    private val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

    /**
     * Turns each byte into two lowercase hex characters, high nibble first; 0xAB becomes "ab". A
     * null or empty array gives null, not "".
     */
    fun bytes2HexString(bytes: ByteArray?): String? {
        if (bytes == null) {
            return null
        }
        val len = bytes.size
        if (len <= 0) {
            return null
        }
        val ret = CharArray(len shl 1)
        run { var i = 0
            var j = 0
            while (i < len) {
                // ushr(4) and the 0x0f mask keep the sign extension of a negative byte out of the
                // index: byte -85 (0xAB) becomes int 0xFFFFFFAB, and shifting and masking leaves
                // 0x0A.
                ret[j++] = lexDigits[bytes[i].toInt().ushr(4) and 0x0f]
                ret[j++] = lexDigits[bytes[i].toInt() and 0x0f]
                i++
            }
        }
        return String(ret)
    }


    /**
     * Streams the file through a DigestInputStream in 256 KB chunks; the digest is updated as
     * bytes pass, so the empty loop body is enough. The loop ends when read returns -1 at the end
     * of the file, and the 16-byte MD5 result is then taken. A null file, a missing MD5 algorithm
     * or a read error all give null.
     */
    fun getFileMD5(file: File?): ByteArray? {
        if (file == null) return null
        var dis: DigestInputStream? = null
        try {
            val fis = FileInputStream(file)
            var md = MessageDigest.getInstance("MD5")
            dis = DigestInputStream(fis, md)
            val buffer = ByteArray(256 * 1024)
            while (dis!!.read(buffer) > 0) {}
            md = dis!!.messageDigest
            return md.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Closing the DigestInputStream also closes the FileInputStream it wraps, and the
            // finally block does this on every return path.
            closeIO(dis)
        }
    }

    /**
     * Null entries are skipped, and an IOException from one close is printed without stopping the
     * rest from closing.
     */
    fun closeIO(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * The MD5 as 32 lowercase hex characters, or null when the file is null or the hash could not
     * be computed.
     */
    fun getFileMD5ToString(file: File?): String? {
        return bytes2HexString(getFileMD5(file))
    }

    /**
     * 用应该属性获取mimetype
     * @param file
     */
    fun getMimeTypeByFile(file:File): String? {
        // Tries sources in order: the MIME type BitmapFactory found while reading the file header,
        // which is set only for decodable images, then a lookup by file extension, then guesses by
        // file name and by path. For example a real PNG named "a.dat" is reported as image/png,
        // because the header check comes first.
        val option = getPicsWHByFile(file.path)
        var type = option.outMimeType
        if (type == null) {
            val path = file.path
            type = getMimeType(path)
            if (TextUtils.isEmpty(type)) {
                type = getMimeTypeByFileName(file.name)!!
            }
            if (TextUtils.isEmpty(type)) {
                type = getMimeTypeByUrl(file.absolutePath)!!
                return type
            }
        }
        return type
    }

    /**
     * MimeTypeMap expects a lowercase extension; the lookup gives null for unknown ones.
     */
    private fun getMimeTypeByUrl(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }

    private fun getMimeTypeByFileName(fileName: String): String? {
        return URLConnection.guessContentTypeFromName(fileName)
    }

    /**
     * Gets the MIME type of the specified file.
     */
    private fun getMimeType(filePath: String): String {
        val file = File(filePath)
        val suffix = getSuffix(file)
        if (suffix == null) {
            return "file/*"
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
        if (type != null && !type.isEmpty()) {
            return type
        }
        return "file/*"
    }

    /**
     * Obtains the extension.
     */
    fun getSuffix(file: File?): String? {
        // A null, missing or directory path has no extension, and neither does a name ending in
        // "."; "photo.JPG" gives "jpg", and a name with no dot gives null.
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        var suffix: String? = null
        val fileName = file.name
        if (fileName == "" || fileName.endsWith(".")) {
            return null
        }
        val index = fileName.lastIndexOf(".")
        if (index != -1) {
            // Only the text after the last dot counts, so "a.tar.gz" gives "gz"; Locale.US keeps
            // the lowercasing the same in every locale.
            suffix = fileName.substring(index + 1).toLowerCase(Locale.US)
        }
        return suffix
    }


    /**
     * 获取图片宽高和mime type
     * @param filePath
     */
    fun getPicsWHByFile(filePath: String?): BitmapFactory.Options {
        // Reads only the header, so no pixels are allocated; outWidth, outHeight and outMimeType
        // come back filled, or -1 and null if the file is not a decodable image.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        try {
            val exifInterface = ExifInterface(filePath)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            // Swaps width and height for 90- and 270-degree photos so callers get the size as
            // displayed: a 4000x3000 file tagged ROTATE_90 reports 3000x4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val outWidth = options.outWidth
                options.outWidth = options.outHeight
                options.outHeight = outWidth
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return options
    }

    /**
     * Above 1000 meters the distance is shown in kilometers with two decimals, so 1500 gives
     * "1.50公里"; otherwise the meters are cut to whole numbers, so 800.7 gives "800米" and exactly
     * 1000 gives "1000米".
     */
    fun getDistance(length: Float): String {
        if (length > 1000) {
            var df = DecimalFormat(".00")
            return "" + df.format((length / 1000)) + "公里"
        } else {
            return length.toInt().toString() + "米"
        }
    }


    /**
     * Cuts str to about len characters and appends ext when it is cut. Any string whose UTF-8 form
     * has at most len*3 bytes is returned whole. The loop treats a byte below zero as the start of
     * a 3-byte character and skips ahead over its rest. Example with "abcdefg" and len 2: 7 bytes
     * is more than 6, so the loop runs; size reaches 2 at i = 1 with count = 2, which is not above
     * len, so the result is "ab" plus ext.
     */
    fun getStrByLen(str: String, len: Int, ext: String = ""): String {
        val buf = str.toByteArray(charset("UTF-8"))
        val step = 3
        val length = buf.size
        if (len * step >= length) {
            return str
        }
        var count = 0
        var size = 0
        var i = 0
        while (i < length) {
            count++
            if (buf[i].compareTo(0) < 0) {
                i += step - 1
                count += step
            }

            if (++size >= len) {
                if (count > len && buf[i].compareTo(0) < 0) {
                    size--
                }
                return str.substring(0, size) + ext
            }
            i++
        }
        return ""
    }


    fun getLoaction(context: Context, listener: ContentView2) {
        // Each call builds its own client, and the listener destroys it after the single result,
        // so nothing has to be stopped by the caller.
        val mlocationClient = AMapLocationClient(context)
        val mLocationOption = AMapLocationClientOption()
//设置定位监听
        mlocationClient.setLocationListener {
            listener.onLocation(it)
            mlocationClient.onDestroy()
        }
        //设置定位参数
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // 设置是否只定位一次,默认为false
        mLocationOption.isOnceLocation = true

        //关闭缓存机制
        mLocationOption.isLocationCacheEnable = false

        mlocationClient.setLocationOption(mLocationOption)
        mlocationClient.startLocation()
    }


    /**
     * An empty array returns Integer.MIN_VALUE, since the loop never runs.
     */
    fun getMaxElem(arr: IntArray): Int {
        val size = arr.size
        var maxVal = Integer.MIN_VALUE
        for (i in 0..size - 1) {
            if (arr[i] > maxVal)
                maxVal = arr[i]
        }
        return maxVal

    }

    /**
     * An empty array returns Integer.MAX_VALUE, since the loop never runs.
     */
    fun getMinElem(arr: IntArray): Int {
        val size = arr.size
        var minVal = Integer.MAX_VALUE
        for (i in 0..size - 1) {
            if (arr[i] < minVal)
                minVal = arr[i]
        }
        return minVal
    }

    /******根据年月算出该月的天数 */
    fun getMonthOfDay(year: Int, month: Int): Int {
        var day: Int
        var flarappyear = false
        // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400, so year 2000 is
        // a leap year and 1900 is not, giving February 29 and 28 days.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            flarappyear = true
        else
            flarappyear = false
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> day = 31
            4, 6, 9, 11 -> day = 30
            2 -> {
                if (flarappyear)
                    day = 29
                else
                    day = 28
            }
            else -> day = 0
        }
        return day
    }


    fun isExitsSdcard(): Boolean {
        // True only in the MEDIA_MOUNTED state; read-only or missing storage gives false.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            return true
        } else
            return false

    }


    fun getResolutionList(camera: Camera): List<Camera.Size> {
        val parameters = camera.parameters
        return parameters.supportedPreviewSizes
    }

    /**
     * Orders camera sizes from smallest to largest height, and by width when heights are equal;
     * sorting getResolutionList's result with it gives ascending preview sizes.
     */
    class ResolutionComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            return if (lhs.height != rhs.height) lhs.height - rhs.height else lhs.width - rhs.width
        }
    }




    /**
     * Builds the one-line text shown for a chat message in a list. Only a received location
     * message formats the sender's name into its string; the other types map to fixed resource
     * strings, text is shown as its body, and types not listed give "".
     */
    fun getMessageDigest(message:EMMessage, context:Context): String? {
        var digest: String? = ""
        when (message.getType()) {
            EMMessage.Type.LOCATION -> if (message.direct() === EMMessage.Direct.RECEIVE) {
                digest = getString(context, R.string.location_recv)
                digest = String.format(digest!!, message.getFrom())
                return digest
            } else {
                digest = getString(context, R.string.location_prefix)
            }
            EMMessage.Type.IMAGE -> {
                digest = getString(context, R.string.picture)
            }
            EMMessage.Type.VOICE -> {
                digest = getString(context, R.string.voice_prefix)
            }
            EMMessage.Type.VIDEO -> {
                digest = getString(context, R.string.video)
            }
            // Voice- and video-call records travel as text messages marked by boolean attributes,
            // so the call label is put before their body text; a big-expression message shows its
            // text, or a fixed label when that text is empty.
            EMMessage.Type.TXT -> if (message.getBooleanAttribute(
                    MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                digest = getString(context, R.string.voice_call) + (message.getBody() as EMTextMessageBody).getMessage()
            } else if (message.getBooleanAttribute(
                    MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                digest = getString(context, R.string.video_call) + (message.getBody() as EMTextMessageBody).getMessage()
            } else {
                if (message.getBooleanAttribute(MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    val emojContent = (message.getBody() as EMTextMessageBody).getMessage()
                    digest = if (!TextUtils.isEmpty(emojContent)) {
                        (message.getBody() as EMTextMessageBody).getMessage()
                    } else {
                        getString(context, R.string.dynamic_expression)
                    }
                } else {
                    digest = (message.getBody() as EMTextMessageBody).getMessage()
                }
            }
            EMMessage.Type.FILE -> {
                digest = getString(context, R.string.file)
            }
            EMMessage.Type.CUSTOM -> {
                digest = getString(context, R.string.custom)
            }
            else -> {
                return ""
            }
        }
        return digest
    }

    /**
     * 获取AndroidID
     */
    fun getAndroidID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Resolves the id against the given context's resources, so the result follows that context's
     * locale.
     */
    fun getString(context: Context, resId: Int): String {
        return context.resources.getString(resId)
    }


    /**
     * An empty string skips Jackson and returns an empty map, which is how a cleared or missing
     * preference entry reads back. Unknown properties are ignored; invalid JSON makes readValue
     * throw, and the exception reaches the caller.
     */
    fun stringtoMap(string:String): Map<String, Any> {
        var mymap:Map<String,Any>
        if(string==""){
            mymap= mutableMapOf()
        }else {
            val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            mymap = mapper.readValue(string, object : TypeReference<Map<String, Any>>() {}) as MutableMap<String, Any>
        }
        return mymap
    }

    /**
     * Rounds half up to count decimals, for example 2.345 with 2 gives 2.35; BigDecimal.valueOf
     * works from the decimal text of the double, so the binary form of 2.345 does not round it
     * down.
     */
    fun formatDouble(d: Double,count:Int):Double {
        // 如果不需要四舍五入，可以使用RoundingMode.DOWN
        var bb: BigDecimal = BigDecimal.valueOf(d)
        val i = count
        return bb.setScale(i,BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        // From KitKat the LOCATION_MODE setting decides, and a missing setting counts as disabled;
        // earlier versions count any allowed provider as enabled.
        var locationMode = 0
        val locationProviders: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }


    /**
     * True only when the "isFunc" key for that version holds exactly "1"; a missing key reads as
     * "0", so a guide never seen gives false.
     */
    fun getFunGuide(context:Context, version:String):Boolean{
        var isFirst=false
        val prefs = context.getSharedPreferences("data", 0)
        val  prefsFirst = prefs.getString("isFunc"+version, "0")
        if ("1" == prefsFirst) {isFirst=true}
        return isFirst
    }


    fun CheckShowWelcGuide(context:Context):Boolean{
        // Shown only while no version's guide has been seen, as CheckShowFuncGuide does.
        return (getWelcGuide(context, getVersionName(context)) && getWelcGuide(context, "1.3.2")
            && getWelcGuide(context, "1.3.1") && getWelcGuide(context, "1.3.0")
            && getWelcGuide(context, "1.2.20"))
    }

    /**
     * Note the opposite sense to getFunGuide: this returns true when the flag is still "0",
     * meaning not yet seen.
     */
    fun getWelcGuide(context:Context, version:String):Boolean{
            var isFirst=false
            val prefs = context.getSharedPreferences("data", 0)
            // Unset means this version's guide was never seen; WelcomeGuideActivity stores "1".
            val  prefsFirst = prefs.getString("isFirst"+version, "0")
            if ("0" == prefsFirst) {isFirst=true}
            return isFirst
    }

    /**
     * True until the "newsJs" key in "data" is stored with any value other than "0".
     */
    fun CheckNewJS(context:Context):Boolean{
        var isFirst=false
        val prefs = context.getSharedPreferences("data", 0)
        val  prefsFirst = prefs.getString("newsJs", "0")
        if ("0" == prefsFirst) {isFirst=true}
        return isFirst
    }

    fun CheckNaviShow(context:Context):Boolean{
        // The friend display flag defaults to true when it was never set with setNaviShow.
        var prefsFirst = context.getSharedPreferences("data", 0).getBoolean("show_friend", true)
        return (true == prefsFirst)
    }

    fun setNaviShow(context:Context, isShow:Boolean){
        val editor = context.getSharedPreferences("data", 0).edit()
        editor.putBoolean("show_friend", isShow)
        editor.commit()
    }

    fun getNaviStrategy(context:Context):Int{
        // 11 is only the value returned before setNaviStrategy has ever stored one.
        return context.getSharedPreferences("data", 0).getInt("navi_strategy",11)
    }

    fun setNaviStrategy(context:Context,strategy:Int){
        val editor = context.getSharedPreferences("data", 0).edit()
        editor.putInt("navi_strategy", strategy)
        editor.commit()
    }

    /**
     * True when a fresh login is needed: no "jguser" is stored, the saved user map is empty, or
     * the stored user differs from the map's "id" as text. For example "jguser" = "42" with a map
     * holding id 42 matches and gives false; a map without "id" compares against "null".
     */
    fun checkLoginJg(context:Context):Boolean{
        var isFirst=false
        val prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        val  prefsuser = prefs.getString("jguser", "")
        if ("" == prefsuser) {
            isFirst=true
        } else {
            val mymap=getUserMap(context)
            if (mymap.isEmpty()) {
                isFirst=true
            } else {
                if (prefsuser!=mymap.get("id").toString()) {
                    isFirst=true
                }
            }
        }
        return isFirst
    }

    /**
     * Stores the whole map as one JSON string; getNaviXcxx reads it back through stringtoMap, so
     * values return as the types Jackson picks when parsing, such as Integer or Double for
     * numbers.
     */
    fun saveNaviXcxx(context:Context, map:Map<String, Any>) {
        val editor = context.getSharedPreferences("modao_navi", 0).edit()
        val mapper = ObjectMapper()
        editor.putString("navi_date", mapper.writeValueAsString(map))
        editor.commit()
    }

    /**
     * Writing "" rather than removing the key lets checkNaviXcxx report true and makes getNaviXcxx
     * return an empty map.
     */
    fun clearNaviXcxx(context:Context){
        val editor = context.getSharedPreferences("modao_navi", 0).edit()
        editor.putString("navi_date", "")
        editor.commit()
    }

    /**
     * True when no navigation data is stored, that is, the entry is missing or was cleared to "".
     */
    fun checkNaviXcxx(context:Context):Boolean{
       var isEnd=context.getSharedPreferences("modao_navi", 0).getString("navi_date", "")
       return ("" == isEnd)
    }

    /**
     * One flag per type: true until saveIShowDuoDuo has been called with the same type, after
     * which it stays false.
     */
    fun checkIShowDuoDuo(context:Context,type:String):Boolean{
        var isEnd=context.getSharedPreferences("modao_duoduo", 0).getString("is_show_duoduo"+type, "")
        return ("" == isEnd)
    }

    fun saveIShowDuoDuo(context:Context,type:String){
        val editor = context.getSharedPreferences("modao_duoduo", 0).edit()
        editor.putString("is_show_duoduo"+type, "1")
        editor.commit()
    }


    /**
     * Never null: a missing entry reads as "" and becomes an empty map.
     */
    fun getNaviXcxx(context:Context):Map<String, Any> {
        val cxstring= context.getSharedPreferences("modao_navi", 0).getString("navi_date", "")!!
        return stringtoMap(cxstring)
    }

    /**
     * Stored under "modao_user" next to the password and user map; getUserIdentity reads false
     * when nothing was saved.
     */
    fun saveUserIdentity(context:Context,isorg:Boolean){
        val editor = context.getSharedPreferences("modao_user", 0).edit()
        editor.putBoolean("user_identity", isorg)
        editor.commit()
    }

    fun getUserIdentity(context:Context):Boolean{
        return context.getSharedPreferences("modao_user", 0).getBoolean("user_identity",false)
    }


    fun saveUserPwd(context:Context,password:String){
        val editor = context.getSharedPreferences("modao_user", 0).edit()
        editor.putString("user_password", password)
        editor.commit()
    }

    /**
     * Returns "" when no password has been saved.
     */
    fun getUserPwd(context:Context):String{
        return context.getSharedPreferences("modao_user", 0).getString("user_password", "").toString()
    }


    /**
     * The map saveUserMap wrote, or an empty map if none; checkLoginJg relies on this being empty
     * rather than null.
     */
    fun getUserMap(context:Context):Map<String, Any> {
        val cxstring= context.getSharedPreferences("modao_user", 0).getString("user_map", "")!!
        return stringtoMap(cxstring)
    }

    fun saveUserMap(context:Context, usermap:Map<String, Any>) {
        val editor = context.getSharedPreferences("modao_user", 0).edit()
        val mapper = ObjectMapper()
        editor.putString("user_map", mapper.writeValueAsString(usermap))
        editor.commit()
    }

    /**
     * Returns the versionName of this package, or "" if the lookup fails; the guide checks use it
     * as part of their preference keys.
     */
    fun getVersionName(ctx: Context): String {
        var localVersion = ""
        try {
            val packageInfo = ctx.applicationContext
                .packageManager
                .getPackageInfo(ctx.packageName, 0)
            localVersion = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localVersion
    }



    /**
     * Turns the stack trace into text by printing it into an in-memory byte stream, then writes it
     * to filename under LOG_DIR, replacing any earlier content since append is false.
     */
    fun writeErrorLog(ex: Throwable, filename:String) {
        var info: String? = null
        val baos = ByteArrayOutputStream()
        val printWriter = PrintStream(baos)
        try {
            ex.printStackTrace(printWriter)
            info = String(baos.toByteArray(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                printWriter.close()
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        val dirFile = File(LOG_DIR)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val newfile = File(dirFile, filename)

        try {
            val out = FileOutputStream(newfile, false)
            out.write(info!!.toByteArray(Charsets.UTF_8))
            out.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * Captures the stack trace the same way as writeErrorLog and posts it with the app version and
     * the platform "android" through ApiService. Both callbacks are empty, so a failed upload is
     * neither retried nor reported.
     */
    fun uploadErrorLog(context: Context,ex: Throwable){
        var info: String? = null
        val baos = ByteArrayOutputStream()
        val printWriter = PrintStream(baos)
        try {
            ex.printStackTrace(printWriter)
            info = String(baos.toByteArray(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                printWriter.close()
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        val map = mutableMapOf<String, Any>();
        map.put("error",info.toString())
        map.put("version",getVersionName(context))
        map.put("platform","android")

        val call = ApiService.createService().uploadErrorException(params = ApiService.toJsonBody(map))
        call.enqueue(ApiCallback<Map<String, Any>>(0, object : ResultCallback<Map<String, Any>> {
            override fun onSuccess(type: Int, result: Map<String, Any>) {

            }

            override fun onError(type: Int, msg: String?, code: Int) {
            }
        }))
    }

    /**
     * Follows ContextWrapper.baseContext links until an Activity turns up, and returns null if the
     * chain ends without one. The Activity case must be checked first, because an Activity is
     * itself a ContextWrapper and would otherwise be unwrapped past.
     */
    fun scanForActivity(context:Context?): Activity? {
        if (context == null) return null
        when (context) {
            is Activity -> return context
            is ContextWrapper -> return scanForActivity(context.baseContext)
            else -> return null
        }
    }

    /**
     * 这个函数返回一个View的Bitmap，还是调用系统自带的函数,也就是通过setDrawingCacheEnabled()
     */
    fun getViewBitmap(view: View): Bitmap {
        // Measuring with unspecified specs and laying out at the origin gives a view that has not
        // been laid out yet a size, so the drawing cache has pixels to build from.
        view.setDrawingCacheEnabled(true)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())

        view.buildDrawingCache()
        return Bitmap.createBitmap(view.getDrawingCache())

    }

    /**
     * 创建新图片
     */
    fun createNewImage(context: Context): String {
        // Makes an empty file named from the current milliseconds in the app's external cache
        // folder and returns its absolute path. The parent folders are created first, and an
        // existing file with that name is deleted so createNewFile starts fresh. Any failure,
        // including a missing external cache folder, gives "".
        try {
            val picFileFullName = context.externalCacheDir!!.absolutePath + "/img" + System.currentTimeMillis() + ".jpg"
            val targetFile = File(picFileFullName)
            if (!targetFile.exists()) {
                targetFile.parentFile.mkdirs()
            }

            if (targetFile.exists()) {
                targetFile.delete()
            }

            targetFile.createNewFile()
            return targetFile.absolutePath
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * True when the user should still be asked to verify: the "verification" entry is missing or
     * empty, its "state" is not "1", or "car_certification" is empty or not "true". Only a
     * verified state of "1" together with car certification "true" gives false.
     */
    fun isShowRzxx():Boolean {
        var isshowrzxx = false
        if(MApplication.userInfo.containsKey("verification")){
            if(MApplication.userInfo.get("verification").toString().isNotEmpty()){
                val verification = MApplication.userInfo.get("verification") as MutableMap<String,Any>
                if (verification.get("state").toString() != "1") {
                    isshowrzxx = true
                }
            }else{
                isshowrzxx = true
            }
        }else{
            isshowrzxx = true
        }
        if (MApplication.userInfo.get("car_certification").toString().isEmpty() ||
            !MApplication.userInfo.get("car_certification").toString().toBoolean()) {
            isshowrzxx = true
        }
        return isshowrzxx
    }

    /**
     * First value: every permission is granted. Second: the denied permissions for which Android
     * says a rationale should be shown. Denied permissions that were never asked for, or that were
     * refused with "don't ask again", set the first value to false but are not listed.
     */
    fun checkPermissions(permissions:Array<String>,context: Context, activity: Activity):Pair<Boolean, List<String>>{
        var isallow = true
        var shouldShow = arrayListOf<String>()
        for (permiss in permissions) {
            // 判断是否获取权限
            val hasPermission = ContextCompat.checkSelfPermission(context, permiss)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                isallow = false
                // 是否拒绝过权限
                val isDeny = ActivityCompat.shouldShowRequestPermissionRationale(activity, permiss)
                if (isDeny) {
                    shouldShow.add(permiss)
                }
            }
        }
        return Pair(isallow,shouldShow)
    }

    fun changeLocationStatus(context: Context, status:Int, type:String, id:String) {
        // Sends a broadcast carrying the status and the subscription type and id; any receiver
        // registered for this action handles it.
        val intent = Intent("com.brivolor.android.modao.status")
        intent.putExtra("status", status)
        intent.putExtra("subscribe_type", type)
        intent.putExtra("subscribe_id", id)
        context.sendBroadcast(intent)
    }

    /**
     * 网络是否连接
     */
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable decides.
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }


    fun isNotificationEnabled(context: Context): Boolean {
        try {
            // Any exception from the check is printed and treated as notifications being off.
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Parses the whole text into a tree only to see whether Jackson accepts it; a parse error,
     * which is an IOException, gives false.
     */
    fun isJSONValid(jsonInString: String?): Boolean {
        try {
            val mapper = ObjectMapper()
            mapper.readTree(jsonInString)
        } catch (e: IOException) {
            return false
        }

        return true
    }
}
