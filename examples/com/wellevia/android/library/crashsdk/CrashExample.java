/*
 * Runs under Robolectric as a JUnit test: it starts StandInServer, fills in the app's native
 * library dir and version, starts CrashCore with a UserStrategy and sets user, role, extra info
 * and an extra file on its singleton. GameCrashHandler then writes one crash as a set of files
 * that share one timestamp name. run() calls init() on the same handler, waits for the crash file
 * to go, and prints what the server received and what is left in the handler's directories.
 */
package com.wellevia.android.library.crashsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.wellevia.android.library.crashsdk.open.UserStrategy;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashConfig;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import standin.CrashServerContext;
import standin.StandInServer;

/**
 * A game's use of the crash SDK: start the SDK, keep a crash as a crash file set with its own
 * handler, and report it on the next init(). Run: see README, "Examples".
 */
@RunWith(RobolectricTestRunner.class)
public class CrashExample {

    /** The game's handler for Java crashes. */
    static class GameCrashHandler extends AbstractCrashHandler {
        @Override
        public CrashConfig getCrashConfig() {
            return new CrashConfig("java", "java", 1);
        }

        /** What the game does when it crashes: the crash file, its env, guid and extra file. */
        File crash(Thread thread, Throwable throwable) throws IOException {
            // environment is recorded first so that toJson() further down writes the state taken
            // at crash time.
            environment.record();
            // One base name, the current time down to the millisecond, names the crash, env and
            // guid files, which is what ties them together; write() replaces an existing file, so
            // two crashes in the same millisecond would share one set.
            String base = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            // The crash file is written before onCrash, so the path handed over names a file that
            // already holds the stack trace.
            File crashFile = write(new File(getCrashDirPath(), base + ".java"), Log.getStackTraceString(throwable));
            onCrash(crashFile.getPath(), thread, throwable);
            write(new File(getEnvironmentDir(), base + ".env"), environment.toJson());
            write(new File(crashBaseDir, "guid/" + base + ".guid"), "0123456789abcdef0123456789abcdef libgame.so");
            return crashFile;
        }
    }

    /**
     * Creates any missing parent directories, then writes text as UTF-8, replacing earlier
     * content, and returns the same file; if mkdirs fails, the IOException comes from Files.write.
     */
    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/game/lib/arm64"; // the installer's part
        // versionName is set on the PackageInfo stored in the shadow package manager, so later
        // lookups of this package answer "1.2".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
        CrashCore.start(app, new UserStrategy("10001", "game-group"));
        // User, role, extra info and the extra file path are set on the CrashCore singleton ahead
        // of both the crash and init().
        CrashCore.INSTANCE.sUserID = "user-1";
        CrashCore.INSTANCE.sRoleID = "role-7";
        CrashCore.INSTANCE.setExtraInfo("stage=boss");
        CrashCore.INSTANCE.extraFilePath = write(new File(app.getFilesDir(), "save.json"), "{\"level\":7}").getPath();

        GameCrashHandler handler = new GameCrashHandler();
        File crashFile = handler.crash(Thread.currentThread(), new IllegalStateException("boss fight"));
        System.out.println("crash files: " + Arrays.toString(new File(handler.getCrashDirPath()).list()));
        handler.init();
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, and stops as soon as the
        // crash file is gone; each round idles the main looper so work posted there runs.
        for (int i = 0; i < 200 && crashFile.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (CrashServerContext.Report report : CrashServerContext.received()) {
            System.out.println("server received dump " + report.dumpKey + ": "
                    + new String(report.dump, StandardCharsets.UTF_8).split("\n")[0]);
            System.out.println("  crashId " + report.body.get("crashId").getAsString());
            System.out.println("  env " + report.body.get("env"));
            System.out.println("  extra " + report.extraKey + ": " + new String(report.extra, StandardCharsets.UTF_8));
        }
        // list() gives null for a directory that doesn't exist, and Arrays.toString prints that as
        // null.
        System.out.println("left: crash dir " + Arrays.toString(new File(handler.getCrashDirPath()).list())
                + ", env " + Arrays.toString(new File(handler.getEnvironmentDir()).list())
                + ", extra " + Arrays.toString(new File(handler.getExtraFileDir()).list()));
    }
}
