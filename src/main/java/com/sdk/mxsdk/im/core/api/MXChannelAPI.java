package com.sdk.mxsdk.im.core.api;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXDownloadCallback;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.channel.MXChannelInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMemberResult;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.bean.channel.MXJoinChannelCallbackResult;

import java.util.List;

/**
 * 类描述：IM频道相关接口
 */
public interface MXChannelAPI {

    /**
     * 加入频道
     * @param instanceId
     * @param channelId
     * @param callBack
     */
    void joinChannel(
            int instanceId,
            String channelId,
            MXValueCallBack<MXChannelInfo> callBack
    );

    /**
     * Joins every channel in channelIdList with one request. The outcome for the whole batch comes
     * back in a single MXJoinChannelCallbackResult, so a caller needing per-channel results reads
     * them from that object instead of expecting one callback per channel as with joinChannel.
     */
    void joinChannelList(
            int instanceId,
            List<String> channelIdList,
            MXValueCallBack<MXJoinChannelCallbackResult> callBack
    );

    /**
     * 退出频道
     * @param instanceId
     * @param channelId
     * @param callBack
     */
    void quitChannel(
            int instanceId,
            String channelId,
            MXCallBack callBack
    );

    /**
     * 退出所有频道
     * @param instanceId
     * @param callBack
     */
    void quitAllChannels(
            int instanceId,
            MXCallBack callBack
    );

    /**
     * 获取当前已加入的频道列表
     * @param instanceId
     * @param offset
     * @param count
     * @param callBack
     */
    void getJoinedChannelList(
            int instanceId,
            int offset,
            int count,
            MXValueCallBack<List<MXChannelInfo>> callBack
    );


    /**
     * 设置/取消频道免打扰服务
     * @param instanceId
     * @param notifiable 是否接收
     * @param callBack
     */
    void setChannelNotDisturb(
            int instanceId,
            String channelId,
            boolean notifiable,
            MXCallBack callBack
    );

    /**
     * 获取频道信息
     * @param instanceId
     * @param channelIdList
     * @param callBack
     */
    public void getChannelInfo(
            int instanceId,
            List<String> channelIdList,
            MXValueCallBack<List<MXChannelInfo>> callBack
    );

    /**
     * 发送频道消息
     * @param instanceId
     * @param fromId
     * @param allMember
     * @param toIdList
     * @param channelMessage
     * @param ext
     * @param callBack
     * @return
     */
    MXMessageResult sendChannelMessage(
            int instanceId,
            String fromId,
            boolean allMember,
            List<String> toIdList,
            MXChannelMessage channelMessage,
            String ext,
            MXValueCallBack<MXMessageCallbackResult> callBack
    );

    /**
     * 获取频道成员数量
     * @param instanceId
     * @param channelId
     * @param callBack
     */
    void getChannelMemberCount(
            int instanceId,
            String channelId,
            MXValueCallBack<Integer> callBack
    );

    /**
     * 获取频道成员列表
     * @param instanceId
     * @param channelId
     * @param cursor 游标
     * @param pageSize 每页数量
     * @param callBack
     */
    void getChannelMemberList(
            int instanceId,
            String channelId,
            long cursor,
            int pageSize,
            MXValueCallBack<MXChannelMemberResult> callBack
    );

    /**
     * 获取所有频道未读消息数量总和
     * @param instanceId
     * @param callBack
     */
    void getTotalUnReadChannelMessageCount(
            int instanceId,
            MXValueCallBack<Integer> callBack
    );

    /**
     * 消息全部设置为已读
     * @param instanceId
     * @param callBack
     */
    void markAllChannelMessageAsRead(
            int instanceId,
            MXCallBack callBack
    );

    /**
     * 指定频道消息全部标记为已读
     * @param instanceId
     * @param callBack
     */
    void markChannelMessageAsRead(
            int instanceId,
            String channelId,
            MXCallBack callBack
    );

    /**
     * 获取指定类型频道消息列表
     * @param instanceId
     * @param pageSize
     * @param channelId
     * @param messageTypeList
     * @param callBack
     */
    void getHistoryChannelMessageList(
            int instanceId,
            int pageSize,
            String channelId,
            List<Integer> messageTypeList,
            MXValueCallBack<List<MXChannelMessage>> callBack
    );

