/*
 * Keeps crash files on disk within limits and uploads pending ones, leaving the crash directory
 * name, suffix and type to subclasses through getCrashConfig(). Loading the class runs the static
 * block once: it picks a base directory (external app files when storage is usable and
 * DeveloperAPI allows it, else internal files), hands it to StorageSetup, appends
 * "com.platform.crashsdk" and trims old files. All instances share the static context and
 * crashBaseDir, while each keeps its own CrashEnvironment. init() creates the environment and
 * extraFile folders and then calls reportCrashes(), which sends each crash file with its .env,
 * .guid and .ext companions and deletes them once the upload succeeds. onCrash() copies the user's
 * extra file next to a new dump and stores the copy's state.
 */
package com.wellevia.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import com.wellevia.android.library.crashsdk.log.Logger;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.net.ReportCallback;
import com.wellevia.android.library.crashsdk.net.json.EnvJson;
import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;
import com.wellevia.android.library.crashsdk.net.upload.DumpPaths;
import com.wellevia.android.library.crashsdk.open.DeveloperAPI;
import com.wellevia.android.library.crashsdk.storage.StorageSetup;
import com.wellevia.android.library.crashsdk.util.ExtraFileState;
import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.util.JsonUtils;
import com.wellevia.android.library.crashsdk.util.SystemInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create your personalized CrashHandler class, override it to process the all
 * logic of yourself demand crash.
 *
 */

public abstract class AbstractCrashHandler implements CrashHandler {
    protected final static Logger logger = Logger.getLogger("CrashSDK.AbstractCrashHandler");

    /**
     * Save the crash context from {@link CrashCore}, and initialize it first.
     */
    protected static Context context = CrashCore.sContext;

    /**
     * To indicate whether the group client have a initialization.
     */
    protected static volatile boolean initialized = false;


    /**
     * Set save crash log base-directory, the usual is /sdcard/Android/data/package
     * name/
     */
    protected static String crashBaseDir;

    /**
     * Keeps the crash directory within the disk size and file count limits,
     * deleting the oldest crash files first.
     *
     * @return true if the limits are met.
     */

