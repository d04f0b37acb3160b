/*
 * Adapts Connection.deliver to the Callback2 interface. When invoke is called, it casts its
 * argument to a FetchResult and delivers it to the target connection.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.FetchResult;

class ReceiveHandler extends Callback2 {

  final Connection target;
  final Connection owner;

  ReceiveHandler(Connection owner, Connection target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  public void handle(FetchResult b1) {
    try {
      Connection.deliver(target, b1);
    } catch (Exception e) {
    }
  }
  @Override
  public void invoke(Object o) {
    handle((FetchResult) o);
  }

}
