/*
 * The message kinds. TopicUtils maps each kind to and from its channel; Service and Publish have
 * no fixed channel.
 */
package app.json;

/**
 * The kind of a message, told by its channel (TopicUtils.frameTypeOf). Connect is the handshake
 * and Stream the connect/poll that carries deliveries.
 */
public enum FrameType {
  Connect,
  Stream,
  Disconnect,
  Bind,
  Unbind,
  Subscribe,
  Unsubscribe,
  Publish,
  Notify,
  Service
}
