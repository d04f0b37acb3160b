/*
 * Forwards Callback2 invocations to the target TransportController through access$200. invoke
 * casts the sender to ChannelEvent before the try in handle is reached, so a sender of another
 * type throws ClassCastException.
 */
package net.oblerex;

import codec.binary.Callback2;

class ChannelEventListener extends Callback2 {
  final TransportController target;
  final TransportController owner;

  ChannelEventListener(TransportController owner, TransportController target) {
    super();
    this.owner = owner;
    this.target = target;
  }

  public void handle(ChannelEvent ctnm) {
    try {
      TransportController.access$200(target, ctnm);
    } catch (Exception exc) {
    }
  }

  @Override
  public void invoke(Object sender) {
    handle((ChannelEvent) sender);
  }
}
