/*
 * A carrier summary with channel tags, a label and a description. The tag value is held in the
 * "fm.tag" extension and read unquoted, with Messages.empty when unquoting gives null.
 */
package app.model;

import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Carrier;
import app.json.Extensible;

public class Summary extends Carrier {
	String[] tags;
	String label;
	String description;
	
	public String getTagText() {
	    return Extensible.singleOf(tags);
	}
	
	public String[] getTagArray() {
	    return Extensible.copyOf(tags);
	}
	
	public String getTag() {
		return JsonUtils.unquote(super.getExtension("fm.tag")) != null ? JsonUtils.unquote(super.getExtension("fm.tag")) : Messages.empty;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * The first channel (the chat helper's channel); null when there are none.
	 */
	public String getChannel() {
		return tags == null || tags.length == 0 ? null : tags[0];
	}
}
