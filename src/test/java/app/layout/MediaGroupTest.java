package app.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Muting a group's audio by steps: the local stream pauses its sources, other groups their sinks. */
public class MediaGroupTest {
    @Test
    public void aLocalStreamPausesItsSourceThenResumesIt() {
        AudioCaptureProvider source = new AudioCaptureProvider();
        LocalMediaStream stream = new LocalMediaStream();
        stream.addAudioTrack(MediaTrack.createAudioTrack(source, true));
        assertFalse(stream.isAllInitialized());
        assertTrue(stream.advanceAudio());
        assertTrue(source.isPaused());
        assertTrue(stream.isAllInitialized());
        assertTrue(stream.advanceAudio());
        assertFalse(source.isPaused());
    }

    @Test
    public void anotherGroupMutesItsSinksThenUnmutesThem() {
        MediaTrack track = MediaTrack.createAudioTrack(new AudioCaptureProvider(), false);
        AudioRenderProvider sink = new AudioRenderProvider();
        track.addAudioSink(sink);
        MediaGroup group = new MediaGroup("remote", null);
        group.addAudioTrack(track);
        assertTrue(group.advanceAudio());
        assertTrue(sink.isStarted());
        assertTrue(group.isAllInitialized());
        assertTrue(group.advanceAudio());
        assertFalse(sink.isStarted());
    }
}
