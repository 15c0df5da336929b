// Stand-in for JMessage's Conversation: a chat with one user, its latest message text and whether that message was sent by the logged-in user.
package cn.jpush.im.android.api.model;

public class Conversation {
    private final String targetId;
    private final String latestText;
    private final boolean latestSent;

    public Conversation(String targetId, String latestText, boolean latestSent) {
        this.targetId = targetId;
        this.latestText = latestText;
        this.latestSent = latestSent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getLatestText() {
        return latestText;
    }

    public boolean isLatestSent() {
        return latestSent;
    }
}
