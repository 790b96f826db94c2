/*
 * Getter-only guild record; nothing in this class sets its fields, so a plain new instance reports
 * null strings and a member count of 0.
 */
package com.wellevia.chat.bean;

/** A guild the player belongs to. */
public class ChatGroupInfo {
    private String groupId;
    private String groupName;
    private String ownerId;
    private int memberCount;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
