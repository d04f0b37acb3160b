/*
 * Plain settings holder on AttributeMap. Each setter stores its value with no checks, so
 * setSampleRate(-1), for example, is kept as -1.
 */
package app.layout;

import codec.binary.AttributeMap;
import codec.binary.IntValue;

public class DataChannelSettings extends AttributeMap 
{
    /**
     * Until they are set, the booleans are false, the ints are 0, and the ScaleMode and
     * CaptureSource fields are null.
     */
    private boolean started;
    private boolean enabled;
    private IntValue localDescription = new IntValue() ;
    private IntValue remoteDescription = new IntValue() ;
    private int channelCount;
    private int sampleRate;
    private int bufferSize;
    private ScaleMode localTrack;
    private ScaleMode remoteTrack;
    private CaptureSource renderer;

	public DataChannelSettings()
	{
		// These calls replace the instances created by the field initializers, so after
		// construction both descriptions are IntValue(null) instances.
		this.setLocalDescription(new IntValue(null));
		this.setRemoteDescription(new IntValue(null));
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public IntValue getLocalDescription()
	{
		return this.localDescription;
	}
	
	public ScaleMode getLocalTrack()
	{
		return this.localTrack;
	}
	
	public ScaleMode getRemoteTrack()
	{
		return this.remoteTrack;
	}
	
	public CaptureSource getRenderer()
	{
		return this.renderer;
	}
	
	public boolean isStarted()
	{
		return this.started;
	}
	
	public IntValue getRemoteDescription()
	{
		return this.remoteDescription;
	}
	
	public int getChannelCount()
	{
		return this.channelCount;
	}
	
	public int getSampleRate()
	{
		return this.sampleRate;
	}
	
	public int getBufferSize()
	{
		return this.bufferSize;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	public void setLocalDescription(IntValue value)
	{
		this.localDescription = value;
	}
	
	public void setLocalTrack(ScaleMode value)
	{
		this.localTrack = value;
	}
	
	public void setRemoteTrack(ScaleMode value)
	{
		this.remoteTrack = value;
	}
	
	public void setRenderer(CaptureSource value)
	{
		this.renderer = value;
	}
	
	public void setStarted(boolean value)
	{
		this.started = value;
	}
	
	public void setRemoteDescription(IntValue value)
	{
		this.remoteDescription = value;
	}
	
	public void setChannelCount(int value)
	{
		this.channelCount = value;
	}
	
	public void setSampleRate(int value)
	{
		this.sampleRate = value;
	}
	
	public void setBufferSize(int value)
	{
		this.bufferSize = value;
	}
	

}
