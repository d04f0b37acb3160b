/*
 * Creates an audio line per stream link: DefaultProviders' default renderer when AWT is missing,
 * otherwise a new AudioRenderProvider.
 */
package app.layout;

import codec.binary.ClientFactory;

final class VideoSourceFactory extends ClientFactory {
	public AudioLine createSource(StreamLinkArgs args) {
		return PlatformInfo.isAwtMissing() ? DefaultProviders.createDefaultRenderer() : new AudioRenderProvider();
	}

	@Override
	public Object create(Object o) {
		return createSource((StreamLinkArgs) o);
	}
}
