package com.solberix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import chatserver.UploadServer;

import com.solberix.callbacks.Callbacks;
import com.solberix.utils.SessionData;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    UploadServer server;

    /** Records the one callback an upload gets; "ok " or "fail " before the JSON. */
    static class Result implements Callbacks {
        String outcome;

        public void successCallback(JSONObject o) {
            outcome = "ok " + o;
        }

        public void failCallback(JSONObject o) {
            outcome = "fail " + o;
        }

        String await() throws InterruptedException {
            for (int i = 0; outcome == null && i < 1000; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return outcome;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new UploadServer(temp.newFolder("uploads"));
        server.start(0);
        SessionData session = SessionData.getInstance(RuntimeEnvironment.getApplication());
        session.setBaseUrl(server.getBaseUrl());
        session.setFirstName("Ann");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void pointAtDeadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            SessionData.getInstance().setBaseUrl("http://127.0.0.1:" + s.getLocalPort() + "/");
        }
    }

    Properties fields(String id) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(server.getUpload(id), "fields.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void uploadFileStoresFileAndFields() throws Exception {
        File file = temp.newFile("note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        Result r = new Result();
        new FileTransferUtils().uploadFile(file, "42", true, r);
        assertTrue(r.await(), r.outcome.startsWith("ok {\"id\":\"1\""));
        Properties f = fields("1");
        assertEquals("{Filedata=note.txt, chatroommode=1, imageheight=512, imagewidth=512, name=note.txt, sendername=Ann, to=42}",
                new TreeMap<Object, Object>(f).toString());
        assertEquals("hello", new String(Files.readAllBytes(new File(server.getUpload("1"), "note.txt").toPath())));
    }

    @Test
    public void uploadBitmapStoresJpegAndDeletesTemporaryFile() throws Exception {
        Result r = new Result();
        new FileTransferUtils().uploadBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "7", false, "pic.jpg", r);
        assertTrue(r.await(), r.outcome.startsWith("ok {\"id\":\"1\""));
        assertEquals("pic.jpg", fields("1").getProperty("name"));
        assertFalse(fields("1").containsKey("chatroommode"));
        assertTrue(new File(server.getUpload("1"), "pic.jpg").length() > 0);
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "pic.jpg").exists());
    }

    @Test
    public void uploadVideoSendsNumberFields() throws Exception {
        File file = temp.newFile("clip.mp4");
        Result r = new Result();
        new VideoFileTransferUtils().uploadVideo(file, "9", false, r);
        assertTrue(r.await(), r.outcome.startsWith("ok {\"id\":\"1\""));
        assertEquals("512", fields("1").getProperty("imagewidth"));
        assertEquals("clip.mp4", fields("1").getProperty("Filedata"));
    }

    @Test
    public void uploadsToDeadPortFailWithTheirErrorCodes() throws Exception {
        pointAtDeadPort();
        File file = temp.newFile("a.txt");
        Result file107 = new Result();
        new FileTransferUtils().uploadFile(file, "1", false, file107);
        Result video107 = new Result();
        new VideoFileTransferUtils().uploadVideo(file, "1", false, video107);
        Result bitmap103 = new Result();
        new FileTransferUtils().uploadBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "1", false, "b.jpg", bitmap103);
        assertTrue(file107.await(), file107.outcome.startsWith("fail {\"code\":\"107\""));
        assertTrue(video107.await(), video107.outcome.startsWith("fail {\"code\":\"107\""));
        assertTrue(bitmap103.await(), bitmap103.outcome.startsWith("fail {\"code\":\"103\""));
        Result noVideo107 = new Result();
        new VideoFileTransferUtils().uploadVideo(null, "1", false, noVideo107);
        assertTrue(noVideo107.await(), noVideo107.outcome.startsWith("fail {\"code\":\"107\""));
    }
}
