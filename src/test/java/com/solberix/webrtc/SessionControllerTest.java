/*
 * Drives SessionController through connect and disconnect under Robolectric, and reads each
 * outcome from an app.json.Queue with take(). The setup sets PlatformInfo's private static
 * awtMissing flag through reflection and hands DefaultProviders the application context. The
 * teardown clears the flag, because the field is static and its value would otherwise carry into
 * later tests in the same JVM. One test registers a camera with ShadowCamera and expects running
 * capturers that stop on disconnect. The other registers no camera and expects the connect failure
 * to arrive on the queue.
 */
package com.solberix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import app.json.Queue;
import app.layout.AndroidAudioCapturer;
import app.layout.AudioSource;
import app.layout.CameraCapturer;
import app.layout.DefaultProviders;
import app.layout.PlatformInfo;
import app.layout.VideoSource;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Local media of the SDK: Robolectric's microphone and camera through UserMediaRequests. */
@RunWith(RobolectricTestRunner.class)
public class SessionControllerTest {
  private Field awtMissing;

  @Before
  public void android() throws Exception {
    // As on a device, where AWT is missing: PlatformBridge then gives the Android capturers.
    awtMissing = PlatformInfo.class.getDeclaredField("awtMissing");
    awtMissing.setAccessible(true);
    // The null target works because the field is static; setAccessible above is needed since it is
    // private.
    awtMissing.setBoolean(null, true);
    DefaultProviders.setAndroidContext(RuntimeEnvironment.getApplication());
  }

  @After
  public void desktop() throws Exception {
    awtMissing.setBoolean(null, false);
  }

  @Test
  public void connectGetsAudioAndVideoAndDisconnectStopsThem() throws Exception {
    // Camera 0 must be registered before connect, or opening the video device fails as in the
    // second test.
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    SessionController controller = new SessionController();
    Queue connected = new Queue();
    controller.connect(connected, true, true);
    assertEquals("ok", connected.take());
    // The accessors keep their names as they stand: checkCompleted gives the session's AudioSource
    // and allVideoStopped its VideoSource.
    AudioSource audio = controller.getSession().checkCompleted();
    VideoSource video = controller.getSession().allVideoStopped();
    assertTrue(audio instanceof AndroidAudioCapturer && audio.isCapturing());
    assertTrue(video instanceof CameraCapturer && video.isCapturing());

    Queue disconnected = new Queue();
    controller.disconnect(disconnected);
    assertEquals("ok", disconnected.take());
    // A null close error means disconnect finished without a failure, which matches the "ok" taken
    // just above.
    assertNull(controller.getCloseError());
    assertFalse(audio.isCapturing());
    assertFalse(video.isCapturing());
  }

  @Test
  public void aFailingMediaRequestReachesTheCallback() throws Exception {
    // No camera: the video device doesn't start.
    SessionController controller = new SessionController();
    Queue failed = new Queue();
    controller.connect(failed, true, true);
    // On failure, the queue carries the Exception object itself instead of the string "ok".
    Exception error = (Exception) failed.take();
    assertTrue(error.getMessage().startsWith("Could not access video device."));
    // The controller keeps the same error instance and never sets a session when connect fails.
    assertSame(error, controller.getError());
    assertNull(controller.getSession());
  }
}
