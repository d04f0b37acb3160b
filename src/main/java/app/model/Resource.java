/*
 * Builds a Request whose channels come either from a tag array or from one parsed string, with the
 * tag value stored quoted in the request's "fm.tag" extension. Eight Callback2 slots hold the
 * handlers. The create, update, delete, read, list, search, count and error slots are reached
 * directly or through the event-named aliases lower down, so one field can answer to two names.
 * Title and description double as the user id and nickname, and a package-private visible flag
 * completes the state.
 */
package app.model;

import codec.binary.Callback2;
import codec.binary.JsonUtils;
import codec.binary.Messages;
import app.json.Extensible;
import app.json.Extensions;
import app.json.Request;

public class Resource extends Request {
	/**
	 * Channel list, filled by parseTags from one string or by setTags from a checked copy of an
	 * array.
	 */
	String[] tags;
	private Callback2 createHandler;
	private Callback2 updateHandler;
	private Callback2 deleteHandler;
	private Callback2 readHandler;
	private Callback2 listHandler;
	private Callback2 searchHandler;
	private Callback2 countHandler;
	private Callback2 errorHandler;
	private boolean visible;
	private String title;
	private String description;
	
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
	
	public Callback2 getReadHandler() {
		return this.readHandler;
	}
	
	public Callback2 getListHandler() {
		return this.listHandler;
	}
	
	public Callback2 getSearchHandler() {
		return this.searchHandler;
	}
	
	public Callback2 getCountHandler() {
		return this.countHandler;
	}
	
	public Callback2 getErrorHandler() {
		return this.errorHandler;
	}
	
	boolean isVisible() {
		return this.visible;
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
	 * Only the channel list is set here; the "fm.tag" extension stays unset until setTag is
	 * called.
	 */
	public Resource(String[] tagList) {
		setTags(tagList);
	}
	
	public Resource(String tag) {
		parseTags(tag);
	}
	
	/**
	 * The first argument is parsed into the channel list, while tagValue becomes the quoted
	 * "fm.tag" extension.
	 */
	public Resource(String tag, String tagValue) {
		parseTags(tag);
		setTag(tagValue);
	}
	
	public Resource(String[] tagList, String tagValue) {
		setTags(tagList);
		setTag(tagValue);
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
	
	public void setReadHandler(Callback2 handler) {
		this.readHandler = handler;
	}
	
	public void setListHandler(Callback2 handler) {
		this.listHandler = handler;
	}
	
	public void setSearchHandler(Callback2 handler) {
		this.searchHandler = handler;
	}
	
	public void setCountHandler(Callback2 handler) {
		this.countHandler = handler;
	}
	
	public void setErrorHandler(Callback2 handler) {
		this.errorHandler = handler;
	}
	
	void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTag(String tag) {
		// Stores the tag quoted so getTag can unquote it; a null tag is stored as Messages.empty
		// instead.
		super.setExtension("fm.tag", JsonUtils.quote(tag != null ? tag : Messages.empty), false);
	}

	public void setTitle(String title) {
	    this.title = title;
	}

	public void setDescription(String description) {
	    this.description = description;
	}	

	/**
	 * The extensions, which the chat helper passes on to each request and result.
	 */
	public Extensions getSettings() {
		return super.getExtensions();
	}
	
	// The callbacks under the names the chat helper and its callers use: read is the join
	// success, update the join failure, create the complete, delete the message receive, list the
	// user joined, search the client joined, count the user left and error the client left.
	public Callback2 getCompleteHandler() {
		return this.createHandler;
	}
	
	public Callback2 getReceiveHandler() {
		return this.deleteHandler;
	}
	
	public Callback2 getSubscribeHandler() {
		return this.listHandler;
	}
	
	public Callback2 getClientJoinHandler() {
		return this.searchHandler;
	}
	
	/**
	 * Each setOn method writes the generic slot, so differently named getters and setters share a
	 * field, e.g. setOnReceive and getReceiveHandler both use deleteHandler.
	 */
	public void setOnSuccess(Callback2 handler) {
		setReadHandler(handler);
	}
	
	public void setOnFailure(Callback2 handler) {
		setUpdateHandler(handler);
	}
	
	public void setOnComplete(Callback2 handler) {
		setCreateHandler(handler);
	}
	
	public void setOnReceive(Callback2 handler) {
		setDeleteHandler(handler);
	}
	
	public void setOnRemoteJoin(Callback2 handler) {
		setListHandler(handler);
	}
	
	public void setOnRemoteLeave(Callback2 handler) {
		setCountHandler(handler);
	}
	
	// The user id and nickname under the names WelbeViaHandler uses.
	public void setUserTag(String userId) {
		// The user id is kept in title, so getTitle returns it.
		setTitle(userId);
	}
	
	/**
	 * The nickname is kept in description, so getDescription returns it.
	 */
	public void setClientTag(String nickname) {
		setDescription(nickname);
	}
}
