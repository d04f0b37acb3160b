/*
 * Sends decoded audio frames to a native Android renderer. open starts the engine with this line's
 * channels and sample rate. When the device runs at another rate, open also builds a resampler
 * from the stream rate to the device rate, the reverse of the capturer's direction. process then
 * converts each frame and writes it to the engine.
 */
package app.layout;

import codec.binary.Log;
import codec.binary.audio.AudioBuffer;
import codec.binary.audio.AudioRenderListener;
import codec.binary.audio.NativeAudioRenderer;

public class AndroidAudioRenderer
  extends AudioLine
  implements AudioRenderListener
{
  public static int getBufferSize()
  {
    return NativeAudioRenderer.getBufferSize();
  }
  
  public static void setBufferSize(int bufferSize)
  {
    NativeAudioRenderer.setBufferSize(bufferSize);
  }
  
  public int getChannelCount()
  {
    return this.engine.getChannelCount();
  }
  
  public void setChannelCount(int channelCount)
  {
    this.engine.setChannelCount(channelCount);
  }
  
  /**
   * Created along with the object, so the channel-count methods work before open is called.
   */
  private NativeAudioRenderer engine = new NativeAudioRenderer();
  private AudioResampler resampler;
  
  @Override
  public void open(AudioFormatSpec format)
  {
    this.engine.open(this, getChannels(), getSampleRate());
    if (this.engine.getDeviceSampleRate() != this.engine.getSampleRate()) {
      // Example: a 16000 Hz stream on a 48000 Hz device resamples from 16000 to 48000.
      this.resampler = new AudioResampler(this.engine.getSampleRate(), this.engine.getDeviceSampleRate());
    }
  }
  
  @Override
  public void close()
  {
    this.engine.close();
  }
  
  @Override
  public void process(AudioFrame frame)
  {
    try
    {
      // Channels are converted from the engine's channels to its configured channel count. A
      // failed conversion drops the frame with an error log.
      if (AudioResampler.resample(frame, this.resampler, this.engine.getChannels(), this.engine.getChannelCount()))
      {
        // The buffer takes the frame's offset, length and data as they stand after conversion.
        AudioBuffer buffer = new AudioBuffer();
        buffer.setOffset(frame.getOffset());
        buffer.setLength(frame.getLength());
        buffer.setData(frame.getData());
        this.engine.write(buffer);
      }
      else
      {
        Log.error("Could not resample/convert Android audio to be rendered.");
      }
    }
    catch (Exception ex)
    {
      Log.error("Could not process Android audio to be rendered.", ex);
    }
  }
  
  @Override
  public void logInfo(String message)
  {
    Log.info(message);
  }
  
  @Override
  public void logDebug(String message)
  {
    Log.debug(message);
  }
  
  @Override
  public void logWarning(String message)
  {
    Log.warn(message);
  }
  
  @Override
  public void logError(String message)
  {
    Log.error(message);
  }
  
  @Override
  public void logVerbose(String message)
  {
    Log.verbose(message);
  }
}
