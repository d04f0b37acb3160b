/*
 * Runs two WebRtcManager peers against one PubSubServer and checks three things: both start, each
 * layout gets its own TextureView preview, and each layout ends up with exactly one ImageView for
 * the other peer. It reuses SessionControllerTest's setup and teardown as a plain object to get
 * the Android capturer path, and it registers a camera before the peers start. Work posted to the
 * Robolectric main looper runs only when the test idles it. So every wait alternates idling the
 * looper with a 100 ms sleep, for at most 300 rounds, which is roughly 30 seconds of sleeping.
 */
package com.solberix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.json.Queue;
import app.layout.LayoutBase;
import app.layout.OverlayViewLayout;
import com.solberix.callbacks.Callbacks;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import pubsub.PubSubServer;

/** Two peers of the SDK in one call room, over the server stand-in, with Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcManagerTest {
  /**
   * A plain instance, not a runner, so its android() and desktop() methods only set and clear the
   * static flag and the context.
   */
  private final SessionControllerTest device = new SessionControllerTest();
  private PubSubServer server;

  @Before
  public void start() throws Exception {
    device.android();
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
    // The flag is cleared after the server stops, in the reverse order of the setup.
    device.desktop();
  }

  /** A layout that keeps every remote view it is given, also those a failed link takes away again. */
  static OverlayViewLayout layout(final List<Object> remote) {
    FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    return new OverlayViewLayout(container, LayoutBase.createDefault()) {
      @Override
      public boolean addRemoteVideoControl(String peerId, Object control) {
        // The control is recorded before delegating, so a view that is added and later removed is
        // still counted.
        remote.add(control);
        return super.addRemoteVideoControl(peerId, control);
      }
    };
  }

  static Object started(WebRtcManager peer, String userId) throws Exception {
    Queue result = new Queue();
    peer.start(userId, "/room", false, result);
    // Checks items without blocking, so the loop keeps pumping the main looper until start has
    // reported; take() then has a value ready.
    for (int i = 0; i < 300 && result.items.isEmpty(); i++) idle();
    return result.take();
  }

  static void idle() throws InterruptedException {
    // Runs every task already queued on the main looper; the sleep then gives the other threads
    // time to post more.
    shadowOf(Looper.getMainLooper()).idle();
    Thread.sleep(100);
  }

  @Test
  public void eachLayoutGetsItsPreviewAndTheOtherPeersViewAndTheOfferReachesTheSecond() throws Exception {
    Callbacks none = new Callbacks() {
      public void successCallback(JSONObject o) {}

      public void failCallback(JSONObject o) {}
    };
    // CopyOnWriteArrayList lets the test thread read sizes while views may be added from another
    // thread.
    List<Object> annRemote = new CopyOnWriteArrayList<>(), bobRemote = new CopyOnWriteArrayList<>();
    OverlayViewLayout annLayout = layout(annRemote), bobLayout = layout(bobRemote);
    WebRtcManager ann = new WebRtcManager(server.getUrl(), "127.0.0.1:3478", annLayout, none);
    WebRtcManager bob = new WebRtcManager(server.getUrl(), "127.0.0.1:3478", bobLayout, none);
    assertEquals("ok", started(ann, "\"ann\""));
    assertEquals("ok", started(bob, "\"bob\""));
    assertTrue(annLayout.getLocalControl() instanceof TextureView);
    assertTrue(bobLayout.getLocalControl() instanceof TextureView);
    assertNotSame(annLayout.getLocalControl(), bobLayout.getLocalControl());
    // Ann links when Bob joins; Bob's link starts from Ann's offer. Each one's link init gives
    // its layout the other peer's view.
    for (int i = 0; i < 300 && (annRemote.isEmpty() || bobRemote.isEmpty()); i++) idle();
    // Exactly one view each: an extra view from a repeated link setup would make these counts
    // fail.
    assertEquals(1, annRemote.size());
    assertEquals(1, bobRemote.size());
    assertTrue(annRemote.get(0) instanceof ImageView);
    assertTrue(bobRemote.get(0) instanceof ImageView);
    assertNotSame(annRemote.get(0), bobRemote.get(0));
  }
}
