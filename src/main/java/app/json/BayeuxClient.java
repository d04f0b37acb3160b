/*
 * Runs on three kinds of thread. Callers only queue work. A single worker thread does the
 * handshake, the disconnect and each request batch, and runs their reply callbacks. A stream
 * thread started by each handshake polls and runs the delivery callbacks. The client's monitor
 * guards the subscriptions, the bound records, the handlers, the batch and the connect args, while
 * pendingState guards the connected flag and the requests waiting for the handshake. clientId, the
 * transfers and the streaming flag are volatile so that each thread sees the others' writes.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.CompositeOps;
import codec.binary.ErrorLog;
import codec.binary.Guid;
import codec.binary.IntValue;
import codec.binary.JsonIdentifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The publish/subscribe client (other files call it Client, and C). connect does the handshake
 * and then keeps a connect/poll loop going that brings the deliveries: publications go to the
 * receive callbacks of the subscriptions whose channel covers theirs and to the receive handlers
 * of that channel, notifications to the notify handlers. Requests (bind, unbind, subscribe,
 * unsubscribe, publish, notify, service, disconnect) go out one batch at a time on a worker
 * thread; a request made before the handshake waits for it, and the requests between beginBatch
 * and endBatch go out in one batch. Every callback runs on a client thread, and its args carry
 * the dynamic values of the request (Extensible.copyFrom).
 *
 * The message ids are written under a blanked key of the codec (MessageCodec) and never read
 * back, so replies are matched to requests by position: the server answers a batch in order.
 * Over web-socket the requests and the poll each have a socket of their own, since a socket
 * carries one request at a time.
 */
public class BayeuxClient extends BaseClient {
   /**
    * Static, so every client in the process shares these hooks, and they run around each client's
    * subscribes and unsubscribes.
    */
   private static CallbackGroup beforeSubscribe;
   private static CallbackGroup afterSubscribe;
   private static CallbackGroup subscribeSuccess;
   private static CallbackGroup beforeUnsubscribe;
   private static CallbackGroup afterUnsubscribe;

