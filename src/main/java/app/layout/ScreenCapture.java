package app.layout;

import codec.binary.Log;
import codec.binary.TaskRunner;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Video source that grabs one screen with a Robot and raises scaled frames from a daemon thread.
 * settings may be null, and every use checks for that.
 */
public class ScreenCapture extends VideoSource {
	
	private CaptureController settings;
	
	public ScreenCapture() {
		this(new CaptureController());
	}
	
	public ScreenCapture(ScaleMode scale) {
		this(new CaptureController(scale));
	}
	
	public ScreenCapture(boolean showPreview) {
		this(new CaptureController(showPreview));
	}
	
	public ScreenCapture(boolean showPreview, ScaleMode scale) {
		this(new CaptureController(showPreview, scale));
	}
	
	public ScreenCapture(CaptureController s) {
		this.settings = s;
		if (this.settings != null) {
			// Screen content goes to the preview unmirrored.
			this.settings.setMirrored(false);
		}
	}
	
	@Override
	public void start(ChannelSession startInfo) throws AWTException {
		if (this.settings != null) {
			// The settings view is started before the screen and Robot are chosen.
			this.settings.start(new ScreenStartListener(this, startInfo));
		}
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice[] devices = env.getScreenDevices();
		// A missing device number, or one past the end of the screen list, falls back to the
		// default screen.
		if (this.getDeviceNumber().hasValue() && this.getDeviceNumber().getValue() < devices.length) {
			this.device = devices[this.getDeviceNumber().getValue()];
		}
		else {
			this.device = env.getDefaultScreenDevice();
		}
		// Robot creation can throw AWTException, which start passes on to the caller.
		this.robot = new Robot(this.device);
	}
	
	@Override
	public void stop() {
		if (this.settings != null) {
			this.settings.stop();
		}
	}
	
	private GraphicsDevice device;
	
	private Robot robot;
	
	/**
	 * Written by stopCapturing and read by the capture thread, hence volatile.
	 */
	private volatile boolean capturing;
	
	@Override
	public boolean startCapturing() {
		// Every call starts another thread that reads the same flag, so one stopCapturing ends all
		// of them.
		this.capturing = true;
		TaskRunner runner = new TaskRunner(new CaptureCallback(this));
		// As a daemon thread it does not keep the JVM alive.
		runner.setDaemon(true);
		runner.start();
		return true;
	}
	
	@Override
	public void stopCapturing() {
		// The loop sees this at its next check, so one more frame and sleep may still run.
		this.capturing = false;
	}
	
	@Override
	public String getDeviceId() {
		// device is assigned in start.
		return this.device.getIDstring();
	}
	
	@Override
	public Object getSettings() {
		if (this.settings != null) {
			return this.settings.getValue();
		}
		else {
			return null;
		}
	}
	
	@Override
	public String[] listDeviceIds() {
		final GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		final ArrayList<String> deviceIds = new ArrayList<String>();
		for (final GraphicsDevice d : devices) {
			deviceIds.add(d.getIDstring());
		}
		return deviceIds.toArray(new String[0]);
	}
	
	@Override
	public int getMinFrameCount() {
		return 0;
	}
	
	@Override
	public int getMaxFrameCount() {
		return 0;
	}
	
	void captureFrames(TaskRunner runner) {
		while (this.capturing) {
			// The display mode is read on every frame, so a resolution change is picked up on the
			// next frame.
			final int screenWidth = this.device.getDisplayMode().getWidth();
			final int screenHeight = this.device.getDisplayMode().getHeight();
			float resX = (float)getWidth() / (float)screenWidth;
			float resY = (float)getHeight() / (float)screenHeight;
			// The smaller factor keeps the aspect ratio. Example: a 1920x1080 screen into 640x480
			// gives 1/3, so 640x360.
			final float res = (resX < resY) ? resX : resY;
			int scaleWidth = (int)(screenWidth * res);
			int scaleHeight = (int)(screenHeight * res);
			// Sizes are rounded down to even numbers, so 361 becomes 360.
			while (scaleWidth % 2 != 0) {
				scaleWidth--;
			}
			while (scaleHeight % 2 != 0) {
				scaleHeight--;
			}
			BufferedImage previewImage = null;
			// A muted preview shows a black image at the scaled size.
			if (this.isPreviewMuted()) {
				previewImage = new BufferedImage(scaleWidth, scaleHeight, BufferedImage.TYPE_3BYTE_BGR);
				Graphics previewGraphics = previewImage.getGraphics();
				previewGraphics.setColor(Color.BLACK);
				previewGraphics.fillRect(0, 0, scaleWidth, scaleHeight);
				previewGraphics.dispose();
			}
			BufferedImage captureImage = null;
			// The screen is grabbed only when the output or the preview needs it.
			if (!this.isMuted() || !this.isPreviewMuted()) {
				captureImage = this.robot.createScreenCapture(new Rectangle(screenWidth, screenHeight));
			}
			try {
				final VideoFrame img;
				// Muted output still sends frames, black and of the same size.
				if (this.isMuted()) {
					img = VideoFrame.createBlack(scaleWidth, scaleHeight);
				}
				else {
					final BufferedImage scaledCaptureImage = new BufferedImage(scaleWidth, scaleHeight, BufferedImage.TYPE_3BYTE_BGR);
					Graphics scaledCaptureGraphics = scaledCaptureImage.getGraphics();
					scaledCaptureGraphics.drawImage(captureImage, 0, 0, scaleWidth, scaleHeight, 0, 0, screenWidth, screenHeight, null);
					scaledCaptureGraphics.dispose();
					img = FrameConverter.fromImage(scaledCaptureImage);
				}
				if (this.settings != null) {
					// The preview gets the full-size capture, not the scaled frame.
					this.settings.render(this.isPreviewMuted() ? previewImage : captureImage);
				}
				this.raiseFrame(img);
			}
			catch (Exception ex) {
				// A failed frame is logged and the loop goes on.
				Log.error("Could not raise screen image.", ex);
			}
			try {
				// The sleep is in whole milliseconds, so 30 fps sleeps 33 ms. Capture time comes
				// on top, so the real rate is lower.
				TaskRunner.sleep(1000 / this.getFrameRate());
			}
			catch (Exception ex2) {}
		}
	}
	
}
