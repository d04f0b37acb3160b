/*
 * Batches queued channel messages and sends them to a publisher on a background worker. Producers
 * call enqueue, which adds a message under queueLock and signals. start creates a TaskRunner whose
 * DispatchHandler runs runLoop. Each cycle drains a batch under the lock, waiting once if the
 * queue is empty. Outside the lock, the batch is published and then passed to the listener. stop
 * clears running and signals, so a worker that is waiting wakes and leaves the loop.
 */
package app.json;

import java.util.ArrayList;
import codec.binary.ByteArrays;
import codec.binary.Bounds;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.CollectionUtils;
import codec.binary.Lock;
import codec.binary.TaskRunner;

public class MessageDispatcher {

  private Publisher publisher;
  private boolean running;
  private int pollInterval;
  private TaskRunner worker;
  /**
   * The queue is shared between enqueue and the worker, and every access to it in this class holds
   * queueLock.
   */
  private ArrayList queue = new ArrayList();
  private Lock queueLock = new Lock();
  private Callback2 listener;

  public void enqueue(ChannelMessage message) {
    synchronized (queueLock) {
      queue.add(message);
      // The signal wakes a worker that is blocked in runLoop's await.
      queueLock.signal();
    }
  }
  public Callback2 addListener(Callback2 m) {
    listener = (Callback2) CompositeOps.merge(listener, m);
    return m;
  }

  public int getPollInterval() {
    return pollInterval;
  }
  public Publisher getPublisher() {
    return publisher;
  }

  private void runLoop(TaskRunner runner) {
    while (running) {
      runner.beginCycle();
      ChannelMessage[] messages;
      synchronized (queueLock) {
        messages = drainQueue();
        // The worker waits only when the first drain finds nothing. After waking it drains again,
        // and it may find the queue still empty, for example after stop's signal.
        if (ByteArrays.length(messages) == 0) {
          queueLock.await();
          messages = drainQueue();
        }
      }

      // Publishing happens outside queueLock, so producers can keep enqueueing while a batch is
      // sent. An empty batch skips both the publisher and the listener.
      if (ByteArrays.length(messages) > 0) {
        getPublisher().publishPublications(messages);
        // The listener is read once into a local variable, so the null check and the call see the
        // same value even if addListener or removeListener runs at the same time.
        Callback2 f = listener;
        if (f != null) {
          f.invoke(messages);
        }
      }

      runner.endCycle();
    }
  }
  /**
   * A null publisher throws, and the exception is rethrown unchecked. Otherwise the poll interval
   * starts at 1000.
   */
  public MessageDispatcher(Publisher publisher) {
    try {
      running = false;
      worker = null;
      if (publisher == null) {
        throw new Exception("publisher cannot be null.");
      }
      this.publisher = publisher;
      setPollInterval(1000);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  public void removeListener(Callback2 m) {
    listener = (Callback2) CompositeOps.split(listener, m);
  }
  public void setPollInterval(int interval) {
    this.pollInterval = interval;
  }
  public void start() {
    // Checking and setting running under stateLock turns a second start into a no-op while the
    // dispatcher is running, so only one worker is created.
    synchronized (stateLock) {
      if (running) {
        return;
      }
      running = true;
    }

    worker = new TaskRunner(new DispatchHandler(this, this));
    worker.setDaemon(true);
    worker.start();
  }

  private ChannelMessage[] drainQueue() {
    // Must be called while holding queueLock. The batch size comes from Bounds.clamp applied to
    // the poll interval and the queue size. A result of zero or less falls back to the whole
    // queue.
    int b1 = Bounds.clamp(getPollInterval(), CollectionUtils.size(queue));
    if (b1 <= 0) {
      b1 = CollectionUtils.size(queue);
    }

    ChannelMessage[] batch = new ChannelMessage[b1];
    for (int i = 0; i < ByteArrays.length(batch); i++) {
      batch[i] = (ChannelMessage) CollectionUtils.asList(queue).get(i);
    }

    // The batch is taken from the front of the queue and then removed, so messages leave in the
    // order they were enqueued.
    CollectionUtils.removeRange(queue, 0, ByteArrays.length(batch));
    return batch;
  }
  public void stop() {
    synchronized (stateLock) {
      if (!running) {
        return;
      }
      running = false;
    }

    // After running is cleared, this signal wakes a worker that is waiting, so it can see the flag
    // and exit.
    synchronized (queueLock) {
      queueLock.signal();
    }
  }

  // Lets the worker callback run the private loop.
  static void runWorker(MessageDispatcher dispatcher, TaskRunner runner) {
    dispatcher.runLoop(runner);
  }

  private Object stateLock = new Object();

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
