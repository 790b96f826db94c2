/*
 * Integer constants that the SDK and its callers compare by value, grouped into nested static
 * holder classes by the kind of code they carry: result codes, initialization error events, login
 * status, chat and message kinds, group/channel/session event kinds, roles, push settings and a
 * keyword match mode. Nothing here is instantiated or mutable; each constant is a compile-time
 * int, so callers inline the number and changing a value means rebuilding every caller. Several
 * groups reuse the same small numbers, so a value only has meaning together with the group it came
 * from.
 */
package com.sdk.mxsdk;

/**
 * Top-level result codes are zero for success and negative for failures, so a caller can check
 * success with a plain comparison to MX_SUCCESS.
 */
public class MXPlatform {
    /**
     * 返回值: 成功
     */
    public static final int MX_SUCCESS = 0;
    /**
     * 返回值: 失败
     */
    public static final int MX_FAILED = -1;
    /**
     * 返回值: 没有初始化
     */
    public static final int MX_NOT_INIT = -2;
    /**
     * 返回值: 参数异常
     */
    public static final int INVALID_PARAMS = -3;
    /**
     * 多进程初始化错误
     */
    public static final int MX_MULTIPROCESS_INIT_FAILED = -4;

    /**
     * 无效的日志目录
     */
    public static final int PWIMEVENT_INVALID_LOG_DIR = 1;
    /**
     * 日志目录权限错误
     */
    public static final int PWIMEVENT_LOG_DIR_PERMISSION_ERROR = 2;

    /**
     * The initialization error events run from 1 to 10 without gaps. They share no sign with the
     * negative return codes above, so an int from one set cannot be taken for a code from the
     * other.
     */
    public static final int PWIMEVENT_LOG_INIT_FAILED = 3;

    public static final int PWIMEVENT_INVALID_DB_DIR = 4;

    public static final int PWIMEVENT_DB_DIR_PERMISSION_ERROR = 5;

    public static final int PWIMEVENT_INVALID_CACHHE_DIR = 6;

    public static final int PWIMEVENT_CACHE_DIR_PERMISSION_ERROR = 7;

    public static final int PWIMEVENT_NULL_DEVICE_ID = 8;

    public static final int PWIMEVENT_NULL_CALLBACK = 9;

    public static final int PWIMEVENT_HTTP_INIT_FAILED = 10;

    /**
     * This catch-all sits at 999, well above the contiguous 1 to 10 range, so new specific codes
     * can be added after 10 without touching it.
     */
    public static final int PWIMEVENT_OTHER_ERROR = 999;

    /**
     * These login states use 1 to 3 and overlap numerically with LoginEventType, which holds
     * transition events rather than states.
     */
    public static final int MX_STATUS_LOGINED = 1;
    public static final int MX_STATUS_LOGINING = 2;
    public static final int MX_STATUS_LOGOUT = 3;

    /**
     * The chat kind in this class uses the same 1 and 2 as SINGLE and GROUP in FunctionType, which
     * also adds CHANNEL and ALL.
     */
    public static class Type {
        /**
         * 单聊
         */
        public static final int SINGLE_MESSAGE = 1;
        /**
         * 群聊
         */
        public static final int GROUP_MESSAGE = 2;
    }

    /**
     * Built-in message kinds run from 1 to 10, and the custom kind jumps to 100.
     */
    public static class MessageType {
        /**
         * 消息类型:文本
         */
        public static final int MESSAGE_TEXT = 1;
        /**
         * 消息类型:表情
         */
        public static final int MESSAGE_FACE = 2;
        /**
         * 消息类型:图片
         */
        public static final int MESSAGE_IMAGE = 3;
        /**
         * 消息类型:地址
         */
        public static final int MESSAGE_LOCATION = 4;
        /**
         * 消息类型:声音
         */
        public static final int MESSAGE_SOUND = 5;
        /**
         * 消息类型:视频
         */
        public static final int MESSAGE_VIDEO = 6;
        /**
         * 消息类型:文件分享
         */
        public static final int MESSAGE_FILE = 7;
        /**
         * 消息类型:事件
         */
        public static final int MESSAGE_EVENT = 8;
        /**
         * 消息类型:透传
         */
        public static final int MESSAGE_PASS = 9;
        /**
         * 消息类型:公告
         */
        public static final int MESSAGE_ANNOUNCEMENT = 10;
        /**
         * 自定义消息类型
         */
        public static final int MESSAGE_CUSTOM = 100;
    }

    
    /**
     * The group event codes are not contiguous: 15 is unused, so code that indexes an array by
     * these values must size it for that hole.
     */
    public static class GroupEventType {
        /**
         * 群创建事件
         */
        public static final int GROUP_CREATE = 1;
        /**
         * 群同意入群申请事件
         */
        public static final int GROUP_POSITIVE_JOIN = 2;
        /**
         * 群拒绝入群申请事件
         */
        public static final int GROUP_NEGATIVE_JOIN = 3;
        /**
         * 群员主动退群事件
         */
        public static final int GROUP_POSITIVE_OUT = 4;
        /**
         * 群员被踢出群组
         */
        public static final int GROUP_KICK_OUT = 5;
        /**
         * 群组被解散
         */
        public static final int GROUP_DISMISS = 6;
        /**
         * 群信息变化
         */
        public static final int GROUP_CHANGE_INFO = 7;
        /**
         * 群名称变化
         */
        public static final int GROUP_CHANGE_NAME = 8;
        /**
         * 群ExtInfo变化
         */
        public static final int GROUP_CHANGE_EXT_INFO = 9;
        /**
         * 群AppExtInfo变化
         */
        public static final int GROUP_CHANGE_APP_EXT = 10;

