/*
 * VipSdkManager keeps one eagerly created, process-wide set of SDK state: the application context,
 * current role, account, server and device ids, session, mode, accepted message types, a per-role
 * VipService map and the last refresh time. Most methods are plain setters and getters over that
 * state. The methods that persist or look up data key everything by the current role's id, so
 * setContext and setRoleInfo or updateRoleInfo have to run before saveSession, loadSession,
 * isFirstLogin, markFirstLoginDone or getVipService. getPathConfig builds and creates its
 * directory tree on the first call and returns the cached result after that.
 */
package com.tortatix.vipimsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pwrd.framework.base.device.DeviceUtils;
import com.tortatix.vipimsdk.GameRoleInfo;
import com.tortatix.vipimsdk.MsgType;
import com.tortatix.vipimsdk.PathConfig;
import com.tortatix.vipimsdk.core.bean.VipService;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.util.ChatLogUtils;
import com.wellevia.chat.util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;

public final class VipSdkManager {
    /**
     * The constructor is private, so every caller reads and writes the state held by this one
     * instance.
     */
    public final static VipSdkManager instance = new VipSdkManager();
    private int mode;
    private Context context;

    private GameRoleInfo roleInfo;
    /**
     * Integer message type codes; every path that builds this set seeds it with RICH_TEXT and TEXT
     * first.
     */
    private HashSet<Integer> messageTypes = new HashSet<>();

    private String gameChannel;
    private String deviceId;
    private long timestamp;
    public String session;
    private String accountId;
    private PathConfig pathConfig;
    private String serverId;
    /**
     * Created when the class initialises and bound to the main looper, so anything posted through
     * getMainHandler runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by role id; getVipService reads the entry for the current roleInfo.
     */
    private HashMap<String, VipService> vipServices = new HashMap<>();
    /**
     * -1 means markRefreshTime has never been called, and isRefreshDue answers false until it has.
     */
    private long lastRefreshTime = -1;

    private VipSdkManager() {
        messageTypes.add(MsgType.RICH_TEXT.msgType);
        messageTypes.add(MsgType.TEXT.msgType);
    }

