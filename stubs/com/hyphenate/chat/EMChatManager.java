// Stand-in for Hyphenate's EMChatManager: conversations in memory, sends delivered in-process, listeners called on the main looper; see com/hyphenate/README.md.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String id) {
        return InMemoryServer.get().conversation(user(), id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return InMemoryServer.get().conversation(user(), id, type, createIfNotExists);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return InMemoryServer.get().deleteConversation(user(), id, deleteMessages);
    }

    /**
     * Does nothing, because conversations already live in the in-memory server; the SDK loads them
     * from its local database here.
     */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return InMemoryServer.get().conversations(user());
    }

    public void sendMessage(EMMessage message) {
        String me = user();
        message.setStatus(EMMessage.Status.INPROGRESS);
        EMCallBack callback = message.statusCallback();
        if (me == null) {
            EMClient.post(() -> {
                message.setStatus(EMMessage.Status.FAIL);
                if (callback != null) callback.onError(201, "User is not logged in");
            });
            return;
        }
        if (message.getFrom() == null) message.setFrom(me);
        EMClient.post(() -> {
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) callback.onSuccess();
        });
        InMemoryServer.get().send(me, message);
    }

    public void saveMessage(EMMessage message) {
        InMemoryServer.get().store(user(), message);
    }

    public void ackMessageRead(String to, String messageId) {
        String me = user();
        if (me != null) InMemoryServer.get().ackRead(me, to, messageId);
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    void dispatch(EMMessage received) {
        boolean cmd = received.getType() == EMMessage.Type.CMD;
        EMClient.post(() -> {
            for (EMMessageListener l : listeners) {
                List<EMMessage> batch = new ArrayList<>();
                batch.add(received);
                if (cmd) l.onCmdMessageReceived(batch);
                else l.onMessageReceived(batch);
            }
        });
    }

    private static String user() {
        return EMClient.getInstance().currentUser();
    }
}
