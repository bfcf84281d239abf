// Stand-in for Hyphenate's EMMessage: a plain in-memory message (header, one body, ext attributes, status); see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;
import com.hyphenate.EMCallBack;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private final Type type;
    private final Direct direct;
    private final String msgId;
    private final long msgTime;
    private final HashMap<String, Object> ext = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private EMMessageBody body;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;
    private volatile boolean acked;
    private volatile boolean listened;
    private EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct, String msgId, long msgTime) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND, String.valueOf(IDS.incrementAndGet()), System.currentTimeMillis());
        m.from = EMClient.getInstance().currentUser();
        return m;
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage m = createSendMessage(type);
        m.body = body;
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return create(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    public static EMMessage createVoiceSendMessage(Uri voice, int lengthSeconds, String to) {
        return create(Type.VOICE, new EMVoiceMessageBody(voice, lengthSeconds), to);
    }

    /**
     * lengthSeconds is ignored, so the body keeps no duration, whereas the SDK's video body
     * reports the length given here.
     */
    public static EMMessage createVideoSendMessage(Uri video, Uri thumbnail, int lengthSeconds, String to) {
        return create(Type.VIDEO, new EMVideoMessageBody(video, thumbnail), to);
    }

    /**
     * sendOriginal is ignored, whereas the SDK uses it to decide whether the image is sent
     * uncompressed.
     */
    public static EMMessage createImageSendMessage(Uri image, boolean sendOriginal, String to) {
        return create(Type.IMAGE, new EMImageMessageBody(image), to);
    }

    public static EMMessage createFileSendMessage(Uri file, String to) {
        return create(Type.FILE, new EMNormalFileMessageBody(file), to);
    }

    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE, msgId, msgTime);
        m.ext.putAll(ext);
        m.chatType = chatType;
        m.from = from;
        m.to = to;
        m.body = body;
        m.status = Status.SUCCESS;
        m.unread = true;
        return m;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    // The other party for a one-to-one chat, the group or room id otherwise.
    public String conversationId() {
        return chatType != ChatType.Chat || direct == Direct.SEND ? to : from;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    // The live attribute map (a HashMap, so Serializable and mutable).
    public Map<String, Object> ext() {
        return ext;
    }

    /**
     * Only String, boolean and double values can be set here, whereas the SDK also takes int, long
     * and JSON values.
     */
    public void setAttribute(String key, String value) {
        ext.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        ext.put(key, value);
    }

    public void setAttribute(String key, double value) {
        ext.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = ext.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack statusCallback() {
        return statusCallback;
    }
}
