/*
 * Runnable that holds a callback group and two arguments so that OverlayViewLayout can post the
 * dispatch to the main thread. run passes both arguments to dispatch unchanged.
 */
package app.layout;

import codec.binary.CallbackGroup;

class CallbackRunnable2
  implements Runnable
{
  final CallbackGroup listener;
  final Object firstArg;
  final Object secondArg;
  final OverlayViewLayout owner;
  
  CallbackRunnable2(OverlayViewLayout owner, CallbackGroup listener, Object firstArg, Object secondArg)
  {
    this.owner = owner;
    this.listener = listener;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }
  
  @Override
  public void run()
  {
    this.listener.dispatch(this.firstArg, this.secondArg);
  }
}
