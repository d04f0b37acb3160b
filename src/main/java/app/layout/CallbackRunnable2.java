package app.layout;

import codec.binary.CallbackGroup;

/**
 * Carries a callback and its two arguments so bindControl can dispatch them on the main thread.
 */
class CallbackRunnable2
  implements Runnable
{
  final CallbackGroup listener;
  final Object firstArg;
  final Object secondArg;
  final OverlayViewLayout owner;
  
  CallbackRunnable2(OverlayViewLayout paramOverlayViewLayout, CallbackGroup paramCallbackGroup, Object paramObject1, Object paramObject2)
  {
    this.owner = paramOverlayViewLayout;
    this.listener = paramCallbackGroup;
    this.firstArg = paramObject1;
    this.secondArg = paramObject2;
  }
  
  @Override
  public void run()
  {
    this.listener.dispatch(this.firstArg, this.secondArg);
  }
}
