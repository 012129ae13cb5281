package io.rong.imlib.model;

// Stand-in for Conversation of RongCloud's IM SDK (io.rong.imlib), which no registry here serves:
// a conversation with one target, as the conversation list gives it.

public class Conversation {

    private final String targetId;
    private final String conversationTitle;

    public Conversation(String targetId, String conversationTitle) {
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }
}
