/*
 * Adapts a MessageDispatcher's worker loop to the Callback2 interface. When invoke is called, it
 * casts its argument to a TaskRunner and passes it, together with the dispatcher field, to
 * MessageDispatcher.runWorker.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

class DispatchHandler extends Callback2 {

  final MessageDispatcher dispatcher;
  final MessageDispatcher owner;

  DispatchHandler(MessageDispatcher owner, MessageDispatcher dispatcher) {
    super();
    this.owner = owner;
    this.dispatcher = dispatcher;
  }
  public void handle(TaskRunner runner) {
    try {
      MessageDispatcher.runWorker(dispatcher, runner);
    } catch (Exception e) {
    }
  }
  @Override
  public void invoke(Object o) {
    handle((TaskRunner) o);
  }

}
