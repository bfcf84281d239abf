/*
 * Logs the result of the EMClient logout, and onError throws if the message is null.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.util.LogUtil

import unnamed.ProgresslessCallback

class LogoutCallback : ProgresslessCallback() {
    override fun onSuccess() {
         LogUtil.e("EMClient logout ok")
    }
    override fun onError(i: Int, s: String?) {
        LogUtil.e(s!!)
    }
}
