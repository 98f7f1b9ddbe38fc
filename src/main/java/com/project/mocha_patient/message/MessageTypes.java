/*
 * Treats a chat message as an image when its type string contains "MSG_IMAGE".
 */
package com.project.mocha_patient.message;

public class MessageTypes {
    public static boolean isImageMessage(final ChatMessage message) {
        return message.getMsgType().contains("MSG_IMAGE");
    }
}
