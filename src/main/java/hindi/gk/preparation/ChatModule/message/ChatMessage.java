/*
 * Serializable value object for one chat message, so it can travel in Intent extras such as the
 * receiver's "MyMessage". It holds the text, ids, creation time, sender, counters and an unread
 * flag.
 */
package hindi.gk.preparation.ChatModule.message;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    /**
     * requestId stays "reqid" until setRequestId is called; messageID, message, createdAt and
     * authenticity start null.
     */
    String requestId = "reqid", messageID, message, createdAt, authenticity;
    ChatUser user;
    /**
     * The counters are kept as strings, each starting at "0".
     */
    private String seenCount = "0", replyCount = "0", likeCount = "0";
    /**
     * -1 marks index and count as not yet set.
     */
    int index = -1, count = -1;
    /**
     * A new message starts out unread.
     */
    boolean unread = true;

    public ChatMessage() {
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageID() {
        return messageID;
    }

    /**
     * Parses the string; non-numeric or null input throws NumberFormatException and leaves index
     * unchanged.
     */
    public void setIndex(String index) {
        this.index = Integer.valueOf(index);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Same parsing rule as setIndex: bad input throws and count keeps -1 or its last value.
     */
    public void setCount(String count) {
        this.count = Integer.valueOf(count);
    }

    public int getCount() {
        return count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setAuthenticity(String authenticity) {
        this.authenticity = authenticity;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setSeenCount(String seenCount) {
        this.seenCount = seenCount;
    }

    public String getSeenCount() {
        return seenCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLikeCount() {
        return likeCount;
    }
}
