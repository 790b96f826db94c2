/*
 * The base handle only forwards to next and does nothing at the end of the chain, where next is
 * null. So a list id no link takes is dropped without notice.
 */
package com.wellevia.dfga.sdk.collect.upload.uploader;

import android.content.Context;

/**
 * A link of the upload chain: a handler takes its own list id and passes any other to the next.
 */
public abstract class UploadHandler {
    private final UploadHandler next;

    public UploadHandler(UploadHandler next) {
        this.next = next;
    }

    public void handle(Context context, String listId) {
        if (next != null) {
            next.handle(context, listId);
        }
    }
}
