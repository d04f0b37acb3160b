/*
 * Builds a Request with a channel list, a quoted "fm.tag" extension and three Callback2 slots. The
 * channel list comes from parseTags or setTags. The tag value comes from setTag, which each
 * two-argument constructor calls after filling the channels. The create, update and delete slots
 * are also reached through the event-named aliases at the end, so one field answers to two names.
 */
package app.model;

import codec.binary.Callback2;
import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Extensible;
import app.json.Extensions;
import app.json.Request;

public class TaggedEntry extends Request {
	/**
	 * Channel list, either parsed from one string or copied with checks from an array.
	 */
	String[] tags;
	private Callback2 createHandler;
	private Callback2 updateHandler;
	private Callback2 deleteHandler;
	
	public String getTagText() {
	    return Extensible.singleOf(tags);
	}
	
	public String[] getTagArray() {
	    return Extensible.copyOf(tags);
	}
	
	public Callback2 getCreateHandler() {
		return this.createHandler;
	}
	
	public Callback2 getUpdateHandler() {
		return this.updateHandler;
	}
	
	public Callback2 getDeleteHandler() {
		return this.deleteHandler;
	}
	
	public String getTag() {
		return JsonUtils.unquote(super.getExtension("fm.tag")) != null ? JsonUtils.unquote(super.getExtension("fm.tag")) : Messages.empty;
	}
	
	public TaggedEntry(String tag, String tagValue) {
		parseTags(tag);
		setTag(tagValue);
	}
	
	public TaggedEntry(String[] tagList, String tagValue) {
		setTags(tagList);
		setTag(tagValue);
	}
	
	public TaggedEntry(String tag) {
		parseTags(tag);
	}
	
	public TaggedEntry(String[] tagList) {
		setTags(tagList);
	}
	
	public void parseTags(String s) {
	    this.tags = Extensible.arrayOf(s);
	}
	
	public void setTags(String[] tagList) {
	    this.tags = Extensible.checkedCopyOf(tagList);
	}
	
	public void setCreateHandler(Callback2 handler) {
		this.createHandler = handler;
	}
	
	public void setUpdateHandler(Callback2 handler) {
		this.updateHandler = handler;
	}
	
	public void setDeleteHandler(Callback2 handler) {
		this.deleteHandler = handler;
	}
	
	public void setTag(String tag) {
		// A null tag is stored as Messages.empty; the value is quoted here and unquoted again by
		// getTag.
		super.setExtension("fm.tag", JsonUtils.quote(tag != null ? tag : Messages.empty), false);
	}

	/**
	 * The extensions, which the chat helper passes on to each request and result.
	 */
	public Extensions getSettings() {
		return super.getExtensions();
	}
	
	// The callbacks under the names the chat helper and its callers use: create is the leave
	// success, update the complete and delete the failure.
	public Callback2 getReadHandler() {
		return this.createHandler;
	}
	
	public Callback2 getCompleteHandler() {
		return this.updateHandler;
	}
	
	/**
	 * Writes createHandler, which getReadHandler and getCreateHandler both return.
	 */
	public void setOnSuccess(Callback2 handler) {
		setCreateHandler(handler);
	}
	
	public void setOnFailure(Callback2 handler) {
		setDeleteHandler(handler);
	}
	
	/**
	 * Writes updateHandler, read back through getCompleteHandler or getUpdateHandler.
	 */
	public void setOnComplete(Callback2 handler) {
		setUpdateHandler(handler);
	}
}
