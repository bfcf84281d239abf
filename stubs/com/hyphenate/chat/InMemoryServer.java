// Stand-in for the Hyphenate chat server: one process-wide in-memory store of users' conversations, blacklists, contacts and groups; see com/hyphenate/README.md.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class InMemoryServer {
    private static final InMemoryServer INSTANCE = new InMemoryServer();

    private static final class UserState {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final Map<String, EMConversation> deleted = new HashMap<>();
        final List<String> blacklist = new ArrayList<>();
        final List<String> contacts = new ArrayList<>();
    }

    private final Map<String, UserState> users = new HashMap<>();
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    static InMemoryServer get() {
        return INSTANCE;
    }

    private UserState state(String user) {
        return users.computeIfAbsent(user == null ? "" : user, k -> new UserState());
    }

    synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        UserState s = state(user);
        EMConversation c = s.conversations.get(id);
        if (c == null && create) {
            c = s.deleted.remove(id);
            if (c == null) c = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            s.conversations.put(id, c);
        }
        return c;
    }

    synchronized Map<String, EMConversation> conversations(String user) {
        return new LinkedHashMap<>(state(user).conversations);
    }

    synchronized boolean deleteConversation(String user, String id, boolean deleteMessages) {
        UserState s = state(user);
        EMConversation c = s.conversations.remove(id);
        if (c != null && !deleteMessages) s.deleted.put(id, c);
        if (deleteMessages) s.deleted.remove(id);
        return c != null;
    }

    synchronized void store(String user, EMMessage message) {
        conversation(user, message.conversationId(), typeOf(message.getChatType()), true).add(message);
    }

    // Stores the sender's copy, then a received copy for every recipient; the current user's listeners get theirs.
    synchronized void send(String me, EMMessage message) {
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        String from = message.getFrom();
        if (!cmd && me.equals(from)) store(me, message);
        List<String> recipients = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (message.getTo() != null) recipients.add(message.getTo());
        } else {
            EMGroup group = group(message.getTo(), me);
            if (from != null && group.members.add(from)) EMClient.getInstance().groupManager().memberJoined(group.id, from);
            for (String member : group.members) if (!member.equals(from)) recipients.add(member);
        }
        for (String r : recipients) {
            if (message.getChatType() == EMMessage.ChatType.Chat ? state(r).blacklist.contains(from)
                    : groups.get(message.getTo()).blockedBy.contains(r)) continue;
            EMMessage copy = message.receivedCopy();
            if (!cmd) store(r, copy);
            if (r.equals(me)) EMClient.getInstance().chatManager().dispatch(copy);
        }
    }

    synchronized void ackRead(String me, String from, String msgId) {
        UserState s = users.get(from);
        EMConversation c = s == null ? null : s.conversations.get(me);
        EMMessage m = c == null ? null : c.find(msgId);
        if (m != null && m.direct() == EMMessage.Direct.SEND) m.setAcked(true);
    }

    synchronized List<String> blacklist(String user) {
        return state(user).blacklist;
    }

    synchronized List<String> contacts(String user) {
        return state(user).contacts;
    }

    // The user's contacts, as the chat server lists them to the app's own server.
    public static List<String> contactsOf(String user) {
        synchronized (INSTANCE) {
            return new ArrayList<>(INSTANCE.contacts(user));
        }
    }

    // The two users are no longer each other's contacts.
    public static void endContact(String user, String other) {
        synchronized (INSTANCE) {
            INSTANCE.contacts(user).remove(other);
            INSTANCE.contacts(other).remove(user);
        }
    }

    // A group's members (user ids) as the app's API server lists them, null for a group it doesn't hold; the stand-in API server sets it.
    public static volatile Function<String, List<String>> serverMembers = id -> null;

    // A group's name as the app's API server has it, null for a group it doesn't hold; the stand-in API server sets it.
    public static volatile Function<String, String> serverName = id -> null;

    // The group, its name and members those of the API server when that holds it; null when neither knows it.
    private EMGroup synced(String id) {
        List<String> known = serverMembers.apply(id);
        if (known == null) return groups.get(id);
        EMGroup g = groups.computeIfAbsent(id, EMGroup::new);
        g.name = serverName.apply(id);
        g.members.retainAll(known);
        g.members.addAll(known);
        return g;
    }

    // Gets or creates the group; the signed-in user is a member of every group it touches.
    synchronized EMGroup group(String id, String me) {
        EMGroup g = synced(id);
        if (g == null) groups.put(id, g = new EMGroup(id));
        g.members.add(me);
        return g;
    }

    synchronized EMGroup existingGroup(String id, String me) {
        EMGroup g = me == null ? null : synced(id);
        return g != null && g.members.contains(me) ? g : null;
    }

    synchronized List<EMGroup> joinedGroups(String me) {
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup g : groups.values()) if (g.members.contains(me)) joined.add(g);
        return joined;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) return EMConversation.EMConversationType.GroupChat;
        if (chatType == EMMessage.ChatType.ChatRoom) return EMConversation.EMConversationType.ChatRoom;
        return EMConversation.EMConversationType.Chat;
    }
}
