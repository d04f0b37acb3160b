/*
 * Takes SourceSettings from the generic callback and passes its channel count to the owner's sink.
 */
package app.layout;

class ConfigHandler extends codec.binary.Callback2 {
	final CaptureController owner;

	 ConfigHandler(CaptureController owner) {
		this.owner = owner;
	}

	public void applyConfig(SourceSettings config) {
		owner.sink.setChannelCount(config.getChannels());
	}

	@Override
	public void invoke(Object e) {
		applyConfig((SourceSettings) e);
	}
}
