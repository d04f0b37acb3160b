/*
 * Forwards every Callback2 invocation to the target TransportController through access$300. The
 * sender is passed uncast as an Object, and any exception is caught and dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class ObjectListenerB extends Callback2 {
  final TransportController target;
  final TransportController owner;

  ObjectListenerB(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object sender) {
    try {
      TransportController.access$300(target, sender);
    } catch (Exception exc) {
    }
  }
}
