/*
 * Reports the end of a close operation to ActionScript as a status event coded with the task's
 * callback name.
 */
package net.oblerex;

import codec.binary.Callback2;

class CloseLinkCallback extends Callback2 {
	final CloseLinkTask task;

	CloseLinkCallback(CloseLinkTask task) {
		this.task = task;
	}

	public void onClosed(Exception result) {
		// A null exception sends an empty level; otherwise the exception's message becomes the
		// level.
		task.context.dispatchStatusEventAsync(task.callback, result == null ? "" : result.getMessage());
	}

	@Override
	public void invoke(Object result) {
		onClosed((Exception) result);
	}
}
