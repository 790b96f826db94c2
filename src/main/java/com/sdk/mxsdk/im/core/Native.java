/*
 * Binds Java to the native IM library through JNI: every method except LoadLibs is a static native
 * declaration whose body lives in the library that the static initializer loads. Loading happens
 * when the class is first initialized, so callers do not have to call LoadLibs before a native
 * call. Almost every call after pwim_create_client takes an int client id first. One-shot requests
 * take an MXResponseEvent plus a trailing Object, set_ methods register long-lived event objects
 * that have matching clear_ methods, and the message-send methods return an MXMessageResult
 * instead of an int.
 */
package com.sdk.mxsdk.im.core;

/**
 * Holds no instance state: every field and method is static, so the class is used only through its
 * static members.
 */
public class Native {

    /**
     * Records whether mxcore_javasupport has been loaded through LoadLibs, so repeated calls skip
     * System.loadLibrary; it becomes true only after the load returns without throwing.
     */
    private static boolean inited = false;
    private static final String TAG = "PWIM";

    /**
     * Loads the native library at most once and returns the flag. On any normal return the result
     * is true, because either the flag was already set or it was set right after a successful
     * load.
     */
    public static boolean LoadLibs() {
        if (!inited) {
            // The name carries no lib prefix or file extension; the JVM maps it to the platform
            // file name, for example libmxcore_javasupport.so on Linux and Android, and searches
            // the library path for it.
            System.loadLibrary("mxcore_javasupport");
            // Set only after loadLibrary returns, so a load that throws leaves the flag false and
            // lets the error propagate to the caller.
            inited = true;
        }
        return inited;
    }

    static {
        // Runs once when the class is initialized, which the JVM does before the first static
        // method here is invoked, so the library is bound before any native method below runs;
        // without it those calls would throw UnsatisfiedLinkError. If the load throws here, the
        // class fails to initialize and none of its methods can be used.
        LoadLibs();
    }

    //version
    static public native String pwim_version();

    // jni init sdk
    static public native int pwim_init_sdk(String appKey, int domain, String authCode,
                                           String deviceId, String OS, int platform, String downUrl,
                                           String extra,
                                           int viewDomain, MXImSDKEvent imsdkEvent, Object userData);

    /**
     * Takes no client id, unlike the per-client pwim_uninit and pwim_destroy_client below.
     */
    static public native int pwim_uninit_sdk();

    //jni server
    static public native int pwim_create_client(int appId, String uid, String token);

    /**
     * Takes the client id first like the calls below, together with two boolean reconnection
     * settings, and hands the MXImEvent and the userData object to the native side in one call.
     */
    static public native int pwim_init(int nClientId, boolean autoReconnCfg, boolean reconnectCfg,
                                     MXImEvent imEvent, Object userData);

    /**
     * Per-client counterpart of pwim_init; pwim_destroy_client is a separate call with the same
     * single argument.
     */
    static public native int pwim_uninit(int nClientId);

    static public native int pwim_destroy_client(int nClientId);

    /**
     * The userData object travels into the native call together with the MXMessageEvent listener.
     */
    static public native int pwim_set_message_listener(int nClientId,
                                                     MXMessageEvent imEvent, Object userData);

    /**
     * 设置审核结果监听
     */
    static public native int pwim_set_audit_result_listener(int nClientId,
                                                     MXAuditEvent imEvent, Object userData);

    /**
     * Takes only the client id, removing what pwim_set_audit_result_listener registered for it.
     */
    static public native int pwim_clear_audit_result_listener(int nClientId);

    /**
     * 撤回接口
     * @param nClientId
     * @param messageId
     * @return succeed
     */
    static public native int pwim_check_message_can_unsend(int nClientId, String messageId);

    /**
     * 撤回接口
     * @param nClientId
     * @param messageId
     * @return the result of request
     */
    static public native int pwim_request_unsend_message(int nClientId, long messageId,
                                                      MXResponseEvent event, Object userData);
    /**
     * Matching removal for pwim_set_message_listener; it takes only the client id.
     */
    static public native int pwim_clear_message_listener(int nClientId);

