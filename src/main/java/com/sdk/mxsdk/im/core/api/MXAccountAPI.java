package com.sdk.mxsdk.im.core.api;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;

import java.util.List;

/**
 * 类描述：IM账号相关接口
 */
public interface MXAccountAPI {

    /**
     * 设置登录/退出登录事件监听
     * @param instanceId
     * @param eventListener
     */
    void setLoginEventListener(
            int instanceId,
            MXListener.MXLoginEventListener eventListener
    );

    /**
     * 清除设置的登录/退出登录事件监听
     * @param instanceId
     */
    void clearLoginEventListener(
            int instanceId
    );

    /**
     * 登录 IM
     * @param instanceId
     * @param uid
     * @param token
     * @param callBack
     */
    void login(
            int instanceId,
            String uid,
            String token,
            MXCallBack callBack
    );

    /**
     * 获取登录状态
     * @param instanceId
     * @return loginStatus
     */
    int getLoginStatus(
            int instanceId
    );

    /**
     * 注销 IM
     * @param instanceId
     * @param callBack
     */
    void logout(
            int instanceId,
            MXCallBack callBack
    );

    /**
     * 查询用户信息列表
     * @param instanceId
     * @param uidList
     * @param callBack
     */
    void queryUserInfoList(
            int instanceId,
            List<String> uidList,
            MXValueCallBack<List<MXUserInfo>> callBack
    );

    /**
     * 查询用户信息
     * @param instanceId
     * @param uid
     * @param callBack
     */
    void queryUserInfo(
            int instanceId,
            String uid,
            MXValueCallBack<MXUserInfo> callBack
    );

    /**
     * 查询用户在线状态
     * @param instanceId
     * @param uid
     * @param callback
     */
    void queryUserIsOnline(
            int instanceId,
            String uid,
            MXValueCallBack<Boolean> callback
    );

    /**
     * 查询多个用户在线状态
     * @param instanceId
     * @param uidList
     * @param callBack
     */
    void queryUserIsOnlineList(
            int instanceId,
            List<String> uidList,
            MXValueCallBack<List<MXUserOnLineStatus>> callBack
    );

    /**
     * 查询禁言信息
     * @param instanceId
     * @param typeList
     * @param callBack
     */
    void queryUserProhibitionInfoList(
            int instanceId,
            List<Integer> typeList,
            MXValueCallBack<List<MXUserProhibitionInfo>> callBack
    );

    /**
     * 获取黑名单
     * @param instanceId
     * @param offset
     * @param count
     * @param callBack
     */
    void getBlackList(
            int instanceId,
            int offset,
            int count,
            MXValueCallBack<List<MXFriendInfo>> callBack
    );

    /**
     * 重新 设置推送token
     * @param instanceId
     * @param platform 系统类型
     * @param brand
     * @param pushToken token 值
     */
    void reportPushToken(
            int instanceId,
            int platform,
            int brand,
            String pushToken,
            MXCallBack callBack
    );

    /**
     * 将某个人加入 im 黑名单
     * @param instanceId
     * @param uid
     * @param extInfo
     * @param blockSendMsg
     * @param blockInviteGroup
     * @param blockInviteSquad
     * @param callback
     */
    void addToBlackList(
            int instanceId,
            String uid,
            String extInfo,
            Boolean blockSendMsg,
            Boolean blockInviteGroup,
            Boolean blockInviteSquad,
            MXCallBack callback
    );

    /**
     * 从IM黑名单移除用户
     * @param instanceId
     * @param uid
     * @param callBack
     */
    void deleteFromBlackList(
            int instanceId,
            String uid,
            MXCallBack callBack
    );

    /**
     * 获取推送状态
     * @param instanceId
     * @param callBack
     */
    void getPushReceiveStatus(
            int instanceId,
            MXValueCallBack<Boolean> callBack
    );

    /**
     * 设置推送状态
     * @param instanceId
     * @param needPush
     * @param callBack
     */
    void setPushReceiveStatus(
            int instanceId,
            boolean needPush,
            MXCallBack callBack
    );
}
