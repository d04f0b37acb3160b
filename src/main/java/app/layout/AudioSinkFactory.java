/*
 * Builds a video sink per peer link from the stored ScaleMode: DefaultProviders supplies it when
 * AWT is missing, otherwise a CaptureController does.
 */
package app.layout;

import codec.binary.ClientFactory;

final class AudioSinkFactory extends ClientFactory {
	final ScaleMode config;
	AudioSinkFactory(ScaleMode cfg) {
		config = cfg;
	}


	public VideoSink createSink(PeerLinkArgs args) {
		return PlatformInfo.isAwtMissing() ? DefaultProviders.createVideoCaptureSource(this.config) : new CaptureController(this.config);
	}

	@Override
	public Object create(Object o) {
		return createSink((PeerLinkArgs) o);
	}
}