        /**
         * 群成员变化
         */
        public static final int GROUP_CHANGE_MEMBERS = 11;
        /**
         * 群角色变化
         */
        public static final int GROUP_CHANGE_MEMBERS_ROLE = 12;
        /**
         * 群主变化
         */
        public static final int GROUP_CHANGE_MEMBERS_OWNER = 13;
        /**
         * 群静音变化
         */
        public static final int GROUP_CHANGE_SILENCE = 14;

        /**
         * The three constants after this one are the message interval, the duplicate message
         * interval and the per-minute message limit, and they match later codes in
         * ChannelEventType by meaning but not by number.
         */
        public static final int GROUP_CHANGE_MEMBER_COUNT_LIMIT = 16;
        public static  final int GROUP_MESSAGE_INTERVAL_SECONDS_CHANGE = 17;
        public static  final int GROUP_DUPLICATE_MESSAGE_INTERVAL_SECONDS_CHANGE = 18;
        public static  final int GROUP_MESSAGE_QPM_LIMIT_CHANGE = 19;

        /**
         * 群内单个成员昵称变化
         */
        public static final int GROUP_USER_NICKNAME_CHANGE = 20;
        /**
         * 群内单个成员扩展信息变化
         */
        public static final int GROUP_USER_EXT_CHANGE = 21;
        /**
         * 群内单个成员未读消息重置状态变化
         */
        public static final int GROUP_SYNC_UNREAD_MESSAGE_CHANGE = 22;
    }

    /**
     * 群角色(role)
     * 0:普通用户
     * 1:管理员
     * 2:群主
     */
    public static class GroupRole {
        /**
         * Minus one stands for every role, outside the 0 to 2 range of real roles. It can
         * therefore serve as a filter value without being taken for a role a member can hold.
         */
        public static final int GROUP_ROLE_ALL = -1;
        public static final int GROUP_ROLE_MEMBER = 0;
        public static final int GROUP_ROLE_ADMINISTRATOR = 1;
        public static final int GROUP_ROLE_OWNER = 2;
    }

    /**
     * Channel event codes run from 1 to 10, skip 11 and 12, then continue from 13 to 16, so a
     * switch over them must not assume contiguous values.
     */
    public static class ChannelEventType {


        public static final int CHANNEL_JOIN = 1;
        public static final int CHANNEL_QUIT = 2;
        public static final int CHANNEL_KICK_OUT = 3;
        public static final int CHANNEL_DELETE = 4;
        public static final int CHANNEL_CHANGE_NAME = 5;
        public static final int CHANNEL_CHANGE_SILENCE = 6;
        public static final int CHANNEL_CHANGE_HISTORY_CONFIG = 7;
        public static final int CHANNEL_CHANGE_APP_EXT = 8;
        public static final int CHANNEL_CHANGE_MEMBER_SILENCE = 9;
        public static final int CHANNEL_OUT_OF_LINE_QUIT = 10;
        /**
         * The interval, duplicate interval and per-minute limit changes here use 14 to 16, while
         * the matching group events use 17 to 19.
         */
        public static final int CHANNEL_MESSAGE_CHANGE = 13;
        public static final int CHANNEL_MESSAGE_INTERVAL_SECONDS_CHANGE = 14;
        public static final int CHANNEL_DUPLICATE_MESSAGE_INTERVAL_SECONDS_CHANGE = 15;
        public static final int CHANNEL_MESSAGE_QPM_LIMIT_CHANGE = 16;

    }

    /**
     * Session event codes start at 100 and skip 105, so they never collide with the channel event
     * codes (1 to 16) or the notification session codes (1 to 6).
     */
    public static class SessionEventType {

        public static final int SESSION_CREATE = 100;
        public static final int SESSION_TOP_CHANGE = 101;
        public static final int SESSION_NOT_DISTURB_CHANGE = 102;
        public static final int SESSION_EXT_CHANGE = 103;
        public static final int SESSION_APP_EXT_CHANGE = 104;
        public static final int SESSION_MESSAGE_CHANGE = 106;
        public static final int SESSION_MESSAGE_ATALL = 107;
        public static final int SESSION_MESSAGE_ATME = 108;

    }

