// Stand-in for the Hyphenate chat SDK's message: a text or an image, to a user or a group, with string attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum ChatType {Chat, GroupChat}

    public enum Type {TXT, IMAGE}

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final String to;
    private final EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, String> attributes = new HashMap<>();
    String from;

    private EMMessage(Type type, String to, EMMessageBody body) {
        this.type = type;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, username, new EMTextMessageBody(content));
    }

    /**
     * sendOriginalImage is ignored here, and the path is kept as given. In the Hyphenate SDK,
     * false lets the image be compressed before it is uploaded.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return new EMMessage(Type.IMAGE, username, new EMImageMessageBody(filePath));
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        return attributes.containsKey(attribute) ? attributes.get(attribute) : defaultValue;
    }
}
