/*
 * Forwards Callback2 invocations to the target TransportController through access$800. invoke
 * casts the sender to ConnectEvent outside handle's try block, so a sender of another type throws
 * ClassCastException, while errors from access$800 are dropped.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ConnectEvent;

class ConnectEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  ConnectEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(ConnectEvent ic) {
    try {
      TransportController.access$800(target, ic);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((ConnectEvent) sender);
  }
}
