/*
 * Routes operation results and incoming events to application callbacks, and every callback it
 * invokes itself runs on the Android main thread through runOnMainThread. One lazily created
 * instance holds per-user registries in synchronized maps keyed by the integer user id: SDK
 * instances, logout callbacks, four kinds of message-recall listeners, signaling listeners and
 * login-event listeners. Pending message-status callbacks are keyed by a temporary message id
 * instead, and one connection listener is shared by all users. Callers register with the add/set
 * methods, the @Keep entry points look the listener up when an event arrives, and
 * removeUserInstance, removeAllUserInstance or unInit drop the registrations.
 */
package com.sdk.mxsdk.im.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;
import com.sdk.mxsdk.im.core.bean.IMSignalingResult;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.Logger;
import com.sdk.mxsdk.im.core.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sdk Android 的SDK 主要用于中转上层回调，以及一些基础配置
 */
public class CorePlatform {
    private static final String TAG = CorePlatform.class.getName();
    //网络不佳
    public static final int NETWORK_DEFAULT = 0;
    //4G or 5G
    public static final int NETWORK_4G_5G = 1;
    //WIFI
    public static final int NETWORK_WIFI = 2;
    //初始化的完成状态
    private boolean initState = false;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object; unInit sets it back to null, so the next getInstance builds a fresh
     * instance with empty maps.
     */
    private static volatile CorePlatform instance;
    /**
     * Bound to the main looper, so Runnables posted from worker threads by runOnMainThread execute
     * on the main thread in the order they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The synchronized wrappers make each single get, put or remove thread-safe; a sequence of
     * calls on one map is not atomic unless the caller locks around it.
     */
    private Map<Integer, MXSdk> instanceMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds at most one pending logout callback per user; a second addLogoutCallBack replaces the
     * first, and logoutCallBack removes the entry after invoking it.
     */
    private Map<Integer, MXCallBack> logoutCallBackMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Keyed by temporary message id rather than user id, so removeUserInstance leaves these
     * entries; only removeMessageCallBack, removeAllMessageCallBack, removeAllUserInstance or
     * unInit discard them.
     */
    private Map<String, MXValueCallBack<MXMessageCallbackResult>> messageResultMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * The four recall maps each serve their own entry point: plain, channel, group-manager and
     * notification recalls, read by onRecvMessageCancel, onRecvChannelMessageCancel,
     * onRecvMessageCancelByGroupManagerManager and onRecvNotificationMessageCancel respectively.
     */
    private Map<Integer, MXListener.MXMessageCancelListener> onCancelEventListenerMap = Collections.synchronizedMap(new HashMap<>());
    private Map<Integer, MXListener.MXMessageCancelListener> onChannelCancelEventListenerMap = Collections.synchronizedMap(new HashMap<>());

    private Map<Integer, MXListener.MXMessageCancelListener> onCancelEventByGroupManagerListenerMap = Collections.synchronizedMap(new HashMap<>());
    private Map<Integer, MXListener.MXNotificationMessageCancelListener> onCancelNotificationEventListenerMap = Collections.synchronizedMap(new HashMap<>());

    private Map<Integer, MXListener.MXSignalingListener> onSignalingListenerMap = Collections.synchronizedMap(new HashMap<>());

    private Map<Integer, MXListener.MXLoginEventListener> onLoginEventListenerMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * One listener for all users; neither removeUserInstance, removeAllUserInstance nor unInit
     * resets it, only clearConnectListener or a new setConnectListener.
     */
    private MXListener.MXConnectListener onConnListener;

