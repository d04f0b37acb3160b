/*
 * Forwards Callback2 invocations to the target TransportController through access$500. invoke
 * casts the sender to ReceiveEvent outside handle's try block, so a sender of another type throws
 * ClassCastException, while errors from access$500 are dropped.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ReceiveEvent;

class ReceiveEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  ReceiveEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(ReceiveEvent adbI) {
    try {
      TransportController.access$500(target, adbI);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((ReceiveEvent) sender);
  }
}
