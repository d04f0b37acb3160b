/*
 * Forwards Callback2 invocations to the target TransportController through access$100, exactly as
 * InetEndpointListener does. invoke casts the sender to InetEndpoint outside handle's try block,
 * so a sender of another type throws ClassCastException.
 */
package net.oblerex;

import codec.binary.Callback2;

class InetEndpointListenerB extends Callback2 {
  final TransportController target;
  final TransportController owner;

  InetEndpointListenerB(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(InetEndpoint sender) {
    try {
      TransportController.access$100(target, sender);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((InetEndpoint) sender);
  }
}
