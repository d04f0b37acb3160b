package app.layout;

/**
 * Built by ScreenCapture.start. It takes its clock rate and format from the start info.
 */
class ScreenStartListener extends FrameHolder {
	
	ScreenStartListener(ScreenCapture owner, ChannelSession startInfo) {
		super();
		this.owner = owner;
		this.startInfo = startInfo;
		this.setClockRate(startInfo.getClockRate());
		this.setFormat(startInfo.getFormat());
	}
	
	final ScreenCapture owner;
	
	final ChannelSession startInfo;
	
}
