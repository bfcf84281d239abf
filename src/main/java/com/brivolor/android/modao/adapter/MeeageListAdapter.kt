/*
 * Turns a list of chat SDK messages into rows of a RecyclerView, one custom widget per row.
 * getItemViewType sorts each message by direction (sent or received), then by its SDK message
 * type, and for custom messages by the body's event string, into one of the integer codes in the
 * companion object. onCreateViewHolder builds the matching widget for that code, and
 * onBindViewHolder works out the same code again to cast the row's view and hand it the message.
 * It also passes a flag saying whether a time header is shown, and for some rows the shared
 * listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.widget.ReceiveMessageAgreeJoinTeamView
import com.brivolor.android.modao.widget.ReceiveMessageApplyJoinTeamView
import com.brivolor.android.modao.widget.ReceiveMessageDefaultView
import com.brivolor.android.modao.widget.ReceiveMessageImageView
import com.brivolor.android.modao.widget.ReceiveMessageLocationView
import com.brivolor.android.modao.widget.ReceiveMessageShareCarCircleView
import com.brivolor.android.modao.widget.ReceiveMessageShareDynamicView
import com.brivolor.android.modao.widget.ReceiveMessageShareFleetView
import com.brivolor.android.modao.widget.ReceiveMessageShareMoyouView
import com.brivolor.android.modao.widget.ReceiveMessageShareVideoView
import com.brivolor.android.modao.widget.ReceiveMessageTextView
import com.brivolor.android.modao.widget.ReceiveMessageVideoView
import com.brivolor.android.modao.widget.ReceiveMessageVoiceView
import com.brivolor.android.modao.widget.ReceiveSystemMessageView
import com.brivolor.android.modao.widget.SendMessageAgreeJoinTeamView
import com.brivolor.android.modao.widget.SendMessageApplyJoinTeamView
import com.brivolor.android.modao.widget.SendMessageDefaultView
import com.brivolor.android.modao.widget.SendMessageImageView
import com.brivolor.android.modao.widget.SendMessageLocationView
import com.brivolor.android.modao.widget.SendMessageShareCarCircleView
import com.brivolor.android.modao.widget.SendMessageShareDynamicView
import com.brivolor.android.modao.widget.SendMessageShareFleetView
import com.brivolor.android.modao.widget.SendMessageShareMoyouView
import com.brivolor.android.modao.widget.SendMessageShareVideoView
import com.brivolor.android.modao.widget.SendMessageTextView
import com.brivolor.android.modao.widget.SendMessageVideoView
import com.brivolor.android.modao.widget.SendMessageVoiceView

import unnamed.AddressPickerListener

class MeeageListAdapter(@JvmField val context: Context, messages: List<EMMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each adapter callback indexes into this list by position, and getItemCount returns its size,
     * so the list must not change size without the adapter being notified.
     */
    @JvmField
    val messages: List<EMMessage> = messages

    /**
     * View-type codes shared by all three adapter callbacks; each must be a distinct integer,
     * because every when block matches the first equal constant, and two equal codes would make
     * the later branch unreachable and its cast fail.
     */
    companion object {
        /**
         * The only code declared val, so it cannot be reassigned; it is also the fallback for sent
         * messages whose type or custom event has no dedicated widget.
         */
        @JvmField val sendDefaultViewType = 0
        /**
         * No branch in onCreateViewHolder or onBindViewHolder names this code, so received
         * fallback messages reach the else branches, which create and bind a
         * ReceiveMessageDefaultView.
         */
        @JvmField var receiveDefaultViewType = 1
        @JvmField var sendTextViewType = 2
        @JvmField var receiveTextViewType = 3
        @JvmField var sendLocationViewType = 4
        @JvmField var receiveLocationViewType = 5
        @JvmField var sendImageViewType = 6
        @JvmField var receiveImageViewType = 7
        @JvmField var sendVoiceViewType = 8
        @JvmField var receiveVoiceViewType = 9
        @JvmField var sendVideoViewType = 10
        @JvmField var receiveVideoViewType = 11

        /* 发送方发送的自定义事件，申请加入车队 */
        @JvmField var sendApplyJoinTeamViewType = 12
        /* 接收方收到的自定义事件，申请加入车队 */
        @JvmField var receiveApplyJoinTeamViewType = 13
        /* 发送方发送的自定义事件，同意加入车队 */
        @JvmField var sendAgreeJoinTeamViewType = 14
        /* 接收方收到的自定义事件，同意加入车队 */
        @JvmField var receiveAgreeJoinTeamViewType = 15
        /* 发送方分享的动态 */
        @JvmField var sendShareDynamicViewType = 16
        /* 接收方收到的动态分享 */
        @JvmField var receiveShareDynamicViewType = 17
        /* 发送方发送的视频分享 */
        @JvmField var sendShareVideoViewType = 18
        /* 接收方收到的视频分享 */
        @JvmField var receiveShareVideoViewType = 19
        /* 发送方发送的车友圈分享 */
        @JvmField var sendShareCarCircleViewType = 20
        /* 接收方收到的车友圈分享 */
        @JvmField var receiveShareCarCircleViewType = 21
        /* 发送方发送的摩友分享 */
        @JvmField var sendShareMoyouViewType = 22
        /* 接收方收到的摩友分享 */
        @JvmField var receiveShareMoyouViewType = 23
        /* 发送方发送的车队分享 */
        @JvmField var sendShareFleetViewType = 24
        /* 接收方收到的车队分享 */
        @JvmField var receiveShareFleetViewType = 25

        /* 系统消息 */
        @JvmField var systemMessageViewType = 26
    }

    /**
     * Shared by every row that takes it; it is read at bind time, so a listener set after binding
     * only reaches rows bound later.
     */
    @JvmField
    var listener: AddressPickerListener? = null

    /**
     * Plain setter kept alongside the public field so callers can use either; setting null leaves
     * rows bound from then on with no listener.
     */
    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    /**
     * The result must map to the same widget class in both onCreateViewHolder and
     * onBindViewHolder, since binding casts holder.itemView to that class and a mismatch throws
     * ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        // Direction decides the whole split: anything not SEND, including received messages,
        // follows the receive branch below.
        if (messages[position].direct() == EMMessage.Direct.SEND) {
            // Built-in SDK types are checked first; a type not listed here, and not CUSTOM, drops
            // to sendDefaultViewType.
            if (messages[position].type == EMMessage.Type.TXT) {
                return sendTextViewType
            } else if (messages[position].type == EMMessage.Type.LOCATION) {
                return sendLocationViewType
            } else if (messages[position].type == EMMessage.Type.IMAGE) {
                return sendImageViewType
            } else if (messages[position].type == EMMessage.Type.VOICE) {
                return sendVoiceViewType
            } else if (messages[position].type == EMMessage.Type.VIDEO) {
                return sendVideoViewType
            } else if (messages[position].type == EMMessage.Type.CUSTOM) {
                // For CUSTOM messages the body is cast to EMCustomMessageBody, and its event
                // string picks the widget; the comparisons are exact and case-sensitive.
                val msgBody = messages[position].body as EMCustomMessageBody
                val event = msgBody.event()
                if (event == "apply_join_team") {
                    return sendApplyJoinTeamViewType
                } else if (event == "agree_join_team") {
                    return sendAgreeJoinTeamViewType
                } else if (event == "share_dynamic") {
                    return sendShareDynamicViewType
                } else if (event == "share_video") {
                    return sendShareVideoViewType
                } else if (event == "share_carcircle") {
                    return sendShareCarCircleViewType
                } else if (event == "share_moyou") {
                    return sendShareMoyouViewType
                } else if (event == "share_fleet") {
                    return sendShareFleetViewType
                } else if (event == "system") {
                    // In the sent branch, the "system" event maps to the system-message code,
                    // which is created with a ReceiveMessageViewHolder.
                    return systemMessageViewType
                }
                // A custom message with an event not matched above, or a null event, falls back to
                // the default sent widget.
                return sendDefaultViewType
            }
            return sendDefaultViewType
        } else {
            // Mirrors the sent branch, but the custom events below have no "system" case, so that
            // event falls through to receiveDefaultViewType here.
            if (messages[position].type == EMMessage.Type.TXT) {
                return receiveTextViewType
            } else if (messages[position].type == EMMessage.Type.LOCATION) {
                return receiveLocationViewType
            } else if (messages[position].type == EMMessage.Type.IMAGE) {
                return receiveImageViewType
            } else if (messages[position].type == EMMessage.Type.VOICE) {
                return receiveVoiceViewType
            } else if(messages[position].type == EMMessage.Type.VIDEO) {
                return receiveVideoViewType
            } else if (messages[position].type == EMMessage.Type.CUSTOM) {
                val msgBody = messages[position].body as EMCustomMessageBody
                val event = msgBody.event()
                if (event == "apply_join_team") {
                    return receiveApplyJoinTeamViewType
                } else if (event == "agree_join_team") {
                    return receiveAgreeJoinTeamViewType
                } else if (event == "share_dynamic") {
                    return receiveShareDynamicViewType
                } else if (event == "share_video") {
                    return receiveShareVideoViewType
                }  else if (event == "share_carcircle") {
                    return receiveShareCarCircleViewType
                } else if (event == "share_moyou") {
                    return receiveShareMoyouViewType
                }  else if (event == "share_fleet") {
                    return receiveShareFleetViewType
                }
                // An unmatched custom event on a received message ends up in the else branches of
                // the create and bind methods.
                return receiveDefaultViewType
            }
            return receiveDefaultViewType
        }
    }

    /**
     * Creates a fresh widget for each view-type code; the RecyclerView reuses holders only within
     * the same code, so each widget class only ever binds messages of its own kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder class only marks send versus receive; binding looks only at itemView, never
        // at the holder class.
        return when (viewType) {
            sendTextViewType -> SendMessageViewHolder(SendMessageTextView(context))
            receiveTextViewType -> ReceiveMessageViewHolder(ReceiveMessageTextView(context))
            sendLocationViewType -> SendMessageViewHolder(SendMessageLocationView(context))
            receiveLocationViewType -> ReceiveMessageViewHolder(ReceiveMessageLocationView(context))
            sendImageViewType -> SendMessageViewHolder(SendMessageImageView(context))
            receiveImageViewType -> ReceiveMessageViewHolder(ReceiveMessageImageView(context))
            sendVoiceViewType -> SendMessageViewHolder(SendMessageVoiceView(context))
            receiveVoiceViewType -> ReceiveMessageViewHolder(ReceiveMessageVoiceView(context))
            sendVideoViewType -> SendMessageViewHolder(SendMessageVideoView(context))
            receiveVideoViewType -> ReceiveMessageViewHolder(ReceiveMessageVideoView(context))
            sendApplyJoinTeamViewType -> SendMessageViewHolder(SendMessageApplyJoinTeamView(context))
            receiveApplyJoinTeamViewType -> ReceiveMessageViewHolder(ReceiveMessageApplyJoinTeamView(context))
            sendAgreeJoinTeamViewType -> SendMessageViewHolder(SendMessageAgreeJoinTeamView(context))
            receiveAgreeJoinTeamViewType -> ReceiveMessageViewHolder(ReceiveMessageAgreeJoinTeamView(context))
            sendDefaultViewType -> SendMessageViewHolder(SendMessageDefaultView(context))
            sendShareDynamicViewType -> SendMessageViewHolder(SendMessageShareDynamicView(context))
            receiveShareDynamicViewType -> ReceiveMessageViewHolder(ReceiveMessageShareDynamicView(context))
            sendShareVideoViewType -> SendMessageViewHolder(SendMessageShareVideoView(context))
            receiveShareVideoViewType -> ReceiveMessageViewHolder(ReceiveMessageShareVideoView(context))
            sendShareCarCircleViewType -> SendMessageViewHolder(SendMessageShareCarCircleView(context))
            receiveShareCarCircleViewType -> ReceiveMessageViewHolder(ReceiveMessageShareCarCircleView(context))
            sendShareMoyouViewType -> SendMessageViewHolder(SendMessageShareMoyouView(context))
            receiveShareMoyouViewType -> ReceiveMessageViewHolder(ReceiveMessageShareMoyouView(context))
            sendShareFleetViewType -> SendMessageViewHolder(SendMessageShareFleetView(context))
            receiveShareFleetViewType -> ReceiveMessageViewHolder(ReceiveMessageShareFleetView(context))
            // System messages get a receive-side holder, even though the code is chosen in the
            // sent-direction branch.
            systemMessageViewType -> ReceiveMessageViewHolder(ReceiveSystemMessageView(context))
            else -> SendMessageViewHolder(ReceiveMessageDefaultView(context))
        }
    }

    /**
     * Zero messages gives an empty list and no calls to bind.
     */
    override fun getItemCount(): Int {
        return this.messages.size
    }

    /**
     * Works out the view type again from the position instead of reading it from the holder, so
     * the message at this position must still give the code the holder was created for.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Worked out before the switch so every branch gets the same flag from the same comparison
        // with the previous message.
        val showTimestamp = shouldShowTimestamp(position)
        val viewType = getItemViewType(position)
        // The bind method names differ between widgets, bind or bindMessage, so each branch calls
        // the one its widget class declares.
        when (viewType) {
            sendTextViewType -> (holder.itemView as SendMessageTextView).bindMessage(this.messages[position], showTimestamp)
            receiveTextViewType -> (holder.itemView as ReceiveMessageTextView).bindMessage(this.messages[position], showTimestamp)
            sendLocationViewType -> (holder.itemView as SendMessageLocationView).bind(this.messages[position], showTimestamp)
            receiveLocationViewType -> (holder.itemView as ReceiveMessageLocationView).bindMessage(this.messages[position], showTimestamp)
            sendImageViewType -> (holder.itemView as SendMessageImageView).bind(this.messages[position], showTimestamp)
            receiveImageViewType -> (holder.itemView as ReceiveMessageImageView).bindMessage(this.messages[position], showTimestamp)
            // Only the voice rows and the received apply and agree join-team rows are given the
            // listener; all other rows get just the message and the flag.
            sendVoiceViewType -> (holder.itemView as SendMessageVoiceView).bindMessage(this.messages[position], showTimestamp, this.listener)
            receiveVoiceViewType -> (holder.itemView as ReceiveMessageVoiceView).bind(this.messages[position], showTimestamp, this.listener)
            sendVideoViewType -> (holder.itemView as SendMessageVideoView).bindMessage(this.messages[position], showTimestamp)
            receiveVideoViewType -> (holder.itemView as ReceiveMessageVideoView).bind(this.messages[position], showTimestamp)
            sendApplyJoinTeamViewType -> (holder.itemView as SendMessageApplyJoinTeamView).bind(this.messages[position], showTimestamp)
            receiveApplyJoinTeamViewType -> (holder.itemView as ReceiveMessageApplyJoinTeamView).bindMessage(this.messages[position], showTimestamp, this.listener)
            sendAgreeJoinTeamViewType -> (holder.itemView as SendMessageAgreeJoinTeamView).bind(this.messages[position], showTimestamp)
            receiveAgreeJoinTeamViewType -> (holder.itemView as ReceiveMessageAgreeJoinTeamView).bindMessage(this.messages[position], showTimestamp, this.listener)
            sendDefaultViewType -> (holder.itemView as SendMessageDefaultView).bind(this.messages[position], showTimestamp)
            sendShareDynamicViewType -> (holder.itemView as SendMessageShareDynamicView).bindMessage(this.messages[position], showTimestamp)
            receiveShareDynamicViewType -> (holder.itemView as ReceiveMessageShareDynamicView).bindMessage(this.messages[position], showTimestamp)
            sendShareVideoViewType -> (holder.itemView as SendMessageShareVideoView).bindMessage(this.messages[position], showTimestamp)
            receiveShareVideoViewType -> (holder.itemView as ReceiveMessageShareVideoView).bindMessage(this.messages[position], showTimestamp)
            sendShareCarCircleViewType -> (holder.itemView as SendMessageShareCarCircleView).bindMessage(this.messages[position], showTimestamp)
            receiveShareCarCircleViewType -> (holder.itemView as ReceiveMessageShareCarCircleView).bindMessage(this.messages[position], showTimestamp)
            sendShareMoyouViewType -> (holder.itemView as SendMessageShareMoyouView).bindMessage(this.messages[position], showTimestamp)
            receiveShareMoyouViewType -> (holder.itemView as ReceiveMessageShareMoyouView).bind(this.messages[position], showTimestamp)
            sendShareFleetViewType -> (holder.itemView as SendMessageShareFleetView).bindMessage(this.messages[position], showTimestamp)
            receiveShareFleetViewType -> (holder.itemView as ReceiveMessageShareFleetView).bind(this.messages[position], showTimestamp)
            systemMessageViewType -> (holder.itemView as ReceiveSystemMessageView).bind(this.messages[position], showTimestamp)
            else -> (holder.itemView as ReceiveMessageDefaultView).bindMessage(this.messages[position], showTimestamp)
        }
    }

    /**
     * Decides whether a row shows a time header by comparing its message time with the message
     * just above it.
     */
    fun shouldShowTimestamp(position: Int): Boolean {
        // Position 0 keeps true, so the first row always shows its time.
        var showTimestamp = true
        // Indexing position - 1 is only done for position above 0, which keeps the index in range.
        if (position > 0) {
            // For position 3, the times of messages 3 and 2 are compared; if
            // DateUtils.isCloseEnough judges them close, the header is hidden, otherwise it is
            // shown.
            showTimestamp = !DateUtils.isCloseEnough(messages[position].msgTime, messages[position - 1].msgTime)
        }
        return showTimestamp
    }

    /**
     * Holds a sent-message widget; it adds no fields, and binding reads itemView directly.
     */
    class SendMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds received-message widgets and the system-message widget; like the sent holder, it
     * carries only the itemView.
     */
    class ReceiveMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
