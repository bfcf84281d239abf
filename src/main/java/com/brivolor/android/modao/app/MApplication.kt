/*
 * Sets up the app process and turns incoming chat traffic into sounds, notifications and dialogs.
 * onCreate stores the instance, loads the sounds and pinned chats, then stops unless it runs in
 * the main process; only there does it start the chat and push SDKs, attach the message and
 * connection listeners, create the TTS controller and start tracking activities. Chat messages
 * play one of two sounds by process importance and post one notification each, while command
 * messages start PlayBackgroundService and may open a dialog activity or post a notification. The
 * companion holds process-wide state that other code reads, and its accessors work only after
 * onCreate has set the instance.
 */
package com.brivolor.android.modao.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.TaskStackBuilder
import androidx.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.push.EMPushConfig
import com.hyphenate.push.EMPushHelper
import com.hyphenate.push.EMPushType
import com.hyphenate.push.PushListener
import com.hyphenate.util.EMLog
import com.brivolor.android.modao.R
import com.brivolor.android.modao.service.LocationService
import com.brivolor.android.modao.service.PlayBackgroundService
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.ui.activity.NaviMainActivity
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.SeekHelpDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.SmileUtils
import com.brivolor.android.modao.util.TTSController

import java.io.Serializable
import java.util.Calendar

import org.jetbrains.anko.notificationManager

import unnamed.AppConfig
import unnamed.ChatUser
import unnamed.ConnectionListener
import unnamed.CrashReporter
import unnamed.DataStore
import unnamed.EmptyMessageListener
import unnamed.MapListSource
import unnamed.PreloadManager
import unnamed.TokenManager
import unnamed.TopUser

