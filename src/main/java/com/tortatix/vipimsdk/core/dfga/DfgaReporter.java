/*
 * Turns SDK outcomes into upload events: start, token, IM and manager login, account query,
 * opening a chat, sending a message, and logout. Each report method returns without doing anything
 * when its context, or the service or message it reads, is null. Otherwise it fills string
 * parameters, always a "version" of "1.6.9" and usually a "result" of "success" or "fail" plus an
 * "error". initDfga configures the upload library with the same task id 9 that uploadEvent sends
 * under. Exceptions and missing library classes are printed and swallowed here rather than passed
 * back to callers.
 */
package com.tortatix.vipimsdk.core.dfga;

import android.content.Context;

import com.sdk.mxsdk.bean.MXMessage;
import com.tortatix.vipimsdk.core.bean.VipService;
import com.tortatix.vipimsdk.core.VipSdkManager;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.util.GsonUtil;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each report builds a flat string map and passes it to uploadEvent, which adds the deviceId and
 * sends it under task id 9.
 */
public class DfgaReporter {
    /**
     * Shared pattern for the "time" field in reportSendMessage: local time with a 24-hour clock,
     * with a dash between date and time.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * HashMap accepts a null error, so a null is stored as the value and sent as is.
     */
    public static void reportQueryAccountFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "QueryVipAccountInfo", params);
    }

    /**
     * Success and failure share the event name "LoginVipImSDK" (see reportLoginImFail), told apart
     * only by "result"; the same holds for QueryVipAccountInfo and LoginVipTokenSDK.
     */
    public static void reportLoginImSuccess(Context ctx) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "success");
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LoginVipImSDK", params);
    }

    public static void reportOpenChatFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "OpenVipChatFail", params);
    }

    public static void reportLogoutFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LogoutFailVipSDK", params);
    }

    public static void reportLoginManagerSuccess(Context ctx) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "success");
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LoginVipManagerSDK", params);
    }

    public static void reportSendMessageFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "SendVipMessageFail", params);
    }

    public static void reportLoginTokenFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LoginVipTokenSDK", params);
    }

    /**
     * The only report with no "result" key, just the version.
     */
    public static void reportStartSdk(Context ctx) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.6.9");
        uploadEvent(ctx, "StartVipSDK", params);
    }

    public static void reportOpenChatSuccess(Context ctx, VipService vipService, boolean managerOnline) {
        if (ctx == null || vipService == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "success");
        params.put("version", "1.6.9");
        params.put("roleImId", vipService.getRoleImId());
        params.put("gsImId", vipService.getGsImId());
        // The boolean is sent as "1" for online and "0" otherwise.
        params.put("managerOnlineStatus", managerOnline ? "1" : "0");
        uploadEvent(ctx, "OpenVipChatSuccess", params);
    }

    public static void reportLoginTokenSuccess(Context ctx) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "success");
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LoginVipTokenSDK", params);
    }

    public static void reportSendMessage(Context ctx, MXMessage message, String result, VipService
            vipService) {
        if (ctx == null || message == null || vipService == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("messageType", String.valueOf(message.getMsgType()));
        // The caller's result string is sent under the "messageId" key; messageType is the
        // message's numeric type as text.
        params.put("messageId", result);
        params.put("roleImId", vipService.getRoleImId());
        params.put("gsImId", vipService.getGsImId());
        params.put("time", dateFormat.format(new Date()));
        params.put("version", "1.6.9");
        uploadEvent(ctx, "SendVipMessage", params);
    }

    public static void reportQueryAccountInfo(Context ctx, VipService vipService, boolean managerOnline) {
        if (ctx == null || vipService == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.6.9");
        params.put("result", "success");
        params.put("roleImId", vipService.getRoleImId());
        params.put("serverId", vipService.getServerId());
        // The numeric service level is converted to text, because every parameter value is a
        // String.
        params.put("serviceLevel", String.valueOf(vipService.getRoleServiceLevel()));
        params.put("gsImId", vipService.getGsImId());
        params.put("managerOnlineStatus", managerOnline ? "1" : "0");
        uploadEvent(ctx, "QueryVipAccountInfo", params);
    }

    public static void reportLogoutSuccess(Context ctx) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "success");
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LogoutSuccessVipSDK", params);
    }

    public static void reportLoginImFail(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("error", error);
        params.put("version", "1.6.9");
        uploadEvent(ctx, "LoginVipImSDK", params);
    }

    public static void uploadEvent(Context context, String event, Map<String, String> params) {
        try {
            // Adds "deviceId" to the caller's map, replacing any earlier value; getDeviceUuid
            // yields "" when the device id cannot be read.
            params.put("deviceId", VipSdkManager.instance.getDeviceUuid());
            DfgaPlatform.getInstance().uploadEvent(context, 9, event, params);
            // Logs only after the upload call returns without throwing.
            Logger.debug("event : " + event + " params : " + GsonUtil.toJson(params));
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void initDfga(Context context) {
        try {
            // The task id 9 here matches the one uploadEvent passes with every event.
            DfgaPlatform.getInstance().initAppInfo(context, new DfgaConfig.Builder()
                    .setTaskId(9)
                    .setAppId(10005)
                    .build());
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
}
