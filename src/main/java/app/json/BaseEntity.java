/*
 * Holds the three callbacks a request of this kind can carry, each null at first. BayeuxClient
 * raises the success or the failure callback and then the complete callback with the same args,
 * and skips any that are null.
 */
package app.json;

import codec.binary.Callback2;

/**
 * Base of the connect (FlagHolder), disconnect (EmptyRequest), unbind and unsubscribe args: the success, failure and
 * complete callbacks.
 */
public abstract class BaseEntity extends Request {
   private Callback2 onSuccess;
   private Callback2 onFailure;
   private Callback2 onComplete;

   public Callback2 getOnSuccess() {
      return onSuccess;
   }

   public Callback2 getOnFailure() {
      return onFailure;
   }

   public Callback2 getOnComplete() {
      return onComplete;
   }

   public void setOnSuccess(Callback2 callback) {
      onSuccess = callback;
   }

   public void setOnFailure(Callback2 callback) {
      onFailure = callback;
   }

   public void setOnComplete(Callback2 callback) {
      onComplete = callback;
   }
}
