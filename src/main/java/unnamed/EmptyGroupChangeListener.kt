/*
 * Implements EMGroupChangeListener with an empty body for every callback, so an instance ignores
 * all group events until a subclass overrides the ones it cares about. Because the class is open
 * and nothing is abstract, a subclass may override any subset, including none.
 */
package unnamed

import com.hyphenate.EMGroupChangeListener
import com.hyphenate.chat.EMMucSharedFile

/**
 * Subclasses need no super calls, since every body here does nothing.
 */
open class EmptyGroupChangeListener : EMGroupChangeListener {
    override fun onInvitationReceived(groupId: String?, groupName: String?, inviter: String?, reason: String?) {

    }

    override fun onRequestToJoinReceived(groupId: String?, groupName: String?, applicant: String?, reason: String?) {
    }

    override fun onRequestToJoinAccepted(groupId: String?, groupName: String?, accepter: String?) {
    }

    override fun onRequestToJoinDeclined(groupId: String?, groupName: String?, decliner: String?, reason: String?) {
    }

    override fun onInvitationAccepted(groupId: String?, invitee: String?, reason: String?) {
    }

    override fun onInvitationDeclined(groupId: String?, invitee: String?, reason: String?) {
    }

    override fun onUserRemoved(groupId: String?, groupName: String?) {
    }

    override fun onGroupDestroyed(groupId: String?, groupName: String?) {
    }

    override fun onAutoAcceptInvitationFromGroup(groupId: String?, inviter: String?, inviteMessage: String?) {
    }

    /**
     * The mute list and its expiry value are received and dropped; only an override can act on
     * them.
     */
    override fun onMuteListAdded(groupId: String?, mutes: MutableList<String>?, muteExpire: Long) {
    }

    override fun onMuteListRemoved(groupId: String?, mutes: MutableList<String>?) {
    }

    override fun onWhiteListAdded(groupId: String?, whitelist: MutableList<String>?) {
    }

    override fun onWhiteListRemoved(groupId: String?, whitelist: MutableList<String>?) {
    }

    override fun onAllMemberMuteStateChanged(groupId: String?, isMuted: Boolean) {
    }

    override fun onAdminAdded(groupId: String?, administrator: String?) {
    }

    override fun onAdminRemoved(groupId: String?, administrator: String?) {
    }

    override fun onOwnerChanged(groupId: String?, newOwner: String?, oldOwner: String?) {
    }

    override fun onAnnouncementChanged(groupId: String?, announcement: String?) {
    }

    override fun onSharedFileAdded(groupId: String?, sharedFile: EMMucSharedFile?) {
    }

    override fun onSharedFileDeleted(groupId: String?, fileId: String?) {
    }
}
