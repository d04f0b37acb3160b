/*
 * Mirrors each subscription on a hidden "/fm/subscribers" channel so a client learns when others
 * subscribe or unsubscribe. The before-subscribe and before-unsubscribe hooks add the hidden
 * channels beside the caller's own. The after hooks remove them from request and response, so the
 * caller sees only its own list. On success the callbacks and a copy of the request values are
 * stored on the client under names built from the hidden path, and a receive handler turns each
 * delivery there into a SubscribeEvent or UnsubscribeEvent. Unsubscribing removes those entries
 * again.
 */
package app.subscribers;

import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.Log;
import codec.binary.Messages;
import app.json.AfterSubscribeArgs;
import app.json.AfterUnsubscribeArgs;
import app.json.BeforeSubscribeArgs;
import app.json.BeforeUnsubscribeArgs;
import app.json.BayeuxClient;
import app.json.SubscribeNotification;
import app.json.SubscribeRequest;
import app.json.SubscribeSuccessArgs;
import app.json.UnsubscribeRequest;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SubscriberHooks {
	/**
	 * Key of the subscribe callback in a SubscribeRequest's values; the same text followed by a
	 * hidden path names the per-channel copy on the client.
	 */
	private static String subscribeKey = "fm.subscribers.onClientSubscribe";
	private static String unsubscribeKey = "fm.subscribers.onClientUnsubscribe";
	
	// Registers the hooks that mirror subscribed channels under /fm/subscribers
	static {
		// Runs once, when the class is first initialized, such as by the first call to
		// setSubscribeHandler; until then none of these hooks are on BayeuxClient.
		BayeuxClient.addBeforeSubscribe(new ExpandPathsHandler());
		BayeuxClient.addAfterSubscribe(new StripPathsHandler());
		BayeuxClient.addSubscribeSuccess(new AttachHandlersListener());
		BayeuxClient.addBeforeUnsubscribe(new ExpandListHandler());
		BayeuxClient.addAfterUnsubscribe(new MigratePathsHandler());
	}
	
	static void handleClientSubscription(SubscribeNotification e) {
		// The delivery's data is a JSON subscriber change; a change whose client id equals
		// e.getClient()'s id is skipped.
		SubscriberChange change = SubscriberSerializer.parseSubscriberChange(e.getDataJson());
		if (!Asn1Cast.equalsNullSafe(change.getClient().getId(), e.getClient().getClientId())) {
			// Values copied from the SubscribeRequest by attachSubscriberHandlers; null when
			// missing or not a HashMap.
			HashMap dynamicProperties = (HashMap)Asn1Cast.castOrNull(e.getClient().get(dynamicPropertyName(e.getChannel())), HashMap.class);
			// Only Subscribe takes this branch; Unsubscribe, and a change with no type, go to the
			// unsubscribe callback.
			if (Asn1Cast.equalsNullSafe(change.getChangeType(), ChangeType.Subscribe)) {
				Callback2 subscribe = (Callback2)Asn1Cast.castOrNull(e.getClient().get(subscribeHandlerName(e.getChannel())), Callback2.class);
				if (subscribe != null) {
					// Cutting the prefix gives the caller's channel: "/fm/subscribers/chat"
					// becomes "/chat".
					SubscribeEvent ee = new SubscribeEvent((e.getChannel().substring(Messages.length("/fm/subscribers"))), change.getClient());
					ee.setTimestamp(e.getTimestamp());
					ee.setClient(e.getClient());
					ee.setValues(dynamicProperties);
					ee.setMessage(e);
					try {
						subscribe.invoke(ee);
					} catch (Exception ex) {
						// The client gets the first chance to handle a callback failure; it is
						// logged only when handleException returns false.
						if (!e.getClient().handleException(ex))
							Log.error("Client -> Subscribe -> OnClientSubscribe", ex);
					}
				}
			} else {
				Callback2 unsubscribe = (Callback2)Asn1Cast.castOrNull(e.getClient().get(unsubscribeHandlerName(e.getChannel())), Callback2.class);
				if (unsubscribe != null) {
					UnsubscribeEvent ee = new UnsubscribeEvent((e.getChannel().substring(Messages.length("/fm/subscribers"))), change.getClient());
					ee.setTimestamp(e.getTimestamp());
					ee.setClient(e.getClient());
					ee.setValues(dynamicProperties);
					ee.setMessage(e);
					try {
						unsubscribe.invoke(ee);
					} catch (Exception ex) {
						if (!e.getClient().handleException(ex))
							Log.error("Client -> Subscribe -> OnClientUnsubscribe", ex);
					}
				}
			}
		}
	}
	
	static void attachSubscriberHandlers(BayeuxClient e, SubscribeSuccessArgs ee) {
		// Nothing is stored for a failed subscribe, nor when the request carries neither callback.
		if (ee.getException() == null) {
			Callback2 subscribe = getSubscribeHandler((SubscribeRequest)ee.getRequest());
			Callback2 unsubscribe = getUnsubscribeHandler((SubscribeRequest)ee.getRequest());
			if (subscribe != null || unsubscribe != null) {
				// Each response channel is prefixed to form its hidden path, e.g. "/chat" gives
				// entries keyed by "/fm/subscribers/chat". Both callbacks are stored, even a null
				// one.
				String[] paths = ee.getResponse().getChannels();
				for(String path : paths) {
					String subscriberPath = Messages.concat("/fm/subscribers", path);
					e.put((subscribeHandlerName(subscriberPath)), (Object) subscribe);
					e.put((unsubscribeHandlerName(subscriberPath)), (Object) unsubscribe);
					e.put((dynamicPropertyName(subscriberPath)), ((SubscribeRequest)ee.getRequest()).copyValues());
					ee.getClient().addReceiveHandler(subscriberPath, new SubscribeHandler());
				}
			}
		}
	}
	
	static void expandSubscriberPaths(BayeuxClient e, BeforeSubscribeArgs ee) {
		Callback2 subscribe = getSubscribeHandler((SubscribeRequest)ee.getRequest());
		Callback2 unsubscribe = getUnsubscribeHandler((SubscribeRequest)ee.getRequest());
		if (subscribe != null || unsubscribe != null) {
			ArrayList expandedPaths = new ArrayList();
			String[] paths = ((SubscribeRequest)ee.getRequest()).getChannels();
			for(String path : paths) {
				expandedPaths.add(path);
				// Pairs each channel with its hidden twin in order: ["/a", "/b"] becomes ["/a",
				// "/fm/subscribers/a", "/b", "/fm/subscribers/b"].
				expandedPaths.add(Messages.concat("/fm/subscribers", path));
			}
			((SubscribeRequest)ee.getRequest()).setChannels((String[])expandedPaths.toArray(new String[0]));
		}
	}
	
	static void stripSubscriberPaths(BayeuxClient e, AfterSubscribeArgs ee) {
		if (ee.getException() == null) {
			ArrayList strippedPaths = new ArrayList();
			String[] paths = ee.getResponse().getChannels();
			for(String path : paths) {
				// The trailing slash means only paths under "/fm/subscribers/" are dropped; on
				// failure nothing is stripped at all.
				if (!path.startsWith("/fm/subscribers/"))
					strippedPaths.add(path);
			}
			((SubscribeRequest)ee.getRequest()).setChannels((String[])strippedPaths.toArray(new String[0]));
			ee.getResponse().setChannels((String[])strippedPaths.toArray(new String[0]));
		}
	}
	
	static void expandSubscriberList(BayeuxClient e, BeforeUnsubscribeArgs ee) {
		// Unlike subscribing, every unsubscribe is expanded whether or not callbacks were set, so
		// "/a" becomes ["/a", "/fm/subscribers/a"].
		ArrayList expandedPaths = new ArrayList();
		String[] paths = ((UnsubscribeRequest)ee.getRequest()).getChannels();
		for(String  path : paths) {
			expandedPaths.add(path);
			expandedPaths.add(Messages.concat("/fm/subscribers", path));
		}
		((UnsubscribeRequest)ee.getRequest()).setChannels((String[])expandedPaths.toArray(new String[0]));
	}
	
	static void migrateSubscriberPaths(BayeuxClient e, AfterUnsubscribeArgs ee) {
		if (ee.getException() == null) {
			String[] subscriberPaths = ee.getResponse().getChannels();
			for(String subscriberPath : subscriberPaths) {
				// This prefix test has no trailing slash. For each match the receive handler and
				// the three stored entries are removed before the second pass hides the paths.
				if (subscriberPath.startsWith("/fm/subscribers")) {
					ee.getClient().removeReceiveHandler(subscriberPath);
					ee.getClient().remove(subscribeHandlerName(subscriberPath));
					ee.getClient().remove(unsubscribeHandlerName(subscriberPath));
					ee.getClient().remove(dynamicPropertyName(subscriberPath));
				}
			}
			ArrayList strippedPaths = new ArrayList();
			subscriberPaths = ee.getResponse().getChannels();
			for(String subscriberPath : subscriberPaths) {
				if (!subscriberPath.startsWith("/fm/subscribers/"))
					strippedPaths.add(subscriberPath);
			}
			((UnsubscribeRequest)ee.getRequest()).setChannels((String[])strippedPaths.toArray(new String[0]));
			ee.getResponse().setChannels((String[])strippedPaths.toArray(new String[0]));
		}
	}

	/**
	 * Entry names are the fixed prefix followed directly by the hidden path, e.g.
	 * "fm.subscribers.dynamicProperties/fm/subscribers/chat".
	 */
	private static String dynamicPropertyName(String path) {
		return Messages.concat("fm.subscribers.dynamicProperties", path);
	}
	
	public static Callback2 getSubscribeHandler(SubscribeRequest data) {
		return (Callback2)(Callback2)data.getValue(subscribeKey);
	}

	private static String subscribeHandlerName(String path) {
		return Messages.concat("fm.subscribers.onClientSubscribe", path);
	}
	
	public static Callback2 getUnsubscribeHandler(SubscribeRequest data) {
		return (Callback2)(Callback2)data.getValue(unsubscribeKey);
	}

	private static String unsubscribeHandlerName(String path) {
		return Messages.concat("fm.subscribers.onClientUnsubscribe", path);
	}

	public static SubscribeRequest setSubscribeHandler(SubscribeRequest data, Callback2 value) {
		// Returns the same request so calls chain, e.g.
		// setUnsubscribeHandler(setSubscribeHandler(req, a), b).
		data.putValue(subscribeKey, value);
		return data;
	}

	public static SubscribeRequest setUnsubscribeHandler(SubscribeRequest data, Callback2 value) {
		data.putValue(unsubscribeKey, value);
		return data;
	}
}
