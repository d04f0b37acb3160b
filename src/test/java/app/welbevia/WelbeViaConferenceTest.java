package app.welbevia;

import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.welbevia.WelbeViaHandlerTest.Queue;
import net.oblerex.Conference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients on one conference channel, over the server stand-in, link their conferences, and
 * leaving unlinks them.
 */
public class WelbeViaConferenceTest {
  private final WelbeViaHandlerTest base = new WelbeViaHandlerTest();

  @Before
  public void start() throws Exception {
    base.start();
  }

  @After
  public void stop() throws Exception {
    base.stop();
  }

  @Test
  public void twoClientsLinkThroughTheChannelAndUnlinkOnLeave() throws Exception {
    BayeuxClient annClient = base.connect(), bobClient = base.connect();
    Queue annUp = new Queue(), annDown = new Queue(), bobUp = new Queue(), bobDown = new Queue();
    Conference ann = WelbeViaHandlerTest.conference(annUp, annDown), bob = WelbeViaHandlerTest.conference(bobUp, bobDown);
    String annTag = WelbeViaHandlerTest.join(annClient, ann);
    // Ann sees Bob join and offers; the answer and the candidates come back through the server.
    String bobTag = WelbeViaHandlerTest.join(bobClient, bob);
    ClientInfo annPeer = SessionFactory.create(annUp.take());
    ClientInfo bobPeer = SessionFactory.create(bobUp.take());
    assertEquals(bobTag, annPeer.getClientId());
    assertEquals(annTag, bobPeer.getClientId());
    assertNotNull(annPeer.getRecords());

    LeaveConferenceArgs leave = new LeaveConferenceArgs("/conference");
    Queue left = new Queue();
    leave.setOnSuccess(left);
    WelbeViaHandler.leaveConference(bobClient, leave);
    assertEquals("/conference", left.<LeaveSuccessArgs>take().getConferenceChannel());
    assertEquals(annTag, SessionFactory.create(bobDown.take()).getClientId());
    assertEquals(bobTag, SessionFactory.create(annDown.take()).getClientId());
    assertNull(bobClient.getState("/conference"));
    assertFalse(bob.hasLink(annTag));
  }
}
