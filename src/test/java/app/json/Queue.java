/*
 * Bridges callback-style client calls into blocking test code: each invoke appends to a blocking
 * queue, and take waits up to ten seconds for the next item, failing on timeout. connect uses this
 * to block until a BayeuxClient's connect reports success.
 */
package app.json;

import static org.junit.Assert.assertNotNull;

import codec.binary.Callback2;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A callback that keeps what it gets; a null (success, for the signalling callbacks) is kept as "ok".
 */
public class Queue extends Callback2 {
  public final BlockingQueue<Object> items = new LinkedBlockingQueue<>();

  @Override
  public void invoke(Object value) {
    // LinkedBlockingQueue rejects null, so mapping null to "ok" is what lets a plain success be
    // queued at all.
    items.add(value == null ? "ok" : value);
  }

  @SuppressWarnings("unchecked")
  public <T> T take() throws Exception {
    Object value = items.poll(10, TimeUnit.SECONDS);
    assertNotNull("timed out", value);
    return (T) value;
  }

  /** A client connected to the server at url. */
  public static BayeuxClient connect(String url) throws Exception {
    BayeuxClient client = new BayeuxClient(url);
    FlagHolder args = new FlagHolder();
    Queue done = new Queue();
    args.setOnSuccess(done);
    client.connect(args);
    // Only success is wired up, so a failed connect shows up as the ten-second timeout.
    done.take();
    return client;
  }
}
