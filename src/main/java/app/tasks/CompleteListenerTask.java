/*
 * Delivers every outcome to one OnCompleteListener, whether success, failure or cancellation.
 * dispatch checks under the lock that the listener is set, then posts a CompleteRunnable that
 * checks again under the same lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CompleteListenerTask<TResult> implements TaskDispatcher<TResult> {

	private final Object lock = new Object();

	private final Executor executor;

	private OnCompleteListener<TResult> listener;

	public CompleteListenerTask(
		Executor executor,
		OnCompleteListener<TResult> listener) {
		this.executor = executor;
		this.listener = listener;
	}

	static OnCompleteListener getListener(CompleteListenerTask owner) {
		return owner.listener;
	}

	static Object getLock(CompleteListenerTask owner) {
		return owner.lock;
	}

	@Override
	public final void dispatch(Task<TResult> task) {
		// There is no state filter here, unlike in the cancel and failure variants.
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		executor.execute(new CompleteRunnable(this, task));
	}
}
