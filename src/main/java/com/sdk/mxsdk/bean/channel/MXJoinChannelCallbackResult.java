/*
 * Result payload of joinChannelList, parsed from the core's JSON. Both lists have getters only and
 * stay null when the JSON lacks them, so check them before iterating.
 */
package com.sdk.mxsdk.bean.channel;

import java.util.List;

/**
 * The outcome of a batch join: the channels joined and, per channel that could not be joined, why.
 */
public class MXJoinChannelCallbackResult {
    private List<MXChannelInfo> channelList;
    private List<FailInfo> failedList;

    public List<MXChannelInfo> getChannelList() {
        return channelList;
    }

    public List<FailInfo> getFailedList() {
        return failedList;
    }

    /**
     * Static, so Gson can create it without an outer instance; code and message hold the core's
     * reason for that channel.
     */
    public static class FailInfo {
        private String channelId;
        private int code;
        private String message;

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
