/*
 * Adapts the after-unsubscribe callback to SubscriberHooks.migrateSubscriberPaths, casting both
 * arguments and dropping any exception the hook throws.
 */
package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.AfterUnsubscribeArgs;
import app.json.BayeuxClient;

final class MigratePathsHandler extends CallbackGroup {
	public void handleMigratePaths(BayeuxClient source, AfterUnsubscribeArgs destination) {
		try {
			SubscriberHooks.migrateSubscriberPaths(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		handleMigratePaths((BayeuxClient)target, (AfterUnsubscribeArgs)destination);
	}
}