    /**
     * Session events use the MXSessionEvent type, which the group and channel event listeners
     * below also take.
     */
    static public native int pwim_set_session_listener(int nClientId,
                                                     MXSessionEvent imEvent, Object userData);

    static public native int pwim_clear_session_listener(int nClientId);

    /**
     * Identifies the message by a String id and returns an MXMessageResult directly rather than an
     * int with a later callback.
     */
    static public native MXMessageResult pwim_resend_message(int nClientId, String msgId);

    /**
     * The send time and the options are both longs, and the extra text comes with a separate int
     * length argument. Unlike the group send, it takes a msgFormat int rather than a receipt flag.
     */
    static public native MXMessageResult pwim_send_message(int nClientId, String sessionId,
                                                              int msgFormat, String content, int extra_length, String extra, String clientMsgId, long sendTime, long options);

    /**
     * Takes only the format, content and extra fields, with no client message id, send time or
     * options arguments.
     */
    static public native MXMessageResult pwim_send_local_message(int nClientId, String sessionId,
                                                                int msgFormat, String content, int extra_length, String extra);

    /**
     * Group form of pwim_send_message: it adds a receipt flag, a type int and atids as one String,
     * and has no msgFormat.
     */
    static public native MXMessageResult pwim_send_group_message(int nClientId, String sessionId,
                                                        boolean receipt, String content, int extra_length, String extra, int type, String clientMsgId, String atids, long sendTime, long options);

    /**
     * Same parameter list as pwim_send_local_message, with the group session id in sessionId.
     */
    static public native MXMessageResult pwim_send_group_local_message(int nClientId, String sessionId,
                                                         int msgFormat, String content, int extra_length, String extra);


    /*
    *get init status for cpp api
    *return 0 is unconnect, 1 is already connect.
     */
    static public native int pwim_getLoginStatus(int nClientId);

    /**
     * Takes an address String and returns its int directly, with no MXResponseEvent, unlike
     * pwim_request_login, which takes a token and a callback.
     */
    static public native int pwim_login(int nClientId, String address);

    static public native int pwim_logout(int nClientId);

    /**
     * Platform, brand and sandBox are ints. The trailing Object is named opaque here, while other
     * requests call it userData; it sits in the same last position either way.
     */
    static public native int pwim_request_register_deviceinfo(int nClientId, int platform, int brand, String deviceToken, String systemVersion, int sandBox, MXResponseEvent event, Object opaque);

    static public native int pwim_request_login(int nClientId, String token,
                                              MXResponseEvent event, Object userData);

    static public native int pwim_request_logout(int nClientId,
                                               MXResponseEvent event, Object userData);

    /**
     * Takes a single address; pwim_request_userinfolist below takes its addresses packed into one
     * String rather than an array.
     */
    static public native int pwim_request_userinfo(int nClientId, String address,
                                                 MXResponseEvent event, Object userData);

    static public native int pwim_request_userinfolist(int nClientId, String addresslist,
                                                     MXResponseEvent event, Object userData);

    /**
     * Takes one address String and an MXResponseEvent, like pwim_request_userinfo.
     */
    static public native int pwim_request_userState(int nClientId, String address,
                                                 MXResponseEvent event, Object userData);


    /**
     * Same parameter list as pwim_request_userState; the list travels as a single String named
     * address.
     */
    static public native int pwim_request_userListState(int nClientId, String address,
                                                     MXResponseEvent event, Object userData);


    /**
     * The session is named by an id String plus a type int, and onlyRequestSelf is passed straight
     * through as a boolean.
     */
    static public native int pwim_request_sessionInfo(int nClientId, String id, int type, boolean onlyRequestSelf,
                                                            MXResponseEvent event, Object userData);

    /**
     * The draft text goes with the session id and its chatType int; the result comes back through
     * the MXResponseEvent.
     */
    static public native int pwim_request_save_draft(int nClientId, String sessionId, int chatType, String text,
                                                            MXResponseEvent event, Object userData);

    /**
     * Deleting a local message reports through an MXResponseEvent rather than through its return
     * value.
     */
    static public native int pwim_delete_local_message(int nClientId, String messageId,
                                                     MXResponseEvent event, Object userData);

