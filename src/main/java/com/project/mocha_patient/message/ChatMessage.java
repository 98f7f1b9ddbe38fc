/*
 * One chat bubble: who sent it, its type ("MSG_TEXT" or "MSG_IMAGE", where an image message
 * carries the image URL as its body), the date and time as "MM/dd/yyyy HH:mm:ss", the sender's
 * head image URL, and whether it came in from the other side (ingoing) or was sent by this user.
 */
package com.project.mocha_patient.message;

public class ChatMessage {
    private String date;
    private String msgBody;
    private String msgType;
    private String senderName;
    private String thumbnailUrl;
    private boolean ingoing;

    public ChatMessage() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The time part of the date, "HH:mm:ss", or the whole date when it has no time part.
     */
    public String getTime() {
        if (date == null) {
            return null;
        }
        int space = date.indexOf(' ');
        return space < 0 ? date : date.substring(space + 1);
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isIngoing() {
        return ingoing;
    }

    public void setIngoing(boolean ingoing) {
        this.ingoing = ingoing;
    }

    @Override
    public String toString() {
        return "ChatMessage{date='" + date + "', msgType='" + msgType + "', senderName='" + senderName
                + "', ingoing=" + ingoing + ", msgBody='" + msgBody + "'}";
    }
}
