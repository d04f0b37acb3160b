// Stand-in for the publish/subscribe server's logic: see PubSubServer.
package pubsub;

import app.json.ClientInfo;
import app.json.ConnectionType;
import app.json.EnumMessage;
import app.json.Envelope;
import app.json.Extensions;
import app.json.FrameType;
import app.json.HandshakeMode;
import app.json.JsonProperty;
import app.json.Message;
import app.json.MessageHeaders;
import app.json.TopicFilter;
import app.json.TopicUtils;
import codec.binary.Guid;
import codec.binary.IntValue;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the publish/subscribe server's logic (the product's server is not available): the
 * clients, their subscriptions and bound records, and the deliveries queued for each. Messages
 * are read and written with the client's own codec (app.json.Message), on the channels of
 * app.json.TopicUtils.
 *
 * Rules: handshake gives a client id; a connect/poll waits until something is queued or the poll
 * timeout (fm.timeout, else the default) passes, or the client disconnects; subscribing to meta or service channels is
 * refused (403), and so is publishing to "/fm/" channels, which only the server publishes to (the
 * hidden presence channels "/fm/subscribers/<channel>"); a service call gets its data back.
 * Publish, notify and service need no handshake (the stateless Publisher sends them without a
 * client id); other operations of an unknown client id fail with 401 and the advice to handshake
 * again.
 */
public class PubSubState {
  static final String PRESENCE = "/fm/subscribers";

  static final class Client {
    final Guid id = Guid.random();
    final LinkedHashMap<String, JsonProperty> records = new LinkedHashMap<>();
    final LinkedHashSet<String> channels = new LinkedHashSet<>();
    final List<Message> queue = new ArrayList<>();
    boolean gone;
  }

  private final Map<Guid, Client> clients = new LinkedHashMap<>();
  private final int pollTimeout;

  public PubSubState(int pollTimeout) {
    this.pollTimeout = pollTimeout;
  }

  /**
   * Answers one batch; the answers come in the order of the requests, a poll's deliveries right
   * after its answer.
   */
  public Message[] handle(Message[] requests) {
    List<Message> out = new ArrayList<>();
    for (Message m : requests) {
      Message reply = reply(m);
      FrameType type = m.getType();
      Client client = find(m);
      try {
        refuseIf(type == null, "No channel.");
        if (type == FrameType.Connect) {
          client = new Client();
          synchronized (this) {
            clients.put(client.id, client);
          }
          reply.setPayload(new JsonIdentifier(client.id));
          reply.setLocalName("1.0");
          reply.setRules(new ConnectionType[]{ConnectionType.LongPolling, ConnectionType.WebSocket});
          TopicFilter advice = new TopicFilter();
          advice.setFilter(new IntValue(0));
          advice.setOptions(new EnumMessage(HandshakeMode.Retry));
          reply.setFilter(advice);
        } else if (type == FrameType.Publish) {
          refuseIf(m.getChannel().startsWith("/fm/"), "Only the server publishes to /fm/ channels.");
          publish(m.getChannel(), m, client);
        } else if (type == FrameType.Notify) {
          notify(m, client);
        } else if (type == FrameType.Service) {
          reply.setDataJson(m.getDataJson());
        } else {
          if (client == null) {
            TopicFilter advice = new TopicFilter();
            advice.setOptions(new EnumMessage(HandshakeMode.Handshake));
            reply.setFilter(advice);
            throw new IllegalStateException("401::Unknown client.");
          }
          reply.setPayload(new JsonIdentifier(client.id));
          if (type == FrameType.Stream) {
            reply.setSuccessful(true);
            out.add(reply);
            out.addAll(poll(client, m.getTimeout()));
            continue;
          }
          operate(type, m, client, reply);
        }
        reply.setSuccessful(true);
      } catch (RuntimeException e) {
        reply.setSuccessful(false);
        reply.setError(e.getMessage());
      }
      out.add(reply);
    }
    return out.toArray(new Message[0]);
  }

  private void operate(FrameType type, Message m, Client client, Message reply) {
    if (type == FrameType.Subscribe || type == FrameType.Unsubscribe) {
      String[] channels = m.getTopicSpecs();
      refuseIf(channels == null || channels.length == 0, "No channels.");
      reply.setTopicSpecs(channels);
      for (String channel : channels) {
        refuseIf(channel.startsWith(TopicUtils.META_PREFIX) || channel.startsWith(TopicUtils.SERVICE_PREFIX),
            "403::Channel " + channel + " cannot be subscribed to.");
      }
      Extensions ext = reply.getExtensions();
      StringBuilder subscribers = new StringBuilder("{");
      for (String channel : channels) {
        boolean change;
        synchronized (this) {
          change = type == FrameType.Subscribe ? client.channels.add(channel) : client.channels.remove(channel);
        }
        if (type == FrameType.Subscribe) {
          subscribers.append(subscribers.length() > 1 ? "," : "").append(JsonUtils.quote(channel)).append(':')
              .append(ClientInfo.toJson(subscribersOf(channel, client)));
        }
        if (change && !channel.startsWith(PRESENCE)) {
          presence(channel, client, type == FrameType.Subscribe ? "subscribe" : "unsubscribe");
        }
      }
      if (type == FrameType.Subscribe) {
        ext.put("fm.subscribers", subscribers.append('}').toString(), false);
      }
    } else if (type == FrameType.Bind || type == FrameType.Unbind) {
      JsonProperty[] records = m.getTargets();
      refuseIf(records == null || records.length == 0, "No records.");
      synchronized (this) {
        for (JsonProperty record : records) {
          if (type == FrameType.Bind) {
            client.records.put(record.getKey(), record);
          } else {
            client.records.remove(record.getKey());
          }
        }
      }
      reply.setTargets(records);
    } else if (type == FrameType.Disconnect) {
      String[] channels;
      synchronized (this) {
        clients.remove(client.id);
        channels = client.channels.toArray(new String[0]);
        client.channels.clear();
      }
      // A poll held for the client ends now.
      synchronized (client) {
        client.gone = true;
        client.notifyAll();
      }
      for (String channel : channels) {
        if (!channel.startsWith(PRESENCE)) {
          presence(channel, client, "unsubscribe");
        }
      }
    }
  }

