/*
 * Forwards a click to the optional listener as showId with the wrapped conversation's id; a null
 * listener ignores clicks.
 */
package com.brivolor.android.modao.widget

import android.view.View
import com.hyphenate.chat.EMConversation
import unnamed.AddressPickerListener

class ConversationClickListener(val listener:AddressPickerListener?,val emConversation: EMConversation):View.OnClickListener{
    override fun onClick(v: View?) {
        listener?.showId(emConversation.conversationId())
    }
}
