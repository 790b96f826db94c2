package com.sdk.mxsdk.api;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;

import java.util.List;

/**
 * SDK账户相关API
 */
public interface  MXSdkAccountAPI {


    /**
     *监听账户相关操作事件
     * @param loginEventListener 登录事件监听
     */
    void setLoginEventListener(MXListener.MXLoginEventListener loginEventListener);
    /**
     * 清空登录事件回调
     */
    void clearLoginEventListener();

    /**
     * 获取当前登录状态
     * @return 登录状态
     */
    public int getLoginStatus();
    /**
     * 获取当前登录用户uid
     * @return uid
     */
    String getUid();

    /**
     * 获取SDK appId
     * @return appId
     */
    public int getAppId();
    /**
     * 登录
     * @param token token 用于安全验证
     * @param callback 回调
     */
    void login(String token, MXCallBack callback);

    /**
     * 登出
     * @param callback 回调
     */
    void logout(MXCallBack callback);

    /**
     * 上报推送token
     * @param platform 推送平台
     * @param brand 推送品牌
     * @param pushToken: 对应平台的token
     * @param callback 回调
     */
    void reportPushToken(int platform, int brand, String pushToken, MXCallBack callback);

    /**
     * 设置用户是否需要接收或解析推送
     * @param status true表示接收接收或解析推送
     * @param callback 回调
     */
    void setPushReceiveStatus(boolean status, MXCallBack callback);

    /**
     * 获取用户是否需要接收或解析推送
     * @param callback 回调
     */
    void getPushReceiveStatus( MXValueCallBack<Boolean> callback);

    /**
     * 查询用户信息
     * @param uid uid
     * @param callback 回调
     */
    void queryUserInfo(String uid, MXValueCallBack<MXUserInfo> callback);

    /**
     * 批量查询用户信息
     * @param uids uid列表
     * @param callback 回调
     */
    void queryUserInfoList(List<String> uids, MXValueCallBack<List<MXUserInfo>> callback);

    /**
     * 查询用户在线状态
     * @param uid uid
     * @param callback 回调
     */
    void queryUserIsOnline(String uid, MXValueCallBack<Boolean> callback);

    /**
     * 批量查询用户在线状态
     * @param uids uid列表
     * @param callback 回调
     */
    void queryUserIsOnlineList(List<String> uids, MXValueCallBack<List<MXUserOnLineStatus>> callback);

    /**
     * 获取用户禁言状态
     * @param appIds  App ID列表
     * @param callback 回调
     */
    void queryUserProhibitionInfoList(List<Integer> appIds, MXValueCallBack<List<MXUserProhibitionInfo>> callback);

    /**
     * 批量获取用户黑名单
     * @param offset 偏移量,起始为0
     * @param count 排序前的记录一页的记录数量
     * @param callback 回调
     */
    void getBlackList(int offset, int count, MXValueCallBack<List<MXFriendInfo>> callback);
    /**
     * 黑名单拉黑操作
     * @param uid  uid
     * @param extInfo 扩展字段
     * @param blockSendMsg 黑名单里的人是否不能给自己发消息
     * @param blockInviteGroup 黑名单里的人是否不能拉自己入群
     * @param blockInviteSquad  黑名单里的人是否不能拉自己入战队
     * @param callback 回调
     */
    void addToBlackList(String uid, String extInfo, Boolean blockSendMsg, Boolean blockInviteGroup, Boolean blockInviteSquad, MXCallBack callback);

    /**
     * 从黑名单移除
     * @param uids 用户id
     * @param callback 回调
     */
    void deleteFromBlackList(String uids,  MXCallBack callback);

}
