/*
 * Runs a one-to-one or group chat screen on the Hyphenate EMClient SDK. It loads the conversation
 * named by the "username" extra, shows its messages in a RecyclerView, and sends text, emoji,
 * voice, image, video, file and location content to chatPresenter.sendMessage2 as maps keyed by
 * "type". Camera, pickers and the location screen are started with startActivityForResult, and
 * onActivityResult routes each result by request code to the matching send helper. Voice recording
 * uses a press-and-hold touch listener, a VoiceRecorder and a screen wake lock, and onPause
 * releases or discards whatever is still active. SDK message and group listeners are registered in
 * initViews and updateTitle and removed in onDestroy, while most presenter callbacks just refresh
 * the list adapter.
 */
package com.brivolor.android.modao.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.provider.MediaStore
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.PathUtil
import com.hyphenate.util.VoiceRecorder
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ExpressionPagerAdapter
import com.brivolor.android.modao.adapter.MeeageListAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.SmileUtils
import com.brivolor.android.modao.widget.ExpandGridView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import unnamed.AddressPickerListener
import unnamed.AlertDialogBuilder
import unnamed.CameraHelper
import unnamed.ChatMessageManager
import unnamed.DataStore
import unnamed.EmptyGroupChangeListener
import unnamed.EmptyMessageListener
import unnamed.ExpressionAdapter
import unnamed.FeedPresenter2
import unnamed.FriendListPresenter
import unnamed.FriendView
import unnamed.ListStateView
import unnamed.MessageView
import unnamed.ResultView
import unnamed.VoicePlayer

/**
 * 聊天页面
 */
class ChatActivity : BaseActivity(), ListStateView, ResultView, FriendView, MessageView {

    /**
     * Request codes for startActivityForResult. onActivityResult tests them one after another in a
     * fixed order, so two equal codes would send both results to the first matching branch.
     */
    companion object {
        /**
         * Shared by the ShowVideosActivity picker (click) and the capture intent from mediaPicker
         * (long click). Both results are read the same way, as an int "dur" extra and a string
         * "path" extra.
         */
        var VIDEO_REQUEST_CODE = 23

        private var locationRequestCode = 4

        private var cameraRequestCode = 18
        private var imageRequestCode = 19

        private var fileRequestCode = 24
    }

    /**
     * Created in initViews with SCREEN_DIM_WAKE_LOCK and held only while the record button is
     * down. The touch listener and onPause use wakeLock!!, so they rely on initViews having run
     * first.
     */
    var wakeLock: PowerManager.WakeLock? = null

    /**
     * Filled with fourteen frames in initViews. voiceHandler indexes this list with msg.what, so
     * the recorder's messages must carry a value from 0 to 13.
     */
    var recordAnimDrawables: List<Drawable> = ArrayList()

    /**
     * Holds ee_1 to ee_35 after initViews. createExpressionGridView puts the first 20 on page one
     * and the remaining 15 on page two.
     */
    private var expressionNames: List<String> = ArrayList()

