/*
 * Parses the raw JSON text of a push into its type, sender name and display content, keeping
 * defaults for whatever cannot be read, so none of the getters returns null. parseType maps the
 * msgType text to an enum value that JobSchedulerService switches on.
 */
package com.project.mocha_patient.notification;

import com.project.mocha_patient.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage {
    /**
     * These defaults stay in place when the payload is null or a parse step throws.
     */
    private PushMessageType type = PushMessageType.UNKNOWN;
    private String userName = "unknown";
    private String msgType = "unknown";
    private String content = "unknown";

    public String getContent() {
        return content;
    }

    public PushMessageType getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public PushMessage(String message) {
        if (message == null) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(message);
            // expected keys: time, msgType, userName, content
            msgType = json.getString("msgType");
            type = parseType(msgType);

            // Read only to require the key: if time is missing this throws, leaving the already
            // parsed type but keeping content and userName at unknown.
            json.getString("time");
            if (json.has("content")) {
                content = json.getString("content");
                // Links are shown as [IMAGE], so an image sent as a URL does not appear as raw
                // text in a notification.
                if (content.startsWith("http://") || content.startsWith("https://")) {
                    content = "[IMAGE]";
                }
            }
            userName = json.getString("userName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public enum PushMessageType {
        UNKNOWN,
        FORCE_LOGOUT,
        MESSAGE,
        REMINDERS,
        MOTIVATION
    }

    /**
     * Matches by substring in a fixed order, so the first listed word found wins: NEW_REMINDERS
     * gives REMINDERS, and a type holding both MESSAGE and REMINDERS gives MESSAGE.
     */
    private PushMessageType parseType(String msgType) {
        Logger.log("Msg Type = " + msgType);
        if (msgType == null || msgType.isEmpty()) {
            return PushMessageType.UNKNOWN;
        } else if (msgType.contains("MESSAGE")) {
            return PushMessageType.MESSAGE;
        } else if (msgType.contains("REMINDERS")) {
            // new reminders were sent to the user, handled in JobSchedulerService
            return PushMessageType.REMINDERS;
        } else if (msgType.contains("FORCE_LOGOUT")) {
            return PushMessageType.FORCE_LOGOUT;
        } else if (msgType.contains("MOTIVATION")) {
            return PushMessageType.MOTIVATION;
        }

        return PushMessageType.UNKNOWN;
    }
}
