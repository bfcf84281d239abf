// Stand-in for Hyphenate's EMGroupManager: groups live in the in-memory server and are made on first use; see com/hyphenate/README.md.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    /**
     * Does nothing, because groups already live in the in-memory server; the SDK loads them from
     * its local database here.
     */
    public void loadAllGroups() {
    }

    /**
     * When no one is signed in, requireUser throws IllegalStateException here and in the methods
     * below that use it, whereas the SDK's server calls throw its own checked exception.
     */
    public List<EMGroup> getJoinedGroupsFromServer() {
        return InMemoryServer.get().joinedGroups(EMClient.getInstance().requireUser());
    }

    public EMGroup getGroupFromServer(String groupId) {
        return InMemoryServer.get().group(groupId, EMClient.getInstance().requireUser());
    }

    public EMGroup getGroup(String groupId) {
        return InMemoryServer.get().existingGroup(groupId, EMClient.getInstance().currentUser());
    }

    public void blockGroupMessage(String groupId) {
        String me = EMClient.getInstance().requireUser();
        InMemoryServer.get().group(groupId, me).blockedBy.add(me);
    }

    public void unblockGroupMessage(String groupId) {
        String me = EMClient.getInstance().requireUser();
        InMemoryServer.get().group(groupId, me).blockedBy.remove(me);
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    void memberJoined(String groupId, String member) {
        EMClient.post(() -> {
            for (EMGroupChangeListener l : listeners) l.onMemberJoined(groupId, member);
        });
    }
}
