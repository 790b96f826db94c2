/*
 * Adds a read flag to a chat message; it starts false, and the class offers only a getter for it.
 */
package com.wellevia.chat.message;

/** A message of the notification bar (system notices); to is its notice session. */
public class ChatNotificationMessage extends ChatMessage {
    private boolean read;

    public boolean isRead() {
        return read;
    }
}