    /**
     * Takes an MXSyncHistoryMessageProgress object in addition to the MXResponseEvent, and
     * is_reset is passed as is.
     */
    static public native int pwim_request_sync_all_messages(int nClientId, boolean is_reset,
                                                          MXResponseEvent event, MXSyncHistoryMessageProgress progress, Object userData);

    /**
     * Pages the group list by an int offset and an int count.
     */
    static public native int pwim_request_groupList(int nClientId, int offset, int count,
                                                  MXResponseEvent event, Object userData);

    static public native int pwim_request_groupinfos(int nClientId, String groupId,
                                                   MXResponseEvent event, Object userData);

    /**
     * Pages members by a long startId and an int count rather than an offset, and filters by an
     * int roleType.
     */
    static public native int pwim_request_groupmembers(int nClientId,
                                                     String groupId, long startId, int count, int roleType, MXResponseEvent event,
                                                     Object userData);

    /**
     * Same startId and count paging as pwim_request_groupmembers, without the roleType filter.
     */
    static public native int pwim_request_groupOnlineMembers(int nClientId,
                                                           String groupId, long startId, int count,
                                                           MXResponseEvent event, Object userData);

    /**
     * Takes only the group id, spelled groupid here, and the callback pair.
     */
    static public native int pwim_request_group_online_member_count(int nClientId, String groupid,
                                                                  MXResponseEvent event,
                                                                  Object userData);

    /**
     * Names a single member by groupId and userId.
     */
    static public native int pwim_request_groupmember_info(int nClientId, String groupId,
                                                         String userId, MXResponseEvent event, Object userData);


    /**
     * Passes both a nickname and a pattern String, with the same startId and count paging as
     * pwim_request_groupmembers.
     */
    static public native int pwim_request_groupmember_byNickname(int nClientId,
                                                               String groupId, String nickname, String pattern, long startId,
                                                               int count, MXResponseEvent event, Object userData);


    /**
     * Each clear_ call in this block takes only the client id and pairs with the set_ call of the
     * same name right after it.
     */
    static public native int pwim_clear_group_message_listener(int nClientId);

    static public native int pwim_set_group_message_listener(int nClientId,
                                                           MXGroupMessageEvent event, Object userData);

    static public native int pwim_clear_group_message_list_listener(int nClientId);

    /**
     * The group message-list listener and the single message-list listener both take an
     * MXMessageListEvent.
     */
    static public native int pwim_set_group_message_list_listener(int nClientId, MXMessageListEvent event,
                                                                  Object opaque);

    static public native int pwim_clear_group_event_listener(int nClientId);

    /**
     * Group events reuse MXSessionEvent, the type that pwim_set_session_listener and
     * pwim_channel_set_event_listener also take.
     */
    static public native int pwim_set_group_event_listener(int nClientId, MXSessionEvent event,
                                                         Object opaque);

    static public native int pwim_clear_group_announcement_listener(int nClientId);

    static public native int pwim_set_group_announcement_listener(int nClientId, MXGroupAnnouncementEvent event,
                                                                  Object opaque);

    static public native int pwim_clear_single_message_list_listener(int nClientId);

    static public native int pwim_set_single_message_list_listener(int nClientId, MXMessageListEvent event,
                                                                  Object opaque);


    /**
     * The name spells envet, and the clear call below uses the same spelling. A native method name
     * is part of its JNI binding, so renaming either one would leave it without a native symbol.
     */
    static public native int pwim_set_sync_unread_and_history_envet_listener(int nClientId, MXSyncUnreadAndHistoryMessageEvent event,
                                                                  Object opaque);

    static public native int pwim_clear_sync_unread_and_history_envet_listener(int nClientId);

    /**
     * Takes only the session id and the callback pair, with no count or cursor.
     */
    static public native int pwim_request_get_local_messages(int nClientId,
                                                           String sessionId, MXResponseEvent event, Object opaque);

    /**
     * One call carries both a single sessionId and a sessionIds String, a time window as two
     * longs, a keyword and a type int.
     */
    static public native int pwim_request_search_local_message(int nClientId,
                                                                    String sessionId, int chatType, String messageId, int count, String keyword, String sessionIds,
                                                                    long startTime, long endTime, String extra, int type, MXResponseEvent event, Object opaque);

