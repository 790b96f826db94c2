/*
 * Turns native mute records into the JSON array Unity reads; each gives the player, which chat the
 * mute covers, when it ends in milliseconds and why. A null list gives "[]".
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatUserSilence;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A muted player (functionType 0 all, 1 single, 2 guild, 3 channel, until endTime ms) as Unity reads it. */
public class WMChatSilenceInfo {
    private final String roleId;
    private final int functionType;
    private final long endTime;
    private final String reason;

    private WMChatSilenceInfo(ChatUserSilence s) {
        // The native uid is exposed under the key roleId, which is the key Unity reads.
        roleId = s.getUid();
        functionType = s.getFunctionType();
        endTime = s.getEndTime();
        reason = s.getReason();
    }

    public static String toWMChatUserSilenceJson(List<ChatUserSilence> list) {
        List<WMChatSilenceInfo> out = new ArrayList<>();
        if (list != null) {
            for (ChatUserSilence s : list) {
                out.add(new WMChatSilenceInfo(s));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
