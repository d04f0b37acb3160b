package app.layout;

import codec.binary.Log;
import codec.binary.audio.AudioBuffer;
import codec.binary.audio.AudioRenderListener;
import codec.binary.audio.NativeAudioRenderer;

/**
 * Adapts NativeAudioRenderer to AudioLine. Frames passed to process are written to the engine for
 * playback.
 */
public class AndroidAudioRenderer
  extends AudioLine
  implements AudioRenderListener
{
  public static int getBufferSize()
  {
    return NativeAudioRenderer.getBufferSize();
  }
  
  /**
   * Buffer size is a static setting on NativeAudioRenderer, shared rather than per instance.
   */
  public static void setBufferSize(int paramInt)
  {
    NativeAudioRenderer.setBufferSize(paramInt);
  }
  
  public int getChannelCount()
  {
    return this.engine.getChannelCount();
  }
  
  public void setChannelCount(int paramInt)
  {
    this.engine.setChannelCount(paramInt);
  }
  
  private NativeAudioRenderer engine = new NativeAudioRenderer();
  private AudioResampler resampler;
  
  @Override
  public void open(AudioFormatSpec paramAudioFormatSpec)
  {
    // This instance is the engine's listener. The resampler runs the opposite way to capture, from
    // the stream rate to the device rate, and exists only when those rates differ.
    this.engine.open(this, getChannels(), getSampleRate());
    if (this.engine.getDeviceSampleRate() != this.engine.getSampleRate()) {
      this.resampler = new AudioResampler(this.engine.getSampleRate(), this.engine.getDeviceSampleRate());
    }
  }
  
  @Override
  public void close()
  {
    this.engine.close();
  }
  
  @Override
  public void process(AudioFrame paramAudioFrame)
  {
    try
    {
      if (AudioResampler.resample(paramAudioFrame, this.resampler, this.engine.getChannels(), this.engine.getChannelCount()))
      {
        AudioBuffer localAudioBuffer = new AudioBuffer();
        // Offset, length and data are read after resample, so the buffer reflects any conversion
        // applied to the frame.
        localAudioBuffer.setOffset(paramAudioFrame.getOffset());
        localAudioBuffer.setLength(paramAudioFrame.getLength());
        localAudioBuffer.setData(paramAudioFrame.getData());
        this.engine.write(localAudioBuffer);
      }
      else
      {
        // A frame that cannot be converted is dropped, and nothing is written for it.
        Log.error("Could not resample/convert Android audio to be rendered.");
      }
    }
    catch (Exception localException)
    {
      Log.error("Could not process Android audio to be rendered.", localException);
    }
  }
  
  @Override
  public void logInfo(String paramString)
  {
    Log.info(paramString);
  }
  
  @Override
  public void logDebug(String paramString)
  {
    Log.debug(paramString);
  }
  
  @Override
  public void logWarning(String paramString)
  {
    Log.warn(paramString);
  }
  
  @Override
  public void logError(String paramString)
  {
    Log.error(paramString);
  }
  
  @Override
  public void logVerbose(String paramString)
  {
    Log.verbose(paramString);
  }
}
