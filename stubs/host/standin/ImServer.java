/*
 * Stand-in for the IM core library (libmxcore_javasupport) and the IM server behind it: the state they
 * keep, in memory, and the helpers ShadowNative's natives use. Users and their tokens, which client
 * (instance id) is logged in as which uid, push settings, user info, prohibitions, blacklists, channels
 * with members, channel messages with serial ids, unread counts, local ext, cancels and files.
 * It is not the real core; it computes its answers from what it was sent and what it holds.
 *
 * How to add a native:
 *  1. Add an @Implementation method with the exact signature of the Native method to
 *     ShadowNative. Robolectric only sees methods declared in ShadowNative itself.
 *  2. An asynchronous request answers through its MXResponseEvent, off the calling thread, like native:
 *       return ImServer.request(nClientId, event, userData, client -> { ...; return result; });
 *     The lambda runs on the core thread holding the lock, for a logged-in client; the value it
 *     returns becomes "result" of {"code":0,"message":"ok","result":...}; throw ImServer.fail(code,
 *     message) for bad input. A synchronous native takes the lock itself: synchronized (ImServer.LOCK).
 *  3. A listener handed to pwim_*_set_*_listener is kept with ImServer.setListener(nClientId,
 *     "pwim_set_message_listener", event) (key = the name of the set native) and found again with
 *     client.listener(key). To raise an event to user uid, loop over ImServer.clientsOf(uid) and call
 *     each client's listener (or CorePlatform's @Keep methods, or client.imEvent) inside a posted task.
 *  4. Keep new state in static fields here (or a class of its own in package standin) and clear it in
 *     reset(), which Robolectric calls after each test through ShadowNative.
 * IM tokens: ImServer.issueToken(uid) registers the user and returns a token that logs in only as uid
 * (the chat server stand-in hands these out).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXImEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class ImServer {
    public static final int OK = 0;
    public static final int FAILED = -1;
    public static final int NOT_INIT = -2;
    public static final int INVALID_PARAMS = -3;
    public static final int NOT_LOGGED_IN = 1001;
    public static final int BAD_TOKEN = 1002;
    public static final int NO_USER = 1003;
    public static final int NOT_IN_BLACKLIST = 1004;
    public static final int NO_CHANNEL = 2001;
    public static final int NOT_MEMBER = 2002;
    public static final int NO_MESSAGE = 2003;
    public static final int NOT_SENDER = 2004;
    public static final int NOT_SOUND = 2005;
    public static final int PROHIBITED = 2006;
    public static final int NO_FILE = 3001;
    public static final int DOWNLOAD_CANCELLED = 3002;

    /** Signal types of MXImEvent.onSignaling (IMSignalingResult.signalType). */
    public static final int SIGNAL_OFFLINE = 1;
    public static final int SIGNAL_USER_INFO = 2;
    public static final int SIGNAL_PROHIBITION = 5;

    public static final Object LOCK = ImServer.class;
    public static final Gson GSON = new Gson();

    /** Instance ids and serials keep counting across resets, so stale ids never match. */
    private static final AtomicInteger CLIENT_IDS = new AtomicInteger();
    private static final AtomicLong SERIALS = new AtomicLong(1000);
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static ScheduledExecutorService core = newCore();

    /** The core stays started across resets, as CorePlatform remembers it (per process). */
    static boolean sdkStarted;
    public static final Map<Integer, Client> clients = new HashMap<>();
    public static final Map<String, String> tokens = new HashMap<>();
    public static final Map<String, User> users = new LinkedHashMap<>();
    public static final Map<String, Channel> channels = new LinkedHashMap<>();
    /** Channel messages by serial, as the JSON a MXChannelMessage reads. */
    public static final Map<Long, JsonObject> channelMessages = new HashMap<>();
    public static final Set<Long> cancelled = new HashSet<>();
    public static final Map<String, byte[]> files = new HashMap<>();
    public static final Set<String> blockedWords = new HashSet<>();
    /** Downloads under way, by client id + uuid + path. */
    static final Set<String> downloads = new HashSet<>();

    private ImServer() {
    }

    public static final class Client {
        public final int id;
        public final int appId;
        public final String uid;
        public boolean loggedIn;
        public MXImEvent imEvent;
        public Object userData;
        final Map<String, Object> listeners = new HashMap<>();

        Client(int id, int appId, String uid) {
            this.id = id;
            this.appId = appId;
            this.uid = uid;
        }

        @SuppressWarnings("unchecked")
        public <T> T listener(String setNative) {
            return (T) listeners.get(setNative);
        }
    }

    public static final class User {
        public final String uid;
        public String nickname;
        public String avatar;
        public String ext;
        public boolean needPush = true;
        public Map<String, Object> device;
        public final Map<String, Map<String, Object>> blacklist = new LinkedHashMap<>();
        public final List<Map<String, Object>> prohibitions = new ArrayList<>();
        public final Map<String, Integer> unread = new HashMap<>();
        public final Set<String> notDisturb = new HashSet<>();
        /** Per channel, the serial after which messages are kept locally (set on join and clear). */
        public final Map<String, Long> localFrom = new HashMap<>();
        public final Map<String, String> localExt = new HashMap<>();

        User(String uid) {
            this.uid = uid;
            this.nickname = uid;
        }

        public Map<String, Object> info() {
            return map("uid", uid, "nickname", nickname, "avatar", avatar, "ext", ext);
        }
    }

    public static final class Channel {
        public final String id;
        public final String name;
        public final Set<String> members = new LinkedHashSet<>();
        public final List<Long> serials = new ArrayList<>();

        Channel(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Failure extends RuntimeException {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Client client);
    }

    // ---- settings a test or another stand-in makes ----

    /** Registers uid (if new) and returns a fresh IM token that logs in only as uid. */
    public static synchronized String issueToken(String uid) {
        user(uid);
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    public static synchronized void addChannel(String channelId, String name) {
        channels.put(channelId, new Channel(channelId, name));
    }

    /** Sets a user's info and signals the change to the user's logged-in clients. */
    public static synchronized void putUserInfo(String uid, String nickname, String avatar, String ext) {
        User user = user(uid);
        user.nickname = nickname;
        user.avatar = avatar;
        user.ext = ext;
        post(() -> signal(uid, SIGNAL_USER_INFO, GSON.toJson(user.info()), null));
    }

    /** Prohibits uid from a MXPlatform.FunctionType until endTime (ms) and signals it to the user. */
    public static synchronized void prohibit(String uid, int functionType, long endTime, String reason) {
        Map<String, Object> prohibition = map("uid", uid, "functionType", functionType, "endTime", endTime, "reason", reason);
        user(uid).prohibitions.add(prohibition);
        post(() -> signal(uid, SIGNAL_PROHIBITION, GSON.toJson(prohibition), null));
    }

    public static synchronized void putFile(String uuid, byte[] data) {
        files.put(uuid, data);
    }

    // ---- helpers for the natives ----

    public static synchronized User user(String uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    public static Client client(int instanceId) {
        Client client = clients.get(instanceId);
        if (client == null) {
            throw fail(NOT_INIT, "client not created: " + instanceId);
        }
        return client;
    }

    public static Client loggedIn(int instanceId) {
        Client client = client(instanceId);
        if (!client.loggedIn) {
            throw fail(NOT_LOGGED_IN, "not logged in");
        }
        return client;
    }

    /** The clients logged in as uid. */
    public static List<Client> clientsOf(String uid) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients.values()) {
            if (client.loggedIn && uid.equals(client.uid)) {
                list.add(client);
            }
        }
        return list;
    }

    /** Keeps (or with null drops) a listener of a client under the name of its set native. */
    public static int setListener(int instanceId, String setNative, Object listener) {
        synchronized (LOCK) {
            Client client = clients.get(instanceId);
            if (client == null) {
                return NOT_INIT;
            }
            if (listener == null) {
                client.listeners.remove(setNative);
            } else {
                client.listeners.put(setNative, listener);
            }
            return OK;
        }
    }

    public static boolean isOnline(String uid) {
        return !clientsOf(uid).isEmpty();
    }

    public static Failure fail(int code, String message) {
        return new Failure(code, message);
    }

    /** Runs task on the core thread, holding the lock. */
    public static void post(Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(Runnable task, long millis) {
        core.schedule(() -> {
            synchronized (LOCK) {
                task.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /**
     * An asynchronous request of a logged-in client: handler runs on the core thread and its value,
     * or its Failure, answers event. Returns OK like a native that took the request.
     */
    public static int request(int instanceId, MXResponseEvent event, Object userData, Handler handler) {
        post(() -> {
            try {
                respond(event, instanceId, userData, OK, "ok", handler.handle(loggedIn(instanceId)));
            } catch (Failure failure) {
                respond(event, instanceId, userData, failure.code, failure.getMessage(), null);
            }
        });
        return OK;
    }

    /** Answers event with the {"code","message","result"} JSON StandardBaseResult parses. */
    public static void respond(MXResponseEvent event, int instanceId, Object userData, int code, String message, Object result) {
        if (event == null) {
            return;
        }
        event.onResponse(instanceId, REQUESTS.incrementAndGet(), code, envelope(code, message, result), userData);
    }

    public static String envelope(int code, String message, Object result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (result != null) {
            json.add("result", GSON.toJsonTree(result));
        }
        return json.toString();
    }

    static Client newClient(int appId, String uid) {
        Client client = new Client(CLIENT_IDS.incrementAndGet(), appId, uid);
        clients.put(client.id, client);
        return client;
    }

    /** Sends an account signal to each logged-in client of uid (call on the core thread). */
    public static void signal(String uid, int type, String content, String ext) {
        for (Client client : clientsOf(uid)) {
            signal(client, type, content, ext);
        }
    }

    public static void signal(Client client, int type, String content, String ext) {
        if (client.imEvent != null) {
            client.imEvent.onSignaling(client.id, GSON.toJson(map("signalType", type, "signalContent", content, "ext", ext)),
                    client.userData);
        }
    }

    public static CorePlatform platform() {
        return CorePlatform.getInstance();
    }

    public static long nextSerial() {
        return SERIALS.incrementAndGet();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Whether uid is prohibited now from functionType (or from all functions). */
    public static boolean prohibited(String uid, int functionType) {
        for (Map<String, Object> prohibition : user(uid).prohibitions) {
            int type = (Integer) prohibition.get("functionType");
            if ((type == functionType || type == MXPlatform.FunctionType.ALL) && (Long) prohibition.get("endTime") > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    public static Channel channel(String channelId) {
        Channel channel = channelId == null ? null : channels.get(channelId);
        if (channel == null) {
            throw fail(NO_CHANNEL, "channel not found: " + channelId);
        }
        return channel;
    }

    public static Channel memberChannel(Client client, String channelId) {
        Channel channel = channel(channelId);
        if (!channel.members.contains(client.uid)) {
            throw fail(NOT_MEMBER, "not a member of channel " + channelId);
        }
        return channel;
    }

    public static JsonObject channelMessage(long serial) {
        JsonObject message = channelMessages.get(serial);
        if (message == null || cancelled.contains(serial)) {
            throw fail(NO_MESSAGE, "message not found: " + serial);
        }
        return message;
    }

    static synchronized void reset() {
        core.shutdownNow();
        core = newCore();
        clients.clear();
        tokens.clear();
        users.clear();
        channels.clear();
        channelMessages.clear();
        cancelled.clear();
        files.clear();
        blockedWords.clear();
        downloads.clear();
    }

    private static ScheduledExecutorService newCore() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "im-core");
            thread.setDaemon(true);
            return thread;
        });
    }
}
