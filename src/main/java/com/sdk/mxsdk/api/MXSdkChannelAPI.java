package com.sdk.mxsdk.api;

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
 * 频道相关API
 */
public interface MXSdkChannelAPI {

    /**
     * 监听频道相关事件
     * @param channelEventListener 频道事件监听
     */
    void setChannelEventListener(MXListener.MXChannelEventListener channelEventListener);
    /**
     * 移除频道操作相关事件回调
     */
    void clearChannelEventListener();

    /**
     * 监听频道收发消息
     * @param channelMessageListener 频道消息监听
     */
    void setChannelMessageListener(MXListener.MXChannelMessageListener channelMessageListener);

    /**
     * 清除频道消息接收到后的回调
     */
    void clearChannelMessageListener();

    /**
     * 监听频道撤回消息
     * @param channelMessageCancelListener 频道消息撤回监听
     */
    void setChannelMessageCancelListener(MXListener.MXChannelMessageCancelListener channelMessageCancelListener);

    /**
     * 清除频道消息撤回回调
     */
    void clearChannelMessageCancelListener();

    /**
     * 监听频道消息审核结果
     * @param channelMessageAuditListener 频道消息审核结果监听
     */
    void setChannelMessageAuditResultListener(MXListener.MXChannelMessageAuditListener channelMessageAuditListener);

    /**
     * 清除频道消息审核结果回调
     */
    void clearChannelMessageAuditResultListener();

    /**
     * 获取频道信息
     * @param channelIds 频道id列表
     * @param callback 回调
     */
    void getChannelInfo(List<String> channelIds, MXValueCallBack<List<MXChannelInfo>> callback);

    /**
     * 获取频道成员列表
     * @param channelId 频道ID
     * @param revision 更新版本号,初始传0
     * @param count 一页拉取的数量
     * @param callback 回调
     */
    void getChannelMemberList(String channelId, long revision, int count, MXValueCallBack<MXChannelMemberResult> callback);

    /**
     * 获取频道成员总数
     * @param channelId 频道ID
     * @param callback 回调
     */
    void getChannelMemberCount(String channelId, MXValueCallBack<Integer> callback);

    /**
     * 获取当前用户加入的所有频道
     * @param offset  偏移量，起始为0
     * @param count  排序前的记录一页的记录数量
     * @param callback 回调
     */
    void getJoinedChannelList(int offset, int count, MXValueCallBack<List<MXChannelInfo>> callback);

    /**
     * 加入频道
     * @param channelId id
     * @param callback 回调
     */
    void joinChannel(String channelId, MXValueCallBack<MXChannelInfo> callback);

    /**
     * 批量加入频道
     * @param channelIds id列表
     * @param callback 回调
     */
    void joinChannelList(List<String> channelIds, MXValueCallBack<MXJoinChannelCallbackResult> callback);

    /**
     * 退出频道
     * @param channelId 频道ID
     * @param callback 回调
     */
    void quitChannel(String channelId, MXCallBack callback);

    /**
     * 退出全部频道
     * @param callback 回调
     */
    void quitAllChannels(MXCallBack callback);

    /**
     * 标记已读
     * @param channelId 频道ID
     * @param callback 回调
     */
    void markChannelMessageAsRead(String channelId, MXCallBack callback);

    /**
     * 全部频道标记已读
     * @param callback 回调
     */
    void markAllChannelMessageAsRead(MXCallBack callback);

    /**
     * 是否免打扰
     * @param channelId 频道ID
     * @param flag 免打扰
     * @param callback 回调
     */
    void setChannelNotDisturb(String channelId, boolean flag, MXCallBack callback);

    /**
     * 获取新消息总数
     * @param callback 回调
     */
    void getTotalUnReadChannelMessageCount(MXValueCallBack<Integer> callback);

    /**
     * 获取历史频道消息列表
     * @param time 时间戳
     * @param channelId 频道id
     * @param typeList 消息类型，传空数组表示不过滤类型
     * @param callback 回调
     */
    public void getHistoryChannelMessageList(int time, String channelId, List<Integer> typeList, MXValueCallBack<List<MXChannelMessage>> callback);

    /**
     * 发送频道消息
     * @param channelId 频道ID
     * @param needReadReceipt 是否需要回执
     * @param atMemberList 被at的用户 无可为空
     * @param message 消息对象
     * @param cid cid
     * @param callback 回调
     * @return 发送结果
     */
    MXMessageResult sendChannelMessage( String channelId,  boolean needReadReceipt, List<String> atMemberList, MXChannelMessage message, String cid,  MXValueCallBack<MXMessageCallbackResult> callback);

    /**
     * 撤回频道消息
     * @param serial 序号
     * @param callback 回调
     */
    void cancelChannelMessage( long serial,  MXCallBack callback) ;

    /**
     * 判断消息是否可以撤回
     * @param cid 消息cid
     * @return 是否可以撤回
     */
    boolean isCancelableChannelMessage(String cid) ;

    /**
     * 清理本地频道消息
     * @param channelId 频道ID（例如"1701_2"）
     * @param callback 回调
     */
    void clearLocalChannelMessage(String channelId, MXCallBack callback);

    /**
     * 设置本地消息扩展
     * @param cids 消息id
     * @param ext 我的这端的扩展
     * @param callback 回调
     */
    void setChannelMessagesLocalExt( List<String> cids, String ext, MXCallBack callback);
    /**
     * 获取本地已存储的消息
     * @param channelId channelId 频道ID（例如"1701_2"）
     * @param count count 最多返回的消息条数
     * @param message message 上次查询时，返回的列表中最后一个消息。首次查询传null
     * @param types 消息类型，传空数组表示不过滤类型
     * @param callback 回调
     */
    void getLocalChannelMessageList( String channelId,  int count, String message, List<Integer> types,  MXValueCallBack<List<MXChannelMessage>> callback);

    /**
     * 频道语音消息转文字
     * @param serial 序号
     * @param callback 回调
     */
    void channelSoundMessageToText(long serial,  MXValueCallBack<String> callback);

    /**
     * 下载COS文件
     * @param urlKey 下载路径
     * @param fileName 文件名
     * @param downloadType 消息类型，见 MXPlatform.MessageType
     * @param dirType 路径 Environment.DIRECTORY_MUSIC  Environment.DIRECTORY_DCIM
     * @param callback 回调
     */
    void downloadChannelCOSResource(String urlKey, String fileName, int downloadType, String dirType,  MXDownloadCallback callback);

    /**
     * 取消下载COS文件
     */
    void cancelDownloadChannelCOSResource(String urlKey, String fileName, int downloadType, String dirType, MXCallBack callback);
}
