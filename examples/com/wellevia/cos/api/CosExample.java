/*
 * Runs under Robolectric as a JUnit test: the CosManager singleton is initialised with an
 * AppConfig and its domain set to StandInServer's base URL plus /cos, then three upload and
 * download pairs run one after another. Each SDK call gets its own Answer, which prints the
 * outcome and records the value. await() drives the main looper until that answer has come, so a
 * later call can use an earlier result such as an upload's key. The last pair fetches the same
 * private object twice, first with only the request param and then with the key, and prints both
 * outcomes.
 */
package com.wellevia.cos.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * A game's use of the storage SDK: init it, point it at the storage server, upload a file and a byte
 * array, download each back and read a private object with a signed download. Run: see README,
 * "Examples".
 */
@RunWith(RobolectricTestRunner.class)
public class CosExample {

    /** Prints what a call answers; the SDK answers on the main thread. */
    static class Answer<T> implements CosTaskCallBack<T> {
        final String call;
        /**
         * result stays null when onFailure runs; done is set on both paths so await() stops either
         * way.
         */
        T result;
        boolean done;

        Answer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
            // byte[] answers are shown as UTF-8 text in quotes; every other value goes through
            // text().
            System.out.println(call + " -> " + (result instanceof byte[]
                    ? "bytes \"" + new String((byte[]) result, StandardCharsets.UTF_8) + "\"" : text(result)));
        }

        @Override
        public void onFailure(int code, String message) {
            done = true;
            System.out.println(call + " -> failure " + code + ": " + message);
        }

        /**
         * Up to 200 rounds of idle, then a 50 ms sleep, so an answer already queued is delivered
         * before any waiting; after about ten seconds it gives up and returns whatever result
         * holds, which is null on failure or timeout.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 200 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return result;
        }
    }

    /**
     * An UploadResult gets its key, url, size and md5 spelled out; anything else uses
     * String.valueOf, so null prints as null.
     */
    static String text(Object result) {
        if (result instanceof UploadResult) {
            UploadResult up = (UploadResult) result;
            return "key " + up.getKey() + ", url " + up.getUrl() + ", " + up.getFileSize() + " bytes, md5 " + up.getMd5();
        }
        return String.valueOf(result);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CosManager cos = CosManager.getInstance();
        System.out.println("initAppConfig -> " + cos.initAppConfig(app, new AppConfig("game-1")));
        cos.setDomain(StandInServer.baseUrl() + "/cos");

        File save = new File(app.getFilesDir(), "save.txt");
        Files.write(save.toPath(), "level 7, gold 120".getBytes(StandardCharsets.UTF_8));
        Answer<UploadResult> upFile = new Answer<>("uploadFile(path)");
        cos.uploadFile(app, new UploadRequestParam.Builder("saves", "save.txt").build(), save.getPath(), upFile);
        Answer<String> downFile = new Answer<>("downloadFile");
        // upFile.await() blocks until the upload has answered, so the download is only issued once
        // the key it needs is known.
        cos.downloadFile(app, new DownloadRequestParam.Builder("saves", "save.txt").build(), upFile.await().getKey(),
                downFile);
        // downloadFile answers with a local path, which is read back here to show the stored
        // content.
        String local = downFile.await();
        System.out.println("  file holds \"" + new String(Files.readAllBytes(new File(local).toPath()),
                StandardCharsets.UTF_8) + "\"");

        Answer<UploadResult> upBytes = new Answer<>("uploadFile(bytes)");
        cos.uploadFile(app, new UploadRequestParam.Builder("notes", "hello.txt").setBusinessFolder("guild").build(),
                "hello, guild".getBytes(StandardCharsets.UTF_8), upBytes);
        upBytes.await();
        Answer<byte[]> downBytes = new Answer<>("downloadBytes");
        // downloadBytes takes only the param, built with the same folder, name and business folder
        // as the upload above.
        cos.downloadBytes(app, new DownloadRequestParam.Builder("notes", "hello.txt").setBusinessFolder("guild").build(),
                downBytes);
        downBytes.await();

        Answer<UploadResult> upPrivate = new Answer<>("uploadFile(bytes, private)");
        cos.uploadFile(app, new UploadRequestParam.Builder("private", "key.txt").setBucketAcl(1).build(),
                "only signed readers".getBytes(StandardCharsets.UTF_8), upPrivate);
        // Built once for both downloads below, with the same setBucketAcl(1) as the upload.
        DownloadRequestParam privateParam = new DownloadRequestParam.Builder("private", "key.txt").setBucketAcl(1).build();
        String privateKey = upPrivate.await().getKey();
        Answer<byte[]> unsigned = new Answer<>("downloadBytes(private, unsigned)");
        // This first download gets only the param; its outcome is printed whatever it is.
        cos.downloadBytes(app, privateParam, unsigned);
        unsigned.await();
        Answer<byte[]> signed = new Answer<>("downloadPrivateAndSignBytes");
        // The signed download also gets the key that the upload answered.
        cos.downloadPrivateAndSignBytes(app, privateParam, privateKey, signed);
        signed.await();
    }
}