   /**
    * The caller's key-value map behind put, get and remove. It is separate from BaseClient's
    * single state object, which is the one sent with each request.
    */
   private final HashMap state = new HashMap();
   private final Map<String, Callback2> receiveHandlers = new HashMap<String, Callback2>();
   /**
    * Maps each channel spec to the subscribe requests on it. Insertion order is kept, so
    * rehandshake resubscribes in that order, and empty lists are removed.
    */
   private final Map<String, List<SubscribeRequest>> subscriptions = new LinkedHashMap<String, List<SubscribeRequest>>();
   /**
    * Keyed by record key, so binding the same key again replaces the earlier record; rehandshake
    * binds these again.
    */
   private final LinkedHashMap<String, JsonProperty> boundRecords = new LinkedHashMap<String, JsonProperty>();
   private final PendingState pendingState = new PendingState();
   /**
    * One thread, so batches go out strictly one after another and their replies are handled in
    * order; it is a daemon, so it doesn't keep the process alive.
    */
   private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
      public Thread newThread(Runnable r) {
         Thread t = new Thread(r, "BayeuxClient requests");
         t.setDaemon(true);
         return t;
      }
   });
   private Callback2 onNotify;
   private ConnectionType preferredType = ConnectionType.LongPolling;
   /**
    * Chosen by the handshake; null until the first handshake succeeds.
    */
   private volatile ConnectionType connectionType;
   private volatile Guid clientId;
   /**
    * Cleared by disconnect or by None advice; the stream thread checks it before and after each
    * poll.
    */
   private volatile boolean streaming;
   private volatile TransferService requestTransfer;
   /**
    * Replaced at each handshake; a stream thread compares its own transfer with this one to learn
    * that a newer loop has taken over.
    */
   private volatile TransferService streamTransfer;
   /**
    * Kept from the last connect so rehandshake can reuse its callbacks and extensions.
    */
   private FlagHolder connectArgs;
   /**
    * Nesting depth of beginBatch; while it is above zero, requests are held in batch.
    */
   private int batchDepth;
   private ArrayList<PendingCall> batch = new ArrayList<PendingCall>();
   /**
    * Milliseconds the server may hold a poll open; the client waits 15000 ms more before it gives
    * up on the poll.
    */
   private int pollTimeout = 25000;

   public BayeuxClient(String url) {
      super.init(url);
   }

   // The client-wide hooks around every subscribe and unsubscribe (the subscriber hooks use them).
   public static CallbackGroup addBeforeSubscribe(CallbackGroup callback) {
      beforeSubscribe = (CallbackGroup) CompositeOps.merge(beforeSubscribe, callback);
      return callback;
   }

   public static CallbackGroup addAfterSubscribe(CallbackGroup callback) {
      afterSubscribe = (CallbackGroup) CompositeOps.merge(afterSubscribe, callback);
      return callback;
   }

   public static CallbackGroup addSubscribeSuccess(CallbackGroup callback) {
      subscribeSuccess = (CallbackGroup) CompositeOps.merge(subscribeSuccess, callback);
      return callback;
   }

   public static CallbackGroup addBeforeUnsubscribe(CallbackGroup callback) {
      beforeUnsubscribe = (CallbackGroup) CompositeOps.merge(beforeUnsubscribe, callback);
      return callback;
   }

   public static CallbackGroup addAfterUnsubscribe(CallbackGroup callback) {
      afterUnsubscribe = (CallbackGroup) CompositeOps.merge(afterUnsubscribe, callback);
      return callback;
   }

   /**
    * The id the server gave in the handshake; null before it.
    */
   public Guid getClientId() {
      return clientId;
   }

   public boolean isConnected() {
      // True from the end of a successful handshake until disconnect, None advice or the start of
      // a rehandshake.
      return pendingState.isConnected();
   }

   /**
    * The transport asked for (long-polling unless set); the handshake takes it when the server
    * supports it, else long-polling.
    */
   public void setConnectionType(ConnectionType type) {
      // Read only at the next handshake; it doesn't change the transport of a running session.
      preferredType = type;
   }

   /**
    * The transport in use after the handshake.
    */
   public ConnectionType getConnectionType() {
      return connectionType;
   }

   // Client state: values a caller keeps on the client.
   public synchronized void put(String key, Object value) {
      state.put(key, value);
   }

   public synchronized Object get(String key) {
      return state.get(key);
   }

   public synchronized Object remove(String key) {
      return state.remove(key);
   }

   /**
    * These overloads take a key and use the map, unlike BaseClient's getState with no argument.
    */
   public void setState(String key, Object value) {
      put(key, value);
   }

   public Object getState(String key) {
      return get(key);
   }

   public Object removeState(String key) {
      return remove(key);
   }

   /**
    * The handler gets every publication on the channel, subscribed or not (a hidden channel that
    * another subscription brings, for example); one handler a channel.
    */
   public synchronized void addReceiveHandler(String channel, Callback2 handler) {
      // Keyed by the exact channel, with no wildcards; a second handler for the same channel
      // replaces the first.
      receiveHandlers.put(channel, handler);
   }

   public synchronized void removeReceiveHandler(String channel) {
      receiveHandlers.remove(channel);
   }

   /**
    * Notifications to this client (NotifyingMessage) go to these handlers.
    */
   public synchronized void addOnNotify(Callback2 handler) {
      onNotify = (Callback2) CompositeOps.merge(onNotify, handler);
   }

   public synchronized void removeOnNotify(Callback2 handler) {
      onNotify = (Callback2) CompositeOps.split(onNotify, handler);
   }

   /**
    * The client keeps no exception handlers: false, so the caller reports the exception itself.
    */
   public boolean handleException(Exception exception) {
      return false;
   }

   public boolean handleError(Exception exception) {
      return handleException(exception);
   }

   public boolean raiseException(Exception exception) {
      return handleException(exception);
   }

   /**
    * The requests made until the matching endBatch go out in one batch.
    */
   public synchronized void beginBatch() {
      batchDepth++;
   }

   public void endBatch() {
      PendingCall[] calls = null;
      synchronized (this) {
         // Only the outermost endBatch sends, and one called at depth zero does nothing. Example:
         // begin, begin, two publishes, end, end sends both in one exchange at the second end. The
         // list is swapped under the lock, so requests made after this start a new batch.
         if (batchDepth > 0 && --batchDepth == 0 && !batch.isEmpty()) {
            calls = batch.toArray(new PendingCall[0]);
            batch = new ArrayList<PendingCall>();
         }
      }
      if (calls != null) {
         // Sent outside the lock; send takes pendingState's lock and may hold the calls until the
         // handshake.
         send(calls);
      }
   }

   /**
    * The handshake; on success the poll loop starts and the requests waiting for it go out. The
    * args (null for none) get FlaggedSession on success, ResponseHolder on failure.
    */
   public void connect(FlagHolder args) {
      // Stored before the handshake runs so that a later rehandshake finds these args.
      final FlagHolder connect = args == null ? new FlagHolder() : args;
      synchronized (this) {
         connectArgs = connect;
      }
      // Runs on the worker, so a handshake never overlaps a request batch.
      worker.execute(new Runnable() {
         public void run() {
            handshake(connect);
         }
      });
   }

   public void connect() {
      connect(null);
   }

   /**
    * Ends the poll loop and tells the server; the args (null for none) get EmptyResponse when it
    * is done, whatever the server answered.
    */
   public void disconnect(final EmptyRequest args) {
      worker.execute(new Runnable() {
         public void run() {
            // Posted to the worker, so requests already queued there go out first. The poll loop
            // sees this flag when its current poll returns, and it stops.
            streaming = false;
            Message m = new Message(TopicUtils.DISCONNECT);
            Exception error = null;
            // Without a session nothing is sent, and the args get success.
            if (clientId != null && requestTransfer != null) {
               // Waits up to 15 s for the server. A failed or missing answer still ends the
               // session here; it only decides which callback runs.
               Message reply = exchange(requestTransfer, new Message[]{m}, 15000)[0];
               error = reply.isSuccessful() ? null : new Exception(reply.getError());
            }
            pendingState.setConnected(false);
            clientId = null;
            close(requestTransfer);
            close(streamTransfer);
            // After this the executor rejects new tasks: a later connect on this client throws,
            // and later requests stay waiting in pendingState.
            worker.shutdown();
            if (args != null) {
               EmptyResponse e = event(new EmptyResponse(), null);
               raise(error == null ? args.getOnSuccess() : args.getOnFailure(), e);
               raise(args.getOnComplete(), e);
            }
         }
      });
   }

   public void disconnect() {
      disconnect(null);
   }

   /**
    * Binds the records to this client: the server shows the public ones with this client's
    * publications and notifications.
    */
   public void handleBindRequest(final Session args) {
      Message m = new Message(TopicUtils.BIND);
      m.setTargets(args.getEntries());
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            if (reply.isSuccessful()) {
               // Recorded only on success, so a rehandshake binds again only the records the
               // server accepted.
               synchronized (BayeuxClient.this) {
                  for (JsonProperty record : args.getEntries()) {
                     boundRecords.put(record.getKey(), record);
                  }
               }
               BindSuccessEvent e = event(new BindSuccessEvent(), reply);
               e.channels = args.getEntries();
               e.copyFrom(args);
               // Success goes to the open listener and failure to the error listener; the close
               // listener gets either one.
               done(args.getOpenListener(), args.getCloseListener(), e);
            } else {
               BindFailureEvent e = failure(new BindFailureEvent(), reply);
               e.records = args.getEntries();
               e.copyFrom(args);
               done(args.getErrorListener(), args.getCloseListener(), e);
            }
         }
      });
   }

   public void unbindChannel(final UnbindRequest args) {
      Message m = new Message(TopicUtils.UNBIND);
      m.setTargets(args.getRecords());
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            if (reply.isSuccessful()) {
               // Only the records the server agreed to unbind stop being bound again on a
               // rehandshake.
               synchronized (BayeuxClient.this) {
                  for (JsonProperty record : args.getRecords()) {
                     boundRecords.remove(record.getKey());
                  }
               }
               UnbindSuccessEvent e = event(new UnbindSuccessEvent(), reply);
               e.channels = args.getRecords();
               e.copyFrom(args);
               done(args.getOnSuccess(), args.getOnComplete(), e);
            } else {
               UnbindFailureEvent e = failure(new UnbindFailureEvent(), reply);
               e.records = args.getRecords();
               e.copyFrom(args);
               done(args.getOnFailure(), args.getOnComplete(), e);
            }
         }
      });
   }

   /**
    * Subscribes to the channels ("/a/*" and "/a/**" cover a group); the publications on them go to
    * the request's receive callback (SubscribeNotification). Success gets JoinSucceededEvent (with
    * the fm.subscribers the server sent), failure JoinFailedEvent.
    */
   public void sendSubscribeRequest(final SubscribeRequest args) {
      BeforeSubscribeArgs before = event(new BeforeSubscribeArgs(), null);
      before.setRequest(args);
      // The before hooks run on the calling thread before the message is built, so any change they
      // make to the request's channels is what gets sent and subscribed.
      dispatch(beforeSubscribe, before);
      Message m = new Message(TopicUtils.SUBSCRIBE);
      m.setTopicSpecs(args.getChannels());
      copyExtensions(args, m);
      // Taken now: a publication can come in on the poll before the answer to the subscribe.
      subscribe(args, args.getChannels());
      // Publications that arrive before the reply reach the callback even if the subscribe later
      // fails; the reply then narrows or clears the entry.
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            Exception error = reply.isSuccessful() ? null : new Exception(reply.getError());
            AfterSubscribeArgs after = ack(new AfterSubscribeArgs(), args, reply, error);
            // The after hooks run first, and then the subscriptions are set from the reply. On
            // failure the empty array takes the request off every channel. On success only the
            // reply's channels remain: asking for "/a" and "/b" and getting back "/a" leaves the
            // request under "/a" only.
            dispatch(afterSubscribe, after);
            // What the hooks left of the channels stays subscribed.
            subscribe(args, error == null ? reply.getChannels() : new String[0]);
            if (error == null) {
               // The success hooks get a fresh args object with no exception.
               dispatch(subscribeSuccess, ack(new SubscribeSuccessArgs(), args, reply, null));
               JoinSucceededEvent e = event(new JoinSucceededEvent(), reply);
               // Success names the channels the server confirmed; failure below names the channels
               // that were asked for.
               e.names = reply.getChannels();
               e.active = args.isActive();
               e.copyFrom(args);
               done(args.getSuccessCallback(), args.getStatusCallback(), e);
            } else {
               JoinFailedEvent e = failure(new JoinFailedEvent(), reply);
               e.names = args.getChannels();
               e.active = args.isActive();
               e.copyFrom(args);
               done(args.getErrorCallback(), args.getStatusCallback(), e);
            }
         }
      });
   }

   public void unsubscribeRequest(final UnsubscribeRequest args) {
      BeforeUnsubscribeArgs before = event(new BeforeUnsubscribeArgs(), null);
      before.setRequest(args);
      // Hooks run on the calling thread before the message is built.
      dispatch(beforeUnsubscribe, before);
      Message m = new Message(TopicUtils.UNSUBSCRIBE);
      m.setTopicSpecs(args.getChannels());
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            Exception error = reply.isSuccessful() ? null : new Exception(reply.getError());
            if (error == null) {
               // Drops each confirmed channel's whole list, so every subscribe request under that
               // exact spec stops getting publications. A wildcard spec stays unless the reply
               // names it.
               synchronized (BayeuxClient.this) {
                  for (String channel : reply.getChannels()) {
                     subscriptions.remove(channel);
                  }
               }
            }
            // The after hooks see the subscriptions already updated.
            dispatch(afterUnsubscribe, ack(new AfterUnsubscribeArgs(), args, reply, error));
            if (error == null) {
               UnsubscribeSuccessEvent e = event(new UnsubscribeSuccessEvent(), reply);
               e.names = reply.getChannels();
               e.copyFrom(args);
               done(args.getOnSuccess(), args.getOnComplete(), e);
            } else {
               UnsubscribeFailureEvent e = failure(new UnsubscribeFailureEvent(), reply);
               e.names = args.getChannels();
               e.copyFrom(args);
               done(args.getOnFailure(), args.getOnComplete(), e);
            }
         }
      });
   }

   private synchronized void subscribe(SubscribeRequest args, String[] channels) {
      for (List<SubscribeRequest> list : subscriptions.values()) {
         list.remove(args);
      }
      for (String channel : channels) {
         List<SubscribeRequest> list = subscriptions.get(channel);
         if (list == null) {
            list = new ArrayList<SubscribeRequest>();
            subscriptions.put(channel, list);
         }
         list.add(args);
      }
      for (Iterator<List<SubscribeRequest>> lists = subscriptions.values().iterator(); lists.hasNext(); ) {
         if (lists.next().isEmpty()) {
            lists.remove();
         }
      }
   }

   /**
    * Publishes to a channel; success gets EncodedAlert, failure EncodedMessage.
    */
   public void publish(final ChannelContentMessage args) {
      Message m = new Message(args.getChannel());
      m.setDataJson(args.getText());
      // Nothing changes locally; both outcomes carry back the channel and the text that were sent.
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            if (reply.isSuccessful()) {
               EncodedAlert e = event(new EncodedAlert(), reply);
               e.name = args.getChannel();
               e.encoded = args.getText();
               done(args.getOnSuccess(), args.getOnComplete(), e);
            } else {
               EncodedMessage e = failure(new EncodedMessage(), reply);
               e.name = args.getChannel();
               e.encoded = args.getText();
               done(args.getOnFailure(), args.getOnComplete(), e);
            }
         }
      });
   }

   /**
    * Sends to one client by its id (fm.notify); success gets ContentRecord, failure ContentReply.
    */
   public void notify(final ContentMessage args) {
      Message m = new Message(TopicUtils.NOTIFY);
      m.setDataJson(args.getText());
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            if (reply.isSuccessful()) {
               ContentRecord e = event(new ContentRecord(), reply);
               e.jsonText = args.getText();
               done(args.getOnSuccess(), args.getOnComplete(), e);
            } else {
               ContentReply e = failure(new ContentReply(), reply);
               e.jsonText = args.getText();
               done(args.getOnFailure(), args.getOnComplete(), e);
            }
         }
      });
   }

   /**
    * A request to a service channel ("/service/..."): success gets the server's answer as
    * EncodedPayload, failure EncodedNotice.
    */
   public void service(final MessageRequest args) {
      Message m = new Message(args.getName());
      m.setDataJson(args.getJson());
      copyExtensions(args, m);
      queue(m, new ReplyHandler() {
         void handle(Message reply) {
            if (reply.isSuccessful()) {
               EncodedPayload e = event(new EncodedPayload(), reply);
               e.name = args.getName();
               // Success carries the server's answer data; failure carries the json that was sent.
               e.encoded = reply.getDataJson();
               done(args.getResponseCallback(), args.getStatusCallback(), e);
            } else {
               EncodedNotice e = failure(new EncodedNotice(), reply);
               e.name = args.getName();
               e.encoded = args.getJson();
               done(args.getFailureCallback(), args.getStatusCallback(), e);
            }
         }
      });
   }

   // ---- requests

   // A request's callback: it gets the reply (dropped unless handle is overridden).
   private static class ReplyHandler extends Callback2 {
      /**
       * Every queued request's callback is one of these, and its argument is always the reply that
       * exchange matched to it.
       */
      public void invoke(Object reply) {
         handle((Message) reply);
      }

      /**
       * Left empty for the requests that rehandshake sends again, so their replies are dropped.
       */
      void handle(Message reply) {
      }
   }

   /**
    * Copies every extension key of the request onto the outgoing message.
    */
   private static void copyExtensions(Extensible from, Message to) {
      Extensions ext = from.getExtensions();
      for (Object key : ext.getKeys()) {
         to.getExtensions().put((String) key, ext.get((String) key), false);
      }
   }

   // A request waits for the batch it is in, else for the handshake, else goes out now.
   private void queue(Message m, ReplyHandler handler) {
      PendingCall call = new PendingCall();
      call.setMessage(m);
      call.setCallback(handler);
      // Only the batch check is under this lock; send takes its own.
      synchronized (this) {
         if (batchDepth > 0) {
            batch.add(call);
            return;
         }
      }
      // Outside a batch, each request goes alone in its own exchange.
      send(new PendingCall[]{call});
   }

   private void send(final PendingCall[] calls) {
      synchronized (pendingState) {
         // Checked and filled under pendingState's lock. The handshake takes the same lock to set
         // connected and take the waiting calls, so each call either lands in the waiting list
         // before the handshake takes it, or sees connected and goes to the worker.
         if (!pendingState.isConnected()) {
            pendingState.setPending(concat(pendingState.getPending(), calls));
            return;
         }
      }
      // A call posted now lines up on the worker behind the running handshake, so it goes after
      // the waiting calls that handshake sends.
      worker.execute(new Runnable() {
         public void run() {
            exchange(calls);
         }
      });
   }

   private void exchange(PendingCall[] calls) {
      Message[] messages = new Message[calls.length];
      for (int i = 0; i < calls.length; i++) {
         messages[i] = calls[i].getMessage();
      }
      // Every call in the batch travels in one exchange with a 15 s timeout; reply i belongs to
      // call i.
      Message[] replies = exchange(requestTransfer, messages, 15000);
      for (int i = 0; i < calls.length; i++) {
         try {
            calls[i].getCallback().invoke(replies[i]);
         } catch (Exception e) {
            // A failing callback is logged, and the rest of the batch still gets its replies.
            report(e, "Client -> Request");
         }
      }
   }

   /**
    * One reply a message, in order; a failed send or a missing reply gives a failed reply with the
    * error.
    */
   private Message[] exchange(TransferService transfer, Message[] messages, int timeout) {
      for (Message m : messages) {
         // Every message except the handshake carries the session id; the handshake clears
         // clientId first, so it goes out without one anyway.
         if (clientId != null && m.getType() != FrameType.Connect) {
            m.setPayload(new JsonIdentifier(clientId));
         }
      }
      RequestOptions options = new RequestOptions(getClientName());
      options.setMessages(messages);
      options.setTag(getDefaultUrl());
      options.setSender(this);
      // BaseClient's single state object, not the key-value map.
      options.setState(super.getState());
      options.setTimeout(timeout);
      ErrorResponse response = transfer.sendSync(options);
      Message[] got = response.getMessages();
      Message[] replies = new Message[messages.length];
      for (int i = 0; i < messages.length; i++) {
         // Example: three messages and two replies give the third a failed reply with "No reply
         // from the server."; a transfer exception fails all three with its message.
         if (response.getException() == null && got != null && i < got.length) {
            replies[i] = got[i];
         } else {
            replies[i] = new Message(messages[i].getChannel());
            replies[i].setError(response.getException() != null ? response.getException().getMessage() : "No reply from the server.");
         }
      }
      return replies;
   }

   private static PendingCall[] concat(PendingCall[] a, PendingCall[] b) {
      // Null means nothing is waiting yet, so b itself is returned.
      if (a == null) {
         return b;
      }
      PendingCall[] all = new PendingCall[a.length + b.length];
      System.arraycopy(a, 0, all, 0, a.length);
      System.arraycopy(b, 0, all, a.length, b.length);
      return all;
   }

   // ---- handshake and the poll loop

   private void handshake(FlagHolder args) {
      Message m = new Message(TopicUtils.CONNECT);
      // Offers both transports; the reply lists the ones the server allows.
      m.setLocalName("1.0");
      m.setRules(new ConnectionType[]{ConnectionType.LongPolling, ConnectionType.WebSocket});
      copyExtensions(args, m);
      clientId = null;
      // A transfer used only for this handshake and closed right after it.
      TransferService transfer = MessageFactory.getTransfer();
      Message reply = exchange(transfer, new Message[]{m}, 15000)[0];
      close(transfer);
      // A reply without a client id counts as failed even when it is marked successful. On failure
      // no poll loop starts, and any waiting requests stay waiting.
      if (!reply.isSuccessful() || !reply.getPayload().hasValue()) {
         ResponseHolder e = failure(new ResponseHolder(), reply);
         e.setResponse(reply);
         done(args.getOnFailure(), args.getOnComplete(), e);
         return;
      }
      clientId = reply.getPayload().getValue();
      // Example: asking for WebSocket from a server that lists only LongPolling gives LongPolling.
      connectionType = supports(reply.getRules(), preferredType) ? preferredType : ConnectionType.LongPolling;
      // The transfers of a previous session are closed and replaced; its stream thread then sees
      // streamTransfer replaced and returns.
      close(requestTransfer);
      close(streamTransfer);
      requestTransfer = newTransfer();
      streamTransfer = newTransfer();
      streaming = true;
      // Each handshake starts a new stream thread, which takes the new streamTransfer.
      Thread stream = new Thread(new Runnable() {
         public void run() {
            stream();
         }
      }, "BayeuxClient stream");
      stream.setDaemon(true);
      stream.start();
      PendingCall[] waiting;
      synchronized (pendingState) {
         // Connected is set and the waiting list taken in one step, under the lock that send uses.
         pendingState.setConnected(true);
         waiting = pendingState.getPending();
         pendingState.setPending(null);
      }
      FlaggedSession e = event(new FlaggedSession(), reply);
      // Whatever the args hold on the first connect; after a rehandshake it is true, because
      // rehandshake sets the flag on these args.
      e.setEnabled(args.isFlagged());
      // The success callbacks run before the waiting requests go out.
      done(args.getOnSuccess(), args.getOnComplete(), e);
      if (waiting != null) {
         // All waiting calls go out together in one exchange, in the order they were queued.
         exchange(waiting);
      }
   }

   private static boolean supports(ConnectionType[] types, ConnectionType type) {
      // A null list supports nothing, so the result is long-polling.
      for (int i = 0; types != null && i < types.length; i++) {
         if (types[i] == type) {
            return true;
         }
      }
      return false;
   }

   private TransferService newTransfer() {
      return connectionType == ConnectionType.WebSocket ? new Connection(ConnectionType.WebSocket) : MessageFactory.getTransfer();
   }

   /**
    * The poll loop: each poll comes back with the deliveries queued for this client. The advice
    * of the answer says what next: retry (poll again after the interval), handshake (a new
    * handshake, then the bound records and the subscriptions again) or none (stop).
    */
   private void stream() {
      // Captured once: when a later handshake replaces streamTransfer this loop ends, so only the
      // newest poll loop runs.
      TransferService transfer = streamTransfer;
      int failures = 0;
      while (streaming && transfer == streamTransfer) {
         Message poll = new Message(TopicUtils.STREAM);
         // Each poll names the transport and how long the server may hold it.
         poll.setProperties(new NumericMessage(connectionType));
         poll.setTimeout(new IntValue(pollTimeout));
         RequestOptions options = new RequestOptions(getClientName());
         options.setMessages(new Message[]{poll});
         // Read on each round, so the poll carries the current session id.
         poll.setPayload(new JsonIdentifier(clientId));
         options.setTag(getDefaultUrl());
         options.setSender(this);
         options.setTimeout(pollTimeout + 15000);
         ErrorResponse response = transfer.sendSync(options);
         // An answer that comes after disconnect or after a newer handshake is dropped unread.
         if (!streaming || transfer != streamTransfer) {
            return;
         }
         Message[] got = response.getMessages();
         // A missing or empty answer is retried. The wait grows 250 ms, 500 ms, 750 ms and so on,
         // and reaches the 5000 ms cap on the 20th failure in a row.
         if (response.getException() != null || got == null || got.length == 0) {
            // The server is away: try again, waiting longer each time, up to 5 s.
            sleep(Math.min(5000, 250 * ++failures));
            continue;
         }
         // Any answer resets the backoff.
         failures = 0;
         // The first message answers the poll and the rest are deliveries. They are handled in
         // order on this thread before the advice is acted on.
         for (int i = 1; i < got.length; i++) {
            deliver(got[i]);
         }
         HandshakeMode reconnect = got[0].getFilter() == null ? null : got[0].getFilter().getOptions().getValue();
         // None ends the session without telling the server.
         if (reconnect == HandshakeMode.None) {
            streaming = false;
            pendingState.setConnected(false);
            return;
         }
         // A failed poll is treated like handshake advice.
         if (reconnect == HandshakeMode.Handshake || !got[0].isSuccessful()) {
            rehandshake();
            return;
         }
         IntValue interval = got[0].getFilter() == null ? null : got[0].getFilter().getFilter();
         // When the interval is given and positive it spaces the polls; otherwise the next poll
         // goes out at once.
         if (interval != null && interval.hasValue() && interval.getValue() > 0) {
            sleep(interval.getValue());
         }
      }
   }

   private void rehandshake() {
      // Marked disconnected first, so requests made from here on wait for the new handshake.
      pendingState.setConnected(false);
      final FlagHolder args;
      final JsonProperty[] records;
      final String[] channels;
      synchronized (this) {
         args = connectArgs;
         records = boundRecords.values().toArray(new JsonProperty[0]);
         channels = subscriptions.keySet().toArray(new String[0]);
      }
      // The stored args change in place, so every later success on them reports true.
      args.setFlagged(true);
      // Queued first, so they go out right after the new handshake.
      if (records.length > 0) {
         Message bind = new Message(TopicUtils.BIND);
         bind.setTargets(records);
         // Plain ReplyHandlers drop the replies, and the subscriptions map stays as it is, still
         // holding the original requests. If the caller has a batch open, these join that batch
         // instead of the waiting list.
         queue(bind, new ReplyHandler());
      }
      if (channels.length > 0) {
         Message subscribe = new Message(TopicUtils.SUBSCRIBE);
         subscribe.setTopicSpecs(channels);
         queue(subscribe, new ReplyHandler());
      }
      // The handshake waits on the worker behind any batch already in flight.
      worker.execute(new Runnable() {
         public void run() {
            handshake(args);
         }
      });
   }

   // A notification goes to the notify handlers; a publication to the receive handler of its
   // channel and to the subscriptions that cover it.
   private void deliver(Message m) {
      // Notifications go to onNotify alone and never to subscriptions.
      if (m.getType() == FrameType.Notify) {
         NotifyingMessage e = event(new NotifyingMessage(m.getDataJson(), null, connectionType, 0), m);
         Callback2 handler;
         synchronized (this) {
            handler = onNotify;
         }
         raise(handler, e);
         return;
      }
      Callback2 handler;
      List<SubscribeRequest> receivers = new ArrayList<SubscribeRequest>();
      synchronized (this) {
         // Exact channel match only; raise skips a missing handler.
         handler = receiveHandlers.get(m.getChannel());
         for (Map.Entry<String, List<SubscribeRequest>> entry : subscriptions.entrySet()) {
            if (TopicUtils.matches(entry.getKey(), m.getChannel())) {
               for (SubscribeRequest request : entry.getValue()) {
                  if (!receivers.contains(request)) {
                     receivers.add(request);
                  }
               }
            }
         }
      }
      // Callbacks run after the lock is released and from the copied list, so a callback can
      // subscribe or unsubscribe without changing the list being walked.
      raise(handler, event(new SubscribeNotification(m.getChannel(), m.getDataJson(), null, connectionType, 0), m));
      // Each subscription's callback gets its own args, with the dynamic values of its request.
      for (SubscribeRequest request : receivers) {
         SubscribeNotification e = event(new SubscribeNotification(m.getChannel(), m.getDataJson(), null, connectionType, 0), m);
         e.copyFrom(request);
         raise(request.getPresenceCallback(), e);
      }
   }

   // ---- events

   private <T extends Message2> T event(T e, Message reply) {
      e.setClient(this);
      if (reply != null) {
         // Extensions and timestamp come from the reply; args built with a null reply get neither.
         e.setExtensions(reply.getExtensions());
         e.setTimestamp(reply.getTimestamp());
      }
      return e;
   }

   private <T extends ErrorInfo> T failure(T e, Message reply) {
      event(e, reply);
      // The failure args always carry the reply's error text as their exception.
      e.setException(new Exception(reply.getError()));
      return e;
   }

   private <T extends Ack> T ack(T e, Request request, Message reply, Exception error) {
      // Null here, so hook args take no extensions or timestamp from the reply; they get only the
      // reply object itself.
      event(e, null);
      e.setRequest(request);
      e.setResponse(reply);
      e.setException(error);
      return e;
   }

   private void dispatch(CallbackGroup hook, Object args) {
      if (hook != null) {
         hook.dispatch(this, args);
      }
   }

   private void done(Callback2 outcome, Callback2 complete, Object e) {
      // Both get the same args object, the outcome callback first.
      raise(outcome, e);
      raise(complete, e);
   }

   // An exception from a callback goes to the error log.
   private void raise(Callback2 callback, Object e) {
      // A null callback is skipped, and an exception it throws is logged, so later callbacks and
      // the poll loop go on.
      if (callback == null) {
         return;
      }
      try {
         callback.invoke(e);
      } catch (Exception ex) {
         report(ex, "Client -> Callback");
      }
   }

   private void report(Exception ex, String location) {
      ErrorLog.report(ex, location);
   }

   private static void close(TransferService transfer) {
      if (transfer != null) {
         transfer.close();
      }
   }

   private static void sleep(int ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         // The interrupt flag is set again for the caller to see.
         Thread.currentThread().interrupt();
      }
   }
}
