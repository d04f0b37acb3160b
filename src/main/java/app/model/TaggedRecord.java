/*
 * Error details as an ErrorInfo with channel tags, an active flag, a title and a description. The
 * tag value lives in the "fm.tag" extension; getTag unquotes it and falls back to Messages.empty
 * when that yields null.
 */
package app.model;

import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Extensible;
import app.json.ErrorInfo;

public class TaggedRecord extends ErrorInfo {
	String[] tags;
	boolean active;
	String title;
	String description;
	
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
		return JsonUtils.unquote(super.getExtension("fm.tag")) != null ? JsonUtils.unquote(super.getExtension("fm.tag")) : Messages.empty;
	}
	
	public String getTitle() {
	    return this.title;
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
