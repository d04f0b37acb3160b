/*
 * Forwards Callback2 invocations to the target TransportController through access$900. invoke
 * casts the sender to DisconnectEvent outside handle's try block, so a sender of another type
 * throws ClassCastException, while errors from access$900 are dropped.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.DisconnectEvent;

class DisconnectEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  DisconnectEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(DisconnectEvent ic) {
    try {
      TransportController.access$900(target, ic);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((DisconnectEvent) sender);
  }
}
