/*
 * Carries the files and metadata of one crash and turns them into upload paths. getDumpPath() and
 * getExtraFilePath() read the file set beforehand, the app id from CrashCore.sUserStrategy and the
 * package version, and return a path under the given commonPath, or null if any step throws.
 */
package com.wellevia.android.library.crashsdk.net.upload;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.util.HashUtils;
import com.wellevia.android.library.crashsdk.util.ExtraFileState;
import com.wellevia.android.library.crashsdk.net.json.EnvJson;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.io.File;

public class DumpPaths {

    private int crashType;
    private File dumpFile;
    private String crashTime;
    private File extraFile;
    private String extraName;
    private String extraTag;
    private EnvJson envInfo;
    private String crashId;

    public int getCrashType() {
        return crashType;
    }

    public File getDumpFile() {
        return dumpFile;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashId(String id) {
        crashId = id;
    }

    public File getExtraFile() {
        return extraFile;
    }

    public String getExtraName() {
        return extraName;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public String getCrashId() {
        return crashId;
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    public void setExtraFile(File extraFile) {
        this.extraFile = extraFile;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public EnvJson getEnvInfo() {
        return envInfo;
    }

    public void setDumpFile(File file) {
        this.dumpFile = file;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }

    public void setEnvInfo(EnvJson envJson) {
        this.envInfo = envJson;
    }

    public String getDumpPath(Context context, String commonPath) {
        try {
            // A null dumpFile or a name shorter than eight characters throws, and the catch turns
            // that into a null return.
            String crashTimeRecord = dumpFile.getName().substring(0, 8);
            String appId = CrashCore.sUserStrategy.getAppID();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            String appVersion =
                    packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            // The hash of app id, ExtraFileState.getUniqueTag() and the file name changes with
            // each of these inputs.
            String meta = HashUtils.md5(
                    appId + ExtraFileState.getUniqueTag() + dumpFile.getName());
            String ext = FileUtils.getFileExtension(dumpFile);
            return commonPath + "dump" + File.separator + crashTimeRecord + File.separator
                            + appId
                            + File.separator + "android" + File.separator + crashType
                            + File.separator + "2.3.0.0" + File.separator
                            + appVersion + File.separator + meta + ext;
        } catch (Exception e) {
            // Any failure, including a missing package or an unset sUserStrategy, is printed and
            // returned as null, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as getDumpPath but under extraFile and without the crashType segment; the md5
     * becomes a directory and fileName the last segment, so different fileName values for one
     * extraFile share a directory.
     */
    public String getExtraFilePath(Context context, String commonPath, String fileName) {
        try {
            // Both prefix and hash use extraFile, not dumpFile; setExtraFile must be called first
            // or the result is null.
            String crashTimeRecord = extraFile.getName().substring(0, 8);
            String appId = CrashCore.sUserStrategy.getAppID();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            String appVersion =
                    packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            String meta = HashUtils.md5(
                    appId + ExtraFileState.getUniqueTag() + extraFile.getName());
            return commonPath + "extraFile" + File.separator + crashTimeRecord + File.separator
                            + appId
                            + File.separator + "android" + File.separator
                            + "2.3.0.0" + File.separator
                            + appVersion + File.separator + meta + File.separator + fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
