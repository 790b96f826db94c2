/*
 * onProgress gets the total size first and then the size so far; onSuccess gives the saved file's
 * path.
 */
package com.wellevia.chat;

/** Progress and outcome of a chat file download; called on the main thread. */
public interface WMChatDownloadCallBack {
    void onSuccess(String path);

    void onProgress(long totalSize, long currentSize);

    void onFail(int code, String msg);
}