    /**
     * Takes the anchor messageId before the count.
     */
    static public native int pwim_request_sync_message(int nClientId,
                                                             String sessionId, String messageId, int count, MXResponseEvent event, Object opaque);

    /**
     * Takes the chatType and a count but no anchor message id.
     */
    static public native int pwim_request_history_message(int nClientId,
                                                        String sessionId, int chatType, int count, MXResponseEvent event, Object opaque);
    /**
     * The forward and reverse local reads share one parameter list, with the itername String
     * followed by a count; they differ only in their native entry point.
     */
    static public native int pwim_request_local_message(int nClientId, String sessionId, int chatType, String itername, int count, MXResponseEvent event, Object opaque);

    static public native int pwim_request_local_message_reverse(int nClientId, String sessionId, int chatType, String itername, int count, MXResponseEvent event, Object opaque);

    /**
     * Sends a signaling body and an extra String to a session and answers through the
     * MXResponseEvent.
     */
    static public native int pwim_request_send_signaling(int nClientId, String sessionId, String body, String extra, MXResponseEvent event, Object opaque);

    /**
     * Pages sessions by a long time value and an int count; needFullData and needNoticeMessage are
     * passed as is.
     */
    static public native int pwim_request_sessionList(int nClientId, long time, boolean needFullData, boolean needNoticeMessage, int count, MXResponseEvent event, Object userData);

    /**
     * Takes a count, a sessionType int and an includeSilent flag, with no time anchor.
     */
    static public native int pwim_request_allSessionList(int nClientId,
                                                             int count, int sessionType, boolean includeSilent, MXResponseEvent event, Object userData);

    /**
     * Top and DND setters share one shape: the session id, its type int and a boolean status.
     */
    static public native int pwim_request_setSessionTop(int nClientId, String id, int type, boolean status, MXResponseEvent event, Object userData);

    /**
     * Takes no session id, only the client id and the callback pair.
     */
    static public native int pwim_request_unread_count(int nClientId, MXResponseEvent event, Object userData);

    static public native int pwim_request_setSessionDND(int nClientId, String id, int type, boolean status, MXResponseEvent event, Object userData);

    /**
     * Clearing messages names the session by id and type; deleteSession below adds a deleteMessage
     * flag.
     */
    static public native int pwim_request_clearSessionMessages(int nClientId, String id, int type, MXResponseEvent event, Object userData);

    static public native int pwim_request_deleteSession(int nClientId, String id, int type, boolean deleteMessage, MXResponseEvent event, Object userData);

    /**
     * The String argument is named silence, as in pwim_request_setSessionExt and
     * pwim_notice_setSessionAppExt, all three of which pass it as is.
     */
    static public native int pwim_request_setSessionAppExt(int nClientId, String id, int type, String silence,
                                                         MXResponseEvent event, Object userData);

    static public native int pwim_request_setSessionExt(int nClientId, String id, int type, String silence,
                                                        MXResponseEvent event, Object userData);

    /**
     * Attaches a localExt String to one message by its String id.
     */
    static public native int pwim_request_set_message_info(int nClientId, String messageId, String localExt, MXResponseEvent event, Object userData);

    /**
     * Takes the sessions as one sessionIds String.
     */
    static public native int pwim_request_silence_list(int nClientId, String sessionIds, MXResponseEvent event, Object userData);

    static public native int pwim_request_getPushReceiveStatus(int nClientId, MXResponseEvent event, Object userData);

    /**
     * The getter takes no argument besides the callback pair, and the setter adds a single
     * boolean.
     */
    static public native int pwim_request_setPushReceiveStatus(int nClientId, boolean status, MXResponseEvent event, Object opaque);

    /**
     * Takes a type int with the id; the notice variant below takes only the id.
     */
    static public native int pwim_set_hasread(int nClientId, String id, int type, MXResponseEvent event, Object userData);

    static public native int pwim_notice_request_set_hasread(int nClientId, String id, MXResponseEvent event, Object userData);

    /**
     * Takes the message id as a long, while most message calls here take it as a String.
     */
    static public native int pwim_request_sound_message_to_text(int nClientId, long messageId,
                                                              MXResponseEvent event,
                                                              Object userData);

