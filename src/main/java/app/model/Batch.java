/*
 * Holds a batch read from a carrier message: channel tags, an active flag, a label, a description
 * and Route items. The tag value is kept in the "fm.tag" extension, not in a field.
 */
package app.model;

import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Carrier;
import app.json.Extensible;

public class Batch extends Carrier {
	String[] tags;
	boolean active;
	String label;
	String description;
	Route[] items;
	
	public String getTagText() {
	    return Extensible.singleOf(tags);
	}
	
	public String[] getTagArray() {
	    return Extensible.copyOf(tags);
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	public String getTag() {
		// Unquotes the "fm.tag" extension and falls back to Messages.empty when unquoting yields
		// null.
		return JsonUtils.unquote(super.getExtension("fm.tag")) != null ? JsonUtils.unquote(super.getExtension("fm.tag")) : Messages.empty;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public Route[] getItems() {
		return this.items;
	}
	
	/**
	 * The first channel (the chat helper's channel); null when there are none.
	 */
	public String getChannel() {
		return tags == null || tags.length == 0 ? null : tags[0];
	}
}