    /**
     * Reads locally kept channel messages one page at a time, starting from startMessageId. The
     * parameter order differs from getHistoryChannelMessageList, which takes pageSize before
     * channelId; messageTypeList filters by message type in both. Message ids are Strings here,
     * while cancelChannelMessage and channelSoundMessageToText take long ids.
     */
    void getLocalChannelMessageList(
            int instanceId,
            String channelId,
            int pageSize,
            String startMessageId,
            List<Integer> messageTypeList,
            MXValueCallBack<List<MXChannelMessage>> callBack
    );

    /**
     * 设置通知监听
     * @param instanceId
     * @param eventListener
     */
    void setChannelEventListener(
            int instanceId,
            MXListener.MXChannelEventListener eventListener
    );

    /**
     * 清除通道管理设置通知监听
     * @param instanceId
     */
    void clearChannelEventListener(
            int instanceId
    );

    /**
     * 设置通道通知消息
     * @param instanceId
     * @param eventListener
     */
    void setChannelMessageListener(
            int instanceId,
            MXListener.MXChannelMessageListener eventListener
    );

    /**
     * 清除通道通知消息
     * @param instanceId
     */
    void clearChannelMessageListener(
            int instanceId
    );

    /**
     * 通道通知监听审核结果
     * @param instanceId
     * @param eventListener
     */
    void setChannelMessageAuditResultListener(
            int instanceId,
            MXListener.MXChannelMessageAuditListener eventListener
    );

    /**
     * 清除通道通知监听审核结果
     * @param instanceId
     */
    void clearChannelMessageAuditResultListener(
            int instanceId
    );

    /**
     * 清理本地通道消息
     * @param instanceId
     * @param channelId
     * @param callBack
     */
    void clearLocalChannelMessage(
            int instanceId,
            String channelId,
            MXCallBack callBack
    );

    /**
     * Converts a voice message to text and delivers the text through the String callback. The id
     * is a long, the same form cancelChannelMessage takes, not the String form used by
     * getLocalChannelMessageList and setChannelMessagesLocalExt.
     */
    void channelSoundMessageToText(
            int instanceId,
            long messageId,
            MXValueCallBack<String> callBack
    );

    /**
     * Applies the same ext string to every message id in the list, with ids passed as Strings.
     * There is one callBack for the whole list, not one per message.
     */
    void setChannelMessagesLocalExt(
            int instanceId,
            List<String> messageIds,
            String ext,
            MXCallBack callBack
    );

    /**
     * 下载频道资源文件
     * @param instanceId
     * @param downloadBucket
     * @param downloadKey
     * @param downloadType
     * @param downloadStorePath
     * @param callBack
     */
    void downloadChannelCOSResource(
            int instanceId,
            String downloadBucket,
            String downloadKey,
            int downloadType,
            String downloadStorePath,
            MXDownloadCallback callBack
    );

    /**
     * 设置频道消息撤销监听
     * @param instanceId
     * @param eventListener
     */
    void setChannelMessageCancelListener(
            int instanceId,
            MXListener.MXChannelMessageCancelListener eventListener
    );

    /**
     * 清除频道消息撤销监听消息
     * @param instanceId
     */
    void clearChannelMessageCancelListener(
            int instanceId
    );

    /**
     * 撤销频道消息
     * @param instanceId
     * @param messageId
     * @param callBack
     */
    void cancelChannelMessage(
            int instanceId,
            long messageId,
            MXCallBack callBack
    );

    /**
     * 是否能被撤销消息
     * @param instanceId
     * @param clientMsgId
     * @return true or false
     */
    boolean isCancelableChannelMessage(
            int instanceId,
            String clientMsgId
    );
    /**
     * 取消下载频道资源文件
     * @param instanceId
     * @param downloadBucket
     * @param downloadKey
     * @param downloadType
     * @param downloadStorePath
     * @param callBack
     */
    void cancelDownloadChannelCOSResource(
            int instanceId,
            String downloadBucket,
            String downloadKey,
            int downloadType,
            String downloadStorePath,
            MXCallBack callBack
    );


}
