/*
 * Offer handed to the track for acceptance. It carries a required description, three optional
 * callbacks and caller data, and its text form is read and written only through SdpMessageCodec.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

public class OfferMessage extends AttributeMap
{
  /**
   * Fails the same way as setDescription when description is null.
   */
  public OfferMessage(ErrorKind description)
  {
    setDescription(description);
  }
  
  public static OfferMessage parse(String text) { return SdpMessageCodec.parseOffer(text); }
  
  private Callback2 onSuccess;
  private Callback2 onError;
  private Callback2 onComplete;
  
  public Callback2 getOnSuccess() { return this.onSuccess; }
  public Callback2 getOnError() { return this.onError; }
  public Callback2 getOnComplete() { return this.onComplete; }
  
  private ErrorKind description;
  public ErrorKind getDescription() { return this.description; }
  
  public void setDescription(ErrorKind value)
  {
    // The null check throws a checked Exception, and sneakyThrow rethrows it unchanged, so callers
    // see java.lang.Exception even though nothing is declared; the stored description keeps its
    // old value.
    try {
      if (value == null) throw new Exception("Offer/answer cannot be null.");
      this.description = value;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  public void setOnSuccess(Callback2 value) { this.onSuccess = value; }
  public void setOnError(Callback2 value) { this.onError = value; }
  public void setOnComplete(Callback2 value) { this.onComplete = value; }
  public String toText() { return stringify(this); }
  public static String stringify(OfferMessage offer) { return SdpMessageCodec.serializeOffer(offer); }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is erased and never checked at run time, and T is inferred as RuntimeException at
    // the call site, so the compiler asks for no throws clause; the return type only lets callers
    // write throw sneakyThrow(...).
    throw (T) thrown;
  }

	// The caller's value, handed on from the request to its response.
	private Object userData;
	public Object getUserData() { return this.userData; }
	public void setUserData(Object value) { this.userData = value; }
}
