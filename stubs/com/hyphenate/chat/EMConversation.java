// Stand-in for Hyphenate's EMConversation: an in-memory message list of one chat, oldest first; see com/hyphenate/README.md.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    public enum EMSearchDirection { UP, DOWN }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    /**
     * Returns a copy of every stored message. Hyphenate's getAllMessages gives only the messages
     * already loaded into memory, and loadMoreMsgFromDB adds pages to that set. Here loading adds
     * nothing, because all messages are already in the list.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    // Up to pageSize messages just older than startMsgId (the newest ones when it is null or empty), oldest first.
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            EMMessage start = find(startMsgId);
            end = start == null ? 0 : messages.indexOf(start);
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    // Text messages containing keyword (any, if empty) from the given sender (any, if null or the conversation's id), at or before (UP) / after (DOWN) timeStamp.
    public synchronized List<EMMessage> searchMsgFromDB(String keyword, long timeStamp, int maxCount, String from, EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage m : messages) {
            boolean inTime = direction == EMSearchDirection.DOWN ? m.getMsgTime() >= timeStamp : m.getMsgTime() <= timeStamp;
            boolean text = m.getBody() instanceof EMTextMessageBody;
            String content = text ? ((EMTextMessageBody) m.getBody()).getMessage() : null;
            if (inTime && text && (from == null || from.equals(id) || from.equals(m.getFrom()))
                    && (keyword == null || keyword.isEmpty() || (content != null && content.contains(keyword)))) found.add(m);
        }
        if (found.size() <= maxCount) return found;
        return direction == EMSearchDirection.DOWN ? new ArrayList<>(found.subList(0, maxCount))
                : new ArrayList<>(found.subList(found.size() - maxCount, found.size()));
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }
}