    public int getMode() {
        return mode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContext(Context context) {
        // Keeping the application context stops the singleton from holding an Activity; with no
        // application context the given one, possibly null, is stored as is.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    public void setRoleInfo(GameRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void saveSession(String session) {//保存session缓存
        // Nothing happens until a context is set; the session is stored in memory and in the
        // "ChatSdk" preferences under the current role id, and commit blocks until the write
        // finishes.
        if (context != null) {
            this.session = session;
            context.getSharedPreferences("ChatSdk", Context.MODE_PRIVATE)
                    .edit()
                    .putString(roleInfo.getRoleId(), session)
                    .commit();
            ChatLogUtils.debug("存储缓存的session:" + session);
        }
    }

    public void putVipService(String roleId, VipService vipService) {
        // A null service is logged and ignored, so any earlier entry for that role stays in place.
        if (vipService != null) {
            vipServices.put(roleId, vipService);
        } else {
            Logger.info("VipService %s", "设置的VipService 为空");
        }
    }

    public void setMessageTypes(MsgType... messageType) {
        // The set is replaced, not extended, so types from an earlier call are dropped; null
        // arguments are skipped and duplicates collapse, e.g. (X, null, X) leaves {RICH_TEXT,
        // TEXT, X}.
        messageTypes = new HashSet<>();
        messageTypes.add(MsgType.RICH_TEXT.msgType);
        messageTypes.add(MsgType.TEXT.msgType);
        for (int i = 0; i < messageType.length; i++) {
            if (messageType[i] != null) {
                messageTypes.add(messageType[i].msgType);
            }
        }
    }

    public boolean supportsMessageType(int type) {
        // Going through getMessageTypes rebuilds a null set with the two defaults before the
        // lookup.
        return getMessageTypes().contains(type);
    }

    public String getServerId() {
        return serverId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void updateRoleInfo(GameRoleInfo roleInfo) {
        if (roleInfo != null) {
            // Keeps a copy, whereas setRoleInfo keeps the caller's object; a null argument leaves
            // the current role unchanged.
            this.roleInfo = roleInfo.copy();
        }
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAppLabel() {
        try {
            if (context == null) {
                return "";
            }
            PackageManager pckMan = context.getPackageManager();

            PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource, and then getString throws; that
            // failure, like any other, is caught and returns "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setGameChannel(String gameChannel) {
        this.gameChannel = gameChannel;
    }

    public String loadSession() {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ChatSdk", Context.MODE_PRIVATE);
            if (roleInfo == null) {
                return "";
            }
            String cachedSession = prefs.getString(roleInfo.getRoleId(), "");
            // The field changes only for a non-empty cached value, so an empty lookup keeps any
            // session already held in memory.
            if (!TextUtils.isEmpty(cachedSession)) {
                session = cachedSession;
            }
            ChatLogUtils.debug("获取到缓存的session数据:" + cachedSession);
            return cachedSession;
        }
        return "";
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Context getContext() {
        return context;
    }

    public void recordTimestamp(String type) {
        timestamp = System.currentTimeMillis();
    }

    public String getRegion() {
        return "CN";
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getGameChannel() {
        return gameChannel;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getDeviceType() {
        return "2";
    }

    public PathConfig getPathConfig() {
        if (pathConfig == null) {
            // Needs a context and external storage on the first call; the database directory goes
            // under the files dir and everything else under the cache dir, e.g. cache base /c
            // gives /c/im/cache and /c/cosDir/image.
            String baseFilePath = context.getExternalFilesDir(null).getAbsolutePath();
            String baseCachePath = context.getExternalCacheDir().getAbsolutePath();
            String cacheDir = baseCachePath + "/im/cache";
            String logPath = baseCachePath + "/im/log";
            String dbPath = baseFilePath + "/im/db";
            String cosPath = baseCachePath + "/cosDir";
            String cosImagePath = cosPath + "/image";
            String cosAudioPath = cosPath + "/audio";
            String cosVideoPath = cosPath + "/video";
            String cosFilePath = cosPath + "/file";
            FileUtil.createPath(cacheDir);
            FileUtil.createPath(logPath);
            FileUtil.createPath(dbPath);
            FileUtil.createPath(cosPath);
            FileUtil.createPath(cosImagePath);
            FileUtil.createPath(cosAudioPath);
            FileUtil.createPath(cosVideoPath);
            FileUtil.createPath(cosFilePath);
            pathConfig = new PathConfig(cacheDir, logPath, dbPath, cosPath, cosImagePath, cosAudioPath, cosVideoPath, cosFilePath);
        }
        return pathConfig;
    }

    public String getAppType() {
        return "1";
    }

    public HashSet<Integer> getMessageTypes() {
        if (messageTypes == null) {
            messageTypes = new HashSet<>();
            messageTypes.add(MsgType.RICH_TEXT.msgType);
            messageTypes.add(MsgType.TEXT.msgType);
        }
        return messageTypes;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceUuid() {
        try {
            return DeviceUtils.getDeviceUUID(context);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDfgaUdid() {
        try {
            return DeviceUtils.getDfgaUdid(context);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public VipService getVipService() {
        // Returns null in two cases: no role is set, or no service is stored for its id. Both are
        // logged.
        if (roleInfo == null) {
            Logger.info("GameUserInfo 为空 导致无法获取VipService");
            return null;
        }
        VipService vipService = vipServices.get(roleInfo.getRoleId());
        if (vipService == null) {
            Logger.info("从缓存中无法获取到VipService");
        }
        return vipService;
    }

    public boolean isRefreshDue() {
        if (lastRefreshTime == -1) {
            return false;
        }

        // Due only after a recorded refresh and strictly more than 5000 ms later; exactly 5000 ms
        // is not yet due.
        return (System.currentTimeMillis() - lastRefreshTime) > 5000;
    }

    public boolean isFirstLogin() {
        if (context == null) {
            return false;
        }
        // A per-role flag in the "kefu" preferences that reads true until markFirstLoginDone
        // writes false for the same role id.
        return context.getSharedPreferences("kefu", Context.MODE_PRIVATE).getBoolean("isFirst" + roleInfo.getRoleId(), true);
    }

    public void markFirstLoginDone() {
        if (context == null) {
            return;
        }
        context
                .getSharedPreferences("kefu", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst" + roleInfo.getRoleId(), false).commit();
    }

    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

}