    /**
     * Marks all as read with no session argument; the notice variant below has the same shape.
     */
    static public native int pwim_set_all_hasread(int nClientId, MXResponseEvent event, Object userData);

    static public native int pwim_notice_request_set_all_hasread(int nClientId, MXResponseEvent event, Object userData);

    /**
     * Takes the group id and a long message id, unlike pwim_check_message_can_unsend, which takes
     * its id as a String.
     */
    static public native int pwim_request_unsend_group_message_by_ownerOrAdmin(int nClientId, String groupId, long messageId,
                                                             MXResponseEvent event, Object userData);

    /**
     * Creates a session from the group id, a type int, isPublic and isTmp flags, a name and a url
     * in one call.
     */
    static public native int pwim_request_createSession(int nClientId, String groupId, int type, boolean isPublic, boolean isTmp, String name, String url, MXResponseEvent event, Object userData);

    /////////////////////////黑名单
    /**
     * 黑名单列表获取
     */
    static public native int pwim_request_blacklist(int nClientId, int offset, int count, MXResponseEvent event, Object opaque);
    /**
     * 添加到黑名单
     */
    static public native int pwim_request_add_to_blacklist(int nClientId, String uid,
                                                           String extInfo,
                                                           int blockSendMsg, int blockInviteGroup,
                                                           int blockInviteSquad,
                                                           MXResponseEvent event, Object opaque);
    /**
     * 从黑名单删除
     */
    static public native int pwim_request_remove_from_blacklist(int nClientId, String sessionIds, MXResponseEvent event, Object opaque);

    /**
     * 搜索
     */
    static public native int pwim_request_search_session_by_message(int nClientId, String sessionId, int contentType, String keyword, long startTime, long endTime, int offset, int count,
                                                                    MXResponseEvent event, Object opaque);


    /**
     * 群组搜索
     * @param nClientId
     * @param text
     * @param nameOnly
     * @param ignoreDiscover
     * @param offset
     * @param count
     * @param event
     * @param opaque
     * @return
     */
    static public native int pwim_request_search_groupinfo(int nClientId, String text,
                                                           boolean nameOnly,
                                                           boolean ignoreDiscover, int offset, int count,
                                                           MXResponseEvent event, Object opaque);

    /**
     * Same as pwim_request_search_groupinfo plus a memberOnly flag before the paging arguments.
     */
    static public native int pwim_request_search_groupinfo_by_member(int nClientId, String text,
                                                                     boolean nameOnly,
                                                                     boolean ignoreDiscover,
                                                                     boolean memberOnly,
                                                                     int offset, int count,
                                                                     MXResponseEvent event, Object opaque);

    /**
     * Here offset is a long, while pwim_request_search_groupinfo takes an int offset.
     */
    static public native int pwim_request_search_groupmember(int nClientId, String groupId, String text,
                                                               boolean nameOnly,
                                                     boolean ignoreOnline, boolean ignoreOffline, long offset, int count,
                                                     MXResponseEvent event, Object opaque);

    /////////////////////////////////////群组相关end

    static public native int pwim_request_cloudfile(int nClientId, String cloudUUID,  int cloudType, int mediaQualityType, String filepath, String downloadPath,
                                                  MXResponseEvent intentResponseEvent, MXHttpProgress intentProgress, Object opaque);

    /**
     * Repeats the five identifying arguments of pwim_request_cloudfile without its
     * MXResponseEvent, MXHttpProgress and opaque arguments.
     */
    static public native int pwim_cancel_download(int nClientId, String cloudUUID, int cloudType, int mediaQualityType, String filepath, String downloadPath);


    /**
     * Pages notice sessions by an int offset and an int count.
     */
    static public native int pwim_notice_request_sessionlist(int nClientId, int offset, int count,
                                                       MXResponseEvent event, Object userData);


    /**
     * Notice sessions and notice messages each have a set and a clear pair, taking
     * MXNoticeSessionEvent and MXNoticeMessageEvent respectively.
     */
    static public native int pwim_notice_set_notice_event_listener(int nClientId, MXNoticeSessionEvent event, Object opaque);
    static public native int pwim_notice_clear_notice_event_listener(int nClientId);
    static public native int pwim_notice_set_notice_listener(int nClientId, MXNoticeMessageEvent event, Object opaque);
    static public native int pwim_notice_clear_notice_listener(int nClientId);

