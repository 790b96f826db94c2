/*
 * Turns the channels a join request could not enter into the JSON array Unity reads, one entry per
 * channel with its id and the error code and message; the field names become the JSON keys.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.JoinChannelResult;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A channel that could not be joined, and why, as Unity reads it. */
public class WMChatChannelFailInfo {
    private final String channelId;
    private final int code;
    private final String message;

    private WMChatChannelFailInfo(JoinChannelResult.FailInfo f) {
        channelId = f.getChannelId();
        code = f.getCode();
        message = f.getMessage();
    }

    /**
     * A null list gives "[]", the same as an empty one.
     */
    public static String toWMChatChannelFailInfoJson(List<JoinChannelResult.FailInfo> list) {
        List<WMChatChannelFailInfo> out = new ArrayList<>();
        if (list != null) {
            for (JoinChannelResult.FailInfo f : list) {
                out.add(new WMChatChannelFailInfo(f));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
