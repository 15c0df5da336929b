// Stand-in for JMessage's Conversation: a chat with one user and its latest message text.
package cn.jpush.im.android.api.model;

public class Conversation {
    private final String targetId;
    private final String latestText;

    public Conversation(String targetId, String latestText) {
        this.targetId = targetId;
        this.latestText = latestText;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getLatestText() {
        return latestText;
    }
}
