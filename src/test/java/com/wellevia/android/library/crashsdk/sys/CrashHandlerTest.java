/*
 * Drives AbstractCrashHandler against a local report server. A crash file and its companions are
 * written: the .env snapshot, the .guid library list and the .ext extra-file copy. init uploads
 * each pending crash and deletes its files only after the upload succeeds. Other cases call
 * onCrash directly to read the recorded extra-file state, or reach the private static cleanup
 * methods through reflection. Handler and CrashCore state is static, so setUp resets it before
 * every test.
 */
package com.wellevia.android.library.crashsdk.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellevia.android.library.crashsdk.open.UserStrategy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.CrashServerContext;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * A minimal concrete handler. The suffix is both config names and the crash-file extension,
     * and 1 is the crash type that shows up in dump keys.
     */
    static class TestHandler extends AbstractCrashHandler {
        final String suffix;

        TestHandler(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public CrashConfig getCrashConfig() {
            return new CrashConfig(suffix, suffix, 1);
        }
    }

    private Application app;
    private TestHandler handler;

    @Before
    public void setUp() {
        // Starts the report server and empties its received list, so each test counts only its own
        // uploads.
        StandInServer.start();
        CrashServerContext.clear();
        app = RuntimeEnvironment.getApplication();
        // The last folder of this path, arm64, prefixes every library name in the uploaded
        // crashId.
        app.getApplicationInfo().nativeLibraryDir = "/data/app/game/lib/arm64";
        CrashCore.start(app, new UserStrategy("10001", "g1"));
        // Clears the extra-file settings left by earlier tests; the kNoSet case relies on no state
        // having been recorded.
        CrashCore.INSTANCE.extraFilePath = null;
        CrashCore.INSTANCE.extraFileState = null;
        // the class keeps its first context and base directory; point them at this test's app
        AbstractCrashHandler.context = app;
        AbstractCrashHandler.crashBaseDir = new File(app.getFilesDir(), "com.platform.crashsdk").getPath();
        handler = new TestHandler("jc");
    }

    /**
     * Creates missing parent folders first, so companion files can be written into folders that do
     * not exist yet.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    /** A crash file set as a game's handler keeps it; the crash file holds its base name. */
    private File crash(String base, boolean env) throws Exception {
        // The environment is recorded before onCrash, which adds the extra-file state to that
        // snapshot.
        handler.environment.record();
        File crashFile = write(new File(handler.getCrashDirPath(), base + ".jc"), base);
        // Without a thread or throwable, as a native crash would arrive. It still copies the extra
        // file to the .ext companion.
        handler.onCrash(crashFile.getPath(), null, null);
        // The .env file is written after onCrash, so it carries the state that onCrash recorded.
        if (env) {
            write(env(crashFile), handler.environment.toJson());
        }
        // Each guid line is a 32-hex build id, a space and a library name.
        write(guid(crashFile), "0123456789abcdef0123456789abcdef libgame.so");
        return crashFile;
    }

    private File env(File crashFile) {
        // Companions share the crash file's base name and differ only in extension and folder.
        return new File(handler.getEnvironmentDir(), crashFile.getName().replace(".jc", ".env"));
    }

    private File guid(File crashFile) {
        // Guid files live under the shared base folder, not in the handler's own folders.
        return new File(AbstractCrashHandler.crashBaseDir, "guid/" + crashFile.getName().replace(".jc", ".guid"));
    }

    private File ext(File crashFile) {
        return new File(handler.getExtraFileDir(), crashFile.getName().replace(".jc", ".ext"));
    }

    /**
     * Polls for up to 10 s (200 × 50 ms), running queued main-looper tasks each round so posted
     * callbacks complete; it fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs onCrash and returns the state field of the JSON it stores in CrashCore.
     */
    private String extraState(String dumpPath) throws Exception {
        handler.onCrash(dumpPath, null, null);
        return new JSONObject(CrashCore.INSTANCE.extraFileState).getString("state");
    }

    private static void staticCall(String name) throws Exception {
        // ensureDirSpace takes no arguments; the other cleanup methods take the base folder.
        Method method = AbstractCrashHandler.class.getDeclaredMethod(name, name.equals("ensureDirSpace")
                ? new Class<?>[0] : new Class<?>[]{File.class});
        method.setAccessible(true);
        method.invoke(null, name.equals("ensureDirSpace") ? new Object[0]
                : new Object[]{new File(AbstractCrashHandler.crashBaseDir)});
    }

    @Test
    public void c1_initReportsPendingCrashWithEnvGuidAndExtraThenDeletesIt() throws Exception {
        CrashCore.INSTANCE.extraFilePath = write(new File(app.getFilesDir(), "save.json"), "{\"level\":7}").getPath();
        // The pending crash gets a full set of companions: the .env snapshot, the .guid list and
        // the .ext copy.
        File crashFile = crash("20261216093000123", true);

        // init reports pending crashes in the background. The crash file disappearing is the sign
        // that the upload succeeded.
        assertTrue(handler.init());
        await(() -> !crashFile.exists());

        List<CrashServerContext.Report> reports = CrashServerContext.received();
        assertEquals(1, reports.size());
        CrashServerContext.Report report = reports.get(0);
        // Crash type 1 comes from the TestHandler config.
        assertTrue(report.dumpKey, report.dumpKey.startsWith("dump/20261216/10001/android/1/2.3.0.0/"));
        assertEquals("20261216093000123", new String(report.dump, StandardCharsets.UTF_8));
        // The id maps to "arm64/libgame.so". The replace undoes JSONObject's escaping of "/".
        assertEquals("{\"0123456789abcdef0123456789abcdef\":\"arm64/libgame.so\"}",
                new JSONObject(report.body.get("crashId").getAsString()).toString().replace("\\/", "/"));
        JSONObject env = new JSONObject(report.body.get("env").toString());
        assertEquals("g1", env.getString("groupId"));
        // The state in the report is the one captured at crash time, not read again at upload.
        assertEquals("kNormal", new JSONObject(env.getString("extraFileState")).getString("state"));
        assertTrue(report.extraKey, report.extraKey.endsWith("/save.json"));
        assertEquals("{\"level\":7}", new String(report.extra, StandardCharsets.UTF_8));
        // Every companion is removed after the upload, but the folders remain for later crashes.
        assertFalse(env(crashFile).exists() || guid(crashFile).exists() || ext(crashFile).exists());
        assertTrue(new File(handler.getEnvironmentDir()).isDirectory() && new File(handler.getExtraFileDir()).isDirectory());
    }

    @Test
    public void c2_onCrashRecordsExtraFileStateAndCopiesTheFile() throws Exception {
        File save = write(new File(app.getFilesDir(), "save.json"), "{\"level\":7}");
        CrashCore.INSTANCE.extraFilePath = save.getPath();
        handler.environment.record();
        File dump = write(new File(handler.getCrashDirPath(), "20261216093000123.jc"), "dump");

        // Passing a thread and throwable takes the same extra-file path as a native crash.
        handler.onCrash(dump.getPath(), Thread.currentThread(), new IllegalStateException());

        JSONObject state = new JSONObject(CrashCore.INSTANCE.extraFileState);
        assertEquals(save.getPath(), state.getString("path"));
        assertEquals("kNormal", state.getString("state"));
        // The .ext file is a byte-for-byte copy taken at crash time.
        assertArrayEquals(Files.readAllBytes(save.toPath()), Files.readAllBytes(ext(dump).toPath()));
        assertEquals(CrashCore.INSTANCE.extraFileState,
                new JSONObject(handler.environment.toJson()).getString("extraFileState"));
    }

    @Test
    public void c3_environmentRecordsTheCrashSnapshot() throws Exception {
        // Before record, the snapshot serialises to the JSON literal "null" and has no crash time,
        // even though a block time was set.
        CrashEnvironment environment = new CrashEnvironment();
        environment.setBlockTime(5);
        assertEquals("null", environment.toJson());
        assertEquals(null, environment.getCrashTime());

        // These global values are copied into the snapshot only when record runs.
        CrashCore.INSTANCE.sUserID = "u1";
        CrashCore.INSTANCE.sRoleID = "r1";
        CrashCore.INSTANCE.sTagVersion = "t1";
        CrashCore.INSTANCE.sHotfixVersion = "h1";
        CrashCore.INSTANCE.setExtraInfo("stage=boss");
        CrashCore.INSTANCE.extraFilePath = write(new File(app.getFilesDir(), "save.json"), "x").getPath();
        environment.record();
        environment.setBlockTime(1500);
        environment.setExtraFileState("state");

        JSONObject json = new JSONObject(environment.toJson());
        assertEquals("2.3.0.0", json.getString("sdkVersion"));
        // Only the extra file's name is kept, not its full path. Orientation is 1 in this
        // environment.
        assertEquals("g1|u1|r1|t1|h1|stage=boss|save.json|state|1500|1", String.join("|",
                json.getString("groupId"), json.getString("userID"), json.getString("roleID"),
                json.getString("tagVersion"), json.getString("hotfixVersion"), json.getString("extraInfo"),
                json.getString("extraFileName"), json.getString("extraFileState"),
                json.getString("blockTime"), json.getString("orientation")));
        // crashTime is crashTimestamp in seconds, formatted in the default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                new Date(json.getLong("crashTimestamp") * 1000L)), environment.getCrashTime());
    }

    @Test
    public void guidLinesTooShortForAKeyAndValueAreSkipped() throws Exception {
        File crashFile = crash("20261216093000123", true);
        // The blank line and "libcut.so", which has no id, are dropped; only the first entry
        // remains.
        write(guid(crashFile), "0123456789abcdef0123456789abcdef libgame.so\n\nlibcut.so\n");

        assertTrue(handler.init());
        await(() -> !crashFile.exists());

        assertEquals("{\"0123456789abcdef0123456789abcdef\":\"arm64/libgame.so\"}", new JSONObject(CrashServerContext
                .received().get(0).body.get("crashId").getAsString()).toString().replace("\\/", "/"));
    }

    @Test
    public void crashWithoutEnvIsDeletedUnreported() throws Exception {
        CrashCore.INSTANCE.extraFilePath = write(new File(app.getFilesDir(), "save.json"), "x").getPath();
        File crashFile = crash("20261216093000123", false);
        assertTrue(ext(crashFile).exists());

        // A crash without .env is removed without any upload, so running the looper once is
        // enough.
        handler.init();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(crashFile.exists() || guid(crashFile).exists() || ext(crashFile).exists());
        assertTrue(CrashServerContext.received().isEmpty());
    }

    @Test
    public void filesAreDeletedOnlyAfterASuccessfulReport() throws Exception {
        File failed = crash("20261216093000300", true);
        // An empty .env and a "{}" .env are both pending crashes whose upload must not delete
        // anything.
        File emptyEnv = crash("20261216093000200", true);
        write(env(emptyEnv), "");
        File invalidEnv = crash("20261216093000100", true);
        write(env(invalidEnv), "{}");
        ShadowLog.clear();
        // Clearing the server URL makes every upload fail. The finally block puts it back for
        // later tests.
        String url = System.getProperty("crash.server.url");
        System.clearProperty("crash.server.url");
        try {
            handler.init();
            // A failure is logged as report.onFailure, which shows the attempt has finished.
            await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("report.onFailure")));
        } finally {
            System.setProperty("crash.server.url", url);
        }
        for (File crashFile : new File[]{failed, emptyEnv, invalidEnv}) {
            assertTrue(crashFile.exists() && env(crashFile).exists() && guid(crashFile).exists());
        }
        assertTrue(CrashServerContext.received().isEmpty());
    }

    @Test
    public void pendingCrashesAreReportedNewestFirst() throws Exception {
        // File names sort by their timestamp, so the higher name counts as the newer crash.
        File older = crash("20261216093000100", true);
        File newer = crash("20261216093000200", true);

        handler.init();
        await(() -> !older.exists() && !newer.exists());

        List<CrashServerContext.Report> reports = CrashServerContext.received();
        assertEquals("20261216093000200", new String(reports.get(0).dump, StandardCharsets.UTF_8));
        assertEquals("20261216093000100", new String(reports.get(1).dump, StandardCharsets.UTF_8));
    }

    @Test
    public void countAndDiskLimitsDeleteTheOldestFirst() throws Exception {
        // 32 crash/env pairs are named 10 to 41 so that name order equals age.
        for (int i = 10; i < 42; i++) {
            write(new File(handler.getEnvironmentDir(), i + ".env"), "{}");
            write(new File(handler.getCrashDirPath(), i + ".jc"), "dump");
        }
        // The count limit of 30 removes the two oldest crashes, 10 and 11, together with their
        // .env files.
        staticCall("ensureDirSpace");
        assertFalse(new File(handler.getCrashDirPath(), "11.jc").exists() || new File(handler.getEnvironmentDir(), "11.env").exists());
        assertTrue(new File(handler.getCrashDirPath(), "12.jc").exists() && new File(handler.getEnvironmentDir(), "12.env").exists());
        assertEquals(30, new File(handler.getCrashDirPath()).list((dir, name) -> name.endsWith(".jc")).length);

        // Length alone lifts the folder past its size limit. Deleting oldest first removes 12 and
        // then 13, until the total fits, leaving 28.
        try (RandomAccessFile big = new RandomAccessFile(new File(handler.getCrashDirPath(), "13.jc"), "rw")) {
            big.setLength(700L * 1024 * 1024); // sparse: counts by length, takes no disk
        }
        staticCall("ensureDirSpace");
        assertFalse(new File(handler.getCrashDirPath(), "12.jc").exists() || new File(handler.getCrashDirPath(), "13.jc").exists());
        assertEquals(28, new File(handler.getCrashDirPath()).list((dir, name) -> name.endsWith(".jc")).length);
    }

    @Test
    public void onlyTheThreeNewestBlockFilesAreKept() throws Exception {
        TestHandler block = new TestHandler("block");
        for (int i = 1; i <= 5; i++) {
            write(new File(block.getEnvironmentDir(), i + ".env"), "{}");
            write(new File(block.getCrashDirPath(), i + ".block"), "block");
        }
        // A .jc file shares the base folder but is not a block file, so this cleanup must leave it
        // alone.
        write(new File(handler.getCrashDirPath(), "1.jc"), "dump");

        staticCall("limitBlockFiles");

        for (int i = 1; i <= 5; i++) {
            // Files 3 to 5 survive with their .env companions; 1 and 2 are deleted.
            assertEquals(i > 2, new File(block.getCrashDirPath(), i + ".block").exists());
            assertEquals(i > 2, new File(block.getEnvironmentDir(), i + ".env").exists());
        }
        assertTrue(new File(handler.getCrashDirPath(), "1.jc").exists());
    }

    @Test
    public void extraFileStates() throws Exception {
        File dump = write(new File(handler.getCrashDirPath(), "20261216093000123.jc"), "dump");
        // No path and no earlier state gives kNoSet.
        assertEquals("kNoSet", extraState(dump.getPath()));
        assertEquals("kNoExist", extraState(dump.getPath())); // a state was recorded before
        CrashCore.INSTANCE.extraFilePath = new File(app.getFilesDir(), "missing.json").getPath();
        assertEquals("kNoExist", extraState(dump.getPath()));
        // A folder path gives kNotFile.
        CrashCore.INSTANCE.extraFilePath = app.getFilesDir().getPath();
        assertEquals("kNotFile", extraState(dump.getPath()));

        File save = new File(app.getFilesDir(), "save.bin");
        try (RandomAccessFile file = new RandomAccessFile(save, "rw")) {
            // The limit is 5 MiB: one byte over gives kBadSize, and exactly 5 MiB passes below.
            file.setLength(5 * 1024 * 1024 + 1);
        }
        CrashCore.INSTANCE.extraFilePath = save.getPath();
        assertEquals("kBadSize", extraState(dump.getPath()));
        try (RandomAccessFile file = new RandomAccessFile(save, "rw")) {
            file.setLength(5 * 1024 * 1024);
        }
        // A null dump path gives kOther and the reason is kept in "message"; a missing dump file
        // also gives kOther.
        assertEquals("kOther", extraState(null));
        assertEquals("dumpFilePath is null", new JSONObject(CrashCore.INSTANCE.extraFileState).getString("message"));
        assertEquals("kOther", extraState(dump.getPath() + ".gone"));
        assertEquals("kNormal", extraState(dump.getPath()));
    }
}
