/*
 * Forwards Callback2 invocations to the target TransportController through access$400. invoke
 * casts the sender to SendEvent outside handle's try block, so a sender of another type throws
 * ClassCastException, while errors from access$400 are dropped.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendEvent;

class SendEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  SendEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(SendEvent aobc) {
    try {
      TransportController.access$400(target, aobc);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((SendEvent) sender);
  }
}