    private static boolean ensureDirSpace() {
        // Runs only from the static block, after the "com.platform.crashsdk" suffix is appended,
        // so it measures and cleans only the SDK's own folder.
        File baseDir = new File(crashBaseDir);
        logger.warn("ensureFileDirSpace: enter base " + crashBaseDir);
        // With no base folder yet there is nothing to measure or delete, so the limits count as
        // met.
        if (!baseDir.exists()) {
            logger.warn("ensureFileDirSpace: base dir not exists.");
            return true;
        }
        // Block files are trimmed first, so the size and count read below already leave out the
        // block files just deleted.
        limitBlockFiles(baseDir);
        long usableDiskSize = SystemInfo.getUsableDiskSize();
        long currentDiskSize = FileUtils.getDirSize(baseDir);
        int crashFilesNumber = FileUtils.getCrashFileCount(baseDir);
        logger.warn("ensureFileDirSpace: usableDiskSize " + usableDiskSize);
        logger.warn("ensureFileDirSpace: currentDiskSize " + currentDiskSize);
        logger.warn("ensureFileDirSpace: crashFilesNumber " + crashFilesNumber);
        // at least 200 MB usable, at most 600 MB and 30 files used
        if (usableDiskSize >= 209715200L
                && currentDiskSize <= 629145600L
                && crashFilesNumber <= 30L) {
            return true;
        }
        logger.warn("ensureFileDirSpace: start sort.");
        // Base names of crash files must parse as decimal longs, because the comparator calls
        // Long.parseLong and a non-numeric name throws NumberFormatException.
        List<File> directoryFileList = FileUtils.listCrashFiles(baseDir);
        Collections.sort(directoryFileList, new Comparator<File>() {

            @Override
            public int compare(File crash1, File crash2) {
                // Sorts ascending by numeric base name, so the smallest number is deleted first;
                // for base names 1700 and 1650, compare returns 1 and 1650 goes first.
                long code1 = Long.parseLong(FileUtils.getBaseName(crash1));
                long code2 = Long.parseLong(FileUtils.getBaseName(crash2));
                if (code1 == code2) {
                    return 0;
                }
                if (code1 > code2) {
                    return 1;
                }
                return -1;
            }
        });

        // Deletes one crash file at a time and re-measures after each deletion, so it stops as
        // soon as all three limits hold instead of clearing the whole list.
        for (File file : directoryFileList) {
            logger.warn("ensureFileDirSpace: start clean.");
            String currentCrashFilePath = FileUtils
                    .getCrashFilePath(file);
            String currentEnvFilePath = FileUtils.getEnvFilePath(file);
            String currentBlockFilePath = FileUtils.getBlockFilePath(file);
            boolean res = FileUtils.deleteFile(file);
            // The non-short-circuit & makes every companion deletion run even when an earlier one
            // fails; res only decides whether the deletion is logged.
            res = res & FileUtils.deletePath(currentCrashFilePath);
            res = res & FileUtils.deletePath(currentEnvFilePath);
            res = res & FileUtils.deletePath(currentBlockFilePath);
            if (res) {
                logger.warn("operating delete dump" + "：" + FileUtils.getBaseName(file));
            }
            // Size, count and free space are all read again because the deletions just made change
            // each of them.
            currentDiskSize = FileUtils.getDirSize(baseDir);
            crashFilesNumber = FileUtils.getCrashFileCount(baseDir);
            usableDiskSize = SystemInfo.getUsableDiskSize();
            if (usableDiskSize >= 209715200L
                    && currentDiskSize <= 629145600L
                    && crashFilesNumber <= 30L) {
                logger.warn("now the device usable disk size is " + usableDiskSize);
                logger.warn("now all the CrashSDK files size is " + currentDiskSize);
                logger.warn("now all the CrashSDK files num is " + crashFilesNumber);
                return true;
            } else {
                logger.warn("Last check the CrashSDK file's size and num.");
            }
        }
        // Reached when every crash file is gone but a limit still fails, for example free space
        // under 200 MB, which deleting these files cannot fix.
        return false;
    }

    static {
        // Static field initializers run before this block, so context is already set when
        // initBaseDir() reads it.
        Logger.getLogger("AbstractCrashHandler").info("static_init");
        initBaseDir();
        // StorageSetup gets the base folder before the suffix is added, so it works one level
        // above the SDK folder.
        StorageSetup.init(context, crashBaseDir);
        crashBaseDir += File.separator + "com.platform.crashsdk";
        // The boolean result is ignored, so class loading goes on even when the limits cannot be
        // met.
        ensureDirSpace();
    }

    // Crash environment information.
    protected final CrashEnvironment environment;

    // Set when the handler is stopped.
    private volatile boolean stopped = false;

