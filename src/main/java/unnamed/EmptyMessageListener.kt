/*
 * Implements EMMessageListener with empty bodies for all six callbacks, so a subclass overrides
 * only the message events it handles and ignores the rest.
 */
package unnamed

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage

open class EmptyMessageListener : EMMessageListener {
    override fun onMessageRecalled(messages: MutableList<EMMessage>?) {}

    override fun onMessageChanged(message: EMMessage?, change: Any?) {}

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {}

    override fun onMessageReceived(messages: MutableList<EMMessage>?) {}

    override fun onMessageDelivered(messages: MutableList<EMMessage>?) {}

    override fun onMessageRead(messages: MutableList<EMMessage>?) {}
}
