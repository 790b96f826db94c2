/*
 * Data object that Gson turns into the stored and uploaded JSON. Every field but id is serialised.
 * The timestamp is taken when the object is built, not when it is stored or sent.
 */
package com.wellevia.dfga.sdk.bean;

import java.util.Map;

/**
 * One analytics event. value holds the caller's parameters; status is "0" for an event never
 * sent before. id is the row id in the event store and is not part of the payload.
 */
public class Event {
    /**
     * transient keeps Gson from writing or reading it. EventDatabase sets it from the row id after
     * insert and after each read, and deleteEvents matches rows by it.
     */
    private transient long id;
    private int aid;
    private int tid;
    private String code;
    private Map<String, String> value;
    /**
     * Milliseconds since the epoch, from the device clock at construction.
     */
    private long timestamp;
    private String status = "0";
    private String snid;
    private String tvn;
    private String channel;
    /**
     * No constructor or setter here fills it, so it stays null unless stored JSON carries a value.
     */
    private String oaid;

    public Event(int aid, int tid, String code, Map<String, String> value, String snid, String tvn,
                 String channel) {
        this.aid = aid;
        this.tid = tid;
        this.code = code;
        this.value = value;
        this.snid = snid;
        this.tvn = tvn;
        this.channel = channel;
        this.timestamp = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public int getTid() {
        return tid;
    }

    public String getCode() {
        return code;
    }

    public Map<String, String> getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getSnid() {
        return snid;
    }

    public String getTvn() {
        return tvn;
    }

    public String getChannel() {
        return channel;
    }

    public String getOaid() {
        return oaid;
    }
}
