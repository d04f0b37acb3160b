/*
 * FREContext for a native extension. It registers itself with ExtensionLogger, opens a PCMU
 * encoder at 8000 Hz with one channel, and creates the capture listener. dispose undoes the first
 * two steps. Captured byte-array frames pass through a FIFO queue: queueFrames appends to it and
 * dequeueFrames removes from it in arrival order.
 */
package app.layout;

import com.adobe.fre.FREContext;

import codec.binary.Log;
import net.oblerex.ExtensionLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AdobeAudioContext extends FREContext 
{
	PcmuCodec encoder;
	AndroidAudioCapturer audioCapture;
	private Queue pendingFrames = new LinkedList();
	/**
	 * Guards pendingFrames, because LinkedList is not thread-safe. Both queue methods touch the
	 * queue only while holding this lock.
	 */
	private Object framesLock = new Object();
	
	public AdobeAudioContext()
	{
		ExtensionLogger.addContext(this);
		
		this.encoder = new PcmuCodec();
		
		try
		{
			// A failure here is only logged, so construction goes on with an encoder that may not
			// be open.
			this.encoder.open(CodecType.Encoder, null, null, null, null, "PCMU", 8000, 1);
		}
		catch (Exception ex)
		{
			Log.error("Could not initialize PCMU codec for Adobe native audio capture.", ex);
		}

		audioCapture = new NativeAudioListener(this, this.getActivity().getApplicationContext(), this);
	}
	
	@Override
	public void dispose()
	{
		this.encoder.destroy();
		
		ExtensionLogger.removeContext(this);
	}
	
	@Override
	public Map getFunctions()
	{
		Map map = new HashMap();
		
		map.put("initializeInternal", new InitializeFunction(this));
		map.put("destroyInternal", new DestroyFunction(this));
		map.put("startInternal", new StartCaptureFunction(this));
		map.put("stopInternal", new StopCaptureFunction(this));
		map.put("getDeviceNames", new GetDeviceNamesFunction(this));
		map.put("getLabel", new LabelFunction(this));
		map.put("getFrames", new GetFramesFunction(this));
		
		return map;
	}
	
	void queueFrames(byte[][] payloads)
	{
		 // One lock covers the whole batch, so a concurrent dequeue sees either none or all of the
		 // payloads from one call, in their array order.
		 synchronized(this.framesLock)
		 {
			for (byte [] payload : payloads)
			{
				this.pendingFrames.add(payload);
			}
		 }
	}
	
	byte[][] dequeueFrames(int cnt)
	{
		// With cnt 0 the result is an empty array. If fewer than cnt frames are queued,
		// Queue.remove throws NoSuchElementException, and the frames already removed in that call
		// are not returned.
		byte [][] rr = new byte[cnt][];

		 synchronized(this.framesLock)
		 {
			for (int ii = 0; ii < cnt; ii++)
			{
				rr[ii] = (byte[])this.pendingFrames.remove();
			}
		 }
		
		return rr;
	}
}