    private CorePlatform() {
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two objects.
     */
    public static CorePlatform getInstance() {
        if (instance == null) {
            synchronized (CorePlatform.class) {
                if (instance == null) {
                    instance = new CorePlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 通用回调 不带返回值
     *
     * @param callBack 回调接口
     */
    public void callBack(MXCallBack callBack, StandardBaseResult result) {
        // A null result becomes an MX_FAILED error with a fixed message instead of a
        // NullPointerException; otherwise MX_SUCCESS selects onSuccess and any other code goes to
        // onError with the result's message.
        if (result != null) {
            //0 为0k的errcode
            if (result.getCode() == MXPlatform.MX_SUCCESS) {
                onSuccess(callBack);
            } else {
                onError(callBack, result.getCode(), result.getMessage());
            }
        } else {
            onError(callBack, MXPlatform.MX_FAILED, "StandardBaseResult is null");
        }
    }

    /**
     * 通用回调 帶返回值
     *
     * @param callBack 回调接口
     */
    public void callBack(MXValueCallBack callBack, StandardBaseResult result) {
        // callBack is a raw type, so getResult() is handed to onSuccess without any check against
        // the callback's type parameter.
        if (result != null) {
            //0 为0k的errcode
            if (result.getCode() == MXPlatform.MX_SUCCESS) {
                onSuccess(callBack, result.getResult());
            } else {
                onError(callBack, result.getCode(), result.getMessage());
            }
        } else {
            onError(callBack, MXPlatform.MX_FAILED, "result is null");
        }
    }

    /**
     * 在主线程回调错误
     *
     * @param callBack 回调接口
     * @param code     错误码
     * @param desc     错误信息
     */
    @Keep
    public void onError(MXCallBack callBack, final int code, final String desc) {
        // callBack is tested inside the Runnable, so a null callback is logged rather than thrown;
        // code and desc are captured when the Runnable is built and reach the callback unchanged
        // even if it runs later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }else {
                    Logger.e(TAG,"callBack is null!");
                }
            }
        });
    }

    /**
     * 在主线程回调错误
     *
     * @param callBack 回调接口
     * @param code     错误码
     * @param desc     错误信息
     */
    @Keep
    public <T> void onError(MXValueCallBack<T> callBack, final int code, final String desc) {
        // Same null handling and main-thread delivery as the MXCallBack overload.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, desc);
                } else {
                    Logger.e(TAG, "callBack is null!");
                }
            }
        });
    }

    /**
     * 在主线程回调成功
     *
     * @param callBack 回调接口
     */
    @Keep
    public void onSuccess(MXCallBack callBack) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }else {
                    Logger.e(TAG,"callBack is null!");
                }
            }
        });
    }

    /**
     * 在主线程回调成功
     *
     * @param callBack 回调接口
     */
    @Keep
    public <T> void onSuccess(MXValueCallBack<T> callBack, final T value) {
        // value is captured at call time, so the callback receives that object even if the posted
        // Runnable runs later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(value);
                }else {
                    Logger.e(TAG,"callBack is null!");
                }
            }
        });
    }

    /**
     * 消息状态回调Map 存储
     *
     * @param tempMessageId 临时消息Id
     * @param result 消息状态回调
     */
    public synchronized void addMessageCallBack(String tempMessageId, MXValueCallBack<MXMessageCallbackResult> result) {
        // A null callback is ignored, leaving any existing entry for that id in place; a non-null
        // one replaces an earlier callback registered under the same id.
        if (result != null) {
            messageResultMap.put(tempMessageId, result);
        }
        Logger.d(TAG,"size = "+messageResultMap.size());

    }

    /**
     * 清除一个消息回调监听
     *
     * @param tempId 临时消息Id
     */
    public synchronized void removeMessageCallBack(String tempId) {
        // Removing an absent id is a no-op; the size log helps spot callbacks that were never
        // removed.
        if (messageResultMap.containsKey(tempId)) {
            messageResultMap.remove(tempId);
        }
        Logger.d(TAG," size = "+messageResultMap.size());
    }

    /**
     * 清除所有消息回调监听
     */
    public synchronized void removeAllMessageCallBack() {
        messageResultMap.clear();
    }

    /***
     * 获取一个回调监听
     * @param tempId 消息的唯一标识 临时Id
     * @return 对应的消息回调，不存在时为 null
     */
    public synchronized MXValueCallBack<MXMessageCallbackResult> getMessageCallBack(String tempId) {
        // Reading does not remove the entry, so the caller must call removeMessageCallBack once
        // the message's final status has been delivered; an unknown id yields null.
        return messageResultMap.get(tempId);
    }

    public MXSdk getUserInstance(Integer userId) {
        return instanceMap.get(userId);
    }

    public void putUserInstance(Integer userId, MXSdk mxSdk) {
        instanceMap.put(userId, mxSdk);
    }

    /**
     * Clears the user from every user-keyed map, ending with the SDK instance; message-status
     * callbacks and the shared connection listener are left untouched because they are not keyed
     * by user.
     */
    public void removeUserInstance(Integer userId) {
            onSignalingListenerMap.remove(userId);

        onCancelEventListenerMap.remove(userId);
        onChannelCancelEventListenerMap.remove(userId);
        onCancelEventByGroupManagerListenerMap.remove(userId);
        onCancelNotificationEventListenerMap.remove(userId);

        logoutCallBackMap.remove(userId);

        onLoginEventListenerMap.remove(userId);

        instanceMap.remove(userId);
    }

    /**
     * Unlike removeUserInstance this also empties messageResultMap, yet the connection listener
     * survives.
     */
    public void removeAllUserInstance() {
            logoutCallBackMap.clear();
            messageResultMap.clear();
            onSignalingListenerMap.clear();

            onCancelEventListenerMap.clear();
            onChannelCancelEventListenerMap.clear();
            onCancelEventByGroupManagerListenerMap.clear();
            onCancelNotificationEventListenerMap.clear();

            instanceMap.clear();
            onLoginEventListenerMap.clear();
    }

    public boolean containsUserInstance(Integer userId) {
        return instanceMap.containsKey(userId);
    }

    public void clearOnSignalingListener(int userId) {

        // The int is boxed to Integer, matching the keys stored by the int-taking add/set methods,
        // so the lookup finds the same entry.
        onSignalingListenerMap.remove(userId);
    }

    public void clearMessageCancelListener(int userId) {

        onCancelEventListenerMap.remove(userId);
    }
    public void clearChannelMessageCancelListener(int userId) {

        onChannelCancelEventListenerMap.remove(userId);
    }
    public void clearMessageByGroupManagerCancelListener(int userId) {

        onCancelEventByGroupManagerListenerMap.remove(userId);
    }
    public void clearNotificationMessageCancelListener(int userId) {

        onCancelNotificationEventListenerMap.remove(userId);
    }

    public void clearLoginEventListener(int userId) {
        onLoginEventListenerMap.remove(userId);
    }


    /**
     * Replaces any logout callback still pending for this user, so only the latest one is answered
     * by logoutCallBack.
     */
    public void addLogoutCallBack(int userId, MXCallBack callBack) {
        logoutCallBackMap.put(userId, callBack);
    }

    public void clearConnectListener() {
        onConnListener = null;

    }

    public void setInitState(boolean initState) {
        this.initState = initState;
    }

    public boolean isInitState() {
        return initState;
    }

    public void setConnectListener(MXListener.MXConnectListener onConnListener) {
        this.onConnListener = onConnListener;
    }

    public void addMessageCancelListener(int userId, MXListener.MXMessageCancelListener messageCancelListener) {
        onCancelEventListenerMap.put(userId, messageCancelListener);
    }

    public void addMessageByGroupManagerCancelListener(int userId, MXListener.MXMessageCancelListener messageCancelListener) {
        onCancelEventByGroupManagerListenerMap.put(userId, messageCancelListener);
    }
    /**
     * Stored in a map typed for MXMessageCancelListener, which compiles only because the channel
     * listener type is assignable to it; onRecvChannelMessageCancel later calls it through
     * onRecvMessageCancel.
     */
    public void addChannelMessageCancelListener(int userId, MXListener.MXChannelMessageCancelListener messageCancelListener) {
        onChannelCancelEventListenerMap.put(userId, messageCancelListener);
    }
    public void addNotificationMessageCancelListener(int userId, MXListener.MXNotificationMessageCancelListener messageCancelListener) {
        onCancelNotificationEventListenerMap.put(userId, messageCancelListener);
    }

    public void setOnSignalingListener(int userId, MXListener.MXSignalingListener signalingListener){

        onSignalingListenerMap.put(userId, signalingListener);

    }

    /**
     * Nulls the maps and the singleton under the class lock used by getInstance; afterwards
     * callers must obtain a new object from getInstance, whose maps start empty, while instanceMap
     * and the connection listener on this object are not reset.
     */
    public void unInit() {
        synchronized (CorePlatform.class) {
            logoutCallBackMap = null;

            messageResultMap = null;

            onCancelEventListenerMap = null;
            onChannelCancelEventListenerMap = null;
            onCancelEventByGroupManagerListenerMap = null;
            onCancelNotificationEventListenerMap = null;

            onSignalingListenerMap = null;
            onLoginEventListenerMap = null;

            instance = null;
        }
    }

    public void setOnLoginEventListener(int userId, MXListener.MXLoginEventListener loginEventListener) {
        onLoginEventListenerMap.put(userId, loginEventListener);
    }


    @Keep
    public void onConnListenerResult(final int code, final String desc) {
        // Reading the field once into a local means a clearConnectListener racing with this call
        // cannot null the listener between the check and the posted Runnable; with no listener the
        // event is dropped.
        final MXListener.MXConnectListener connListener = onConnListener;
        if (connListener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Worked trace: code 2 calls onConnectSuccess, code 0 calls onConnecting, and any
                // other value, for example 1 or -1, calls onConnectFailed with that code and desc.
                switch (code) {
                    case 2:
                        connListener.onConnectSuccess();
                        break;
                    case 0:
                        connListener.onConnecting();
                        break;
                    default:
                        connListener.onConnectFailed(code, desc);
                        break;
                }
            }
        });

    }

    @Keep
    public void onRecvChannelMessageCancel(int userId, long id) {


        // The listener is looked up on the calling thread, so one removed after this point but
        // before the posted Runnable runs still receives this recall.
        MXListener.MXMessageCancelListener messageCancelListener = onChannelCancelEventListenerMap.get(userId);
        if (messageCancelListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    messageCancelListener.onRecvMessageCancel(id);
                }
            });
        }
    }

    @Keep
    public void onRecvMessageCancel(int userId, long id) {


        // No registered listener for this user means the recall id is silently dropped.
        MXListener.MXMessageCancelListener messageCancelListener = onCancelEventListenerMap.get(userId);
        if (messageCancelListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    messageCancelListener.onRecvMessageCancel(id);
                }
            });
        }
    }

    @Keep
    public void onRecvMessageCancelByGroupManagerManager(int userId, long id) {

        // Shares the MXMessageCancelListener type with the other recall maps but is a separate
        // registry, so only listeners added through addMessageByGroupManagerCancelListener hear
        // these recalls.
        MXListener.MXMessageCancelListener messageCancelListener = onCancelEventByGroupManagerListenerMap.get(userId);
        if (messageCancelListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    messageCancelListener.onRecvMessageCancel(id);
                }
            });
        }
    }

    /**
     * 消息撤回
     * @param userId 用户指定
     * @param id 消息Id
     */
    @Keep
    public void onRecvNotificationMessageCancel(int userId, long id) {
        // Calls onRecvNotificationMessageCancel, not onRecvMessageCancel, because this map holds
        // the notification listener type.
        MXListener.MXNotificationMessageCancelListener messageCancelListener = onCancelNotificationEventListenerMap.get(userId);
        if (messageCancelListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    messageCancelListener.onRecvNotificationMessageCancel(id);
                }
            });
        }
    }

    /**
     * 执行在主线程
     * @param run 要执行的任务
     */
    @Keep
    public void runOnMainThread(Runnable run) {
        if (run != null) {
            // On the main thread the task runs inline and synchronously, before this method
            // returns; elsewhere it is queued behind earlier posts. A null Runnable is ignored.
            if (Utils.isMainThread()) {
                run.run();
            } else {
                mHandler.post(run);
            }
        }
    }

    /**
     * 登出回调
     * @param userId 实例Id
     * @param errCode 错误码
     * @param errMsg 错误消息
     */
    @Keep
    public void logoutCallBack(int userId, final int errCode, final String errMsg) {
        // The map reference is captured so the Runnable removes the entry from the same map it
        // read, even if unInit replaces the field before the post runs.
        final Map<Integer, MXCallBack> callBacks = logoutCallBackMap;
        MXCallBack callBack = callBacks.get(userId);
        if (callBack == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // MX_SUCCESS calls onSuccess and drops errMsg; any other errCode goes to onError,
                // and in both cases the entry is removed only after the callback returns.
                if (errCode == MXPlatform.MX_SUCCESS) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(errCode, errMsg);
                }
                //移除map缓存
                callBacks.remove(userId);
            }
        });

    }

    /**
     * 登陆回调
     * @param userId 实例Id
     * @param event 登录事件
     */
    @Keep
    public void onRecvLoginEvent(int userId, final int event) {
        // Looked up on the calling thread; the event is mapped to the public state only when the
        // Runnable runs.
        MXListener.MXLoginEventListener loginEventListener = onLoginEventListenerMap.get(userId);

        if (loginEventListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 将底层登录事件映射为上层登录状态
                    int loginEventType = 0;
                    // Worked trace: event 5 yields LOGIN_SUCCESS and 19 yields RE_LOGIN_FAILED; an
                    // unlisted event such as 8 leaves loginEventType at 0, and the listener is
                    // still called with 0.
                    switch (event) {
                        case 4:
                            loginEventType = MXPlatform.LoginEventType.LOGINING;
                            break;
                        case 5:
                            loginEventType = MXPlatform.LoginEventType.LOGIN_SUCCESS;
                            break;
                        case 6:
                            loginEventType = MXPlatform.LoginEventType.LOGIN_FAILED;
                            break;
                        case 7:
                            loginEventType = MXPlatform.LoginEventType.LOGOUT_SUCCESS;
                            break;
                        case 9:
                            loginEventType = MXPlatform.LoginEventType.TOKEN_NEED_REFRESH;
                            break;
                        case 12:
                            loginEventType = MXPlatform.LoginEventType.RE_LOGINING;
                            break;
                        case 13:
                            loginEventType = MXPlatform.LoginEventType.RE_LOGIN_SUCCESS;
                            break;
                        case 14:
                            loginEventType = MXPlatform.LoginEventType.LOGOUT_FAILED;
                            break;
                        case 18:
                            loginEventType = MXPlatform.LoginEventType.LOGOUTING;
                            break;
                        case 19:
                            loginEventType = MXPlatform.LoginEventType.RE_LOGIN_FAILED;
                            break;
                        default:
                            break;
                    }
                    loginEventListener.onChangedLoginStateEvent(loginEventType);
                }
            });

        }
    }

    public void onSignalingListener(int userId, final IMSignalingResult imSignalingResult) {
        MXListener.MXSignalingListener signalingListener = onSignalingListenerMap.get(userId);
        // Events with no registered listener or a null result are dropped without logging.
        if (signalingListener != null&&imSignalingResult!=null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Type 5 and type 2 parse the signal content as JSON into
                    // MXUserProhibitionInfo or MXUserInfo; type 1 passes only ext; type 1000
                    // passes content and ext as raw strings; any other type is only logged with
                    // its content and ext.
                    switch (imSignalingResult.getSignalType()) {
                        case SignalType.CHANGE_USER_PROHIBITION:
                            MXUserProhibitionInfo mxUserProhibitionInfo = JsonHelper.fromJson(imSignalingResult.getSignalContent(), MXUserProhibitionInfo.class);
                            signalingListener.onRecvProhibitionSignaling(mxUserProhibitionInfo);
                            break;
                        case SignalType.CHANGE_USER_INFO:
                            MXUserInfo mxUserInfo = JsonHelper.fromJson(imSignalingResult.getSignalContent(), MXUserInfo.class);
                            signalingListener.onRecvUserInfoChanged(mxUserInfo);
                            break;
                        case SignalType.OFFLINE:
                            signalingListener.onRecvDeviceOffline(imSignalingResult.getExt());
                            break;
                        case SignalType.CUSTOM_SIGNALING:
                            signalingListener.onRecvCustomSignaling(
                                    imSignalingResult.getSignalContent(),
                                    imSignalingResult.getExt()
                            );
                            break;
                        default:
                            Logger.e(TAG,"signalType is not define, " +
                                    "value is  "+imSignalingResult.getSignalType()
                                    +" signalContent is "+imSignalingResult.getSignalContent()
                                    +" ext is "+imSignalingResult.getExt()
                                    );


                            break;
                    }
                }
            });
        }
    }

    //信令类型
    private static final class SignalType {
        /**
         * Compile-time constants, so they can serve as case labels in onSignalingListener and are
         * compared with getSignalType() there.
         */
        @Keep
        public static final int OFFLINE = 1;
        public static final int CHANGE_USER_INFO = 2;
        public static final int CHANGE_USER_PROHIBITION = 5;
        public static final int CUSTOM_SIGNALING = 1000; //自定义相关消息
    }
}
