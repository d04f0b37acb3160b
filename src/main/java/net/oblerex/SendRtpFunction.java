package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Native function behind sendRTPInternal that hands each packet to a background thread for
 * sending.
 */
class SendRtpFunction implements FREFunction
{
  ExecutorService executor;
  final LinkContext link;
  
  SendRtpFunction(LinkContext link)
  {
    this.link = link;
    // There is one thread per function object, so sends run off the caller's thread in the order
    // they were submitted.
    executor = Executors.newSingleThreadExecutor();
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    try {
      // argv[0] is parsed into an RtpPacket here, on the calling thread, and argv[1] and argv[2]
      // become offset and length. Parse errors are logged here, and send errors are logged by the
      // task.
      executor.execute(new SendRtpTask(this, RtpPacket.parse(FreConverter.fromFreBytes(argv[0])), argv[1].getAsInt(), argv[2].getAsInt()));
    } catch (Exception e) {
      Log.error("Could not dispatch Link.sendRTPInternal.", e);
    }
    return null;
  }
}
