/*
 * Error details carried as an ErrorInfo, with channel tags, a title and a description. The tag
 * value lives in the "fm.tag" extension and is read unquoted, falling back to Messages.empty when
 * unquoting gives null.
 */
package app.model;

import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Extensible;
import app.json.ErrorInfo;

public class Notice extends ErrorInfo {
	String[] tags;
	String title;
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
