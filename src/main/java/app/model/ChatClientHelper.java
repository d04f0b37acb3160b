/*
 * Drives a chat join and leave on a BayeuxClient, each as two server requests sent in one batch,
 * and turns the paired callbacks into calls to the caller's handlers. join sends a bind of the
 * user ID and nickname, then a subscribe; leave sends an unsubscribe, then an unbind. Each request
 * carries the caller's args object under argsKey, and the callbacks share state through it: the
 * first callback of a pair stores a JoinState or TaggedEntryState on args, and the second reads
 * it, removes it and reports one combined result. After a successful subscribe, args also holds a
 * lock-guarded cache of remote users keyed by user ID, which the subscribe, unsubscribe and
 * message callbacks read and update.
 */
package app.model;

import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.ErrorLog;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import app.json.BayeuxClient;
import app.json.BindFailureEvent;
import app.json.BindSuccessEvent;
import app.json.ErrorInfo;
import app.json.JoinFailedEvent;
import app.json.JoinSucceededEvent;
import app.json.JsonProperty;
import app.json.Message2;
import app.json.Session;
import app.json.SubscribeNotification;
import app.json.SubscribeRequest;
import app.json.ClientInfo;
import app.json.UnbindFailureEvent;
import app.json.UnbindRequest;
import app.json.UnbindSuccessEvent;
import app.json.UnsubscribeFailureEvent;
import app.json.UnsubscribeRequest;
import app.json.UnsubscribeSuccessEvent;
import app.subscribers.ChangeType;
import app.subscribers.SubscribeEvent;
import app.subscribers.SubscriberHooks;
import app.subscribers.SubscriberMapReader;
import app.subscribers.UnsubscribeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class ChatClientHelper
{
	/**
	 * Used two ways: as the prefix of the per-channel bind key, and on its own as the args key
	 * that holds the local user ID; userNicknameKey works the same way for the nickname.
	 */
	private static String userIdKey = "fm.chat.userId";
	private static String userNicknameKey = "fm.chat.userNickname";
	
	/**
	 * Args key for the remote-user cache, a HashMap from user ID to a HashMap of client ID string
	 * to that client's bound records; handleJoinSucceeded replaces it on each successful
	 * subscribe, and until then the subscription callbacks find no cache and do nothing.
	 */
	private static String userCacheKey = "fm.chat.userCache";
	/**
	 * Args key for the object that every read or change of that cache synchronizes on; callers
	 * check both the cache and the lock for null before use.
	 */
	private static String userCacheLockKey = "fm.chat.userCacheLock";
	
	/**
	 * Args key for the JoinState that a bind callback creates and a join callback reads and
	 * removes.
	 */
	private static String joinStateKey = "fm.chat.joinState";
	/**
	 * Args key for the TaggedEntryState that an unsubscribe callback creates and an unbind
	 * callback reads and removes.
	 */
	private static String leaveStateKey = "fm.chat.leaveState";
	/**
	 * Request key under which join and leave store the args object, so each callback can get that
	 * args object back from its event.
	 */
	private static String argsKey = "fm.chat.args";
	
	/**
	 * Returns the value of the JsonProperty stored under key, still in its JSON-quoted form, or
	 * null when the map has no such key.
	 */
	private static String getValueFromMap(HashMap map, String key)
	{
		if (map.containsKey(key))
		{
			return ((JsonProperty)MapUtil.asMap(map).get(key)).getValue();
		}
		
		return null;
	}
	
	/**
	 * Linear scan: the first property whose key matches wins, later duplicates are ignored, and
	 * null means no match.
	 */
	private static String getValueFromArray(JsonProperty[] array, String key)
	{
		for (JsonProperty item : array)
		{
			if (Asn1Cast.equalsNullSafe(item.getKey(), key))
			{
				return item.getValue();
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a Route for one remote client from the user ID and nickname it bound for this
	 * channel; either is null when the client bound none. The route's path is what the rest of
	 * this class treats as the user ID, comparing it with the local ID and using it as the cache
	 * key.
	 */
	private static Route createUserState(JsonIdentifier id, HashMap map, String channel)
	{
		return new Route(getDecodedValueFromMap(map, channel), getDecodedNicknameFromMap(map, channel), id, map);
	}
	
	/**
	 * Looks up the bind key for the channel and strips the JSON quoting that join added with
	 * JsonUtils.quote; a missing key gives null, which callers take as no user bound.
	 */
	private static String getDecodedValueFromMap(HashMap map, String channel)
	{
		final String val = getValueFromMap(map, buildUserIdKey(channel));
		
		if (val == null)
		{
			return null;
		}
		
		return JsonUtils.unquote(val);
	}
	
	/**
	 * Same as the map version, for the property arrays that bind and unbind events carry.
	 */
	private static String getDecodedValueFromArray(JsonProperty[] array, String channel)
	{
		final String val = getValueFromArray(array, buildUserIdKey(channel));
		
		if (val == null)
		{
			return null;
		}
		
		return JsonUtils.unquote(val);
	}
	
	/**
	 * join, leave and every lookup must build this key the same way, or bound IDs will not be
	 * found. A join of several channels is keyed by its first (WelbeVia joins the conference
	 * channel plus a channel of its own client), so clients on the same first channel find each
	 * other.
	 */
	public static String buildUserIdKey(String channel)
	{
		return Messages.concat(userIdKey, Messages.split(channel, new char[] { ',' })[0]);
	}
	
	private static String getDecodedNicknameFromMap(HashMap map, String channel)
	{
		final String val = getValueFromMap(map, buildUserNicknameKey(channel));
		
		if (val == null)
		{
			return null;
		}
		
		return JsonUtils.unquote(val);
	}
	
	private static String getDecodedNicknameFromArray(JsonProperty[] array, String channel)
	{
		final String val = getValueFromArray(array, buildUserNicknameKey(channel));
		
		if (val == null)
		{
			return null;
		}
		
		return JsonUtils.unquote(val);
	}
	
	/**
	 * Keyed by the first channel, like the user ID key: for a channel text of "/a,/b" the key is
	 * fm.chat.userNickname followed by /a.
	 */
	public static String buildUserNicknameKey(String channel)
	{
		return Messages.concat(userNicknameKey, Messages.split(channel, new char[] { ',' })[0]);
	}
	
	/**
	 * Starts a join and returns the same client; the outcome arrives later through the callbacks
	 * registered here and ends in the args handlers. Any exception, checked or not, is rethrown
	 * unchanged.
	 */
	public static BayeuxClient join(final BayeuxClient client, Resource args)
	{
		try
		{
			// Channel, user ID and nickname are all required; a null or empty one throws before
			// beginBatch, so nothing is sent.
			if (Messages.isNullOrEmpty(args.getTagText()))
			{
				throw new Exception("channel cannot be null.");
			}
			
			if (Messages.isNullOrEmpty(args.getTitle()))
			{
				throw new Exception("userId cannot be null.");
			}
			
			if (Messages.isNullOrEmpty(args.getDescription()))
			{
				throw new Exception("userNickname cannot be null.");
			}
			
			// Groups the bind and subscribe requests into one batch.
			client.beginBatch();
			
			// Values are JSON-quoted here, and the decode helpers unquote them when other clients'
			// bound records are read.
			final Session bindRequest = new Session(new JsonProperty[] {
				new JsonProperty(ChatClientHelper.buildUserIdKey(args.getTagText()), JsonUtils.quote(args.getTitle())),
				new JsonProperty(ChatClientHelper.buildUserNicknameKey(args.getTagText()), JsonUtils.quote(args.getDescription()))
			});
			
			bindRequest.setStatusHandler(args.getStatusHandler());
			bindRequest.setSuccessHandler(args.getSuccessHandler());
			bindRequest.setCloseHandler(args.getCloseHandler());
			
			// Bind success goes to handleBindSuccess and failure to handleBindFailure; both only
			// record state for the join callbacks.
			bindRequest.setOnSuccess(new BindSuccessHandler());
			bindRequest.setOnFailure(new UserUnsubscribeHandler());
			bindRequest.setSettings(args.getSettings());
			bindRequest.setDynamicValue(argsKey, args);
			bindRequest.setSource(args);
			// The bind is sent before the subscribe: handleJoinSucceeded and handleJoinFailed read
			// the JoinState a bind callback stores, so the bind result has to be handled first.
			client.handleBindRequest(bindRequest);
			
			final SubscribeRequest request = new SubscribeRequest(args.getTagArray(), args.getTag());
			request.setStatusHandler(args.getStatusHandler());
			request.setSuccessHandler(args.getSuccessHandler());
			request.setCloseHandler(args.getCloseHandler());
			
			// Subscribe success and failure finish the join; incoming messages go to
			// handleSubscribeEvent.
			request.setOnSuccess(new JoinSucceededHandler());
			request.setOnFailure(new JoinFailedHandler());
			request.setOnReceive(new SubscribeHandler());
			
			request.setSettings(args.getSettings());
			
			// These hooks feed remote clients' later subscribes and unsubscribes into
			// handleSubscribeRequest and handleUnsubscribeRequest.
			SubscriberHooks.setSubscribeHandler(request, new SubscribeRequestHandler());
			SubscriberHooks.setUnsubscribeHandler(request, new UnsubscribeRequestHandler());
			request.setDynamicValue(argsKey, args);
			request.setSource(args);
			client.sendSubscribeRequest(request);
			
			// Records the local user on args at once; handleBindSuccess later replaces these with
			// the values the server returns, and the message and subscription callbacks read them.
			args.setDynamicValue(userIdKey, (Object)args.getTitle());
			args.setDynamicValue(userNicknameKey, (Object)args.getDescription());
			
			client.endBatch();
			
			return client;
		}
		catch (Throwable t)
		{
			// rethrow never returns; the throw only lets the compiler see that this branch ends.
			throw rethrow(t);
		}
	}
	
	/**
	 * Starts a leave of the channel in args; only the channel is checked, since the unbind sends
	 * keys without values. The outcome arrives through the callbacks and ends in the args
	 * handlers.
	 */
	public static BayeuxClient leave(BayeuxClient client, TaggedEntry args)
	{
		try
		{
			if (Messages.isNullOrEmpty(args.getTagText()))
			{
				throw new Exception("channel cannot be null.");
			}
			
			client.beginBatch();
			
			// Unsubscribe goes first: its callbacks create the TaggedEntryState that the unbind
			// callbacks read, so its result has to be handled before the unbind result.
			final UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest(args.getTagArray(), args.getTag());
			unsubscribeRequest.setStatusHandler(args.getStatusHandler());
			unsubscribeRequest.setSuccessHandler(args.getSuccessHandler());
			unsubscribeRequest.setCloseHandler(args.getCloseHandler());
			unsubscribeRequest.setOnSuccess(new UnbindHandler());
			unsubscribeRequest.setOnFailure(new UnsubscribeHandler());
			unsubscribeRequest.setSettings(args.getSettings());
			unsubscribeRequest.setDynamicValue(argsKey, args);
			unsubscribeRequest.setSource(args);
			client.unsubscribeRequest(unsubscribeRequest);
			
			// Unbind names only the keys, built with the same first-channel rule as join, so they
			// match what join bound.
			final UnbindRequest bindRequest = new UnbindRequest(new JsonProperty[] {
				new JsonProperty(ChatClientHelper.buildUserIdKey(args.getTagText())),
				new JsonProperty(ChatClientHelper.buildUserNicknameKey(args.getTagText()))
			});
			
			bindRequest.setStatusHandler(args.getStatusHandler());
			bindRequest.setSuccessHandler(args.getSuccessHandler());
			bindRequest.setCloseHandler(args.getCloseHandler());
			// Unbind success is finished by handleUnbindSuccess and failure by
			// handleUnbindFailure.
			bindRequest.setOnSuccess(new LeaveSucceededHandler());
			bindRequest.setOnFailure(new BindHandler());
			
			bindRequest.setSettings(args.getSettings());
			bindRequest.setDynamicValue(argsKey, args);
			bindRequest.setSource(args);
			client.unbindChannel(bindRequest);
			
			client.endBatch();
			
			return client;
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	/**
	 * First half of a join on bind failure: stores a fresh JoinState holding the failure, which
	 * the join callback later turns into a combined error. A second bind result for the same args
	 * would replace the stored state.
	 */
	static void handleBindFailure(BindFailureEvent event)
	{
		final Resource args = (Resource)event.getDynamicValue(argsKey);
		final JoinState joinState = new JoinState();
		args.setDynamicValue(joinStateKey, joinState);
		joinState.setBindFailure(event);
	}
	
	/**
	 * Records a successful bind in a fresh JoinState for the join callback.
	 */
	static void handleBindSuccess(BindSuccessEvent event)
	{
		final Resource args = (Resource)event.getDynamicValue(argsKey);
		final JoinState joinState = new JoinState();
		args.setDynamicValue(joinStateKey, joinState);
		joinState.setBindSuccess(event);
		// Overwrites the values join stored with the user ID and nickname the server returned,
		// unquoted; if the event lacks a key, that args value becomes null.
		args.setDynamicValue(userIdKey, (Object)getDecodedValueFromArray(event.getChannelList(), args.getTagText()));
		args.setDynamicValue(userNicknameKey, (Object)getDecodedNicknameFromArray(event.getChannelList(), args.getTagText()));
	}
	
	/**
	 * A remote client subscribed after the join: notifySubscriptionChange updates the user cache
	 * and, with notify true, calls the args handlers.
	 */
	static void handleSubscribeRequest(SubscribeEvent state)
	{
		final Resource args = (Resource)state.getDynamicValue(argsKey);
		notifySubscriptionChange(ChangeType.Subscribe, state.getSubscriberEntry(), state.getChannel(), args, state, true);
	}
	
	/**
	 * Same path for a remote client's unsubscribe.
	 */
	static void handleUnsubscribeRequest(UnsubscribeEvent state)
	{
		final Resource args = (Resource)state.getDynamicValue(argsKey);
		notifySubscriptionChange(ChangeType.Unsubscribe, state.getSubscriberEntry(), state.getChannel(), args, state, true);
	}
	
	/**
	 * Delivers one received message to the args receive handler, with a Route for the publishing
	 * client and the local user's ID and nickname attached.
	 */
	static void handleSubscribeEvent(SubscribeNotification event)
	{
		final Resource args = (Resource)event.getDynamicValue(argsKey);
		final Route user = createUserState(event.getPublishingClient().getMessageId(), event.getPublishingClient().getHeaders(), args.getTagText());
		
		// Endpoints are filled in only when the publisher has a message ID and bound a user ID;
		// otherwise the route goes out as built, with no cache lookup.
		if (event.getPublishingClient().getMessageId().hasValue() && user.getPath() != null)
		{
			final HashMap localUsers = (HashMap)args.getDynamicValue(userCacheKey);
			final Object localUsersLock = args.getDynamicValue(userCacheLockKey);
			
			// Before a successful subscribe the cache is absent and this lookup is skipped.
			if (localUsers != null && localUsersLock != null)
			{
				synchronized (localUsersLock)
				{
					final DecodeCallback userIdentifier = new DecodeCallback(null);
					final boolean userOnline = MapUtil.getInto(localUsers, user.getPath(), userIdentifier);
					HashMap userEntries = (HashMap)userIdentifier.getValue();
					
					// getInto reports whether the key was found; on false any value left in the
					// callback is ignored.
					if (!userOnline)
					{
						userEntries = null;
					}
					
					if (userEntries != null)
					{
						user.buildEndpoints(userEntries);
					}
				}
			}
		}
		
		final MessageEvent message = new MessageEvent(event.getChannel(), event.getDataJson(), event.getData(), event.getTag(), event.getTimestamp());
		message.user = user;
		// Binary flag from the fm.dbin attribute; false when the attribute yields no boolean.
		message.binary = JsonUtils.parseBoolean(event.getAttribute("fm.dbin")).getOrFalse();
		message.userId = (String)args.getDynamicValue(userIdKey);
		message.userNickname = (String)args.getDynamicValue(userNicknameKey);
		message.setClient(event.getClient());
		message.setOptions(event.getOptions());
		message.setSettings(args.getSettings());
		message.setSource(event);
		// The handler is called directly, so an exception from it reaches SubscribeHandler, which
		// discards it.
		args.getReceiveHandler().invoke(message);
	}
	
	/**
	 * Second half of a join when the subscribe failed: removes the JoinState, records the failure
	 * and reports an error naming what failed.
	 */
	static void handleJoinFailed(final JoinFailedEvent event)
	{
		final Resource args = (Resource)event.getDynamicValue(argsKey);
		final JoinState joinState = (JoinState)args.getDynamicValue(joinStateKey);
		
		args.unsetDynamicValue(joinStateKey);
		
		joinState.setSubscribeFailure(event);
		
		// Bind succeeded, so only the subscribe error is named. Otherwise both are, e.g. bind
		// error X and subscribe error Y give "Join failed (bind failed [X] and subscribe failed
		// [Y])."
		if (joinState.isBindSucceeded())
		{
			notifyJoinResult(args, event, event.isActive(), event.getChannels(), new Exception(Messages.format("Join failed (bind succeeded, but subscribe failed [{0}]).", (Object)event.getError().getMessage())));
		}
		else
		{
			notifyJoinResult(args, event, event.isActive(), event.getChannels(), new Exception(Messages.format("Join failed (bind failed [{0}] and subscribe failed [{1}]).", (Object)joinState.getBindFailure().getError().getMessage(), (Object)event.getError().getMessage())));
		}
	}
	
	/**
	 * Second half of a join when the subscribe succeeded; the join succeeds only if the stored
	 * bind result succeeded too.
	 */
	static void handleJoinSucceeded(final JoinSucceededEvent event)
	{
		final Resource args = (Resource)event.getDynamicValue(argsKey);
		final JoinState joinState = (JoinState)args.getDynamicValue(joinStateKey);
		
		final ArrayList<Route> subscribers;
		
		args.unsetDynamicValue(joinStateKey);
		
		joinState.setSubscribeSuccess(event);
		
		// Each successful subscribe starts a new empty user cache and a new lock, even when the
		// bind failed, so the subscription callbacks start updating from here.
		args.setDynamicValue(userCacheKey, new HashMap());
		args.setDynamicValue(userCacheLockKey, new Object());
		
		if (joinState.isBindSucceeded())
		{
			// The subscriber map lists the clients already on the channel; each goes through the
			// same cache logic as a live subscribe.
			ClientInfo[] entryArray = (ClientInfo[])MapUtil.asMap(SubscriberMapReader.readSubscriberMap(event)).get(event.getChannel());
			HashMap map = new HashMap();
			
			for (ClientInfo entry : entryArray)
			{
				// notify is false, so no per-client handlers fire during this initial load; the
				// collected list goes to the read handler instead. The local user and clients with
				// no bound user ID come back null and are left out.
				final Route join = notifySubscriptionChange(ChangeType.Subscribe, entry, event.getChannel(), args, event, false);
				
				if (join != null)
				{
					// Keyed by user ID, so several clients of one user give one entry. Example:
					// clients c1 and c2 bound alice and c3 bound bob; the cache maps alice to {c1,
					// c2} and bob to {c3}, and the list holds two routes, the later alice route
					// replacing the earlier.
					MapUtil.asMap(map).put(join.getPath(), join);
				}
			}
			
			subscribers = new ArrayList<Route>();
			
			for (Route join : (Collection<Route>)MapUtil.values(map))
			{
				subscribers.add(join);
			}
			
			notifyJoinSuccess(args, event, subscribers);
		}
		else
		{
			// Subscribe succeeded but bind failed: reported as a failure using the bind failure
			// event for the retryable flag, client and options, with the subscribe event's channel
			// names.
			notifyJoinResult(args, joinState.getBindFailure(), event.isActive(), event.getNameArray(), new Exception(Messages.format("Join failed (subscribe succeeded, but bind failed [{0}]).", (Object)joinState.getBindFailure().getError().getMessage())));
		}
	}
	
	/**
	 * Second half of a leave when the unbind failed: removes the leave state, records the failure
	 * and reports it together with the unsubscribe outcome.
	 */
	static void handleUnbindFailure(UnbindFailureEvent event)
	{
		final TaggedEntry args = (TaggedEntry)event.getDynamicValue(argsKey);
		final TaggedEntryState leaveState = (TaggedEntryState)args.getDynamicValue(leaveStateKey);
		
		args.unsetDynamicValue(leaveStateKey);
		
		leaveState.setUnbindFailure(event);
		
		// Channel names come from whichever unsubscribe event was stored; the message names one or
		// both errors.
		if (leaveState.isUnsubscribeSucceeded())
		{
			notifyLeaveResult(args, event, leaveState.getUnsubscribeSuccess().getNameArray(), new Exception(Messages.format("Leave failed (unsubscribe succeeded, but unbind failed [{0}]).", (Object)event.getError().getMessage())));
		}
		else
		{
			notifyLeaveResult(args, event, leaveState.getUnsubscribeFailure().getChannels(), new Exception(Messages.format("Leave failed (unsubscribe failed [{0}] and unbind failed [{1}]).", (Object)leaveState.getUnsubscribeFailure().getError().getMessage(), (Object)event.getError().getMessage())));
		}
	}
	
	/**
	 * Second half of a leave when the unbind succeeded; the leave succeeds only if the stored
	 * unsubscribe did.
	 */
	static void handleUnbindSuccess(UnbindSuccessEvent event)
	{
		final TaggedEntry args = (TaggedEntry)event.getDynamicValue(argsKey);
		final TaggedEntryState leaveState = (TaggedEntryState)args.getDynamicValue(leaveStateKey);
		
		args.unsetDynamicValue(leaveStateKey);
		leaveState.setUnbindSuccess(event);
		// Copies whatever user ID and nickname the event still carries for this channel; with
		// neither present, both become null on args.
		args.setDynamicValue(userIdKey, (Object)getDecodedValueFromArray(event.getChannelList(), args.getTagText()));
		args.setDynamicValue(userNicknameKey, (Object)getDecodedNicknameFromArray(event.getChannelList(), args.getTagText()));
		
		if (!leaveState.isUnsubscribeSucceeded())
		{
			notifyLeaveResult(args, leaveState.getUnsubscribeFailure(), leaveState.getUnsubscribeFailure().getChannels(), new Exception(Messages.format("Leave failed (unbind succeeded, but unsubscribe failed [{0}]).", (Object)leaveState.getUnsubscribeFailure().getError().getMessage())));
		}
		else
		{
			notifyLeaveSuccess(args, leaveState.getUnsubscribeSuccess());
		}
	}
	
	/**
	 * First half of a leave: stores a fresh TaggedEntryState holding the unsubscribe failure for
	 * the unbind callback to finish.
	 */
	static void handleUnsubscribeFailure(UnsubscribeFailureEvent event)
	{
		final TaggedEntry args = (TaggedEntry)event.getDynamicValue(argsKey);
		final TaggedEntryState leaveState = new TaggedEntryState();
		
		args.setDynamicValue(leaveStateKey, leaveState);
		
		leaveState.setUnsubscribeFailure(event);
	}
	
	/**
	 * First half of a leave on success; the stored event later supplies the channel names for the
	 * success report.
	 */
	static void handleUnsubscribeSuccess(UnsubscribeSuccessEvent event)
	{
		final TaggedEntry args = (TaggedEntry)event.getDynamicValue(argsKey);
		final TaggedEntryState leaveState = new TaggedEntryState();
		
		args.setDynamicValue(leaveStateKey, leaveState);
		
		leaveState.setUnsubscribeSuccess(event);
	}
	
	/**
	 * Applies one remote client's subscribe or unsubscribe to the user cache and, when notify is
	 * true, calls the args handlers. Returns the client's Route, or null when there is no cache
	 * yet, the client bound no user ID, the client is the local user, or an unsubscribing user is
	 * not cached. Handler exceptions are not caught here.
	 */
	private static Route notifySubscriptionChange(ChangeType changeType, ClientInfo entry, String channelName, Resource args, final Message2 message, boolean notify)
	{
		final HashMap localUsers = (HashMap)args.getDynamicValue(userCacheKey);
		final Object localUsersLock = args.getDynamicValue(userCacheLockKey);
		
		if (localUsers != null && localUsersLock != null)
		{
			final Route userState = createUserState(new JsonIdentifier(entry.getId()), entry.getBoundRecords(), args.getTagText());
			
			// A client that bound no user ID cannot be placed in the cache; it is logged as an
			// error and null is returned.
			if (userState.getPath() == null)
			{
				if (Asn1Cast.equalsNullSafe(changeType, ChangeType.Subscribe))
				{
					Log.error("A remote client subscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
				}
				else
				{
					Log.error("A remote client unsubscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
				}
			}
			else
			{
				// Changes caused by the local user are not reported.
				if (Asn1Cast.equalsNullSafe(userState.getPath(), (String)args.getDynamicValue(userIdKey)))
				{
					return null;
				}
				
				if (Asn1Cast.equalsNullSafe(changeType, ChangeType.Subscribe))
				{
					boolean userJoined = false;
					
					synchronized (localUsersLock)
					{
						final DecodeCallback userIdentifier = new DecodeCallback(null);
						// Under the lock, fetches the user's client map, or starts a new one when
						// the user is not cached.
						final boolean userOnline = MapUtil.getInto(localUsers, userState.getPath(), userIdentifier);
						HashMap userEntries = (HashMap)userIdentifier.getValue();
						
						if (userOnline == false)
						{
							userEntries = new HashMap();
						}
						
						// Client ID to bound records; a repeated client ID overwrites its earlier
						// entry.
						MapUtil.asMap(userEntries).put(entry.getId().toString(), entry.getBoundRecords());
						// The user counts as joined when the map holds exactly one entry after the
						// put. Example: alice's first client c1 gives size 1 and joined; her
						// second client c2 gives size 2, so only the client join handler fires.
						userJoined = (MapUtil.size(userEntries) == 1);
						
						userState.buildEndpoints(userEntries);
						
						if (userJoined)
						{
							// A new map is stored in the cache; an existing one was changed in
							// place and is already there.
							MapUtil.asMap(localUsers).put(userState.getPath(), userEntries);
						}
					}
					
					// Handlers are invoked after the synchronized block ends.
					if (userJoined)
					{
						final Callback2 handler = args.getSubscribeHandler();
						
						if (notify && handler != null)
						{
							final SecondaryRoute event = new SecondaryRoute(channelName, entry);
							event.handler = userState;
							event.path = (String)args.getDynamicValue(userIdKey);
							event.name = (String)args.getDynamicValue(userNicknameKey);
							event.setClient(message.getClient());
							event.setOptions(message.getOptions());
							event.setSettings(message.getSettings());
							event.setSource(message);
							handler.invoke(event);
						}
					}
					
					// The client join handler fires for every subscribing client of a remote user,
					// not only the first.
					if (notify)
					{
						final Callback2 handler = args.getClientJoinHandler();
						
						if (handler != null)
						{
							final FallbackRoute event = new FallbackRoute(channelName, entry);
							event.handler = userState;
							event.path = (String)args.getDynamicValue(userIdKey);
							event.name = (String)args.getDynamicValue(userNicknameKey);
							event.setClient(message.getClient());
							event.setOptions(message.getOptions());
							event.setSettings(message.getSettings());
							event.setSource(message);
							handler.invoke(event);
						}
					}

					return userState;
				}
				else
				{
					boolean userLeft = false;
					
					synchronized (localUsersLock)
					{
						final DecodeCallback userIdentifier = new DecodeCallback(null);
						final boolean userOnline = MapUtil.getInto(localUsers, userState.getPath(), userIdentifier);
						HashMap userEntries = (HashMap)userIdentifier.getValue();
						
						// Unknown user: logs a warning and returns null; leaving the synchronized
						// block through return releases the lock.
						if (userOnline == false)
						{
							Log.warn("Unsubscribe notification received, but no user associated with the client ID was found.");
							return null;
						}
						
						// The route is built before the removal, so it still lists the leaving
						// client.
						userState.buildEndpoints(userEntries);
						
						MapUtil.remove(userEntries, entry.getId().toString());
						
						// Example: alice maps to {c1, c2}; c1 leaving leaves one entry, so only
						// the error handler fires; c2 leaving empties the map, removes alice from
						// the cache and also fires the count handler.
						userLeft = (MapUtil.size(userEntries) == 0);
						
						if (userLeft)
						{
							MapUtil.remove(localUsers, userState.getPath());
						}
					}
					
					if (notify)
					{
						// Called for every leaving client, before the count handler.
						final Callback2 handler = args.getErrorHandler();
						
						if (handler != null)
						{
							final PrimaryRoute event = new PrimaryRoute(channelName, entry);
							event.handler = userState;
							event.path = (String)args.getDynamicValue(userIdKey);
							event.name = (String)args.getDynamicValue(userNicknameKey);
							event.setClient(message.getClient());
							event.setOptions(message.getOptions());
							event.setSettings(message.getSettings());
							event.setSource(message);
							handler.invoke(event);
						}
					}
					
					if (userLeft)
					{
						final Callback2 handler = args.getCountHandler();
						
						if (notify && handler != null) 
						{
							final ExitRoute event = new ExitRoute(channelName, entry);
							event.handler = userState;
							event.path = (String)args.getDynamicValue(userIdKey);
							event.name = (String)args.getDynamicValue(userNicknameKey);
							event.setClient(message.getClient());
							event.setOptions(message.getOptions());
							event.setSettings(message.getSettings());
							event.setSource(message);
							handler.invoke(event);
						}
					}
					
					return userState;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reports a failed join: the update handler gets the error and may mark the record handled,
	 * then the complete handler runs, and a handled record starts a new join with the same args.
	 */
	private static void notifyJoinResult(
		Resource args, 
		ErrorInfo eventInfo,
		boolean isActive,
		String[] channels, 
		final Exception error)
	{
		boolean handled = false;
		final Callback2 updateHandler = args.getUpdateHandler();
		
		if (updateHandler != null)
		{
			final TaggedRecord record = new TaggedRecord();
			record.tags = channels;
			record.title = (String)args.getDynamicValue(userIdKey);
			record.description = (String)args.getDynamicValue(userNicknameKey);
			record.active = isActive;
			record.setRetryable(eventInfo.isRetryable());
			record.setClient(eventInfo.getClient());
			record.setException(error);
			record.setOptions(eventInfo.getOptions());
			record.setSettings(args.getSettings());
			record.setSource(eventInfo);
			
			try
			{
				updateHandler.invoke(record);
			}
			catch (final Exception e)
			{
				// A handler exception goes to the client's handleError; when that returns false it
				// is reported to ErrorLog, and processing continues.
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Join -> OnFailure");
				}
			}
			
			// Read after the call, so a handler that marks the record handled and then throws
			// still causes the retry.
			handled = record.isHandled();
		}
		
		final Callback2 completeHandler = args.getCompleteHandler();
		
		if (completeHandler != null)
		{
			final FlagResult record = new FlagResult();
			record.flagged = isActive;
			record.setClient(eventInfo.getClient());
			record.setOptions(eventInfo.getOptions());
			record.setSettings(args.getSettings());
			record.setSource(eventInfo);
			
			try
			{
				completeHandler.invoke(record);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Join -> OnComplete");
				}
			}
		}
		
		// The failure handler asked for another attempt.
		if (handled)
		{
			// The retry comes last, after the complete handler, and reuses args, so the new join's
			// callbacks store fresh state on the same object.
			args.setActive(true);
			join(eventInfo.getClient(), args);
		}
	}
	
	/**
	 * Reports a successful join: the read handler gets the local user and one route per remote
	 * user, then the complete handler runs.
	 */
	private static void notifyJoinSuccess(
		Resource args, 
		JoinSucceededEvent eventInfo,
		ArrayList<Route> subscribers)
	{
		final Callback2 readHandler = args.getReadHandler();
		
		if (readHandler != null)
		{
			final Batch batch = new Batch();
			batch.tags = eventInfo.getNameArray();
			batch.label = (String)args.getDynamicValue(userIdKey);
			batch.description = (String)args.getDynamicValue(userNicknameKey);
			// Routes collected in handleJoinSucceeded, local user excluded.
			batch.items = (Route[])subscribers.toArray(new Route[0]);
			batch.active = eventInfo.isActive();
			batch.setClient(eventInfo.getClient());
			batch.setOptions(eventInfo.getOptions());
			batch.setSettings(args.getSettings());
			batch.setSource(eventInfo);
			
			try
			{
				readHandler.invoke(batch);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Join -> OnSuccess");
				}
			}
		}
		
		final Callback2 completeHandler = args.getCompleteHandler();
		
		if (completeHandler != null)
		{
			final FlagResult result = new FlagResult();
			result.flagged = eventInfo.isActive();
			result.setClient(eventInfo.getClient());
			result.setOptions(eventInfo.getOptions());
			result.setSettings(args.getSettings());
			result.setSource(eventInfo);
			
			try
			{
				completeHandler.invoke(result);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Join -> OnComplete");
				}
			}
		}
	}
		
	/**
	 * Leave version of notifyJoinResult: delete handler, then complete handler, then a new leave
	 * with the same args if the notice was marked handled.
	 */
	private static void notifyLeaveResult(
		TaggedEntry args, 
		ErrorInfo eventInfo,
		String[] tags,
		final Exception error)
	{
		boolean handled = false;
		final Callback2 deleteHandler = args.getDeleteHandler();
		
		if (deleteHandler != null)
		{
			final Notice notice = new Notice();
			notice.tags = tags;
			notice.title = (String)Asn1Cast.castOrNull(args.getDynamicValue(userIdKey), String.class);
			notice.description = (String)Asn1Cast.castOrNull(args.getDynamicValue(userNicknameKey), String.class);
			notice.setRetryable(eventInfo.isRetryable());
			notice.setClient(eventInfo.getClient());
			notice.setException(error);
			notice.setOptions(eventInfo.getOptions());
			notice.setSettings(args.getSettings());
			notice.setSource(eventInfo);
			
			try
			{
				deleteHandler.invoke(notice);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Leave -> OnFailure");
				}
			}
			
			handled = notice.isHandled();
		}
		
		final Callback2 completeHandler = args.getCompleteHandler();
		
		if (completeHandler != null)
		{
			final EmptyResult result = new EmptyResult();
			result.setClient(eventInfo.getClient());
			result.setOptions(eventInfo.getOptions());
			result.setSettings(args.getSettings());
			result.setSource(eventInfo);
			
			try
			{
				completeHandler.invoke(result);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Leave -> OnComplete");
				}
			}
		}
		
		// The failure handler asked for another attempt.
		if (handled)
		{
			args.setActive(true);
			leave(eventInfo.getClient(), args);
		}
	}
	
	/**
	 * Reports a successful leave to the read handler with the unsubscribed channel names, then to
	 * the complete handler, each guarded like the failure path.
	 */
	private static void notifyLeaveSuccess(
		TaggedEntry args, 
		UnsubscribeSuccessEvent eventInfo)
	{
		final Callback2 readHandler = args.getReadHandler();
		
		if (readHandler != null)
		{
			final Summary summary = new Summary();
			summary.tags = eventInfo.getNameArray();
			summary.label = (String)args.getDynamicValue(userIdKey);
			summary.description = (String)args.getDynamicValue(userNicknameKey);
			summary.setClient(eventInfo.getClient());
			summary.setOptions(eventInfo.getOptions());
			summary.setSettings(args.getSettings());
			summary.setSource(eventInfo);
			
			try
			{				
				readHandler.invoke(summary);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Leave -> OnSuccess");
				}
			}
		}
		
		final Callback2 completeHandler = args.getCompleteHandler();
		
		if (completeHandler != null)
		{
			final EmptyResult result = new EmptyResult();
			result.setClient(eventInfo.getClient());
			result.setOptions(eventInfo.getOptions());
			result.setSettings(args.getSettings());
			result.setSource(eventInfo);
			
			try
			{
				completeHandler.invoke(result);
			}
			catch (final Exception e)
			{
				if (eventInfo.getClient().handleError(e) == false)
				{
					ErrorLog.report(e, "Client -> Leave -> OnComplete");
				}
			}
		}
	}
	
	// Rethrows any throwable without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased, so thrown is rethrown as it is, checked or not; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T)thrown;
	}
}
