/*
 * Immutable holder for the SDK's storage paths. Only the four cos folders are read here, through
 * getCosPath, which WMKefuSDK.downloadCOSResource uses to choose where a downloaded resource is
 * saved.
 */
package com.tortatix.vipimsdk;

/**
 * The SDK's folders; downloads land in the cos folder of their resource (message) type.
 */
public class PathConfig {
    private final String cacheDir;
    private final String logPath;
    private final String dbPath;
    private final String cosPath;
    private final String cosImagePath;
    private final String cosAudioPath;
    private final String cosVideoPath;
    private final String cosFilePath;

    public PathConfig(String cacheDir, String logPath, String dbPath, String cosPath, String cosImagePath,
                      String cosAudioPath, String cosVideoPath, String cosFilePath) {
        this.cacheDir = cacheDir;
        this.logPath = logPath;
        this.dbPath = dbPath;
        this.cosPath = cosPath;
        this.cosImagePath = cosImagePath;
        this.cosAudioPath = cosAudioPath;
        this.cosVideoPath = cosVideoPath;
        this.cosFilePath = cosFilePath;
    }

    /** The folder for a resource of the given MsgType value: image, audio, video, else file. */
    public String getCosPath(int resType) {
        // Matches on the integer value: getCosPath(3) gives cosImagePath, getCosPath(5) gives
        // cosAudioPath, and TEXT (1), CUSTOM (100) or any unknown value falls through to
        // cosFilePath.
        if (resType == MsgType.IMAGE.msgType) {
            return cosImagePath;
        } else if (resType == MsgType.AUDIO.msgType) {
            return cosAudioPath;
        } else if (resType == MsgType.VIDEO.msgType) {
            return cosVideoPath;
        }
        return cosFilePath;
    }
}
