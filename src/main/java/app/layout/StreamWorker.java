/*
 * Base for codec workers bound to a Conference and MediaTrack, with subclasses supplying process
 * and release. initialize stores the stream settings once, and shutdown or destroy stop the worker
 * by raising stopRequested and waiting for the busy and running flags to drop before calling
 * release. The three flags are volatile so that a worker thread and the stopping thread see each
 * other's writes.
 */
package app.layout;

import codec.binary.Messages;
import codec.binary.TaskRunner;
import net.oblerex.Conference;
import net.oblerex.Element;
import net.oblerex.MediaTrack;

public abstract class StreamWorker
{
	/**
	 * running, busy and stopRequested are left package-visible; shutdown reads the first two and
	 * sets the third.
	 */
	volatile boolean running;
	volatile boolean stopRequested;
	volatile boolean busy;
	private Conference stream;
	private CodecType codecType;
	private int payloadType;
	private String encodingName;
	private int clockRate;
	private String label;
	private Object owner;
	private MediaTrack track;
	private boolean initialized;

	protected StreamWorker()
	{
		this.stopRequested = false;
		this.busy = false;
		this.running = false;
	}
	public abstract void release();
	void shutdown()
	{
		// Spins until both busy and running are false, sleeping zero milliseconds between checks.
		// An exception from the sleep is ignored and the loop continues, so release runs only once
		// the worker has cleared both flags.
		this.stopRequested = true;
		while((this.busy) || (this.running))
		{
			try
			{
				// Yield until the worker has stopped.
				TaskRunner.sleep(0);
			}
			catch(Exception ex)
			{
			}
		}
		release();
	}
	public int getClockRate()
	{
		return (this.clockRate);
	}
	public Conference getStream()
	{
		return (this.stream);
	}
	public String getEncodingName()
	{
		return (this.encodingName);
	}
	public boolean isInitialized()
	{
		return (this.initialized);
	}
	public MediaTrack getTrack()
	{
		return (this.track);
	}
	public int getPayloadType()
	{
		return (this.payloadType);
	}
	public String getLabel()
	{
		return (this.label);
	}
	public Object getOwner()
	{
		return (this.owner);
	}
	public CodecType getCodecType()
	{
		return (this.codecType);
	}
	boolean initialize(CodecType codecType, Conference stream, MediaTrack track, String label, Object owner, String encodingName, int clockRate)
	{
		// Only the first call does anything; every later call returns false. initialized is set
		// before the checks, so a call that throws for a blank encoding name or a clock rate of 0
		// or less still counts as the first call, and nothing from it is stored.
		if(isInitialized() == false)
		{
			setInitialized(true);
			if(Messages.isBlank(encodingName))
			{
				throw(sneakyThrow(new Exception("Invalid encoding name.")));
			}
			if(clockRate <= 0)
			{
				throw(sneakyThrow(new Exception("Invalid clock rate.")));
			}
			setCodecType(codecType);
			setStream(stream);
			setTrack(track);
			setLabel(label);
			setOwner(owner);
			setEncodingName(encodingName);
			setClockRate(clockRate);
			return (true);
		}
		return (false);
	}
	public abstract void process(Element[] plaintext);
	private void setClockRate(int clockRate)
	{
		this.clockRate = clockRate;
	}
	private void setStream(Conference stream)
	{
		this.stream = stream;
	}
	private void setEncodingName(String encodingName)
	{
		this.encodingName = encodingName;
	}
	private void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}
	private void setTrack(MediaTrack track)
	{
		this.track = track;
	}
	/**
	 * Writes the clock rate directly, without the positive check that initialize applies.
	 */
	public void setRate(int value)
	{
		setClockRate(value);
	}
	public void setPayloadType(int value)
	{
		this.payloadType = value;
	}
	private void setLabel(String label)
	{
		this.label = label;
	}
	private void setOwner(Object owner)
	{
		this.owner = owner;
	}
	/** The same as shutdown. */
	public void destroy()
	{
		shutdown();
	}
	private void setCodecType(CodecType codecType)
	{
		this.codecType = codecType;
	}
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw((T)thrown);
	}
}
