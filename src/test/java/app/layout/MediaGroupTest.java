/*
 * Exercises step-wise audio muting: each advanceAudio call moves a group's audio one step, and
 * isAllInitialized turns true once the first step has run. For the local stream the steps pause
 * and then resume the capture source; for another group they start and then stop its render sinks.
 * A stopped stream must still relay a device change from an audio source set on it afterwards.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import codec.binary.Callback2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Muting a group's audio by steps: the local stream pauses its sources, other groups their sinks. */
public class MediaGroupTest {
    @Test
    public void aLocalStreamPausesItsSourceThenResumesIt() {
        AudioCaptureProvider source = new AudioCaptureProvider();
        LocalMediaStream stream = new LocalMediaStream();
        stream.addAudioTrack(MediaTrack.createAudioTrack(source, true));
        // Before any step the stream does not report itself fully initialized.
        assertFalse(stream.isAllInitialized());
        assertTrue(stream.advanceAudio());
        assertTrue(source.isPaused());
        assertTrue(stream.isAllInitialized());
        // The second step undoes the first, so the source is running again.
        assertTrue(stream.advanceAudio());
        assertFalse(source.isPaused());
    }

    @Test
    public void aStoppedStreamRelaysTheChangesOfItsNextSource() {
        LocalMediaStream stream = new LocalMediaStream();
        // The stream is initialized and stopped before the listener and source are attached, so
        // relaying must work on a stream that has already stopped.
        stream.initialize(null);
        stream.stop();
        final List<Object> changes = new ArrayList<Object>();
        stream.addOnAudioInfo(new Callback2() {
            public void invoke(Object e) {
                changes.add(e);
            }
        });
        AudioCaptureProvider source = new AudioCaptureProvider();
        stream.setAudioSource(source);
        // One device-index change on the newly set source must produce exactly one audio info
        // event.
        source.setDeviceIndex(1);
        assertEquals(1, changes.size());
    }

    @Test
    public void anotherGroupMutesItsSinksThenUnmutesThem() {
        MediaTrack track = MediaTrack.createAudioTrack(new AudioCaptureProvider(), false);
        AudioRenderProvider sink = new AudioRenderProvider();
        track.addAudioSink(sink);
        MediaGroup group = new MediaGroup("remote", null);
        group.addAudioTrack(track);
        // For this group the first step starts the sink rather than pausing a source.
        assertTrue(group.advanceAudio());
        assertTrue(sink.isStarted());
        assertTrue(group.isAllInitialized());
        assertTrue(group.advanceAudio());
        assertFalse(sink.isStarted());
    }
}
