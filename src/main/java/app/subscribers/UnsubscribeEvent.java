package app.subscribers;

import app.json.ClientInfo;
import app.json.EventArgs;

/**
 * Event raised when another client unsubscribes; the path has the subscriber prefix removed.
 */
public class UnsubscribeEvent extends EventArgs {
	String path;
	ClientInfo client;
	
	public UnsubscribeEvent(String path, ClientInfo client) {
		this.path = path;
		this.client = client;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public ClientInfo getClient() {
		return this.client;
	}
}
