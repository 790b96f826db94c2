/*
 * Copies a native user's role id, name, avatar and ext into the flat shape serialized for Unity;
 * WMChatChannelMemberResult builds one of these for each channel member.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatUserInfo;

/** A player as Unity reads it. */
public class WMChatSocialGameRoleInfo {
    private final String roleId;
    private final String roleName;
    private final String avatar;
    private final String ext;

    public WMChatSocialGameRoleInfo(ChatUserInfo info) {
        roleId = info.getRoleId();
        roleName = info.getRoleName();
        avatar = info.getAvatar();
        ext = info.getExt();
    }
}
