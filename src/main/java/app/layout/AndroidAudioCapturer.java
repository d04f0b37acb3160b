/*
 * Bridges a native Android audio capturer into the AudioSource pipeline. Static methods forward
 * process-wide defaults such as sample rate and noise suppression, while instance methods forward
 * to the capturer this object owns. configure pushes device, channel count, sample rate and this
 * listener into the capturer. startDevice then starts capture, records the device index actually
 * used and builds a resampler when the device rate differs from the requested rate. Captured
 * buffers come back through onAudioCaptured, are resampled and channel-converted, and are handed
 * to process.
 */
package app.layout;

import android.content.Context;
import codec.binary.Log;
import codec.binary.audio.AudioBuffer;
import codec.binary.audio.AudioCaptureListener;
import codec.binary.audio.NativeAudioCapturer;

public class AndroidAudioCapturer
  extends AudioSource
  implements AudioCaptureListener
{
  /**
   * Owned by this object and freed in destroyInternal. If the constructor cannot create it, the
   * field stays null.
   */
  private NativeAudioCapturer capturer;
  /**
   * Set only by startDevice, when the device and requested rates differ. Otherwise it keeps its
   * previous value, which starts as null.
   */
  private AudioResampler resampler;
  
  public static int getSampleRate2()
  {
    return NativeAudioCapturer.getDefaultSampleRate();
  }
  
  public static void setSampleRate(int sampleRate)
  {
    NativeAudioCapturer.setDefaultSampleRate(sampleRate);
  }
  
  public static boolean isEchoCanceller()
  {
    return NativeAudioCapturer.isEchoCanceller();
  }
  
  public static void setNoiseSuppressor(boolean noiseSuppressor)
  {
    NativeAudioCapturer.setNoiseSuppressor(noiseSuppressor);
  }
  
  public static boolean isNoiseSuppressor()
  {
    return NativeAudioCapturer.isNoiseSuppressor();
  }
  
  public static void setAutoGainControl(boolean autoGainControl)
  {
    NativeAudioCapturer.setAutoGainControl(autoGainControl);
  }
  
  public static boolean isAutoGainControl()
  {
    return NativeAudioCapturer.isAutoGainControl();
  }
  
  public static void setLowLatency(boolean lowLatency)
  {
    NativeAudioCapturer.setLowLatency(lowLatency);
  }
  
  public int getBufferSize()
  {
    return this.capturer.getBufferSize();
  }
  
  public void setBufferSize(int bufferSize)
  {
    this.capturer.setBufferSize(bufferSize);
  }
  
  public boolean isRecording()
  {
    return this.capturer.isRecording();
  }
  
  public void setRecording(boolean recording)
  {
    this.capturer.setRecording(recording);
  }
  
  public boolean isMuted()
  {
    return this.capturer.isMuted();
  }
  
  public void setMuted(boolean muted)
  {
    this.capturer.setMuted(muted);
  }
  
  public boolean isPaused2()
  {
    return this.capturer.isPaused();
  }
  
  public void setPaused(boolean paused)
  {
    this.capturer.setPaused(paused);
  }
  
  public AndroidAudioCapturer(Context context)
  {
    try
    {
      this.capturer = new NativeAudioCapturer(context);
    }
    catch (Exception ex)
    {
      // The exception is logged, not rethrown, so construction always completes.
      Log.error("Could not create Android audio capturer.", ex);
    }
  }
  
  @Override
  public void configure(CaptureConfig config)
  {
    // A device without an index is passed as -1.
    this.capturer.setDeviceIndex(getDevice().hasIndex() ? getDevice().getIndex() : -1);
    this.capturer.setChannels(getChannels());
    this.capturer.setSampleRate(getSampleRate());
    this.capturer.setListener(this);
  }
  
  @Override
  public void onStart()
  {
    this.capturer.release();
  }
  
  @Override
  public boolean startDevice()
  {
    // The current device is read again just before starting, with -1 again standing for a device
    // without an index.
    this.capturer.setDeviceIndex(getDevice().hasIndex() ? getDevice().getIndex() : -1);
    boolean started = this.capturer.startCapture();
    // Copies back the index the native capturer ended up using, so the base class reports the
    // device that is really open.
    setDeviceIndex(this.capturer.getDeviceIndex());
    // Example: a device at 48000 Hz with 16000 Hz requested gives a resampler from 48000 to 16000.
    // Equal rates create none.
    if (this.capturer.getDeviceSampleRate() != this.capturer.getSampleRate()) {
      this.resampler = new AudioResampler(this.capturer.getDeviceSampleRate(), this.capturer.getSampleRate());
    }
    return started;
  }
  
  @Override
  public void stopDevice()
  {
    this.capturer.stopCapture();
  }
  
  @Override
  public void onAudioCaptured(AudioBuffer buffer)
  {
    try
    {
      // The frame covers only the buffer's offset and length range, not the whole array.
      AudioFrame frame = new AudioFrame(buffer.getData(), buffer.getOffset(), buffer.getLength());
      // Converts from the capturer's channel count to this source's channel count, resampling when
      // a resampler exists. A false result drops the frame and logs an error.
      if (AudioResampler.resample(frame, this.resampler, this.capturer.getChannels(), getChannels()))
      {
        process(frame);
      }
      else
      {
        Log.error("Could not resample/convert captured Android audio.");
      }
    }
    catch (Exception ex)
    {
      // Exceptions are logged here and not rethrown out of the capture callback.
      Log.error("Could not process captured Android audio.", ex);
    }
  }
  
  @Override
  public String getDeviceName()
  {
    return this.capturer.getDeviceName();
  }
  
  @Override
  public String[] getDeviceNames()
  {
    // Only the current device is listed, as a single-element array.
    return new String[] { getDeviceName() };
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

  /**
   * Configures the capturer from the host's settings; only the first configuration applies.
   */
  public boolean initialize(CaptureConfig config)
  {
    return applyConfig(config);
  }
  
  /**
   * The label of the capture device, as its name.
   */
  public String getLabel()
  {
    return getDeviceName();
  }
  
  /**
   * Stops any capture and frees the native capturer.
   */
  public void destroyInternal()
  {
    // Capture is disabled before the native capturer is released, so release never runs on an
    // active capture.
    disableCapture();
    this.capturer.release();
  }
}
