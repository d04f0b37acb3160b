/*
 * Shares one receive sink and one send sink among many pipelines. The constructor builds a base
 * pipeline whose factories hand out those two shared sinks. Each createPipeline call builds
 * another pipeline. When receiving or sending is on, that pipeline's sources are added to the
 * shared sinks, and its own factories supply blank outputs. Stop and destroy callbacks remove a
 * source from its sink again, and failures are only logged.
 */
package app.layout;

import codec.binary.Log;

public class MediaDistributor {

	private boolean receiving;
	private boolean sending;
	private LocalMediaStream pipeline;
	private ReceiveSink receiveSink = new ReceiveSink();
	private SendSink sendSink = new SendSink();

	public MediaDistributor(boolean receiving, boolean sending) {
		this.receiving = receiving;
		this.sending = sending;
		pipeline = buildDefaultPipeline();
	}

	/**
	 * Uses blank capture sources and a request with both flags false; its audio-line and
	 * video-sink factories return the shared receiveSink and sendSink.
	 */
	private LocalMediaStream buildDefaultPipeline() {
		MediaRequest request = new MediaRequest(false, false);
		request.setAudioCapture(new BlankReceiveSource());
		request.setVideoCapture(new BlankSendSource());
		request.setAudioLineFactory(new ReceiveSourceAdapter(this));
		request.setVideoSinkFactory(new SendSourceAdapter(this));
		request.setOnFailure(new ReceiveErrorListener(this));
		PipelineBuilder builder = new PipelineBuilder();
		return builder.build(request);
	}

	public boolean isReceiving() {
		return this.receiving;
	}

	public boolean isSending() {
		return this.sending;
	}

	public LocalMediaStream getPipeline() {
		return this.pipeline;
	}

	public LocalMediaStream createPipeline() {
		ReceiveSource receiveSource = new ReceiveSource();
		SendSource sendSource = new SendSource();
		if(isReceiving()) {
			// The source stays registered with the shared sink until its stop or destroy callback
			// removes it.
			receiveSink.add(receiveSource);
			receiveSource.addStopListener(new ReceiveEventListener(this));
			receiveSource.addOnDestroyed(new ReceiveEventRelay(this));
		}
		if(isSending()) {
			sendSink.add(sendSource);
			sendSource.addStopListener(new SendEventListener(this));
			sendSource.addOnDestroyed(new SendEventRelay(this));
		}
		MediaRequest request = new MediaRequest(isReceiving(), isSending());
		request.setAudioCapture(receiveSource);
		request.setVideoCapture(sendSource);
		// Outputs of these pipelines are a blank line and a blank sink, not the shared ones.
		request.setAudioLineFactory(new ReceiveSourceFactory(this));
		request.setVideoSinkFactory(new SendSourceFactory(this));
		request.setOnFailure(new SendErrorListener(this));
		PipelineBuilder builder = new PipelineBuilder();
		return builder.build(request);
	}

	AudioLine getReceiveSource(StreamLinkArgs args) {
		return receiveSink;
	}

	VideoSink getSendSource(PeerLinkArgs args) {
		return sendSink;
	}

	AudioLine newReceiveSource(StreamLinkArgs args) {
		return new BlankAudioLine();
	}

	VideoSink newSendSource(PeerLinkArgs args) {
		return new BlankVideoSink();
	}

	void handleReceiveEvent(StartEvent event) {
		ReceiveSource source = (ReceiveSource) event.getSource();
		receiveSink.remove(source);
	}

	void handleSendEvent(CaptureHolder event) {
		SendSource source = (SendSource) event.getSource();
		sendSink.remove(source);
	}

	void logReceiveError(FailureEvent event) {
		Log.error("Could not get receive media for distributor.");
	}

	void logSendError(FailureEvent event) {
		Log.error("Could not get send media for distributor.");
	}

}
