package com.brivolor.android.modao.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import unnamed.MapListSource

/**
 * Bound and started by MApplication.bindLocationService(); its binder is the app's MapListSource.
 * Nothing in the app hands it items, so the list is empty.
 */
class LocationService : Service() {
    private val binder = LocationBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    inner class LocationBinder : Binder(), MapListSource {
        override fun getItems(): List<Map<String, Any>> = emptyList()
    }
}