  // Like a publish, a notify needs no handshake: the stateless publisher sends it without a client.
  private void notify(Message m, Client from) {
    Client target;
    synchronized (this) {
      target = clients.get(m.getNotifyClientId().getValue());
    }
    refuseIf(target == null, "404::Unknown client to notify.");
    Message delivery = delivery(TopicUtils.NOTIFY, m);
    delivery.setNotifyClientId(new JsonIdentifier(target.id));
    delivery.setNotifying(new Envelope(from == null ? new JsonIdentifier() : new JsonIdentifier(from.id),
        from == null ? new HashMap() : publicRecords(from)));
    queue(target, delivery);
  }

  private void publish(String channel, Message m, Client from) {
    Message delivery = delivery(channel, m);
    delivery.setPublishing(new MessageHeaders(from == null ? new JsonIdentifier() : new JsonIdentifier(from.id),
        from == null ? new HashMap() : publicRecords(from)));
    for (Client c : subscribersFor(channel)) {
      queue(c, delivery);
    }
  }

  // A subscriber change goes to the other clients on the hidden presence channel.
  private void presence(String channel, Client client, String kind) {
    String json = "{\"client\":" + new ClientInfo(client.id, publicRecords(client)).toJson() + ",\"type\":\"" + kind + "\"}";
    Message delivery = new Message(PRESENCE + channel);
    delivery.setDataJson(json);
    for (Client c : subscribersFor(PRESENCE + channel)) {
      if (c != client) {
        queue(c, delivery);
      }
    }
  }

  private Message delivery(String channel, Message m) {
    Message delivery = new Message(channel);
    delivery.setDataJson(m.getDataJson());
    String tag = m.getExtensions().get("fm.tag");
    if (tag != null) {
      delivery.getExtensions().put("fm.tag", tag, false);
    }
    return delivery;
  }

  private List<Message> poll(Client client, IntValue timeout) {
    long end = System.currentTimeMillis() + (timeout.hasValue() ? timeout.getValue() : pollTimeout);
    synchronized (client) {
      while (client.queue.isEmpty() && !client.gone && System.currentTimeMillis() < end) {
        try {
          client.wait(Math.max(1, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
      }
      List<Message> batch = new ArrayList<>(client.queue);
      client.queue.clear();
      return batch;
    }
  }

  private static void queue(Client client, Message delivery) {
    synchronized (client) {
      client.queue.add(delivery);
      client.notifyAll();
    }
  }

  private synchronized List<Client> subscribersFor(String channel) {
    List<Client> list = new ArrayList<>();
    for (Client c : clients.values()) {
      for (String pattern : c.channels) {
        if (TopicUtils.matches(pattern, channel)) {
          list.add(c);
          break;
        }
      }
    }
    return list;
  }

  private synchronized ClientInfo[] subscribersOf(String channel, Client except) {
    List<ClientInfo> list = new ArrayList<>();
    for (Client c : clients.values()) {
      if (c != except && c.channels.contains(channel)) {
        list.add(new ClientInfo(c.id, publicRecords(c)));
      }
    }
    return list.toArray(new ClientInfo[0]);
  }

  // Records marked private are not shown to other clients.
  private synchronized HashMap publicRecords(Client client) {
    HashMap map = new HashMap();
    for (JsonProperty record : client.records.values()) {
      if (!record.getEnabled()) {
        map.put(record.getKey(), record);
      }
    }
    return map;
  }

  private synchronized Client find(Message m) {
    return m.getPayload().hasValue() ? clients.get(m.getPayload().getValue()) : null;
  }

  private static Message reply(Message m) {
    Message reply = new Message(m.getChannel());
    reply.setId(m.getId());
    reply.setExtensions(m.getExtensions());
    return reply;
  }

  private static void refuseIf(boolean refused, String error) {
    if (refused) {
      throw new IllegalStateException(error.contains("::") ? error : "400::" + error);
    }
  }

  public synchronized int clientCount() {
    return clients.size();
  }
}