    /**
     * Takes no session argument, only the client id and the callback pair.
     */
    static public native int pwim_notice_request_totalunread(int nClientId, MXResponseEvent event,
                                                        Object userData);

    static public native int pwim_notice_request_session(int nClientId, String session_id,
                                                   MXResponseEvent event, Object userData);


    /**
     * Forward and reverse notice reads share one parameter list: a session id, an itername String
     * and a count.
     */
    static public native int pwim_notice_request_local_notice(int nClientId, String session_id, String itername, int count,
                                                  MXResponseEvent event, Object userData);

    static public native int pwim_notice_request_local_notice_reverse(int nClientId, String session_id, String itername, int count,
                                                                   MXResponseEvent event, Object userData);

    /**
     * The int arguments are named integer and value; sessionIds, messageIds and senders each
     * travel as one String.
     */
    static public native int pwim_notice_request_search_local_notice(int nClientId, String sessionIds, String messageIds, int integer,String pattern,long startTime, long endTime, String senders, int value,
                                                  MXResponseEvent event, Object userData);

    /**
     * The notice session setters take only an id, with no type int, unlike their pwim_request_
     * counterparts.
     */
    static public native int pwim_notice_deleteSession(int nClientId, String id,
                                                           MXResponseEvent event, Object userData);


    static public native int pwim_notice_setSessionAppExt(int nClientId, String id, String silence,
                                                         MXResponseEvent event, Object userData);

    static public native int pwim_notice_setSessionDND(int nClientId, String id, boolean status,
                                                      MXResponseEvent event, Object userData);

    static public native int pwim_notice_setSessionTop(int nClientId, String id, boolean status,
                                                      MXResponseEvent event, Object userData);


    /**
     * Deletes one local notice by its String message id.
     */
    static public native int pwim_notice_request_delete_local_notice(int nClientId,
                                                                       String messageId,
                                                            MXResponseEvent event, Object userData);

    /**
     * Same parameter list as pwim_request_search_session_by_message, reached through the notice
     * entry point.
     */
    static public native int pwim_notice_request_search_session_by_message(int nClientId, String sessionId, int contentType, String keyword, long startTime, long endTime,
                                                               int offset, int count,
                                                            MXResponseEvent event, Object opaque);

    /**
     * Clears a notice session's messages by its id alone.
     */
    static public native int pwim_notice_request_clear_messages(int nClientId, String id,
                                                            MXResponseEvent event, Object userData);



    /**
     * The only void method here, so no result code comes back; the parameter is named clientId
     * rather than nClientId.
     */
    static public native void pwim_client_set_network_info(int clientId, boolean status);

    /**
     * Takes a lastId String before the count.
     */
    static public native int pwim_request_sync_group_message(int nClientId, String groupId, String lastId,  int count,
                                                               MXResponseEvent event, Object userData);

    /**
     * Channel audit listener pair, taking the same MXAuditEvent type as
     * pwim_set_audit_result_listener.
     */
    static public native int pwim_channel_set_audit_result_listener(int nClientId,
                                                            MXAuditEvent imEvent, Object userData);

    static public native int pwim_channel_clear_audit_result_listener(int nClientId);

    /**
     * 撤回接口
     * @param nClientId
     * @param messageId
     * @param event
     * @param userData
     * @return the result of request
     */
    static public native int pwim_channel_request_unsend_message(int nClientId, long messageId,
                                                               MXResponseEvent event, Object userData);

    /**
     * 撤回接口
     * @param nClientId
     * @param messageId
     * @return succeed
     */
    static public native int pwim_channel_check_message_can_unsend(int nClientId, String messageId);

    /**
     * Channel messages use MXChannelMessageEvent, while the single and group listeners use their
     * own event types.
     */
    static public native int pwim_channel_set_message_listener(int nClientId,
                                                             MXChannelMessageEvent imEvent, Object userData);
    /**
     * The double underscore is part of the JNI binding name: JNI mangles each underscore as _1, so
     * dropping one would point at a different native symbol.
     */
    static public native int pwim_channel_clear__message_listener(int nClientId);

