/*
 * Shows a received system notice by writing the system_title parameter of a custom message body
 * into the view with id timestamp. Views are found through getCachedView, which fills viewCache on
 * first lookup of each id.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.R
import unnamed.ViewIds
import java.util.HashMap

class ReceiveSystemMessageView : RelativeLayout {

    // 视图缓存器
    var viewCache: HashMap<Int, View?>? = null

    constructor(ctx: Context?, attrs: AttributeSet? = null) : super(ctx, attrs) {
        View.inflate(ctx, R.layout.view_receive_message_system, this)
    }

    fun bind(emMessage: EMMessage, isshowTimestamp: Boolean) {
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        // The cast throws ClassCastException for non-custom bodies. If system_title is absent, get
        // returns null and the TextView shows empty text.
        val msgBody = emMessage.getBody() as EMCustomMessageBody
        val param = msgBody.getParams()
        (getCachedView(ViewIds.timestamp) as TextView).text = param.get("system_title")
    }

    fun getCachedView(i: Int): View? = (viewCache ?: hashMapOf<Int, View?>().apply { viewCache = this })[i] ?: (findViewById<View>(i)).apply { viewCache!![i] = this }

}
