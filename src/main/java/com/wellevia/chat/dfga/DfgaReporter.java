/*
 * Builds analytics events for chat session milestones and sends them through DfgaPlatform.
 * initDfga configures the platform from the app id held by ChatManager. Each report method fills a
 * string map, mostly with user id, role id and a fixed version string, and hands it to trackEvent.
 * trackEvent uploads the event only while ChatManager holds a context. Platform failures,
 * including the SDK classes being absent at run time, are caught and printed instead of thrown.
 */
package com.wellevia.chat.dfga;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.chat.core.ChatManager;
import com.wellevia.chat.util.ChatLogUtils;
import com.wellevia.chat.util.GsonUtil;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DfgaReporter {
    public static void reportGetTokenSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        // The version sent is a literal written into each report method, not read from the build,
        // so every copy must be edited together.
        map.put("versionCode", "1.6.9");
        trackEvent("getTokenSuccess", map);
    }

    public static void initDfga(Context context) {
        // With no app id the platform is left unconfigured and only a log line records it, yet
        // later trackEvent calls still attempt uploads.
        if (TextUtils.isEmpty(ChatManager.getInstance().getOneAppId())) {
            ChatLogUtils.info("打点初始化失败,oneappid 为空");
        } else {
            try {
                // The id must be a decimal integer string such as "1024"; a value such as "abc"
                // throws NumberFormatException, which the catch below logs.
                int oneAppId = Integer.parseInt(ChatManager.getInstance().getOneAppId());
                DfgaConfig config = new DfgaConfig.Builder().
                        setTaskId(3).
                        setAppId(oneAppId).
                        build();
                DfgaPlatform.getInstance().initAppInfo(context, config);
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                ChatLogUtils.info("打点初始化失败,oneappid 转int 失败");
            }


        }
    }

    //频道掉线
    public static void reportChannelOutOfLineQuit(String channelId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        map.put("versionCode", "1.6.9");
        map.put("channelId", channelId);
        trackEvent("channelOutOfLineQuit", map);
    }

    public static void trackEvent(String event, Map<String, String> map) {
        try {
            // Without a context no upload is attempted and the event is dropped without any log
            // line.
            if (ChatManager.getInstance().getContext() != null) {
                // The task id 3 passed here matches the one given to DfgaConfig in initDfga.
                DfgaPlatform.getInstance().uploadEvent(ChatManager.getInstance().getContext(),
                        3,
                        event,
                        map);
                ChatLogUtils.debug("打点---> event : " + event + " params : " + GsonUtil.toJson(map));
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }


    //聊天重加入成功
    public static void reportChannelRejoinSuccess(List<String> channelIds) {
        // The list is sent as one JSON array string because the map only holds strings; channels
        // c1 and c2 give the value ["c1","c2"].
        JSONArray array = new JSONArray(channelIds);
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        map.put("versionCode", "1.6.9");
        map.put("channelId", array.toString());
        trackEvent("channelRejoinSuccess", map);

    }

    //获取chat token失败
    public static void reportGetTokenFailed() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        map.put("versionCode", "1.6.9");
        trackEvent("getTokenField", map);
    }


    /**
     * The init and login-begin events carry only the version, without user or role id.
     */
    public static void reportInitSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", "1.6.9");
        trackEvent("initSuccess", map);
    }

    //开始登陆Chat
    public static void reportLoginBegin() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", "1.6.9");
        trackEvent("loginBegin", map);
    }

    //登陆失败
    public static void reportLoginImFailed() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        map.put("versionCode", "1.6.9");
        trackEvent("loginImFailed", map);
    }

    //登陆Chat成功
    public static void reportLoginImSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ChatManager.getInstance().getUserId());
        map.put("roleId", ChatManager.getInstance().getRoleInfo().getRoleId());
        map.put("versionCode", "1.6.9");
        trackEvent("loginImSuccess", map);
    }
}
