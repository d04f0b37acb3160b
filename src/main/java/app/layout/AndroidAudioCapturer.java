package app.layout;

import android.content.Context;
import codec.binary.Log;
import codec.binary.audio.AudioBuffer;
import codec.binary.audio.AudioCaptureListener;
import codec.binary.audio.NativeAudioCapturer;

/**
 * Adapts NativeAudioCapturer to AudioSource. Settings are passed to the native capturer, and
 * captured buffers come back through onAudioCaptured.
 */
public class AndroidAudioCapturer
  extends AudioSource
  implements AudioCaptureListener
{
  private NativeAudioCapturer capturer;
  private AudioResampler resampler;
  
  public static int getSampleRate2()
  {
    return NativeAudioCapturer.getDefaultSampleRate();
  }
  
  /**
   * The static settings act on the NativeAudioCapturer class, not on this instance.
   */
  public static void setSampleRate(int paramInt)
  {
    NativeAudioCapturer.setDefaultSampleRate(paramInt);
  }
  
  public static boolean isEchoCanceller()
  {
    return NativeAudioCapturer.isEchoCanceller();
  }
  
  public static void setNoiseSuppressor(boolean paramBoolean)
  {
    NativeAudioCapturer.setNoiseSuppressor(paramBoolean);
  }
  
  public static boolean isNoiseSuppressor()
  {
    return NativeAudioCapturer.isNoiseSuppressor();
  }
  
  public static void setAutoGainControl(boolean paramBoolean)
  {
    NativeAudioCapturer.setAutoGainControl(paramBoolean);
  }
  
  public static boolean isAutoGainControl()
  {
    return NativeAudioCapturer.isAutoGainControl();
  }
  
  public static void setLowLatency(boolean paramBoolean)
  {
    NativeAudioCapturer.setLowLatency(paramBoolean);
  }
  
  public int getBufferSize()
  {
    return this.capturer.getBufferSize();
  }
  
  public void setBufferSize(int paramInt)
  {
    this.capturer.setBufferSize(paramInt);
  }
  
  public boolean isRecording()
  {
    return this.capturer.isRecording();
  }
  
  public void setRecording(boolean paramBoolean)
  {
    this.capturer.setRecording(paramBoolean);
  }
  
  public boolean isMuted()
  {
    return this.capturer.isMuted();
  }
  
  public void setMuted(boolean paramBoolean)
  {
    this.capturer.setMuted(paramBoolean);
  }
  
  public boolean isPaused2()
  {
    return this.capturer.isPaused();
  }
  
  public void setPaused(boolean paramBoolean)
  {
    this.capturer.setPaused(paramBoolean);
  }
  
  /**
   * If the native capturer cannot be created, the error is logged and capturer stays null. Every
   * instance method here uses it.
   */
  public AndroidAudioCapturer(Context paramContext)
  {
    try
    {
      this.capturer = new NativeAudioCapturer(paramContext);
    }
    catch (Exception localException)
    {
      Log.error("Could not create Android audio capturer.", localException);
    }
  }
  
  @Override
  public void configure(CaptureConfig paramCaptureConfig)
  {
    // -1 is passed when the device has no index. Registering this object as listener routes
    // captured buffers to onAudioCaptured.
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
    // The device index is applied again because the device may have changed since configure.
    // Afterwards the index actually opened is read back.
    this.capturer.setDeviceIndex(getDevice().hasIndex() ? getDevice().getIndex() : -1);
    boolean bool = this.capturer.startCapture();
    setDeviceIndex(this.capturer.getDeviceIndex());
    // The resampler converts from the device rate to the requested rate. It is created only when
    // the two rates differ; otherwise it is left as it was.
    if (this.capturer.getDeviceSampleRate() != this.capturer.getSampleRate()) {
      this.resampler = new AudioResampler(this.capturer.getDeviceSampleRate(), this.capturer.getSampleRate());
    }
    return bool;
  }
  
  @Override
  public void stopDevice()
  {
    this.capturer.stopCapture();
  }
  
  @Override
  public void onAudioCaptured(AudioBuffer paramAudioBuffer)
  {
    try
    {
      AudioFrame localAudioFrame = new AudioFrame(paramAudioBuffer.getData(), paramAudioBuffer.getOffset(), paramAudioBuffer.getLength());
      // resampler is null unless startDevice found a rate mismatch. A buffer that fails to
      // resample is dropped with a log entry. Exceptions are caught so none escape into the
      // capture callback.
      if (AudioResampler.resample(localAudioFrame, this.resampler, this.capturer.getChannels(), getChannels()))
      {
        process(localAudioFrame);
      }
      else
      {
        Log.error("Could not resample/convert captured Android audio.");
      }
    }
    catch (Exception localException)
    {
      Log.error("Could not process captured Android audio.", localException);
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
    // Only the current device is reported.
    return new String[] { getDeviceName() };
  }
  
  /**
   * The log methods relay the native capturer's messages to Log at the matching level, with
   * warnings going to Log.warn.
   */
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

  /**
   * Configures the capturer from the host's settings; only the first configuration applies.
   */
  public boolean initialize(CaptureConfig paramCaptureConfig)
  {
    return applyConfig(paramCaptureConfig);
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
    disableCapture();
    this.capturer.release();
  }
}