    // 录音时按 msg.what 切换话筒动画图片
    private val voiceHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // List lookup by msg.what; a value outside 0..13 throws IndexOutOfBoundsException on
            // the UI thread.
            findViewById<ImageView>(R.id.micImage).setImageDrawable(recordAnimDrawables[msg.what])
        }
    }
    var tempPath: String? = null
    /**
     * Press-and-hold recording. DOWN starts a recording, MOVE switches the hint depending on
     * whether the finger is above the button's top edge (event.y < 0), and UP either discards the
     * recording or stops it and sends it. Any other action, such as CANCEL, discards it. initViews
     * attaches this listener to buttonPressToSpeak.
     */
    var pressToSpeakListen: View.OnTouchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility", "Wakelock")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Without external storage no recording starts. Returning false from DOWN
                    // means this view gets no further events of the gesture.
                    if (!Common.isExitsSdcard()) {
                        Toast.makeText(this@ChatActivity, "发送语音需要sdcard支持！", 0).show()
                        return false
                    }
                    try {
                        v.isPressed = true
                        // The wake lock keeps the screen on during a long recording. It is
                        // released on UP, in the catch below, and in onPause.
                        wakeLock!!.acquire()
                        // Stops any voice message that is playing, so playback and recording do
                        // not overlap.
                        if (VoicePlayer.playing) {
                            VoicePlayer.current?.stopPlaying()
                        }
                        findViewById<RelativeLayout>(R.id.recordingContainer).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.recordingHint).text = getString(R.string.move_up_to_cancel)
                        findViewById<TextView>(R.id.recordingHint).setBackgroundColor(0)
                        // Recording starts last, so if it throws, the catch undoes every earlier
                        // step: pressed state, wake lock, partial recording and the overlay.
                        voiceRecorder!!.startRecording(null, username, applicationContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        v.isPressed = false
                        if (wakeLock!!.isHeld) {
                            wakeLock!!.release()
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder!!.discardRecording()
                        }
                        findViewById<RelativeLayout>(R.id.recordingContainer).visibility = View.INVISIBLE
                        Toast.makeText(this@ChatActivity, getString(R.string.recoding_fail), 0).show()
                        return false
                    }
                    // Returning true claims the gesture, so the MOVE and UP events reach this
                    // listener.
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    findViewById<RelativeLayout>(R.id.recordingContainer).visibility = View.INVISIBLE
                    if (wakeLock!!.isHeld) {
                        wakeLock!!.release()
                    }
                    // A negative y means the finger was lifted above the button, which the MOVE
                    // hint presented as cancelling.
                    if (event.y < 0) {
                        voiceRecorder?.discardRecording()
                    } else {
                        try {
                            // stopRecoding returns the recorded length. A positive value is sent
                            // with the recorder's file path and its text form; for example, 5 is
                            // sent as "5".
                            val length = voiceRecorder!!.stopRecoding()
                            if (length > 0) {
                                sendVoiceMessage(voiceRecorder!!.voiceFilePath, length.toString())
                            } else if (length == 103) {
                                Toast.makeText(this@ChatActivity, "无录音权限", 0).show()
                            } else {
                                Toast.makeText(this@ChatActivity, "录音时间太短", 0).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any exception while stopping or sending only shows a failure toast;
                            // nothing is retried.
                            Toast.makeText(this@ChatActivity, "发送失败，请检测服务器是否连接", 0).show()
                        }
                    }
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only the hint text and background change here. Whether the recording is kept
                    // depends on the y of the UP event, not on this state.
                    if (event.y < 0) {
                        findViewById<TextView>(R.id.recordingHint).text = getString(R.string.release_to_cancel)
                        findViewById<TextView>(R.id.recordingHint).setBackgroundResource(R.drawable.recording_text_hint_bg)
                    } else {
                        findViewById<TextView>(R.id.recordingHint).text = getString(R.string.move_up_to_cancel)
                        findViewById<TextView>(R.id.recordingHint).setBackgroundColor(0)
                    }
                    return true
                }
                else -> {
                    // Actions other than DOWN, UP and MOVE hide the overlay and throw the
                    // recording away without sending it.
                    findViewById<RelativeLayout>(R.id.recordingContainer).visibility = View.INVISIBLE
                    if (voiceRecorder != null) {
                        voiceRecorder!!.discardRecording()
                    }
                    return false
                }
            }
        }
    }

    /**
     * Built in initViews around voiceHandler, so the recorder's messages drive the microphone
     * animation.
     */
    private var voiceRecorder: VoiceRecorder? = null

    /**
     * Created lazily with this activity as its view. The list adapter is built from
     * chatPresenter.messages, and the activity calls notifyDataSetChanged after the presenter
     * changes that list.
     */
    val chatPresenter by lazy { ChatMessageManager(this) }

    /**
     * Used only by the adapter's deleteById callback, which passes the code to joinFleetByCode.
     */
    val codePresenter by lazy { FeedPresenter2(this) }

    /**
     * Builds the image and video capture intents. onActivityResult reads getCurrentPhotoPath back
     * from this same lazily created instance, so the photo path set when capture started is still
     * there.
     */
    val mediaPicker by lazy { CameraHelper(this) }

    /**
     * Fetched in initViews from the SDK by username. It is declared nullable; initViews marks it
     * read through a safe call.
     */
    private var conversation: EMConversation? = null
    /**
     * Read from the "isGroup" extra, defaulting to false. It decides between group and single-chat
     * sending, title handling and the settings screen.
     */
    val isGroupChat by lazy { intent.getBooleanExtra("isGroup", false) }
    /**
     * Loads members and chats when the group changes. updateTitle also uses it for single chats
     * that have no cached info.
     */
    val groupPresenter by lazy { FriendListPresenter(this) }

    /**
     * A serializable map from the "msg" extra. Anything that is not a map gives null. When set,
     * initViews sends it once as a custom message of customType.
     */
    val initialMessage by lazy {
        val msg = intent.getSerializableExtra("msg")
        if (msg is MutableMap<*, *>) msg as MutableMap<String, Any> else null
    }

    /**
     * Conversation id: a peer user name or a group id. Most methods use username!!, so the
     * activity needs this extra.
     */
    val username by lazy { intent.getStringExtra("username") }

    /**
     * Type used when sending initialMessage. initViews applies customType!! whenever
     * initialMessage exists, so the two extras must come together.
     */
    val customType by lazy { intent.getStringExtra("customtype") }

    private val teamPresenter by lazy { FeedPresenter2(this) }

    /**
     * For type 17 the next screen depends on step and is_joined. With step "1" or "2" and not
     * joined, TripInfoActivity opens. With step "1" or "2" and joined, MyTeamActivity opens. Any
     * other step opens TripInfoActivity.
     */
    override fun onDataLoaded(
        type: Int,
        result: Map<String, Any>
    ) {
        // Only result type 17 is handled. The saved "join_team" value is the trip id and this
        // conversation, as the approved-join row looks it up.
        if (type == 17) {
            Toast.makeText(this, "加入行程成功", Toast.LENGTH_SHORT).show()
            DataStore.getInstance().markHandled("join_team", "${result["id"]}_$username")
            if (result["step"].toString() == "1" || result["step"].toString() == "2") {
                // toBoolean on the string form is true only for "true" in any case, so a missing
                // is_joined (text "null") counts as not joined.
                if (!result["is_joined"].toString().toBoolean()) {
                    startActivity(
                        Intent(this, TripInfoActivity::class.java)
                            .putExtra("id", result["id"].toString())
                    )
                } else {
                    // status is 1 when the result's user_id text equals the logged-in user's id
                    // text. For example, "42" and "42" give 1, and anything else gives 0.
                    val status =
                        if (result["user_id"].toString() == MApplication.userInfo["id"].toString()) 1 else 0

                    startActivity(
                        Intent(this, MyTeamActivity::class.java)
                            .putExtra("id", result["id"].toString())
                            .putExtra("status", status)
                    )
                }
            } else {
                startActivity(
                    Intent(this, TripInfoActivity::class.java)
                        .putExtra("id", result["id"].toString())
                )
            }
        }
    }

    /**
     * Added as a listener in initViews and removed in onDestroy. Each received batch is handed to
     * the presenter unfiltered, together with this chat's username.
     */
    private val messageObserver = object : EmptyMessageListener() {
        override fun onMessageReceived(messages: MutableList<EMMessage>?) {
            // The list change and the view refresh are both posted to the UI thread, where the
            // adapter reads the list.
            runOnUiThread {
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                chatPresenter.addConversationMessages(username!!, messages)
                recyclerView.adapter?.notifyDataSetChanged()
                // Only scrolls when there are at least two messages; see scrollToBottom.
                scrollToBottom()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    /**
     * Called directly before Android M, or after the camera permission check passes. The photo
     * comes back to onActivityResult under cameraRequestCode.
     */
    fun openCamera() {
        if (!Common.isExitsSdcard()) {
            Toast.makeText(this, "SD卡不存在，不能拍照", 0).show()
            return
        }

        val cameraIntent = mediaPicker.createImageCaptureIntent()
        startActivityForResult(cameraIntent, cameraRequestCode)
    }

    /**
     * Turns a picked URI into a real path. Content URIs are queried for the MediaStore DATA
     * column, file URIs use their own path, and any other scheme leaves the path null. A missing
     * file, or one over 10 MB, is rejected with a toast before anything is sent.
     */
    fun handleFileUri(fileUri: Uri) {
        hideKeyboard()
        var filePath: String? = null
        // 定义要查询的列
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

        // scheme may be null. Kotlin's nullable String.equals returns false against a non-null
        // argument, so such URIs skip both branches and end at the existence check.
        if (fileUri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
            var cursor: Cursor? = null
            try {
                cursor = contentResolver.query(fileUri, filePathColumn, null, null, null)
                // A null cursor fails at the !!, and a provider without a DATA column makes
                // getColumnIndexOrThrow throw. Both exceptions are caught and leave filePath null.
                val columnIndex = cursor!!.getColumnIndexOrThrow(filePathColumn[0])
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The finally block closes the cursor on every path, including the failed ones.
                cursor?.close()
            }
        } else if (fileUri.scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true)) {
            filePath = fileUri.path
        }
        val file = File(filePath ?: "")
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", 0).show()
            return
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size still
        // passes.
        if (file.length() > 10 * 1024 * 1024) {
            Toast.makeText(this, "文件不能大于10M", 0).show()
            return
        }
        // sendMessage2 reads the file under "uri", the same key that image and voice messages use;
        // "type" tells it which kind of message this is.
        val sendContent = mutableMapOf<String, Any?>()
        sendContent["type"] = "file"
        sendContent["uri"] = File(filePath)
        chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)
    }

    /**
     * Looks up the image's MediaStore DATA path. When the resolver returns no cursor, the URI's
     * own path is tried as a file instead. Both branches pass a path to sendImageMessage.
     */
    fun handleImageUri(fileUri: Uri) {
        hideKeyboard()
        var cursor = contentResolver.query(fileUri, null, null, null, null)
        if (cursor != null) {
            cursor!!.moveToFirst()
            val columnIndex = cursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
            val picturePath = cursor!!.getString(columnIndex)
            cursor!!.close()
            cursor = null

            // Rejects both a null column value and the literal text "null".
            if (picturePath == null || picturePath == "null") {
                Toast.makeText(this, "找不到图片", 0).show()
                return
            }

            sendImageMessage(picturePath)
        } else {
            // Used only when the query gave no cursor. A file that does not exist shows the same
            // "image not found" toast.
            val file = File(fileUri.path)
            if (!file.exists()) {
                Toast.makeText(this, "找不到图片", 0).show()
                return
            }
            sendImageMessage(file.absolutePath)
        }

    }

    /**
     * Steps run in a fixed order. resultCode 100 finishes the activity, but handling continues.
     * Exit-chat and exit-group results with data delete the conversation and stop. Any other
     * non-OK result stops. The rest is routed by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // finish() only schedules closing the activity, so the checks below still run for this
        // same result.
        if (resultCode == 100) {
            finish()
        }

        if (requestCode == Common.RESULT_EXIT_CHAT || requestCode == Common.RESULT_EXIT_GROUP) {
            if (data != null) {
                // Any non-null data from the settings screens counts as leaving; resultCode is not
                // checked on this path.
                EMClient.getInstance().chatManager().deleteConversation(username, false)
                finish()
                return
            }
        }
        if (resultCode != RESULT_OK) {
            return
        }
        // The photo path comes from mediaPicker rather than from data, because the capture intent
        // writes to the location mediaPicker chose.
        if (requestCode == cameraRequestCode) { // 发送照片
            sendImageMessage(mediaPicker.getCurrentPhotoPath())
        } else if (requestCode == VIDEO_REQUEST_CODE) { // 发送视频
            // d is the duration, 0 when missing. The thumbnail goes into the SDK image directory
            // under "thvideo" plus the current time in milliseconds, so each call gets a new name.
            val d = data!!.getIntExtra("dur", 0)
            val videoPath = data!!.getStringExtra("path")
            val file = File(PathUtil.getInstance().imagePath, "thvideo" + System.currentTimeMillis())
            var fos: FileOutputStream? = null
            var bitmap: Bitmap? = null
            try {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3)
                // If no frame can be read from the video, the app's video icon is compressed
                // instead, so a thumbnail file still gets written.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                        resources,
                        R.drawable.app_panel_video_icon
                    )
                }
                fos = FileOutputStream(file)

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream is closed and the bitmap recycled even after a failure. The video is
                // sent afterwards either way.
                try {
                    if (fos != null) {
                        fos.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (bitmap != null) {
                    bitmap.recycle()
                }
            }

            // videoPath!! throws if the result had no "path" extra.
            sendVideoMessage(videoPath!!, file.absolutePath, d)

        } else if (requestCode == imageRequestCode) { // 发送本地图片
            // Both the intent and its data URI must be present; otherwise the result is ignored.
            if (data != null) {
                val selectedImage = data!!.data
                if (selectedImage != null) {
                    handleImageUri(selectedImage)
                }
            }
        } else if (requestCode == fileRequestCode) { // 发送选中的文件
            if (data != null) {
                val uri = data!!.data
                if (uri != null) {
                    handleFileUri(uri)
                }
            }
        } else if (requestCode == locationRequestCode) { // 发送位置信息
            // Coordinates default to 0.0. Only a non-empty address leads to a send, so a result
            // with coordinates but no address shows the failure toast.
            val latitude = data!!.getDoubleExtra("latitude", 0.0)
            val longitude = data!!.getDoubleExtra("longitude", 0.0)
            val locationAddress = data!!.getStringExtra("address")
            if (locationAddress != null && locationAddress != "") {
                // Toggles the extra panel through more() before sending; which state it ends in
                // depends on the panel's current visibility.
                more(findViewById<LinearLayout>(R.id.more))
                val sendContent = mutableMapOf<String, Any?>()
                sendContent["type"] = "location"
                sendContent["latitude"] = latitude
                sendContent["longitude"] = longitude
                sendContent["address"] = locationAddress
                chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)
            } else {
                Toast.makeText(this, "无法获取到您的位置信息！", 0).show()
            }
        } else {
            // Any other OK result refreshes the list and reports RESULT_OK to the caller, but only
            // if the conversation has messages. conversation!! requires the conversation fetched
            // in initViews to be non-null.
            if (conversation!!.allMsgCount > 0) {
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter?.notifyDataSetChanged()
                setResult(RESULT_OK)
            }
        }
    }

    /**
     * msg!! requires presenters to pass a non-null message.
     */
    override fun onFailed(msg: String?) {
        Toast.makeText(this, msg!!, Toast.LENGTH_SHORT).show()
    }

    /**
     * Pads the content view to follow the soft keyboard. On each layout pass the visible frame's
     * bottom is compared with the screen height in pixels, and the gap plus
     * Common.getBottomStatusHeight becomes the bottom padding. For example, a 2000 px screen with
     * a visible bottom of 1200 gives heightDiff 800 and padding 800 plus that value. A bottom of
     * 2000 resets the padding to 0.
     */
    fun createKeyboardLayoutListener(activityRootView: View, contentLayout: View): ViewTreeObserver.OnGlobalLayoutListener {
        return ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            activityRootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.bottom - r.top
            val keyboardPadding =  Common.getBottomStatusHeight(this@ChatActivity)
            val screenHeight = activityRootView.context.resources.displayMetrics.heightPixels
            val heightDiff =
                screenHeight - r.bottom

            if (heightDiff != 0) {
                if (contentLayout.paddingBottom != heightDiff ) {
                    contentLayout.setPadding(0, 0, 0, heightDiff + keyboardPadding)
                }
            } else {
                val currentPaddingBottom = contentLayout.paddingBottom
                if (currentPaddingBottom != 0) {
                    contentLayout.setPadding(0, 0, 0, 0)
                }
            }
        }
    }
    /**
     * Order matters here. The title bar, input listeners and list adapter are set up before the
     * message listener is added, so incoming messages always have an adapter to refresh. The wake
     * lock, recorder and conversation are also created here, and the touch listener, onPause and
     * onActivityResult depend on them.
     */
    override fun initViews() {
        LogUtil.e("${username} username")
        initTitleBar()
        setupInputListeners()
        initRecycleView()
        EMClient.getInstance().chatManager().addMessageListener(messageObserver)
        chatPresenter.loadConversation(username!!, isGroupChat)

        hideKeyboard()
        val window = window
        val activityRootView = window.decorView
        val contentLayout = findViewById<View>(android.R.id.content)
        // The listener is registered on the decor view's tree and runs on every global layout
        // pass, including keyboard show and hide.
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(createKeyboardLayoutListener(activityRootView, contentLayout))

        findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
        // 动画资源文件,用于录制语音时
        recordAnimDrawables = mutableListOf(
            resources.getDrawable(R.drawable.record_animate_01, null),
            resources.getDrawable(R.drawable.record_animate_02, null),
            resources.getDrawable(R.drawable.record_animate_03, null),
            resources.getDrawable(R.drawable.record_animate_04, null),
            resources.getDrawable(R.drawable.record_animate_05, null),
            resources.getDrawable(R.drawable.record_animate_06, null),
            resources.getDrawable(R.drawable.record_animate_07, null),
            resources.getDrawable(R.drawable.record_animate_08, null),
            resources.getDrawable(R.drawable.record_animate_09, null),
            resources.getDrawable(R.drawable.record_animate_10, null),
            resources.getDrawable(R.drawable.record_animate_11, null),
            resources.getDrawable(R.drawable.record_animate_12, null),
            resources.getDrawable(R.drawable.record_animate_13, null),
            resources.getDrawable(R.drawable.record_animate_14, null)
        )
        // 表情list
        expressionNames = buildExpressionNames(35)
        // 初始化表情viewpager
        val views : MutableList<View> = ArrayList()
        // Page 1 gets ee_1..ee_20 and page 2 gets ee_21..ee_35, each with a delete key appended,
        // as split by createExpressionGridView.
        val gv1 = createExpressionGridView(1)
        val gv2 = createExpressionGridView(2)
        views.add(gv1)
        views.add(gv2)
        findViewById<ViewPager>(R.id.expressionViewpager).adapter = ExpressionPagerAdapter(views)
        findViewById<RelativeLayout>(R.id.edittext_layout).requestFocus()

        // 初始化录音管理类
        voiceRecorder = VoiceRecorder(voiceHandler)
        // The recorder is created before the listener is attached, so a press can never find
        // voiceRecorder null.
        findViewById<LinearLayout>(R.id.buttonPressToSpeak).setOnTouchListener(pressToSpeakListen)
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while it is held. The tag only names
        // the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "modao:wakelock")
        conversation = EMClient.getInstance().chatManager().getConversation(username)
        // Opening the chat marks all its messages read. If the conversation is null, the safe call
        // skips this.
        conversation?.markAllMessagesAsRead()
        bindClickListeners()
        // The initial message is sent each time initViews runs for this instance. customType!!
        // throws if the "customtype" extra is missing.
        if (initialMessage != null) {
            chatPresenter.sendCustomMessage(username!!, initialMessage!!, customType!!, isGroupChat)
        }

    }

    /**
     * Sets up the message list. setHasFixedSize(true) tells RecyclerView that item changes do not
     * change its own size. The adapter listener routes three callbacks: playVoiceMessage creates a
     * VoicePlayer whose onRefresh redraws the list, onRequestResult sends the map as a custom
     * message typed by status, and deleteById passes a code to joinFleetByCode.
     */
    fun initRecycleView() {

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MeeageListAdapter(recyclerView.context, chatPresenter.messages)
        recyclerView.addOnScrollListener(ChatRecyclerScrollListener(recyclerView, this))
        val meeageListAdapter = recyclerView.adapter as MeeageListAdapter
        meeageListAdapter.setListener(object : AddressPickerListener {
            override fun playVoiceMessage(message: EMMessage, voiceIconView: ImageView, iv_read_status: ImageView) {
                VoicePlayer(message, voiceIconView, iv_read_status, this@ChatActivity, object : AddressPickerListener {
                    override fun onRefresh() {
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun onRequestResult(status: String, map: MutableMap<String, String?>) {
                // Unchecked cast of a map with nullable string values to MutableMap<String, Any>.
                // Null values pass through unchanged.
                chatPresenter.sendCustomMessage(username!!, map as MutableMap<String, Any>, status, isGroupChat)
            }

            override fun deleteById(code: String) {
                codePresenter.joinFleetByCode(prefs!!, code)
            }
        })
    }

    /**
     * From Android M on, the camera, voice and location buttons go through checkStatusPermissions,
     * which runs the action at once if it is already granted. Older versions grant permissions at
     * install time, so the action runs directly.
     */
    fun bindClickListeners() {
        findViewById<ImageView>(R.id.btn_take_picture).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkStatusPermissions("camera")
            } else {
                openCamera()
            }

        }

        findViewById<ImageView>(R.id.btn_picture).setOnClickListener {
            openImageChooser()
        }

        // The emoji pane lives inside the more panel. More is shown, btnContainer is hidden,
        // emojiIconContainer is shown, and the two emoji icons swap.
        findViewById<ImageView>(R.id.iv_emoticons_normal).setOnClickListener {
            findViewById<LinearLayout>(R.id.more).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btnContainer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.VISIBLE
            hideKeyboard()
        }

        // Reverses the emoji state: the buttons come back, the emoji pane is hidden, and the whole
        // more panel is closed.
        findViewById<ImageView>(R.id.iv_emoticons_checked).setOnClickListener {
            findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.btnContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.more).visibility = View.GONE
        }

        // A click picks an existing video from ShowVideosActivity. A long click records a new one.
        // Both results arrive under VIDEO_REQUEST_CODE.
        findViewById<ImageView>(R.id.btn_video).setOnClickListener {
            startActivityForResult(Intent(this, ShowVideosActivity::class.java), VIDEO_REQUEST_CODE)
        }

        findViewById<ImageView>(R.id.btn_video).setOnLongClickListener {
            startActivityForResult(mediaPicker.createVideoCaptureIntent(), VIDEO_REQUEST_CODE)
            true
        }

        findViewById<ImageView>(R.id.btn_file).setOnClickListener {
            openFileChooser()
        }

        findViewById<ImageView>(R.id.btn_voice_call).setOnClickListener {
        }

        findViewById<Button>(R.id.buttonSend).setOnClickListener {
            sendTextMessage()
        }

        findViewById<Button>(R.id.buttonSetModeVoice).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkStatusPermissions("audio")
            } else {
                startVoiceMode()
            }
        }

        findViewById<ImageView>(R.id.btn_location).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkStatusPermissions("location")
            } else {
                openLocationPicker()
            }

        }
    }

    /**
     * Sends the trimmed text as type "txt" and clears the field. hideLoading and showEmpty also
     * clear it after the presenter reports back.
     */
    fun sendTextMessage() {
        hideKeyboard()
        val content = findViewById<EditText>(R.id.mEditTextContent).text.toString().trim()
        val sendContent = mutableMapOf<String, Any?>()
        sendContent["type"] = "txt"
        sendContent["content"] = content
        chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)
        findViewById<EditText>(R.id.mEditTextContent).setText("")
    }
    /**
     * Tapping the text field closes the more panel and the emoji pane. The TextWatcher keeps
     * exactly one of btnMore and buttonSend visible: send while the field has text, more while it
     * is empty.
     */
    fun setupInputListeners() {
        findViewById<EditText>(R.id.mEditTextContent).setOnClickListener {
            findViewById<LinearLayout>(R.id.more).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnContainer).visibility = View.GONE
        }

        findViewById<EditText>(R.id.mEditTextContent).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<Button>(R.id.btnMore).visibility = View.GONE
                    findViewById<Button>(R.id.buttonSend).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.btnMore).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonSend).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * The right icon opens group or chat settings with Common.RESULT_EXIT_GROUP or
     * RESULT_EXIT_CHAT as the request code. onActivityResult treats any data returned for those
     * codes as leaving the chat.
     */
    fun initTitleBar() {
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.sandian)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (isGroupChat) {
                val intent =  Intent(this, GroupSettingActivity::class.java)
                intent.putExtra("groupId",username)
                startActivityForResult(intent, Common.RESULT_EXIT_GROUP)
            } else {
                val intent = Intent(this, ChatSettingActivity::class.java)
                intent.putExtra("username",username)
                startActivityForResult(intent, Common.RESULT_EXIT_CHAT)
            }

        }
        updateTitle()
    }

    override fun onComplete() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Registered by updateTitle for group chats only. Every member change refreshes the title,
     * even for other groups. loadUser runs only for this group and only with a non-null member,
     * passing true on join and false on exit. Joins also reload the chat list.
     */
    private val groupChangeObserver = object : EmptyGroupChangeListener() {
        override fun onMemberExited(groupId: String?, member: String?) {
            refreshGroupTitle()
            LogUtil.e("$groupId $member  onMemberExited")
            if (groupId == username && member != null) {
                groupPresenter.loadUser(prefs!!, member, false)
            }
        }
        override fun onMemberJoined(groupId: String?, member: String?) {
            refreshGroupTitle()
            LogUtil.e("$groupId $member  onMemberJoined")
            if (groupId == username && member != null) {
                groupPresenter.loadUser(prefs!!, member, true)
            }
            groupPresenter.loadChats(prefs!!)
        }
    }

    /**
     * Runs from initTitleBar and from every onResume. For groups, the same listener object is
     * removed and then added again, so repeated calls re-register it instead of only adding it.
     * For single chats the cached name is shown; if there is no cache entry, removeFriend is
     * called with this username.
     */
    fun updateTitle()
    {
        if (isGroupChat) {
            refreshGroupTitle()
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeObserver)
            EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeObserver)

        } else {
            if (MApplication.conversationInfos.containsKey(username)) {
                findViewById<TextView>(R.id.headerTitle).text =  MApplication.conversationInfos[username]!!.name
            } else {
                groupPresenter.removeFriend(prefs!!, username!!)
            }

        }
    }
    /**
     * Fetches the group on a new thread and posts only the TextView update back with
     * runOnUiThread. The title is the cached name plus the member count, else the group name plus
     * the count, else the username plus "(0)". For example, cached name "Hikers" and 12 members
     * gives "Hikers(12)". Exceptions from the fetch are printed and the title is left unchanged.
     */
    fun refreshGroupTitle() {
        Thread {
            try {
                val group = EMClient.getInstance().groupManager().getGroupFromServer(username)
                runOnUiThread {
                    if (MApplication.conversationInfos.containsKey(username)) {
                        findViewById<TextView>(R.id.headerTitle).text =   MApplication.conversationInfos[username]!!.name+"("+group.memberCount+")"
                    } else if (group != null) {
                        findViewById<TextView>(R.id.headerTitle).text = group.groupName+"("+group.memberCount+")"
                    } else {
                        findViewById<TextView>(R.id.headerTitle).text = username+"(0)"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Presenter callback: redraws the list, clears the text field and scrolls to the newest
     * message.
     */
    override fun hideLoading() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.mEditTextContent).text.clear()
        scrollToBottom()
    }
    /**
     * Scrolls to the last index only when there are two or more messages. For example, 8 messages
     * scroll to position 7, and 0 or 1 messages do nothing.
     */
    private fun scrollToBottom() {
        if (chatPresenter.messages.size > 1) {
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(chatPresenter.messages.size-1)
        }
    }
    /**
     * Like hideLoading, but without scrolling.
     */
    override fun showEmpty() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.mEditTextContent).text.clear()
    }


    /**
     * Redraws the list and scrolls to the bottom, leaving the text field untouched.
     */
    override fun showLoading() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        scrollToBottom()
    }

    /**
     * After redrawing, scrolls so that position count is in view. For example, count 20 brings
     * item 20 on screen; 0 or less leaves the scroll position as it is.
     */
    override fun showCount(count: Int) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        if (count > 0) {
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(count)
        }
    }

    /**
     * Unregisters both SDK listeners so they stop calling into this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(messageObserver)
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeObserver)
    }

    private fun openFileChooser() {
        var intent: Intent? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent!!.type = "*/*"
            intent!!.addCategory(Intent.CATEGORY_OPENABLE)
        } else {
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        startActivityForResult(intent, fileRequestCode)
    }
    /**
     * Same version split as openFileChooser, restricted to images. The result goes to
     * handleImageUri under imageRequestCode.
     */
    fun openImageChooser() {
        var intent: Intent? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent!!.type = "image/*"
        } else {
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        startActivityForResult(intent, imageRequestCode)
    }
    /**
     * A missing recording file is dropped without a message. length is the recorder's value as
     * text.
     */
    private fun sendVoiceMessage(filePath: String, length: String) {
        if (!File(filePath).exists()) {
            return
        }
        val sendContent = mutableMapOf<String, Any?>()
        sendContent["type"] = "voice"
        sendContent["uri"] = File(filePath)
        sendContent["length"] = length
        chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)
    }

    /**
     * uri is a path string. It is wrapped in a File under "uri", and "thumbnail" is sent as false.
     */
    fun sendImageMessage(uri: String ) {
        hideKeyboard()
        val sendContent = mutableMapOf<String, Any?>()
        sendContent["type"] = "image"
        sendContent["uri"] = File(uri)
        sendContent["thumbnail"] = false
        chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)
    }

    /**
     * 发送视频消息
     */
    fun sendVideoMessage(videoPath: String, savePath: String, videoLength: Int) {
        // Unlike the other helpers, the video and the thumbnail are sent as file Uris rather than
        // File objects. A missing video file stops the send without a message.
        hideKeyboard()
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            return
        }
        val sendContent = mutableMapOf<String, Any?>()
        sendContent["type"] = "video"
        sendContent["uri"] = Uri.fromFile(File(videoPath))
        sendContent["length"] = videoLength
        sendContent["thumb"] = Uri.fromFile(File(savePath))
        Common.LogMap(sendContent)
        chatPresenter.sendMessage2(username!!, sendContent, isGroupChat)

    }

    /**
     * 显示语音图标按钮
     */
    fun setModeVoice(view: View) {
        // Switches the input row to hold-to-talk. The text layout and the tapped mode button hide,
        // the keyboard button and press-to-speak bar show, and the emoji pane and more panel
        // close.
        hideKeyboard()
        findViewById<RelativeLayout>(R.id.edittext_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.more).visibility = View.GONE
        view.visibility = View.GONE
        findViewById<Button>(R.id.buttonSetModeKeyboard).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonSend).visibility = View.GONE
        findViewById<Button>(R.id.btnMore).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.buttonPressToSpeak).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.btnContainer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.GONE
    }

    /**
     * 显示键盘图标
     */
    fun setModeKeyboard(view: View) {
        // Restores text input and chooses btnMore or buttonSend by whether the field has text,
        // matching the TextWatcher rule.
        findViewById<RelativeLayout>(R.id.edittext_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.more).visibility = View.GONE
        view.visibility = View.GONE
        findViewById<Button>(R.id.buttonSetModeVoice).visibility = View.VISIBLE
        findViewById<EditText>(R.id.mEditTextContent).requestFocus()
        findViewById<LinearLayout>(R.id.buttonPressToSpeak).visibility = View.GONE
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.mEditTextContent).text)) {
            findViewById<Button>(R.id.btnMore).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonSend).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btnMore).visibility = View.GONE
            findViewById<Button>(R.id.buttonSend).visibility = View.VISIBLE
        }

    }

    /**
     * 显示或隐藏图标按钮页
     *
     * @param view
     */
    fun more(view: View?) {
        // Three cases. If the panel is hidden, it opens with the buttons. If it is showing the
        // emoji pane, it switches to the buttons and resets the emoji icons. If it is showing the
        // buttons, it closes. The location result also calls this after a pick.
        if (findViewById<LinearLayout>(R.id.more).visibility == View.GONE) {
            println("more gone")
            hideKeyboard()
            findViewById<LinearLayout>(R.id.more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btnContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.GONE
        } else {
            if (findViewById<LinearLayout>(R.id.emojiIconContainer).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.emojiIconContainer).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btnContainer).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.more).visibility = View.GONE
            }

        }
    }

    /**
     * 显示表情layout
     *
     * @param position
     * @return
     */
    fun createExpressionGridView(position: Int): View {
        // Builds one emoji page. Position 1 takes names [0, 20), position 2 takes [20, size), and
        // any other value gives a page with only the delete key. Clicking a name reads the
        // SmileUtils static String field of that name and appends its smiley text. The delete key
        // removes a whole emoji code before the cursor, or one character.
        val view = View.inflate(this, R.layout.expression_gridview, null)
        val gv = view.findViewById<View>(R.id.gridview) as ExpandGridView
        val list = arrayListOf<String>()
        if (position == 1) {
            list.addAll(expressionNames.subList(0, 20))
        } else if (position == 2) {
            list.addAll(expressionNames.subList(20, expressionNames.size ))
        }
        list.add("delete_expression")
        val expressionAdapter = ExpressionAdapter(this, 1, list)
        gv.adapter = expressionAdapter
        gv.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val filename = expressionAdapter.getItem(position)
            try {
                // Clicks are ignored in voice mode, which is when buttonSetModeKeyboard is
                // visible.
                if (findViewById<Button>(R.id.buttonSetModeKeyboard).visibility != View.VISIBLE) {
                    LogUtil.e(filename + ">>>filename")
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        val clz = Class.forName("com.brivolor.android.modao.util.SmileUtils")
                        // getField needs a public field named exactly like the file name, such as
                        // ee_1. A missing field throws NoSuchFieldException, and the empty catch
                        // below swallows it.
                        val field = clz.getField(filename!!)
                        findViewById<EditText>(R.id.mEditTextContent).append(SmileUtils.getSmiledText(this, field.get(null) as String))
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.mEditTextContent).text)) {
                            val selectionStart = findViewById<EditText>(R.id.mEditTextContent).selectionStart // 获取光标的位置
                            if (selectionStart > 0) {
                                val body = findViewById<EditText>(R.id.mEditTextContent).text.toString()
                                val tempStr = body.substring(0, selectionStart)
                                // Example: body "ab[xy]" with the cursor at 6. lastIndexOf("[") is
                                // 2, so cs is "[xy]". If SmileUtils has that key, characters 2 to
                                // 6 are deleted; otherwise only the "]" at index 5 is.
                                val i = tempStr.lastIndexOf("[") // 获取最后一个表情的位置
                                if (i != -1) {
                                    val cs = tempStr.substring(i, selectionStart)
                                    if (SmileUtils.containsKey(cs))
                                        findViewById<EditText>(R.id.mEditTextContent).getEditableText().delete(i, selectionStart)
                                    else
                                        findViewById<EditText>(R.id.mEditTextContent).getEditableText().delete(selectionStart - 1, selectionStart)
                                } else {
                                    findViewById<EditText>(R.id.mEditTextContent).getEditableText().delete(selectionStart - 1, selectionStart)
                                }
                            }
                        }

                    }
                }
            } catch (e: Exception) {
            }

        })
        return view
    }

    /**
     * Returns ee_1 through ee_getSum in order. getSum 35 gives 35 names, and 0 gives an empty
     * list.
     */
    fun buildExpressionNames(getSum : Int) : List<String>{
         val reslist = mutableListOf<String>()
        for (j in 1..getSum) {
            val filename = "ee_$j"
            reslist.add(filename)
        }
        return reslist
    }

    /**
     * Refreshes the title on every return to the screen, which for groups also re-registers the
     * group listener.
     */
    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    /**
     * Leaving the screen ends all audio: the wake lock is released, playback stops, and a
     * recording in progress is discarded with its overlay hidden, so nothing is sent. wakeLock!!
     * relies on initViews having run.
     */
    override fun onPause() {
        super.onPause()
        if (wakeLock!!.isHeld()) {
            wakeLock!!.release()
        }
        if (VoicePlayer.playing && VoicePlayer.current != null) {
            VoicePlayer.current?.stopPlaying()
        }

        try {
            if (voiceRecorder?.isRecording == true) {
                voiceRecorder!!.discardRecording()
                findViewById<RelativeLayout>(R.id.recordingContainer).visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 覆盖手机返回键
     */
    override fun onBackPressed() {
        // Back first closes an open more panel and resets the emoji icons. Only a back press with
        // the panel closed leaves the chat.
        if (findViewById<LinearLayout>(R.id.more).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.more).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_emoticons_normal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_emoticons_checked).visibility = View.INVISIBLE
        } else {
            finish()
            super.onBackPressed()
        }

    }

    /**
     * The lazy properties already hold the old extras. For the same username the intent is only
     * passed to super. For a different chat this instance finishes and the new intent starts a
     * fresh activity that reads its own extras.
     */
    override fun onNewIntent(intent: Intent) {
        val username = intent.getStringExtra("username")
        if (username == this.username) {
            super.onNewIntent(intent)
        } else {
            finish()
            startActivity(intent)
        }

    }

    /**
     * "audio", "location" and "camera" follow the same pattern. If the permission is granted, the
     * action runs. If the system says a rationale should be shown, a dialog explains it and its OK
     * button requests the permission. Otherwise the request is made at once. For camera only
     * CAMERA is checked here; any other status does nothing.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkStatusPermissions(status: String) {
        if(status == "audio") {
            val premission = Manifest.permission.RECORD_AUDIO
            if (ContextCompat.checkSelfPermission(this, premission) == PackageManager.PERMISSION_GRANTED){
                startVoiceMode()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,premission)){
                AlertDialogBuilder(this).run {
                    builder()
                    setTitle("温馨提醒")
                    setMessage("您还未开启手机录音权限，无法录制音频，请开启手机录音功能权限")
                    setPositiveButton("确定", View.OnClickListener {
                        requestStatusPermissions(status)
                    })
                    setNegativeButton("取消", View.OnClickListener { })
                    show()
                }
            } else {
                requestStatusPermissions(status)
            }
        }
        if(status == "location") {
            val premission = Manifest.permission.ACCESS_COARSE_LOCATION
            if (ContextCompat.checkSelfPermission(this, premission) == PackageManager.PERMISSION_GRANTED){
                openLocationPicker()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,premission)){
                AlertDialogBuilder(this).run {
                    builder()
                    setTitle("温馨提醒")
                    setMessage("您还未开启手机定位权限，无法获取当前位置，请开启手机定位权限")
                    setPositiveButton("确定", View.OnClickListener {
                        requestStatusPermissions(status)
                    })
                    setNegativeButton("取消", View.OnClickListener { })
                    show()
                }
            } else {
                requestStatusPermissions(status)
            }
        }
        if(status == "camera") {
            val premission = Manifest.permission.CAMERA
            if (ContextCompat.checkSelfPermission(this, premission) == PackageManager.PERMISSION_GRANTED){
                openCamera()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,premission)){
                AlertDialogBuilder(this).run {
                    builder()
                    setTitle("温馨提醒")
                    setMessage("您还未开启手机拍照权限，无法进行手机拍照，请开启手机拍照权限")
                    setPositiveButton("确定", View.OnClickListener {
                        requestStatusPermissions(status)
                    })
                    setNegativeButton("取消", View.OnClickListener { })
                    show()
                }
            } else {
                requestStatusPermissions(status)
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestStatusPermissions(status:String) {
        // Codes 1001, 1002 and 1003 must match the checks in onRequestPermissionsResult.
        if(status == "audio") {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO),1001)
        }
        if(status == "location") {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),1002)
        }
        if(status == "camera") {
            // The camera request also asks for the storage permissions. onRequestPermissionsResult
            // checks grantResults[0], the storage-read result, and grantResults[2], the camera result.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA),1003)
        }
    }

    /**
     * An empty grantResults, which arrives when the request is interrupted, is ignored. Each code
     * reruns its action only when the checked results are granted; a denial does nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        if (requestCode == 1001 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startVoiceMode()
        }
        if (requestCode == 1002 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openLocationPicker()
        }
        if (requestCode == 1003 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }


    fun startVoiceMode() {
        // Passes the voice button as the view that setModeVoice hides.
        setModeVoice(findViewById<Button>(R.id.buttonSetModeVoice))
    }

    fun openLocationPicker() {
       // The result comes back under locationRequestCode, where onActivityResult reads latitude,
       // longitude and address extras.
       startActivityForResult(Intent(this, MyWhereActivity::class.java), locationRequestCode)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Type 4 sets the title to the cached conversation name, or to the anonymous label when
        // there is none.
        if (type == 4) {
            if (MApplication.conversationInfos.containsKey(username)) {
                findViewById<TextView>(R.id.headerTitle).text =  MApplication.conversationInfos[username]!!.name
            } else {
                findViewById<TextView>(R.id.headerTitle).text = "匿名"
            }
        }

        // Type 6 posts a system message built from the name plus a join or leave suffix. It is a
        // join only when system_isjoin exists and its text is "true"; a missing key counts as
        // leaving.
        if (type == 6) {
            if (result.containsKey("system_isjoin") && result["system_isjoin"].toString().toBoolean()) {
                chatPresenter.sendSystemMessage(username!!, result["name"].toString()+"加入群聊","system",isGroupChat)
            } else {
                chatPresenter.sendSystemMessage(username!!, result["name"].toString()+"退出群聊","system",isGroupChat)
            }
        }
    }

    override fun onMessagesChanged() {
        // Presenter callback that only redraws the list, without scrolling.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
