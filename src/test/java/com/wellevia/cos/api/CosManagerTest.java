/*
 * Runs CosManager uploads and downloads against the server from StandInServer and checks what
 * comes back through the callbacks. Every call is asynchronous: a Cb collects the single onSuccess
 * or onFailure, and its await pumps the main looper until that arrives. The manager is one
 * process-wide object, so a setting a test changes, such as the image size limit, the log flag or
 * the time offset, is put back at the end of that test. setUp reapplies the domain once the SDK is
 * initialised. Keys take the form path/businessFolder/name, with folder "0" when none is set.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import standin.StandInServer;

// The SDK is a process-wide singleton: o1 runs first and sees it before init.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CosManagerTest {
    private final CosManager cos = CosManager.getInstance();
    private Context context;
    private String domain;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        domain = StandInServer.start() + "/cos";
        // A domain set before initialisation is dropped, as o1 shows, so it is only applied once
        // the SDK is up; o1 sets it itself after its own init.
        if (cos.isInitSDK()) {
            cos.setDomain(domain);
        }
    }

    @Test
    public void o1_initSetsUpNetworkOnceAndEnablesSetters() {
        assertFalse(cos.isInitSDK());
        cos.setDomain(domain);
        cos.setLogDebug(true);
        // An empty app id is refused, leaves the SDK uninitialised and logs nothing, while the
        // debug flag set before init still takes effect in the log checked below.
        assertFalse(cos.initAppConfig(context, new AppConfig("")));
        assertFalse(cos.isInitSDK());
        assertEquals(0, ShadowLog.getLogsForTag("ApiServiceManager").size());

        // A second init with the same config still reports true, but the ApiServiceManager tag
        // logs only once, so the network layer is built a single time.
        assertTrue(cos.initAppConfig(context, new AppConfig("game-1")));
        assertTrue(cos.initAppConfig(context, new AppConfig("game-1")));
        assertTrue(cos.isInitSDK());
        assertEquals(1, ShadowLog.getLogsForTag("ApiServiceManager").size());
        assertEquals("init, debug true", ShadowLog.getLogsForTag("ApiServiceManager").get(0).msg);

        // the domain set before init was dropped
        Cb<UploadResult> up = new Cb<>();
        cos.uploadFile(context, upload("o1", "a.txt"), bytes(10), up);
        assertEquals(CosTaskCallBack.ERROR_PARAM, up.await().code);

        // An empty domain after a good one leaves the good one in place, so the upload below
        // succeeds.
        cos.setDomain(domain);
        cos.setDomain("");
        up = new Cb<>();
        cos.uploadFile(context, upload("o1", "a.txt"), bytes(10), up);
        assertEquals("o1/0/a.txt", up.await().value.getKey());
        cos.setLogDebug(false);
    }

    @Test
    public void o2_fileAndBytesGoUpAndComeBackIdentical() throws Exception {
        byte[] fileData = bytes(5000);
        File file = new File(context.getCacheDir(), "made.bin");
        Files.write(file.toPath(), fileData);
        Cb<UploadResult> up = new Cb<>();
        cos.uploadFile(context, upload("docs", "made.bin"), file.getPath(), up);
        UploadResult stored = up.await().value;
        assertEquals(md5(fileData), stored.getMd5());
        Cb<String> down = new Cb<>();
        // The key argument picks the object: the builder's "x"/"y" match nothing uploaded, so the
        // download can only succeed through the key.
        cos.downloadFile(context, new DownloadRequestParam.Builder("x", "y").build(), stored.getKey(), down);
        assertArrayEquals(fileData, Files.readAllBytes(new File(down.await().value).toPath()));

        byte[] image = bytes(3000);
        up = new Cb<>();
        cos.uploadImage(context, new UploadRequestParam.Builder("img", "pic.png").setBusinessFolder("avatar").build(),
                image, up);
        assertEquals("img/avatar/pic.png", up.await().value.getKey());
        Cb<byte[]> back = new Cb<>();
        // Built from the same path, name and folder as the upload, so the download resolves to the
        // same key, img/avatar/pic.png, without a key being passed.
        cos.downloadBytes(context, new DownloadRequestParam.Builder("img", "pic.png").setBusinessFolder("avatar").build(),
                back);
        assertArrayEquals(image, back.await().value);

        Cb<UploadVideoResult> video = new Cb<>();
        cos.uploadVideo(context, upload("video", "clip.mp4"), file.getPath(), video);
        assertEquals(fileData.length, video.await().value.getFileSize());

        // uploadOuterConfigFile uses the domain of the CosConfig it is given; the returned URL is
        // that domain, then /o/, then the key.
        CosConfig outer = new CosConfig();
        outer.setDomain(domain);
        up = new Cb<>();
        cos.uploadOuterConfigFile(context, upload("cfg", "c.json"), image, outer, up);
        assertEquals(domain + "/o/cfg/0/c.json", up.await().value.getUrl());
    }

    @Test
    public void o2_sizeLimitsOfClientAndServer() {
        cos.setImageMaxSize(100);
        Cb<UploadResult> up = new Cb<>();
        cos.uploadImage(context, upload("lim", "big.png"), bytes(101), up);
        assertEquals(CosTaskCallBack.ERROR_TOO_LARGE, up.await().code);
        // Put back to 0 so later tests on the shared manager do not run into the 100-byte image
        // limit.
        cos.setImageMaxSize(0);

        up = new Cb<>();
        // 1 << 20 is 1048576, so 1048577 bytes is one over the server's cap and comes back as HTTP
        // 413 rather than a client-side error code.
        cos.uploadFile(context, upload("lim", "huge.bin"), bytes((1 << 20) + 1), up);
        assertEquals(413, up.await().code);
    }

    @Test
    public void o3_privateObjectReadOnlySigned() throws Exception {
        byte[] secret = bytes(2000);
        Cb<UploadResult> up = new Cb<>();
        // setBucketAcl(1) makes the object private: a plain read is refused with 403 and only the
        // signed calls get the bytes.
        cos.uploadFile(context, new UploadRequestParam.Builder("priv", "s.bin").setBucketAcl(1).build(), secret, up);
        String key = up.await().value.getKey();
        DownloadRequestParam param = new DownloadRequestParam.Builder("priv", "s.bin").setBucketAcl(1).build();

        Cb<byte[]> plain = new Cb<>();
        cos.downloadBytes(context, param, plain);
        assertEquals(403, plain.await().code);

        Cb<byte[]> signed = new Cb<>();
        cos.downloadPrivateAndSignBytes(context, param, key, signed);
        assertArrayEquals(secret, signed.await().value);

        // The test never creates the dl folder; the SDK writes the file there and hands back the
        // same path.
        File local = new File(context.getFilesDir(), "dl/s.bin");
        Cb<String> toFile = new Cb<>();
        cos.downloadPrivateAndSignFile(context, param, key, local.getPath(), toFile);
        assertEquals(local.getPath(), toFile.await().value);
        assertArrayEquals(secret, Files.readAllBytes(local.toPath()));

        // a signature asked for with a clock an hour behind has expired
        cos.setTimeOffset(-3600_000L);
        signed = new Cb<>();
        cos.downloadPrivateAndSignBytes(context, param, key, signed);
        assertEquals(403, signed.await().code);
        cos.setTimeOffset(null);
    }

    @Test
    public void o3_cancelledDownloadReportsNoSuccess() {
        Cb<UploadResult> up = new Cb<>();
        cos.uploadFile(context, upload("c", "x.bin"), bytes(100), up);
        up.await();
        Cb<byte[]> down = new Cb<>();
        cos.downloadBytes(context, new DownloadRequestParam.Builder("c", "x.bin").setUniqueIdentifier("task-7").build(),
                down);
        // Cancelled right after the call and before the main looper is idled; the task tied to
        // "task-7" must end with exactly one callback, ERROR_CANCELLED, and deliver no bytes.
        cos.cancelDownloadCall("task-7");
        assertEquals(CosTaskCallBack.ERROR_CANCELLED, down.await().code);
        assertNull(down.value);
    }

    @Test
    public void o4_fileInfoFromBytesAndPath() throws Exception {
        byte[] data = bytes(777);
        Cb<EncodeResult> info = new Cb<>();
        // The last argument asks for the server's rule config: false leaves it null, while true
        // (below) fetches it, and its max size matches the 413 cap used above.
        cos.getFileInfo(context, upload("p", "n.bin"), data, info, false);
        EncodeResult result = info.await().value;
        assertEquals("p/0/n.bin", result.getKey());
        assertEquals(777, result.getFileSize());
        assertEquals(md5(data), result.getMd5());
        assertNull(result.getRuleConfig());

        File file = new File(context.getCacheDir(), "info.bin");
        Files.write(file.toPath(), data);
        info = new Cb<>();
        cos.getFileInfo(context, upload("p", "n.bin"), file.getPath(), info, true);
        result = info.await().value;
        assertEquals(md5(data), result.getMd5());
        assertEquals(1 << 20, result.getRuleConfig().getMaxSize());
    }

    @Test
    public void o5_builderParamsDriveTheDownload() {
        DownloadRequestParam.Builder builder = new DownloadRequestParam.Builder("b", "f.txt").setApiType("");
        DownloadRequestParam param = builder.build();
        assertEquals("0", param.getApiType());
        assertEquals("0", param.getBusinessFolder());
        // The builder is reused after build() has already produced param; the later setter must
        // not reach param, so param keeps folder "0" while other gets "g" and the 404 below
        // follows.
        DownloadRequestParam other = builder.setBusinessFolder("g").build();
        assertEquals("0", param.getBusinessFolder());

        byte[] data = bytes(50);
        Cb<UploadResult> up = new Cb<>();
        cos.uploadFile(context, new UploadRequestParam.Builder("b", "f.txt").setBusinessFolder("g").build(), data, up);
        up.await();
        Cb<byte[]> down = new Cb<>();
        cos.downloadBytes(context, other, down);
        assertArrayEquals(data, down.await().value);
        down = new Cb<>();
        cos.downloadBytes(context, param, down);
        assertEquals(404, down.await().code);
    }

    private static UploadRequestParam upload(String path, String name) {
        return new UploadRequestParam.Builder(path, name).build();
    }

    /**
     * Seeded with the size, so a given size yields the same content in every run.
     */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with leading
        // zeros, so the string always has 32 hex digits to compare with getMd5.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * Records one callback: value on success, code on failure, and calls counts both so that await
     * can demand exactly one.
     */
    private static final class Cb<T> implements CosEncodeCallBack<T> {
        T value;
        int code;
        int calls;

        @Override
        public void onSuccess(T result) {
            value = result;
            calls++;
        }

        @Override
        public void onFailure(int failure, String message) {
            code = failure;
            calls++;
        }

        Cb<T> await() {
            // Polls for up to 10 s, idling the main looper on each pass so results posted to it
            // are delivered; the assert then fails on a timeout (0 calls) and also on a second
            // callback that has already come in.
            long end = System.currentTimeMillis() + 10000;
            while (calls == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertEquals(1, calls);
            return this;
        }
    }
}
