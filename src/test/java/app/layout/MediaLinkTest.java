package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codec.binary.ClientFactory;
import net.oblerex.MediaDescription;
import net.oblerex.MediaFormat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Two links on loopback: a's microphone (PCMU) and screen (JPEG) reach b's renderer and sink. Needs Xvfb. */
public class MediaLinkTest {
    private File input;

    @After
    public void clear() {
        System.clearProperty("sound.capture.file");
        if (input != null) input.delete();
    }

    static class Renderer extends AudioLine {
        final CountDownLatch heard = new CountDownLatch(10);
        public void open(AudioFormatSpec format) {}
        public void close() {}
        public void process(AudioFrame frame) {
            int peak = 0;
            for (int i = 0; i + 1 < frame.getLength(); i += 2)
                peak = Math.max(peak, Math.abs(LittleEndian.readShort(frame.getData(), frame.getOffset() + i)));
            if (peak > 4000) heard.countDown();
        }
    }

    static class Sink extends VideoSink {
        final CountDownLatch seen = new CountDownLatch(3);
        volatile VideoFrame last;
        public void process(VideoFrame frame) {
            last = frame;
            seen.countDown();
        }
    }

    static ClientFactory giving(final Object made) {
        return new ClientFactory() {
            public Object create(Object args) { return made; }
        };
    }

    static MediaDescription[] streams(AudioLine renderer, VideoSink sink) {
        List<Object> started = new ArrayList<Object>(), failed = new ArrayList<Object>(), done = new ArrayList<Object>();
        MediaRequest request = UserMediaRequestsTest.request(started, failed, done);
        request.setAudioLineFactory(giving(renderer));
        request.setVideoSinkFactory(giving(sink));
        UserMediaRequests.requestMedia(request);
        LocalMediaStream stream = ((StartedEvent) started.get(0)).getLocalMediaStream();
        return new MediaDescription[] {
            new AudioStreamController(stream, true, new MediaFormat[] {new MediaFormat(0, "PCMU", 8000, "1")}),
            new VideoChannel(stream, true, new MediaFormat[] {new MediaFormat(96, "JPEG", 90000)})};
    }

    @Test
    public void audioAndVideoReachTheOtherSide() throws Exception {
        input = File.createTempFile("mic", ".pcm");
        Files.write(input.toPath(), AudioTestTone.pcm(48000 * 10, 48000, 2, 8000));
        System.setProperty("sound.capture.file", input.getPath());
        Renderer renderer = new Renderer();
        Sink sink = new Sink();
        LoopbackLinks links = new LoopbackLinks(streams(new Renderer(), new Sink()), streams(renderer, sink));
        try {
            assertTrue("b hears a's tone", renderer.heard.await(10, TimeUnit.SECONDS));
            assertTrue("b sees a's screen", sink.seen.await(10, TimeUnit.SECONDS));
            assertEquals(320, sink.last.getWidth());
        } finally {
            links.close();
        }
    }
}
