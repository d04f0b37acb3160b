/*
 * Forwards Callback2 invocations to the target TransportController through access$000. invoke
 * casts the sender to PacketEvent outside handle's try block, so a sender of another type throws
 * ClassCastException.
 */
package net.oblerex;

import codec.binary.Callback2;

class PacketEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  PacketEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(PacketEvent rpe) {
    try {
      TransportController.access$000(target, rpe);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((PacketEvent) sender);
  }
}
