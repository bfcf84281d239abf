package com.brivolor.android.modao.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.ContentView2

/**
 * Registered by the screen that shows pushes for the action of its own class name; each broadcast
 * that arrives is passed on to the listener through hideKeyboard, the call its host answers.
 */
class PushReceiver : BroadcastReceiver() {
    private var listener: ContentView2? = null

    fun setListener(listener: ContentView2) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.hideKeyboard()
    }
}
