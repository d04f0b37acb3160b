/*
 * Runs WelbeViaHandler conference signalling against a per-test PubSubServer and supplies helpers
 * that WelbeViaConferenceTest also calls. The conference helper builds a Conference with one Opus
 * RTP audio stream and one SCTP stream and wires in link-up and link-down queues. The join helper
 * sets a success queue, calls joinConference, waits for the JoinSuccessArgs and returns the user
 * tag stored in the client's state for /conference. The tests cover a before-connection hook that
 * denies a remote join, a leave with no prior join, and a join with a null channel.
 */
package app.welbevia;

import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.json.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.oblerex.Conference;
import net.oblerex.MediaDescription;
import net.oblerex.MediaFormat;
import net.oblerex.StreamType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * Conference signalling over the server stand-in on 127.0.0.1: a denied remote join, a leave
 * without a join, a join without a channel.
 */
public class WelbeViaHandlerTest {
  private PubSubServer server;

  @Before
  public void start() throws Exception {
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  BayeuxClient connect() throws Exception {
    return Queue.connect(server.getUrl());
  }

  static Conference conference(Queue up, Queue down) {
    // Every conference built here offers the same two media descriptions, so both sides of a test
    // agree on the streams.
    Conference conference = new Conference(new MediaDescription[] {
        MediaDescription.createRtp(StreamType.Audio, new MediaFormat(96, "opus", 48000, "2")),
        MediaDescription.createSctp()});
    conference.addOnLinkUp(up);
    conference.addOnLinkDown(down);
    return conference;
  }

  static String join(BayeuxClient client, Conference conference) throws Exception {
    return join(client, new JoinConferenceArgs("/conference", conference));
  }

  static String join(BayeuxClient client, JoinConferenceArgs args) throws Exception {
    Queue joined = new Queue();
    args.setOnSuccess(joined);
    WelbeViaHandler.joinConference(client, args);
    assertEquals("/conference", joined.<JoinSuccessArgs>take().getConferenceChannel());
    // The user tag is read from the state the handler keeps on the client under the channel name,
    // after success is confirmed. Tests compare it with the client id a remote peer reports.
    return ((WelbeViaState) client.getState("/conference")).getUserTag();
  }

  /** A before-connection hook that keeps what it is asked and answers allow. */
  static BeforeConnectionCallback asking(final BlockingQueue<BeforeConnectionArgs> asked, final boolean allow) {
    // Records each request before answering, so a test can both wait for the call and inspect what
    // was asked.
    return new BeforeConnectionCallback() {
      @Override
      public boolean allow(BeforeConnectionArgs a) {
        asked.add(a);
        return allow;
      }
    };
  }

  @Test
  public void aDeniedRemoteJoinMakesNoOffer() throws Exception {
    BayeuxClient annClient = connect(), bobClient = connect();
    Queue annUp = new Queue(), bobUp = new Queue();
    Conference ann = conference(annUp, new Queue());
    JoinConferenceArgs args = new JoinConferenceArgs("/conference", ann);
    BlockingQueue<BeforeConnectionArgs> asked = new LinkedBlockingQueue<>();
    args.setOnBeforeConnection(asking(asked, false));
    join(annClient, args);
    String bobTag = join(bobClient, conference(bobUp, new Queue()));
    // Ann is asked about Bob's join from another thread. poll waits up to 30 seconds and gives
    // null on timeout, which would make the next line throw.
    BeforeConnectionArgs a = asked.poll(30, TimeUnit.SECONDS);
    assertEquals(bobTag, a.getRemoteClient().getClientId());
    // True marks a remote join, as opposed to an incoming offer.
    assertTrue(a.isImpolite());
    // The one-second pause gives a link time to come up if one had been made, so an empty link
    // list shows the denial held.
    Thread.sleep(1000);
    assertEquals(0, ann.getLinkIds().length);
  }

  @Test
  public void leavingWithoutAJoinSucceedsAndAJoinNeedsAChannel() throws Exception {
    LeaveConferenceArgs leave = new LeaveConferenceArgs("/conference");
    Queue left = new Queue();
    leave.setOnSuccess(left);
    // A fresh, unconnected client has joined nothing, yet leaving still reports success with the
    // channel name.
    WelbeViaHandler.leaveConference(new BayeuxClient(server.getUrl()), leave);
    assertEquals("/conference", left.<LeaveSuccessArgs>take().getConferenceChannel());
    try {
      // Both the channel and the Conference are null, and the thrown message names only the
      // channel.
      WelbeViaHandler.joinConference(new BayeuxClient(server.getUrl()), new JoinConferenceArgs(null, null));
      fail();
    } catch (Exception e) {
      assertEquals("Conference channel cannot be null.", e.getMessage());
    }
  }
}
