/*
 * Process-wide singleton that keeps chat configuration and session state in plain fields. init
 * stores the app settings, setLogin and setRoleInfo store the player, and setMxSdk and
 * setChatListener store the IM client and listener. Each getter returns null until its setter has
 * run. No field is synchronized or volatile, so a write made on one thread is not guaranteed to be
 * seen on another.
 */
package com.wellevia.chat.core;

import android.content.Context;

import com.sdk.mxsdk.MXSdk;
import com.wellevia.chat.ReginCode;
import com.wellevia.chat.WMChatListener;
import com.wellevia.chat.bean.LoginRoleInfo;

/**
 * The chat SDK's state: what init was given (context, app id, key, region) and the logged-in
 * player (user id, role, chat token, IM client).
 */
public class ChatManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChatManager INSTANCE = new ChatManager();

    private Context context;
    private String oneAppId;
    private String appKey;
    private ReginCode region;
    private String userId;
    private LoginRoleInfo roleInfo;
    private String token;
    private MXSdk mxSdk;
    private WMChatListener chatListener;

    /**
     * Private, so INSTANCE is the only object that can exist.
     */
    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Can be called again; each call overwrites all four values and leaves the login, role, client
     * and listener untouched.
     */
    public void init(Context context, String oneAppId, String appKey, ReginCode region) {
        this.context = context;
        this.oneAppId = oneAppId;
        this.appKey = appKey;
        this.region = region;
    }

    public Context getContext() {
        return context;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public LoginRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(LoginRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getToken() {
        return token;
    }

    /** The player the chat server gave a token for. */
    public void setLogin(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public MXSdk getMxSdk() {
        return mxSdk;
    }

    public void setMxSdk(MXSdk mxSdk) {
        this.mxSdk = mxSdk;
    }

    public WMChatListener getChatListener() {
        return chatListener;
    }

    public void setChatListener(WMChatListener chatListener) {
        this.chatListener = chatListener;
    }
}
