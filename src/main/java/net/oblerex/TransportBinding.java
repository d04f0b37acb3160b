/*
 * Pairs a Message with an optional SctpAssociation. The local address comes from the association's
 * host and port. The mapped data and the peer address are read from attributes of the message, and
 * send appends a ByteBlob attribute to that message.
 */
package net.oblerex;

public class TransportBinding {
  private SctpAssociation channel;
  private Message socket;

  public InetEndpoint getLocalAddress() {
    // The one-argument constructor leaves channel null, so such bindings report a null local
    // address.
    if (this.channel == null) {
      return null;
    }
    return new InetEndpoint(this.channel.getHost(), this.channel.getPort());
  }

  public byte[] getData() {
    ByteBlob ma = this.socket.getXorMappedAddressAttribute();
    if (ma == null) {
      return null;
    }
    return ma.getData();
  }

  public InetEndpoint getPeerAddress() {
    XorPeerAddressAttribute xpa = this.socket.getXorPeerAddressAttribute();
    if (xpa == null) {
      return null;
    }
    return new InetEndpoint(xpa.getAddress(), xpa.getPort());
  }

  TransportBinding(Message socket) {
    this(socket, null);
  }

  TransportBinding(Message socket, SctpAssociation channel) {
    super();
    this.socket = socket;
    this.channel = channel;
  }

  public void send(byte[] data) {
    this.socket.addAttribute(new ByteBlob(data));
  }
}
