/*
 * Four regions, with CHINA at ordinal 0 through AMERICA at 3, chosen once at init.
 */
package com.wellevia.chat;

/**
 * The region the chat service runs in. Unity passes the ordinal, so the declaration order is fixed;
 * the ordinal is the IM core's domain.
 */
public enum ReginCode {
    CHINA, ASIA, EUROPE, AMERICA
}
