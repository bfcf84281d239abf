// Stand-in for Hyphenate's EMGroup: an in-memory group (its name, the id until the API server gives one; members, who blocked its messages); see com/hyphenate/README.md.
package com.hyphenate.chat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroup {
    final String id;
    final Set<String> members = ConcurrentHashMap.newKeySet();
    final Set<String> blockedBy = ConcurrentHashMap.newKeySet();
    volatile String name;

    EMGroup(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return name != null ? name : id;
    }

    public int getMemberCount() {
        return members.size();
    }

    public boolean isMsgBlocked() {
        String me = EMClient.getInstance().currentUser();
        return me != null && blockedBy.contains(me);
    }
}