    /**
     * Channel events take MXSessionEvent, the same type as the session and group event listeners.
     */
    static public native int pwim_channel_set_event_listener(int nClientId,
                                                           MXSessionEvent imEvent, Object userData);
    static public native int pwim_channel_clear_event_listener(int nClientId);

    //enter channel and exit channel
    static public native int pwim_channel_enter_channel(int nClientId,String channelId, MXResponseEvent event, Object userData);
    /**
     * Takes one channelId String, like pwim_channel_enter_channel.
     */
    static public native int pwim_channel_enter_multi_channels(int nClientId,String channelId, MXResponseEvent event, Object userData);
    /**
     * Leaves one channel by its id; pwim_channel_exit_all_channels below takes no channel id.
     */
    static public native int pwim_channel_exit_channel(int nClientId, String channelId, MXResponseEvent event, Object userData);
    static public native int pwim_channel_exit_all_channels(int nClientId, MXResponseEvent event, Object userData);
    //send message api
    static public native MXMessageResult pwim_channel_send_message(int nClientId,String channelId,boolean receipt, String content, int extra_length,
                                                                String extra, String clientMsgId,long options);

    //get channel info.
    static public native int pwim_channel_request_channel_info(int nClientId,String channelId, MXResponseEvent event, Object userData);
    //get channel list
    static public native int pwim_channel_request_channel_list(int nClientId,int startPosition, int limit, MXResponseEvent event, Object userData);
    //get channel members
    static public native int pwim_channel_request_channel_member(int nClientId,String channelId, long startId, int subscribed_member_limit,MXResponseEvent event, Object userData);
    //get channel total members
    static public native int pwim_channel_request_channel_total_member(int nClientId,String channelId, MXResponseEvent event, Object userData);
    //get channel totalunread
    static public native int pwim_channel_request_channel_totalunread(int nClientId, MXResponseEvent event, Object userData);
    //clear message
    static public native int pwim_channel_request_clear_messages(int nClientId, String channelId,MXResponseEvent event, Object userData);
    //set all message read hast set
    static public native int pwim_channel_request_set_all_hasread(int nClientId, MXResponseEvent event, Object userData);
    //set no disturb
    static public native int pwim_channel_request_channel_notdisturb(int nClientId,String channelId,boolean on,MXResponseEvent event, Object userData);

    /**
     * Takes an MXChannelDownloadProgress instead of an MXHttpProgress and has no mediaQualityType,
     * unlike pwim_request_cloudfile.
     */
    static public native int pwim_channel_request_cloudfile(int nClientId, String cloudUUID,  int cloudType, String filepath, String downloadPath,
                                                         MXResponseEvent intentResponseEvent, MXChannelDownloadProgress intentChannelDownloadProgress,Object opaque);

    /**
     * Repeats the four identifying arguments of pwim_channel_request_cloudfile without the
     * callbacks.
     */
    static public native int pwim_channel_cancel_download(int nClientId, String cloudUUID, int cloudType, String filepath, String downloadPath);

    /**
     * Takes the message id as a long, like pwim_request_sound_message_to_text.
     */
    static public native int pwim_channel_request_channel_sound_message_to_text(int nClientId, long messageId, MXResponseEvent event, Object opaque);

    /**
     * Takes the message id as a String, with the callback pair.
     */
    static public native int pwim_channel_set_message_hasread(int nClientId, String messageId,MXResponseEvent event, Object opaque);

    /**
     * The anchor messageId comes after the count, the reverse of pwim_request_sync_message, which
     * takes messageId before count.
     */
    static public native int pwim_channel_request_history(int nClientId, String channelId, int count, String messageId, MXResponseEvent event, Object opaque);
    /**
     * atSequenceId and sequenceIdAfter are Strings, while sequenceIdBefore is an int.
     */
    static public native int pwim_channel_request_local_message(int nClientId, String channelId, String atSequenceId, int sequenceIdBefore, String sequenceIdAfter, MXResponseEvent event, Object opaque);
    /**
     * Same parameter list as pwim_request_set_message_info, reached through the channel entry
     * point.
     */
    static public native int pwim_channel_request_set_message_info(int nClientId, String messageId, String localExt, MXResponseEvent event, Object userData);
}
