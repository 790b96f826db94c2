/*
 * Carries out account requests: each method checks its arguments, hands the request to a Native
 * bridge call along with an anonymous MXResponseEvent and MXCoreImpl.sContext, and when the native
 * side answers, parses the JSON text into a StandardBaseResult through JsonHelper and reports the
 * outcome through CorePlatform's onSuccess, onError or callBack helpers. Listener registration and
 * logout do not go through a response event; they store the listener or callback in the
 * CorePlatform singleton, keyed by instanceId, so later native events can find it. Because the
 * class is also an InvocationHandler, it can sit behind a java.lang.reflect.Proxy of MXAccountAPI,
 * which logs entry and exit around each call. The only mutable state is the loginStatus field.
 */
package com.sdk.mxsdk.im.core.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.api.MXAccountAPI;
import com.sdk.mxsdk.im.core.bean.IMPushReceiveStatusResult;
import com.sdk.mxsdk.im.core.bean.IMUserOnlineState;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.DeviceUtil;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MXAccountImpl implements MXAccountAPI, InvocationHandler {

    /**
     * Built from the fully qualified class name, so every log line from this class carries the
     * package path.
     */
    private static final String TAG = MXAccountImpl.class.getName();

    /**
     * Tri-state encoding for optional Boolean arguments sent to native, so that null (not set)
     * stays distinct from false. Example: blockSendMsg=null, blockInviteGroup=true and blockInviteSquad=false
     * are sent as -1, 1 and 0.
     */
    private static final int IM_BOOL_DEFAULT = -1; //未设置/默认/未知/null
    private static final int IM_BOOL_FALSE = 0;
    private static final int IM_BOOL_TRUE = 1;

    /**
     * Sandbox flag for device registration; reportPushToken sends NO_SAND_BOX.
     */
    private static final int NO_SAND_BOX = 0;
    private static final int SAND_BOX = 1;
    /**
     * Holds whatever getLoginStatus last read from native. It is a single field shared by all
     * instanceIds, so it reflects only the most recently queried instance.
     */
    private int loginStatus;

    @Override
    public void setLoginEventListener(int instanceId, MXListener.MXLoginEventListener eventListener) {
        // A null listener is only logged, and the method returns without touching CorePlatform, so
        // any listener already registered for this instance stays in place; removing one goes
        // through clearLoginEventListener.
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        CorePlatform.getInstance().setOnLoginEventListener(instanceId, eventListener);
    }

    @Override
    public void clearLoginEventListener(int instanceId) {
        CorePlatform.getInstance().clearLoginEventListener(instanceId);
    }

    @Override
    public void login(int instanceId, String uid, String token, MXCallBack callBack) {

        // An empty or null uid or token fails at once, on the caller's thread, with
        // INVALID_PARAMS, and no native request is made. Only token and the context are passed to
        // the native login call below; uid is checked but not forwarded.
        if (TextUtils.isEmpty(uid)) {
            CorePlatform.getInstance().onError(callBack, MXPlatform.INVALID_PARAMS, "uid is null");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            CorePlatform.getInstance().onError(callBack, MXPlatform.INVALID_PARAMS, "token is null");
            return;
        }

        Logger.d(TAG, "login 0000000000000");

        // The native login is asynchronous; its outcome reaches the caller only through onResponse
        // below, not through a return value.
        Native.pwim_request_login(instanceId, token, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {

                Logger.d(TAG, "login onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                // The TypeToken has no type argument because login reads only the code and
                // message, never a result payload.
                StandardBaseResult loginResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult>() {
                        }
                );

                // There are three outcomes: text that does not parse gives null and is reported as
                // MX_FAILED with "result is null"; MX_SUCCESS calls onSuccess; any other code is
                // passed to onError together with the server's own message.
                if (loginResult != null) {
                    if (loginResult.getCode() == MXPlatform.MX_SUCCESS) {
                        CorePlatform.getInstance().onSuccess(callBack);
                    } else {
                        CorePlatform.getInstance().onError(callBack, loginResult.getCode(), loginResult.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(callBack, MXPlatform.MX_FAILED, "result is null");
                }
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void getBlackList(int instanceId, int offset, int count, MXValueCallBack<List<MXFriendInfo>> callBack) {
        // A null callback stops the method before the native request, so nothing is requested when
        // no one could receive the list.
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        Native.pwim_request_blacklist(instanceId, offset, count, new MXResponseEvent() {
                @Override
                public void onResponse(int instanceId, int request, int code, String result, Object userData) {

                    Logger.d(TAG, "getBlackList onResponse "
                            + " instanceId = " + instanceId
                            + " request = " + request
                            + " code = " + code
                            + " result = " + result);
                    StandardBaseResult blackListResult = JsonHelper.fromJson(
                            result,
                            new TypeToken<StandardBaseResult<List<MXFriendInfo>>>() {
                            }
                    );
                    // Unlike login, this hands the whole parsed result, possibly null, to
                    // CorePlatform.callBack, which decides between success and error.
                    CorePlatform.getInstance().callBack(callBack,blackListResult);

                }
        }, MXCoreImpl.sContext);
    }

    @Override
    public int getLoginStatus(int instanceId) {
        // Synchronous native read with no callback; the field is overwritten on every call, and
        // the value is also returned directly.
        loginStatus = Native.pwim_getLoginStatus(instanceId);
        Logger.d(TAG, "loginStatus " + loginStatus);
        return loginStatus;
    }

    @Override
    public void logout(int instanceId, MXCallBack callBack) {
        // The callback is stored before pwim_logout runs, so it is already registered when the
        // native side reports the logout; pwim_logout takes no response event, and CorePlatform
        // finds the callback by instanceId. callBack is not null-checked here.
        CorePlatform.getInstance().addLogoutCallBack(instanceId, callBack);
        Native.pwim_logout(instanceId);
    }

    @Override
    public void queryUserInfoList(int instanceId, List<String> uidList, MXValueCallBack<List<MXUserInfo>> callBack) {

        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        // The native layer takes a string, so the list is sent as JSON; for example, the list a, b
        // becomes ["a","b"].
        String uidListJson = JsonHelper.toJson(uidList);

        Logger.d(TAG, "queryUserInfoList queryUidListJson = " + uidListJson);

        Native.pwim_request_userinfolist(instanceId, uidListJson, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "queryUserInfoList onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult userInfoListResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<List<MXUserInfo>>>() {
                        }
                );

                CorePlatform.getInstance().callBack(callBack, userInfoListResult);
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void queryUserInfo(int instanceId, String uid, MXValueCallBack<MXUserInfo> callBack) {

        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        // uid is passed unchecked; an empty value still reaches native, unlike in login.
        Native.pwim_request_userinfo(instanceId, uid, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "queryUserInfo onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult userInfoResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<MXUserInfo>>() {
                        }
                );

                CorePlatform.getInstance().callBack(callBack, userInfoResult);
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void queryUserIsOnline(int instanceId, String uid, MXValueCallBack<Boolean> callback) {

        if (callback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        Logger.d(TAG, "queryUid = " + uid);

        Native.pwim_request_userState(instanceId, uid, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "queryUserIsOnline onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult userState = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<IMUserOnlineState>>() {
                        }
                );

                // A successful reply with no result object is reported as false (offline) rather
                // than as an error. Only a null parse or a non-success code goes to onError.
                if (userState != null) {
                    if (userState.getCode() == MXPlatform.MX_SUCCESS) {
                        if (userState.getResult() != null) {
                            CorePlatform.getInstance().onSuccess(callback,
                                    ((IMUserOnlineState) userState.getResult()).isOnline());
                        } else {
                            CorePlatform.getInstance().onSuccess(callback, false);
                        }
                    } else {
                        CorePlatform.getInstance().onError(callback, userState.getCode(), userState.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(callback, MXPlatform.MX_FAILED, "result is null");
                }

            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void queryUserIsOnlineList(int instanceId, List<String> uidList, MXValueCallBack<List<MXUserOnLineStatus>> callBack) {

        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        // Serialized the same way as in queryUserInfoList before it crosses into native.
        String uidListJson = JsonHelper.toJson(uidList);

        Logger.d(TAG, "queryUserIsOnlineList queryUidListJson = " + uidListJson);

        Native.pwim_request_userListState(instanceId, uidListJson, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "queryUserIsOnlineList onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult userListState = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<List<MXUserOnLineStatus>>>() {
                        }
                );
                CorePlatform.getInstance().callBack(callBack, userListState);
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void queryUserProhibitionInfoList(int instanceId, List<Integer> typeList,
                                             MXValueCallBack<List<MXUserProhibitionInfo>> callBack) {

        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        // The integer type list travels as JSON; for example, types 1 and 2 are sent as "[1,2]".
        String typeListJson = JsonHelper.toJson(typeList);

        Logger.d(TAG, "functionTypeList queryUidListJson = " + typeListJson);

        Native.pwim_request_silence_list(instanceId, typeListJson, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "queryUserProhibitionInfoList onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult prohibitionInfoListResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<List<MXUserProhibitionInfo>>>() {
                        }
                );

                // This method checks the code itself instead of using CorePlatform.callBack. The
                // cast is needed because StandardBaseResult is used as a raw type here, so
                // getResult returns Object.
                if (prohibitionInfoListResult != null) {
                    if (prohibitionInfoListResult.getCode() == MXPlatform.MX_SUCCESS) {
                        CorePlatform.getInstance().onSuccess(callBack, (List<MXUserProhibitionInfo>) prohibitionInfoListResult.getResult());
                    } else {
                        CorePlatform.getInstance().onError(callBack,
                                prohibitionInfoListResult.getCode(), prohibitionInfoListResult.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(callBack, MXPlatform.MX_FAILED, "result is null");
                }
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void reportPushToken(int instanceId, int platform, int brand, String pushToken, MXCallBack callBack) {

        // The error message includes the rejected value, so a null token gives "deviceToken is
        // null" and an empty one gives "deviceToken is ".
        if (TextUtils.isEmpty(pushToken)) {
            CorePlatform.getInstance().onError(callBack,
                    MXPlatform.INVALID_PARAMS, "deviceToken is " + pushToken);
            return;
        }

        // Along with the caller's platform, brand and token, this sends the device OS version from
        // DeviceUtil and the NO_SAND_BOX flag.
        Native.pwim_request_register_deviceinfo(instanceId, platform, brand, pushToken,
                DeviceUtil.getSystemVersion(), NO_SAND_BOX, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "reportPushToken onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                // callBack is checked only after native has replied, so a null callback still
                // sends the registration; only the reply is dropped.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }

                StandardBaseResult deviceInfoResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult>() {
                        }
                );

                CorePlatform.getInstance().callBack(callBack, deviceInfoResult);
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void addToBlackList(
            int instanceId,
            String uid,
            String extInfo,
            Boolean blockSendMsg,
            Boolean blockInviteGroup,
            Boolean blockInviteSquad,
            MXCallBack callback
    ) {
        // uid and extInfo are not checked. Each Boolean is converted with a nested ternary
        // according to the tri-state rule above, so leaving an option null lets native tell "not
        // specified" apart from false.
        Native.pwim_request_add_to_blacklist(instanceId,
                uid,
                extInfo,
                blockSendMsg == null
                        ? IM_BOOL_DEFAULT
                        : blockSendMsg ? IM_BOOL_TRUE : IM_BOOL_FALSE,
                blockInviteGroup == null
                        ? IM_BOOL_DEFAULT
                        : blockInviteGroup ? IM_BOOL_TRUE : IM_BOOL_FALSE,
                blockInviteSquad == null
                        ? IM_BOOL_DEFAULT
                        : blockInviteSquad ? IM_BOOL_TRUE : IM_BOOL_FALSE,
                new MXResponseEvent() {
                    @Override
                    public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                        Logger.d(TAG, "addToBlackList onResponse"
                                + " request = " + request
                                + " code = " + code
                                + " result = " + result);
                        // As in reportPushToken, a null callback does not stop the native request;
                        // it only discards the reply.
                        if (callback == null) {
                            Logger.e(TAG, "callback is null");
                            return;
                        }
                        StandardBaseResult addToBlackResult = JsonHelper.fromJson(
                                result,
                                new TypeToken<StandardBaseResult>() {
                                }
                        );
                        CorePlatform.getInstance().callBack(callback, addToBlackResult);
                    }
                },
                MXCoreImpl.sContext
        );
    }

    @Override
    public void deleteFromBlackList(
            int instanceId,
            String uid,
            MXCallBack callback
    ) {
        // uid goes to native without an emptiness check; any rejection arrives in the parsed
        // result.
        Native.pwim_request_remove_from_blacklist(instanceId,
                uid,
                new MXResponseEvent() {
                    @Override
                    public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                        Logger.d(TAG, "deleteFromBlackList onResponse"
                                + " request = " + request
                                + " code = " + code
                                + " result = " + result);
                        // Checked after the request has completed, so removal from the blacklist
                        // happens even when no callback was given.
                        if (callback == null) {
                            Logger.e(TAG, "callback is null");
                            return;
                        }
                        StandardBaseResult deleteFromBlackResult = JsonHelper.fromJson(
                                result,
                                new TypeToken<StandardBaseResult>() {
                                }
                        );
                        CorePlatform.getInstance().callBack(callback, deleteFromBlackResult);
                    }
                },
                MXCoreImpl.sContext
        );
    }

    @Override
    public void getPushReceiveStatus(int instanceId, MXValueCallBack<Boolean> callBack) {
        // Here a null callback prevents the request, unlike in setPushReceiveStatus, which still
        // sends its request.
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        Native.pwim_request_getPushReceiveStatus(instanceId, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "getPushReceiveStatus onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                StandardBaseResult pushReceiveStatusResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult<IMPushReceiveStatusResult>>() {
                        }
                );

                // A successful reply with no result object is read as false (push off); the flag
                // comes from IMPushReceiveStatusResult.isNeedPush.
                if (pushReceiveStatusResult != null) {
                    if (pushReceiveStatusResult.getCode() == MXPlatform.MX_SUCCESS) {
                        if (pushReceiveStatusResult.getResult() != null) {
                            CorePlatform.getInstance().onSuccess(callBack,
                                    ((IMPushReceiveStatusResult) pushReceiveStatusResult.getResult()).isNeedPush());
                        } else {
                            CorePlatform.getInstance().onSuccess(callBack, false);
                        }
                    } else {
                        CorePlatform.getInstance().onError(callBack,
                                pushReceiveStatusResult.getCode(), pushReceiveStatusResult.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(callBack, MXPlatform.MX_FAILED, "result is null");
                }
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void setPushReceiveStatus(int instanceId, boolean needPush, MXCallBack callBack) {
        // needPush is a primitive boolean, so it is passed straight through without the tri-state
        // encoding used by addToBlackList.
        Native.pwim_request_setPushReceiveStatus(instanceId, needPush, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "setPushReceiveStatus onResponse "
                        + "instanceId = " + instanceId
                        + " request = " + request
                        + " code = " + code
                        + " result = " + result);

                // The setting has already been sent by the time this check runs; a null callback
                // only means the reply is not reported.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }

                StandardBaseResult pushSetStatusResult = JsonHelper.fromJson(
                        result,
                        new TypeToken<StandardBaseResult>() {
                        }
                );
                CorePlatform.getInstance().callBack(callBack, pushSetStatusResult);
            }
        }, MXCoreImpl.sContext);
    }


    /**
     * Proxy entry point: every MXAccountAPI call made through a proxy is logged with its arguments
     * before and after it runs. If the target throws, Method.invoke wraps the exception in
     * InvocationTargetException, which propagates, and the "out" line is not logged.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, args, "in");
        // The call goes to this object rather than to proxy; calling it on proxy would come back
        // into invoke again without end.
        Object retValue = method.invoke(this, args);
        Logger.printMethodInfo(TAG, method, args, "out");
        return retValue;
    }
}