    /**
     * These six contiguous codes, 1 to 6, are separate from SessionEventType's 100-based codes
     * even though several names describe the same changes.
     */
    public static class NotificationSessionEventType {

        public static final int NOTIFICATION_SESSION_NEW = 1;
        public static final int NOTIFICATION_SESSION_TOP_CHANGED = 2;
        public static final int NOTIFICATION_SESSION_DISTURB_CHANGED = 3;
        public static final int NOTIFICATION_SESSION_EXT_CHANGED = 4;
        public static final int NOTIFICATION_SESSION_LAST_MESSAGE_CHANGED = 5;
        public static final int NOTIFICATION_SESSION_DELETE_LOCAL_SESSION = 6;

    }

    /**
     * Values 0 and 1 pick whether push respects the do-not-disturb setting, and value 2 is
     * N0_PUSH.
     */
    public static class PushType {
        public static final int PUSH_SUPPORT_NOT_DISTURB = 0;
        public static final int PUSH_NOT_SUPPORT_NOT_DISTURB = 1;
        public static final int N0_PUSH = 2;
    }

    /**
     * The two values mark the start (1) and the end (2) of an offline message pull, so a listener
     * sees them as a pair around the synchronization.
     */
    public static class SynchronizedMessageEventType {
        /**
         * 拉取离线消息开始
         */
        public static final int SYNCHRONIZE_LAUNCHED = 1;
        /**
         * 拉取离线消息完成
         */
        public static final int SYNCHRONIZE_FINISH = 2;
    }


    /**
     * The initial login, relogin and logout flows each take three consecutive codes, for in
     * progress, success and failure: 1 to 3, 4 to 6 and 7 to 9. Code 10 stands apart for a token
     * refresh request.
     */
    public static class LoginEventType {
        public static final int LOGINING = 1;
        public static final int LOGIN_SUCCESS = 2;
        public static final int LOGIN_FAILED = 3;
        public static final int RE_LOGINING = 4;
        public static final int RE_LOGIN_SUCCESS = 5;
        public static final int RE_LOGIN_FAILED = 6;
        public static final int LOGOUTING = 7;
        /**
         * 注销成功
         */
        public static final int LOGOUT_SUCCESS = 8;
        public static final int LOGOUT_FAILED = 9;
        public static final int TOKEN_NEED_REFRESH = 10;
    }

    /**
     * ALL is 0 while each concrete chat kind is positive, so 0 can act as a no-filter value.
     */
    public static class FunctionType {
        /**
         * 单聊
         */
        public static final int SINGLE = 1;
        /**
         * 群聊
         */
        public static final int GROUP = 2;
        /**
         * 频道聊天
         */
        public static final int CHANNEL = 3;
        /**
         * 全部
         */
        public static final int ALL = 0;
    }

    /**
     * 推送的类型
     */
    public static final int PUSH_PLATFORM_UMENG = 1;
    /**
     * These push platform ids are numbered from 1, in the same int space as the brand ids below,
     * so the two kinds must be kept apart.
     */
    public static final int PUSH_PLATFORM_JPUSH = 2;
    public static final int PUSH_PLATFORM_PWRD = 3;

    /**
     * 品牌：
     * PUSH_BRAND_APPLE: 苹果
     * PUSH_BRAND_HUAWEI：华为
     * PUSH_BRAND_MEIZU：魅族
     * PUSH_BRAND_OPPO：OPPO
     * PUSH_BRAND_VIVO：VIVO
     * PUSH_BRAND_XIAOMI：小米
     * PUSH_BRAND_OTHER:其它
     */
    public static final int PUSH_BRAND_APPLE = 1;
    /**
     * The numbers follow this declaration order, not the order in the comment above; for example,
     * Xiaomi is 2 and Huawei is 5.
     */
    public static final int PUSH_BRAND_XIAOMI = 2;
    public static final int PUSH_BRAND_VIVO = 3;
    public static final int PUSH_BRAND_OPPO = 4;
    public static final int PUSH_BRAND_HUAWEI = 5;
    public static final int PUSH_BRAND_MEIZU = 6;
    public static final int PUSH_BRAND_OTHER = 7;

    /**
     * 获取关键字条件:
     * MX_KEYWORD_LIST_MATCH_TYPE_OR 只要包含一个关键字都满足条件
     * MX_KEYWORD_LIST_MATCH_TYPE_AND  必须同时满足所有关键字的条件
     */
    public static final int MX_KEYWORD_LIST_MATCH_TYPE_OR = 0;
    /**
     * OR is 0 and AND is 1, so a keyword match mode of zero means any single keyword is enough.
     */
    public static final int MX_KEYWORD_LIST_MATCH_TYPE_AND = 1;

}
