package app.subscribers;

import app.json.ClientInfo;
import app.json.EventArgs;

/**
 * Event raised when another client subscribes; the path has the "/fm/subscribers" prefix removed.
 */
public class SubscribeEvent extends EventArgs {
	String path;
	ClientInfo client;
	
	public SubscribeEvent(String path, ClientInfo client) {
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
