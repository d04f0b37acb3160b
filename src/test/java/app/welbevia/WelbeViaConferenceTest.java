/*
 * Reuses WelbeViaHandlerTest as a plain object for its server lifecycle and join helpers, calling
 * its start and stop from this class's own @Before and @After. Ann joins first. Bob then joins
 * with a before-connection hook that records each request and allows it. The test waits up to 30
 * seconds for that hook to be asked about Ann's client.
 */
package app.welbevia;

import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.json.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients on one conference channel, over the server stand-in: the first one's link offer is
 * published and reaches the second on its offer branch.
 */
public class WelbeViaConferenceTest {
  /**
   * Held as a field rather than inherited, so JUnit does not run the helper class's tests here,
   * while its server field still backs connect.
   */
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
  public void theFirstClientsOfferReachesTheSecondOnItsOfferBranch() throws Exception {
    BayeuxClient annClient = base.connect(), bobClient = base.connect();
    String annTag = WelbeViaHandlerTest.join(annClient, WelbeViaHandlerTest.conference(new Queue(), new Queue()));
    JoinConferenceArgs args = new JoinConferenceArgs("/conference", WelbeViaHandlerTest.conference(new Queue(), new Queue()));
    BlockingQueue<BeforeConnectionArgs> asked = new LinkedBlockingQueue<>();
    args.setOnBeforeConnection(WelbeViaHandlerTest.asking(asked, true));
    // Ann sees Bob join, links and publishes her offer on Bob's client channel.
    WelbeViaHandlerTest.join(bobClient, args);
    // poll returns null after 30 seconds with no call, which the assertNotNull below reports with
    // its message.
    BeforeConnectionArgs a = asked.poll(30, TimeUnit.SECONDS);
    assertNotNull("Bob was never asked about an offer", a);
    assertEquals(annTag, a.getRemoteClient().getClientId());
    // The denied-join test sees isImpolite true on the side asked about a remote join. False here
    // marks the side that receives an offer.
    assertFalse("an offer, not a join", a.isImpolite());
    // Bob's conference then accepts the offer and stops there: SessionDescription.parse can't read
    // the session lines that toString writes with the first commit's blank SDP prefixes.
  }
}
