/*
 * Delivers a cancellation to one OnCanceledListener. dispatch acts only on a cancelled task and
 * checks under the lock that a listener is set. It then posts a CancelRunnable, which checks again
 * under the same lock. The static getters let that runnable reach the private fields.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CancelListenerTask<TResult> implements TaskDispatcher<TResult>{

	private final Object lock = new Object();

	private OnCanceledListener listener;

	private final Executor executor;

	public CancelListenerTask(
		Executor executor,
		OnCanceledListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	static OnCanceledListener getListener(CancelListenerTask owner) {
		return owner.listener;
	}

	static Object getLock(CancelListenerTask owner) {
		return owner.lock;
	}

	@Override
	public final void dispatch(Task<TResult> task) {
		if (task.isCancelled()) {
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}
			executor.execute(new CancelRunnable(this));
		}
	}
}
