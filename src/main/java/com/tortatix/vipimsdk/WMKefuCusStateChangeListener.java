/*
 * WMKefuSDK only ever calls this with true, and only when something changed.
 */
package com.tortatix.vipimsdk;

/**
 * Told when a refresh finds the VIP service changed (another manager, or the manager went on or off
 * line); WMKefuSDK.getWMKefuServiceInfo then gives the new state.
 */
public interface WMKefuCusStateChangeListener {
    void onStateChanged(boolean changed);
}
