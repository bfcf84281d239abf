package com.brivolor.android.modao.util

import android.util.Log

/**
 * The app's log, under one tag.
 */
object LogUtil {
    @JvmStatic
    fun e(msg: String) {
        Log.e("modao", msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i("modao", msg)
    }
}
