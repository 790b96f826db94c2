/*
 * Holds a join's outcome in two lists that start empty and are final, so they are never null;
 * callers fill them through the getters rather than by replacing them.
 */
package com.wellevia.chat.bean;

import java.util.ArrayList;
import java.util.List;

/** The outcome of joining channels: the channels joined and, per channel that could not be joined, why. */
public class JoinChannelResult {
    private final List<ChatChannelInfo> channelList = new ArrayList<>();
    private final List<FailInfo> failedList = new ArrayList<>();

    /**
     * Returns the live list, so callers add joined channels to it directly.
     */
    public List<ChatChannelInfo> getChannelList() {
        return channelList;
    }

    public List<FailInfo> getFailedList() {
        return failedList;
    }

    /**
     * Immutable failure entry pairing one channel id with the error code and message returned for
     * it.
     */
    public static class FailInfo {
        private final String channelId;
        private final int code;
        private final String message;

        public FailInfo(String channelId, int code, String message) {
            this.channelId = channelId;
            this.code = code;
            this.message = message;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
