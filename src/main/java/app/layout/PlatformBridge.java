/*
 * Static entry points that pick implementations by platform. When AWT is missing, DefaultProviders
 * supplies the audio and video renderers; otherwise an AudioCaptureProvider is used and there is
 * no video renderer. It also forwards enable, disable and Android context setup, and wraps the
 * factories.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;

import codec.binary.ClientFactory;

public class PlatformBridge {

	public static AudioSource createAudioRenderer() {
		return PlatformInfo.isAwtMissing() ? DefaultProviders.createAudioCapture() : new AudioCaptureProvider();
	}

	public static VideoSource createVideoRenderer(ScaleMode cfg) {
		// Returns null whenever AWT is present.
		return PlatformInfo.isAwtMissing() ? DefaultProviders.createVideoCapture(cfg) : null;
	}

	public static void disable() {
		PlatformInfo.disable();
	}

	public static void enable() {
		PlatformInfo.enable();
	}

	public static Context getContext() {
		return DefaultProviders.getContext();
	}

	@Deprecated
	public static void initActivity(Activity activity) {
		DefaultProviders.initialize(activity);
	}

	public static void initContext(Context context) {
		DefaultProviders.setAndroidContext(context);
	}

	public static boolean isEnabled() {
		return PlatformInfo.isEnabled();
	}

	public static ClientFactory createVideoFactory() {
		return new VideoSourceFactory();
	}

	public static ClientFactory createAudioFactory(ScaleMode cfg) {
		return new AudioSinkFactory(cfg);
	}

}
