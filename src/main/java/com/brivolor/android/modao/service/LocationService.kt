/*
 * Asks the AMap client for a location at once, then every 10 seconds on the main thread, and again
 * whenever the status broadcast arrives. Each fix goes to upload, which posts the position with
 * the latest subscription fields and stores the items the server returns. LocationBinder hands
 * those items to bound clients. onDestroy stops the timer, the receiver and the client that
 * onCreate started.
 */
package com.brivolor.android.modao.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.MapListSource
import unnamed.ResultCallback
import unnamed.TokenManager

/**
 * Bound and started by MApplication.bindLocationService(); its binder is the app's MapListSource.
 * It locates the rider now and then and uploads the place with the subscription last broadcast by
 * Common.changeLocationStatus (status, subscribe_type, subscribe_id).
 * The server answers the riders of that subscription (nearby riders, a fleet's members, the partner),
 * which are the items.
 */
class LocationService : Service() {
    private val binder = LocationBinder()
    /**
     * Written in the upload callback and read through the binder, possibly on another thread;
     * Volatile makes each newly assigned list visible as a whole.
     */
    @Volatile
    private var items: List<Map<String, Any>> = emptyList()
    /**
     * This subscription is sent until the first status broadcast replaces it.
     */
    private var subscription: Map<String, Any> = mapOf("status" to 0, "subscribe_type" to "nearby", "subscribe_id" to "")
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lazy, so the client is first built in onCreate with the service as its Context.
     */
    private val client by lazy { AMapLocationClient(this) }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The string templates turn a missing extra into the text "null" rather than a null
            // value.
            subscription = mapOf("status" to intent.getIntExtra("status", 0), "subscribe_type" to "${intent.getStringExtra("subscribe_type")}",
                "subscribe_id" to "${intent.getStringExtra("subscribe_id")}")
            // Asks for a fix at once, so the new subscription is uploaded without waiting for the
            // next timer tick.
            client.startLocation()
        }
    }

    private val locate = object : Runnable {
        override fun run() {
            client.startLocation()
            // The runnable reposts itself, so the loop keeps running until onDestroy removes it.
            handler.postDelayed(this, 10000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Every fix, whether from the timer or the receiver, ends in upload.
        client.setLocationListener { upload(it) }
        registerReceiver(receiver, IntentFilter("com.brivolor.android.modao.status"))
        handler.post(locate)
    }

    override fun onDestroy() {
        handler.removeCallbacks(locate)
        unregisterReceiver(receiver)
        client.stopLocation()
        client.onDestroy()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    private fun upload(location: AMapLocation) {
        // A signed-out rider's place is kept but not uploaded.
        val tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", Context.MODE_PRIVATE)) ?: return
        if (tokenManager.tokens.accessToken == null) return
        // The request body is the subscription map plus "position" as "longitude,latitude", for
        // example "116.4,39.9".
        ApiService.createServiceWithToken(tokenManager).updatePositions(ApiService.toJsonBody(subscription + ("position" to "${location.longitude},${location.latitude}")))
            .enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>> {
                // A failure leaves the last items in place.
                override fun onError(type: Int, msg: String?, code: Int) {
                }

                // Replaces items with the server's list, which getItems returns from then on.
                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    @Suppress("UNCHECKED_CAST")
                    items = result["items"] as List<Map<String, Any>>
                }
            }))
    }

    inner class LocationBinder : Binder(), MapListSource {
        override fun getItems(): List<Map<String, Any>> = items
    }
}