    /**
     * Does nothing once crashBaseDir is set. External files are used only when storage is mounted
     * or not removable and DeveloperAPI.INSTANCE.sExternalPath is true; every other case falls
     * through to the internal files folder.
     */
    static private void initBaseDir() {
        if (crashBaseDir == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                //如果外部储存可用
                if (DeveloperAPI.INSTANCE.sExternalPath) {
                    crashBaseDir = context.getExternalFilesDir(null).getPath();
                    return;
                }
            }
            crashBaseDir = context.getFilesDir().getPath();
        }
    }

    /**
     * Creates the directory of the environment files.
     */
    private void initEnvironmentDir() {
        // crashBaseDir is null only if the static block did not set it; the method then returns
        // without creating anything.
        if (crashBaseDir == null) {
            logger.info("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }
        File environmentFileDir = new File(getEnvironmentDir());
        if (!environmentFileDir.exists()) {
            // The mkdirs result is only logged, so init() goes on even when the folder could not
            // be created.
            boolean result = environmentFileDir.mkdirs();
            logger.info("/initCrashEnvironmentDir.result：" + result);
            logger.info("/initCrashEnvironmentDir.path：" + environmentFileDir.getAbsolutePath());
        }
    }

    /**
     * Creates the directory of the user-provided extra files.
     */
    private void initExtraFileDir() {
        if (crashBaseDir == null) {
            logger.info("/initCrashExtraFileDir.result：failure, because of the path is null.");
            return;
        }
        // Create extraFile directory
        File extraFileDir = new File(getExtraFileDir());
        if (!extraFileDir.exists()) {
            boolean result = extraFileDir.mkdirs();
            logger.info("/initCrashExtraFileDir.result：" + result);
            logger.info("/initCrashExtraFileDir.path：" + extraFileDir.getAbsolutePath());
        }
    }

    /**
     * Creates the handler with an empty {@link #environment}.
     */
    public AbstractCrashHandler() {
        // The environment starts empty; its setters do nothing until record() has run on it.
        environment = new CrashEnvironment();
    }

    /**
     * Acquire crash base-directory.
     *
     * @return crash log base-directory.
     */
    @Override
    public String getCrashDirPath() {
        // Built again on every call from the shared base folder and the subclass's crash directory
        // name, so handlers that use different names get separate folders; a base of
        // ".../com.platform.crashsdk" and a name "java" give ".../com.platform.crashsdk/java".
        return crashBaseDir + File.separator + getCrashConfig().getCrashDirName();
    }

    /**
     * Creates the working directories and reports the pending crashes.
     *
     * @return always true.
     */
    @Override
    public boolean init() {
        // The folders are created before reporting; their creation results are only logged, so
        // init() returns true either way.
        logger.info("" + this + "：init()");
        // The initialization needs to create the directory
        initEnvironmentDir();
        initExtraFileDir();
        // Upload the pending crash files
        reportCrashes();
        return true;
    }

    @Override
    public void stop() {
        // volatile makes a stop() call on one thread visible to isStopped() on another.
        stopped = true;
    }

    protected boolean isStopped() {
        return stopped;
    }

    /**
     * Directory of the environment files.
     */
    public String getEnvironmentDir() {
        // Nested inside the crash folder, so each handler keeps its own .env files, named by the
        // crash file's base name.
        return getCrashDirPath() + File.separator + "environment";
    }

    /**
     * Directory of the user-provided extra files.
     */
    public String getExtraFileDir() {
        // Holds the .ext copies that buildExtraFileState writes and reportCrashes uploads, matched
        // to their crash file by base name.
        return getCrashDirPath() + File.separator + "extraFile";
    }

    /**
     * Reporting the crash.
     */
    public void reportCrashes() {
        logger.info("" + this + "：report()");

        //Acquisition the crash Lib file
        final String crashLibPath = context.getApplicationInfo().nativeLibraryDir;
        File crashLibFile = new File(crashLibPath);
        // Only the last path part of nativeLibraryDir is kept; it becomes the prefix of every GUID
        // value below.
        final String crashLib = crashLibFile.getName();

        List<File> fileList = new ArrayList<File>();
        File directoryFile = new File(getCrashDirPath());
        // Collect the crash files to upload.
        if (directoryFile.exists() && directoryFile.isDirectory()) {
            File[] listFiles = directoryFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return FileUtils.isCrashFile(pathname);
                }
            });
            // listFiles returns null on an I/O error; both null and an empty result end the report
            // early.
            if (listFiles == null || listFiles.length == 0) {
                logger.info("" + this + "：listFiles is empty.");
                return;
            }
            fileList.addAll(Arrays.asList(listFiles));
        }
        logger.info("" + this + "：report.crashFile.getCrashSuffix：" + getCrashConfig().getCrashSuffix());
        logger.info("" + this + "：report.crashFile.size：" + fileList.size());
        // Newest first
        Collections.sort(fileList, new Comparator<File>() {

            @Override
            public int compare(File crash1, File crash2) {
                long code1 = Long.parseLong(FileUtils.getBaseName(crash1));
                long code2 = Long.parseLong(FileUtils.getBaseName(crash2));
                if (code1 == code2) {
                    return 0;
                }
                if (code1 > code2) {
                    return -1;
                }
                return 1;
            }
        });
        for (final File crashFile : fileList) {
            // Companion files, deleted after a successful upload
            File currentGuidFile = new File(crashBaseDir + File.separator + "guid" + File.separator + FileUtils.getBaseName(crashFile)
                    + ".guid");
            File currentExtraFile = new File(getExtraFileDir() + File.separator
                    + FileUtils.getBaseName(crashFile) + ".ext");

            JSONObject guidJSON = new JSONObject();

            final String currentEnvFilePath = getEnvironmentDir() + File.separator
                    + FileUtils.getBaseName(crashFile) + ".env";
            File environmentFile = new File(currentEnvFilePath);
            // A crash without an .env file cannot be reported, so the crash, guid and ext files
            // are deleted and the loop moves to the next crash; the delete results are only
            // logged.
            if (!environmentFile.exists()) {
                boolean deleteResult = crashFile.delete();
                boolean deleteGuidResult = currentGuidFile.delete();
                boolean deleteExtraFile = currentExtraFile.delete();
                logger.info("" + this + "：report.environmentFile doesn't exist: "
                        + environmentFile.getAbsolutePath());
                logger.info("" + this + "：report.deleteCrashFile " + crashFile.getName()
                        + " Result：" + deleteResult);
                logger.info("" + this + "：report.deleteCrashGuid " + currentGuidFile.getName()
                        + " Result：" + deleteGuidResult);
                logger.info("" + this + "：report.deleteCrashExtraFile " + currentExtraFile
                        .getName() + " Result：" + deleteExtraFile);
                continue;
            }
            // Read the module GUIDs when a .guid file exists.
            if (currentGuidFile.exists()) {
                logger.info("" + this + "：report.guidFile：" + currentGuidFile.getName());
                try (Source source = Okio.source(currentGuidFile)) {
                    try (BufferedSource bufferedSource = Okio.buffer(source)) {
                        String line;
                        while ((line = bufferedSource.readUtf8Line()) != null) {
                            // Each line is split by position: the first 32 characters become the
                            // key, character 32 is skipped, and the rest becomes the value,
                            // prefixed with crashLib. With a nativeLibraryDir ending in "arm64", a
                            // tail of "libfoo.so" gives "arm64/libfoo.so". A line too short for
                            // both is skipped.
                            if (line.length() < 33) {
                                continue;
                            }
                            guidJSON.put(new String(line.substring(0, 32).getBytes(), StandardCharsets.UTF_8),
                                    crashLib
                                            + "/"
                                            + new String(line.substring(33)
                                            .getBytes(), StandardCharsets.UTF_8));
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A read or JSON error is only printed; the entries parsed so far stay in
                    // guidJSON and the report continues.
                    e.printStackTrace();
                }
            }
            logger.info("" + this + "：report.guidJSON：" + guidJSON.toString());
            logger.info("" + this + "：report.currentCrashFile：" + crashFile.getName());
            // Points to the same path as currentExtraFile; DumpPaths receives it whether or not
            // the user's extra file was ever copied.
            File extFile = new File(getExtraFileDir() + File.separator
                    + FileUtils.getBaseName(crashFile) + ".ext");
            DumpPaths dumpPaths = new DumpPaths();
            dumpPaths.setCrashType(getCrashConfig().getCrashType());
            dumpPaths.setDumpFile(crashFile);
            dumpPaths.setExtraFile(extFile);
            String environmentStrResult = FileUtils
                    .readFile(environmentFile);
            // An unreadable or empty .env file skips this crash but leaves all its files in place,
            // so the next reportCrashes call tries again.
            if (TextUtils.isEmpty(environmentStrResult)) {
                logger.info("" + this + "：report.environmentFile read null: "
                        + environmentFile.getAbsolutePath());
                continue;
            }
            // Report the crash and handle the result.
            EnvJson json = JsonUtils.fromJson(EnvJson.class,
                    environmentStrResult);
            // The same applies when the .env text does not parse or EnvJson reports it as invalid:
            // the crash is skipped and its files are kept.
            if (null == json || json.isInvalid()) {
                logger.info("" + this + "：report.environmentFile String2Json Failed: "
                        + environmentStrResult);
                continue;
            }
            dumpPaths.setEnvInfo(json);
            // The crash id is the GUID map as a JSON string, which is "{}" when no .guid file
            // exists.
            dumpPaths.setCrashId(guidJSON.toString());
            NetCoreAPI.INSTANCE.reportCrash(context, dumpPaths, new ReportCallback() {
                @Override
                public void onSuccess(ResponseJSON result) {
                    logger.info("report.onSuccess："
                            + result.toString() + "\treportCrash.File：" + crashFile.getAbsolutePath());
                    // A non-zero response code is only logged; the files below are still deleted,
                    // so the crash will not be sent again.
                    if (result.getCode() != 0) {
                        logger.error("message code error:" + result.toString());
                    }
                    boolean deCrash = FileUtils.deleteFile(crashFile);
                    if (!deCrash) {
                        logger.warn("report.onSuccess not delete success："
                                + crashFile.getAbsolutePath());
                    } else {
                        logger.warn("report.onSuccess delete success："
                                + crashFile.getAbsolutePath());
                    }
                    boolean deEnv = FileUtils.deletePath(currentEnvFilePath);
                    if (!deEnv) {
                        logger.warn("report.onSuccess not delete success："
                                + currentEnvFilePath);
                    } else {
                        logger.warn("report.onSuccess delete success："
                                + currentEnvFilePath);
                    }
                    // Only a failed GUID deletion is logged; success is silent, unlike the other
                    // three files.
                    boolean deGuid = FileUtils.deleteFile(currentGuidFile);
                    if (!deGuid) {
                        logger.warn("report.onSuccess not delete success："
                                + currentGuidFile.getAbsolutePath());
                    }
                    boolean deExt = FileUtils.deleteFile(extFile);
                    if (!deExt) {
                        logger.warn("report.onSuccess not delete success："
                                + extFile.getAbsolutePath());
                    } else {
                        logger.warn("report.onSuccess delete success："
                                + extFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // Nothing is deleted on failure, so the crash and its companions stay on disk
                    // for the next reportCrashes call.
                    logger.info("report.onFailure："
                            + errorMsg + "\treportCrash.File：" + crashFile.getAbsolutePath());
                }
            });
        }
    }

    /**
     * Called when a crash happens; records the state of the user's extra file.
     * Subclasses may override it.
     *
     * @param dumpFilePath The crash file raw Dump address file.
     */
    protected void onCrash(@Nullable String dumpFilePath, @Nullable Thread thread, @Nullable Throwable throwable) {
        // The state is kept on the CrashCore singleton as well as in this handler's environment;
        // the environment copy is set only if record() has already run.
        CrashCore.INSTANCE.extraFileState = buildExtraFileState(dumpFilePath);
        environment.setExtraFileState(CrashCore.INSTANCE.extraFileState);
    }

    private String buildExtraFileState(String dumpFilePath) {
        // The checks run in order and the first one that fails decides the state; a file is copied
        // only after passing all of them.
        if (TextUtils.isEmpty(CrashCore.INSTANCE.extraFilePath)) {
            logger.info("app extraFile: extraFilePath is null");
            // With no path set, the result depends on the previous state: none stored gives
            // kNoSet, and any stored state gives kNoExist.
            if (TextUtils.isEmpty(CrashCore.INSTANCE.extraFileState)) {
                return ExtraFileState.create("", Constant.ExtraFileErrorState.kNoSet);
            }
            return ExtraFileState.create("", Constant.ExtraFileErrorState.kNoExist);
        }
        File file = new File(CrashCore.INSTANCE.extraFilePath);
        if (!file.exists()) {
            logger.info("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + "  does not exist");
            return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kNoExist);
        }
        if (!file.isFile()) {
            logger.info("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is not a file");
            return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kNotFile);
        }
        if (!file.canRead()) {
            logger.info("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is can not read");
            return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kBadAccess);
        }
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a 6,000,000-byte file gets kBadSize and
        // is not copied.
        if (file.length() > 5 * 1024 * 1024) {
            logger.info("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is longer than");
            return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kBadSize);
        }
        // The copy is named after the dump, so without a dump path there is no name to copy to.
        if (dumpFilePath == null) {
            logger.info("app extraFile error: dumpFilePath is null");
            return ExtraFileState.createWithMessage(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kOther, "dumpFilePath is null");
        }
        File dumpFile = new File(dumpFilePath);
        if (!dumpFile.exists()) {
            logger.info("app extraFile error: " + dumpFilePath + "  does not exist");
            return ExtraFileState.createWithMessage(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kOther, "dumpFilePath is no-existent");
        }
        boolean extraFileCopy;
        try {
            // For a dump whose base name is 1700, the copy goes to "<extraFile dir>/1700.ext", the
            // name reportCrashes later looks up for crash file 1700.
            String extraFilePath = getExtraFileDir() + File.separator + FileUtils.getBaseName(
                    dumpFile) + ".ext";
            logger.info("app extraFile path = " + file.getAbsolutePath());
            extraFileCopy = FileUtils.copyFile(file, new File(extraFilePath), true);
            logger.info("extraFile copy success: " + extraFileCopy);
            if (!extraFileCopy) {
                return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kBadCopy);
            }
            return ExtraFileState.create(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kNormal);
        } catch (Exception e) {
            logger.errorWithCause("extraFile create fail:", e);
            return ExtraFileState.createWithMessage(CrashCore.INSTANCE.extraFilePath, Constant.ExtraFileErrorState.kBadCopy, "extraFilePath copyFile failed,e=" + e.getMessage());
        }
    }

    // Keeps only the three newest block files.
    private static void limitBlockFiles(File baseDir) {
        // Uses the same numeric base-name sort as the crash cleanup, then deletes everything
        // except the last three, which have the largest numbers.
        List<File> fileList = FileUtils.listBlockFiles(baseDir);
        // A null list, or three files or fewer, leaves the folder unchanged.
        if (fileList != null && fileList.size() > 3) {
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    long code1 = Long.parseLong(FileUtils.getBaseName(file1));
                    long code2 = Long.parseLong(FileUtils.getBaseName(file2));
                    if (code1 == code2) {
                        return 0;
                    }
                    if (code1 > code2) {
                        return 1;
                    }
                    return -1;
                }
            });
            // For five files with base names 10, 20, 30, 40 and 50, the loop runs for i = 0 and 1,
            // deleting 10 and 20 along with their env and block companions.
            for (int i = 0; i < fileList.size() - 3; i++) {
                File file = fileList.get(i);
                String currentEnvFilePath = FileUtils
                        .getEnvFilePath(file);
                String currentBlockFilePath = FileUtils
                        .getBlockFilePath(file);
                // The non-short-circuit & attempts all three deletions; res only decides whether
                // the deletion is logged.
                boolean res = FileUtils.deleteFile(file);
                res = res & FileUtils.deletePath(currentEnvFilePath);
                res = res & FileUtils.deletePath(currentBlockFilePath);
                if (res) {
                    logger.warn("/limitBlockNum delete block：" + file.getName());
                }
            }
        }
    }
}