class MApplication : Application() {
    companion object {
        /**
         * Set at the start of onCreate; getInstance and context throw
         * UninitializedPropertyAccessException if read before that.
         */
        private lateinit var instance: MApplication
        /**
         * Stays null until ServiceBinder receives the first binder from LocationService.
         */
        var service: MapListSource? = null
        lateinit var mPreloadManager: PreloadManager
        /**
         * Assigned only after the main-process check in onCreate, so getTTSManager and
         * ttsController throw in any other process.
         */
        private lateinit var mTtsManager: TTSController
        var ready: Boolean = false
        /** The signed-in user's profile (id, name, avatar, …). */
        var userInfo: MutableMap<String, Any> = mutableMapOf()
        /**
         * Keyed by conversation id; showMessageNotifications takes the contact name from here for
         * its text prefix.
         */
        var conversationInfos: MutableMap<String, ChatUser> = mutableMapOf()
        /**
         * Returns the same map object as conversationInfos, so changes made through either name
         * show in both.
         */
        val chatUsers get() = conversationInfos
        /**
         * Filled in onCreate from the pinned chats in DataStore, keyed by user id.
         */
        val topUsers: MutableMap<String, TopUser> = mutableMapOf()
        /** The fuel score a new user was given, shown once the main screen opens. */
        var score = ""
        fun saveScore(score: String) {
            this.score = score
        }
        val context: Context get() = instance
        val ttsController get() = mTtsManager
        fun getTTSManager(): TTSController {
            return mTtsManager
        }

        fun getInstance(): MApplication {
            return instance
        }

        /**
         * The null check skips work only once a binder has arrived, so a call made before the
         * connection completes binds again with a new ServiceBinder. startService is called as
         * well as bindService, so the service stays started even after every binding is gone.
         */
        fun bindLocationService() {
            if (service == null) {
                val intent = Intent()
                intent.setClass(getInstance(), LocationService::class.java)
                getInstance().bindService(intent, ServiceBinder(), Context.BIND_AUTO_CREATE)
                getInstance().startService(intent)
            }
        }

        var currentChatId = ""
        var sessionActive: Boolean = true
        private class ServiceBinder : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {

            }

            /**
             * The cast expects LocationService to return a MapListSource; any other binder type
             * throws ClassCastException here. Only the first binder is kept.
             */
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                if (service == null) {
                    service = (binder as MapListSource)
                }
            }
        }
    }

    /**
     * At most two sounds play at once, on the music stream.
     */
    val soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
    /**
     * Loaded at startup from onCreate, before any message arrives.
     */
    val duanSoundId by lazy { soundPool.load(getInstance(), R.raw.duan, 0) }
    /**
     * Reading either lazy property loads its sound once; onCreate reads both early so the IDs
     * exist before playback.
     */
    val yuluSoundId by lazy { soundPool.load(getInstance(), R.raw.yulu, 0) }
    /**
     * Built once from the private "prefs" shared preferences on first access.
     */
    private val tokenManager by lazy {
        val prefs = this.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        TokenManager.getInstance(prefs)
    }
    val connectionListener by lazy { ConnectionListener(this) }
    val emOptions by lazy { EMOptions() }

    /**
     * Set to true by onActivityStarted and back to false when startedActivities becomes empty.
     */
    private var foreground: Boolean = false
    private var createdActivities: MutableList<Activity> = mutableListOf()
    private val startedActivities: MutableList<Activity> = mutableListOf()

    /**
     * Registered with the chat manager in onCreate, and only in the main process.
     */
    var messageListener: EmptyMessageListener = object : EmptyMessageListener() {
        override fun onMessageReceived(p0: MutableList<EMMessage>?) {
            // The sound depends on this process's importance reported by ActivityManager, not on
            // the foreground field.
            if (isAppForeground()) {
                //前台运行
                soundPool.play(duanSoundId, 1.0F, 1.0F, 0, 0, 1.0F)
            } else {
                soundPool.play(yuluSoundId, 1.0F, 1.0F, 0, 0, 1.0F)
            }
            showMessageNotifications(p0)
        }

        // Each command is identified by comparing the body's string form with an exact literal,
        // quotes included; any other body is ignored.
        override fun onCmdMessageReceived(p0: MutableList<EMMessage>?) {
            p0?.forEach { message ->
                val command = message.body.toString()
                if (command == "cmd:\"ask\"") {
                    val intent = Intent(getInstance(), PlayBackgroundService::class.java)
                    // The background service gets action "2" for this command and "3" for
                    // new_avoid.
                    intent.action = "2"
                    // 启动后台service
                    startService(intent)
                    val calendar: Calendar = Calendar.getInstance()
                    val time: Long = calendar.timeInMillis
                    // Only messages sent less than 30 minutes (30 * 60 * 1000 ms) ago open the
                    // dialog and post a notification. The background service above is started for
                    // any age.
                    if (time - message.msgTime < 30 * 60 * 1000) {
                        // The ext map is cast to MutableMap and later to Serializable, so both
                        // casts must hold at runtime or a ClassCastException is thrown.
                        val cmdmap = message.ext() as MutableMap<String, Any>
                        Common.LogMap(cmdmap)
                        val intent2 = Intent(getInstance(), SeekHelpDialogActivity::class.java)
                        // NEW_TASK is required because the start comes from the Application
                        // context rather than from an Activity.
                        intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent2.putExtra("map", cmdmap as Serializable)
                        startActivity(intent2)
                        // The parent stack comes from the manifest, so pressing back after opening
                        // from the notification leads to the declared parent instead of leaving
                        // the app.
                        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(getInstance())
                                .addParentStack(SeekHelpDialogActivity::class.java)
                                .addNextIntent(intent2)
                        // Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent
                        // from this builder replaces the extras of an earlier one.
                        val intent3: PendingIntent? = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                        // Index 1 gives channel "2" and notification id 2. The new_avoid branch
                        // uses the same id, so whichever is posted later replaces the other.
                        showNotificationAt(1, "收到一个求救信息", intent3!!)
                    }
                } else if (command == "cmd:\"new_avoid\"") {
                    val intent = Intent(getInstance(), PlayBackgroundService::class.java)
                    intent.action = "3"
                    // 启动后台service
                    startService(intent)
                    val intent2 = Intent(getInstance(), NaviMainActivity::class.java)
                    val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(getInstance())
                            .addParentStack(NaviMainActivity::class.java)
                            .addNextIntent(intent2)
                    val intent3: PendingIntent? = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                    showNotificationAt(1, "收到一个热点信息", intent3!!)
                } else if (command == "cmd:\"updated_fleet\"") {
                    val cmdmap = message.ext() as MutableMap<String, Any>
                    // The step value is turned into a string, so both the number 2 and the string
                    // "2" match the same branch.
                    if (cmdmap.containsKey("step")) {
                        val key = "step"
                        val step = "${cmdmap[key]}"
                        // Step "1" and any value not listed do nothing.
                        when (step) {
                            "1" -> {}
                            "2" -> {
                                val intent2 = Intent(MApplication.getInstance(), CDialogActivity::class.java)
                                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                val diagmap: MutableMap<String, Any> = mutableMapOf()
                                diagmap["message_title"] = "队长已集结完成，开始前往目的地"
                                diagmap["comfirm_title"] = "确定"
                                diagmap["status_type"] = "comfirm_repent"
                                // The whole command map goes under "cmd", so the dialog can read
                                // the original fields.
                                diagmap["cmd"] = cmdmap
                                intent2.putExtra("map", diagmap as Serializable)
                                startActivity(intent2)
                            }
                            "3" -> {
                                val intent2 = Intent(MApplication.getInstance(), CDialogActivity::class.java)
                                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                val diagmap: MutableMap<String, Any> = mutableMapOf()
                                // If the map has no "title" key, the interpolation inserts the
                                // text "null".
                                diagmap["message_title"] = "队长已选择结束\"${cmdmap["title"]}\"行程\""
                                diagmap["comfirm_title"] = "确定"
                                diagmap["status_type"] = "comfirm_repent"
                                diagmap["cmd"] = cmdmap
                                intent2.putExtra("map", diagmap as Serializable)
                                startActivity(intent2)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        // Order matters here: the instance and AppConfig.context must be set before anything that
        // calls getInstance or reads AppConfig.
        super.onCreate()
        instance = this
        // Reading the lazy properties starts both sound loads now instead of on the first message.
        duanSoundId
        yuluSoundId
        AppConfig.context = this
        mPreloadManager = PreloadManager.getInstance(this)
        JPushInterface.setDebugMode(true)   // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this)            // 初始化 JPush
        val topuser = DataStore.getInstance().loadPinnedChats()
        // Keyed by id, so a later contact with the same id replaces the earlier one.
        topuser.forEach { user -> topUsers.put(user.id, user) }
        foreground = false
        emOptions.autoLogin = true
        // Android runs onCreate once in every process of the app, so the process name decides
        // whether the SDK setup below runs.
        val myPid = android.os.Process.myPid()
        val processAppName = findProcessName(myPid)
        // Only the main process initializes the chat and push SDKs
        if (processAppName == null || !processAppName.equals(packageName, ignoreCase = true)) {
            return
        }
        // init push
        // The following parameters are required by Xiaomi vendor.
        val xmAppId = "YOUR_XIAOMI_APP_ID"
        val xmAppKey = "YOUR_XIAOMI_APP_KEY"
        val builder = EMPushConfig.Builder(this)
        builder
                .enableVivoPush()
                .enableMiPush(xmAppId, xmAppKey)
                .enableHWPush()
        // The push configuration is attached to emOptions before EMClient.init, which reads these
        // options.
        emOptions.pushConfig = builder.build()
        EMClient.getInstance().init(applicationContext, emOptions)
        EMClient.getInstance().setDebugMode(AppConfig.DEBUG)
        // The listeners are added only after init, which has to run first.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        EMClient.getInstance().addConnectionListener(connectionListener)
        EMPushHelper.getInstance().setPushListener(PushListenerImpl())
        val crashHandler = CrashReporter.getInstance()
        crashHandler.install(this)
        mTtsManager = TTSController.getInstance(MApplication.getInstance())
        mTtsManager.init()
        // createdActivities tracks activities from creation to destruction, and startedActivities
        // from start to stop. The last stop sets foreground to false.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The contains check keeps an activity from being listed twice if a callback
                // repeats.
                if (!createdActivities.contains(activity)) {
                    createdActivities.add(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (!startedActivities.contains(activity)) {
                    startedActivities.add(activity)
                }
                if (!foreground) {
                    foreground = true
                }
            }

            override fun onActivityResumed(p0: Activity) {
            }

            override fun onActivityPaused(p0: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedActivities.contains(activity)) {
                    startedActivities.remove(activity)
                }
                if (startedActivities.size == 0) {
                    foreground = false
                }
            }

            override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (createdActivities.contains(activity)) {
                    createdActivities.remove(activity)
                }
            }

        })
    }

    /**
     * Scans the running processes for the given pid and returns the first matching name, or null
     * if none matches. Exceptions thrown while reading an entry are ignored, and the scan moves on
     * to the next one.
     */
    fun findProcessName(pID: Int): String? {
        var processName: String? = null
        val am: ActivityManager =
                getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val l = am.runningAppProcesses
        val i: Iterator<Any> = l.iterator()
        while (i.hasNext()) {
            val info: ActivityManager.RunningAppProcessInfo =
                    i.next() as ActivityManager.RunningAppProcessInfo
            try {
                if (info.pid == pID) {
                    processName = info.processName
                    return processName
                }
            } catch (e: Exception) {
            }
        }
        return processName
    }


    /**
     * Each message at position i uses request code, channel id and notification id i+1. A batch of
     * three gives ids 1, 2 and 3, and the next batch starts again at 1, replacing those
     * notifications.
     */
    private fun showMessageNotifications(p0: MutableList<EMMessage>?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        p0?.forEachIndexed { index, message ->
            val nick = if (conversationInfos.containsKey(message.conversationId())) {
                conversationInfos[message.conversationId()]!!.name + "："
            } else {
                "摩友："
            }
            // toString drops the emoji spans that SmileUtils adds, so the notification shows plain
            // text.
            val msgbody = nick + SmileUtils.getSmiledText(getInstance(), Common.getMessageDigest(message, getInstance())).toString()
            val resultIntent = Intent(this, ChatActivity::class.java)
            resultIntent.putExtra("username", message.conversationId())

            // Create the TaskStackBuilder and add the intent, which inflates the back stack
            val stackBuilder = TaskStackBuilder.create(this)
                    .addParentStack(ChatActivity::class.java)
            stackBuilder.addNextIntent(resultIntent)

            // Get the PendingIntent containing the entire back stack
            val resultPendingIntent =
                    stackBuilder.getPendingIntent(index + 1, PendingIntent.FLAG_UPDATE_CURRENT)
            val channelID = (index + 1).toString()
            var builder: Notification.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = Notification.Builder(this, channelID)
            } else {
                builder = Notification.Builder(this)
            }
            val notification = builder
                    .setContentTitle(getString(R.string.receive_new_message))
                    .setContentTitle(msgbody)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.modao_logo))
                    .setSmallIcon(R.drawable.small_logo)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setColor(Color.parseColor("#000000"))
                    .setContentIntent(resultPendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an id that already exists does not make a new one, so
                // calling this for every message is allowed.
                val channel = NotificationChannel(channelID, "modao", NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
                notification.setChannelId(channelID)
            }
            val n = notification.build()
            notificationManager.notify(index + 1, n)
        }
    }

    /**
     * Logs push client errors with their type and code, and leaves the support decision to the
     * SDK's default.
     */
    class PushListenerImpl : PushListener() {
        override fun onError(pushType: EMPushType, errorCode: Long) {
            EMLog.e("PushClient", "Push client occur a error: $pushType - $errorCode")
        }

        override fun isSupportPush(pushType: EMPushType, pushConfig: EMPushConfig): Boolean {
            return super.isSupportPush(pushType, pushConfig)
        }
    }

    /**
     * Returns true only when this app's process reports IMPORTANCE_FOREGROUND; if the process is
     * not listed, it returns false.
     */
    private fun isAppForeground(): Boolean {
        val am =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.runningAppProcesses
        for (runningAppProcessInfo in list) {
            // The name match is case-sensitive, while findProcessName's caller compares names
            // ignoring case.
            if (runningAppProcessInfo.processName.equals(packageName)) {
                return runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    /**
     * Builds the same kind of notification as showMessageNotifications. The channel id and
     * notification id are both index+1, so posting again with the same index replaces the earlier
     * notification.
     */
    private fun showNotificationAt(index: Int, text: String, pendingIntent: PendingIntent) {
        val channelID = (index + 1).toString()
        var builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = Notification.Builder(this, channelID)
        } else {
            builder = Notification.Builder(this)
        }
        val notification = builder
                .setContentTitle(getString(R.string.receive_new_message))
                .setContentTitle(text)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.modao_logo))
                .setSmallIcon(R.drawable.small_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setColor(Color.parseColor("#000000"))
                .setContentIntent(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelID, "modao", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            notification.setChannelId(channelID)
        }
        val n = notification.build()
        notificationManager.notify(index + 1, n)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate uses them.
        MultiDex.install(this)
    }
}
