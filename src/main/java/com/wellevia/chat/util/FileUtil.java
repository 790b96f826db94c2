/*
 * Creates a directory tree when absent; a failure is only logged through ChatLogUtils, never
 * thrown, so callers cannot assume the directory exists.
 */
package com.wellevia.chat.util;

import java.io.File;

/**
 * File helpers of the chat SDK.
 */
public class FileUtil {

    /** Makes the directory and its parents when missing. */
    public static void createPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            ChatLogUtils.info("createPath failed: " + dirPath);
        }
    }
}
