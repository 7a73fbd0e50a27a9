/*
 * Delivers failures to one OnFailureListener. dispatch acts only when the task neither succeeded
 * nor was cancelled, and checks under the lock that a listener is set. It then posts a
 * FailureRunnable, which checks again under the same lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class FailureListenerTask<TResult> implements TaskDispatcher<TResult> {

	private final Object lock = new Object();

	private OnFailureListener listener;

	private final Executor executor;

	public FailureListenerTask(
		Executor executor,
		OnFailureListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	static OnFailureListener getListener(FailureListenerTask owner) {
		return owner.listener;
	}

	static Object getLock(FailureListenerTask owner) {
		return owner.lock;
	}

	@Override
	public final void dispatch(Task<TResult> task) {
		if (!task.isSuccessful() && !task.isCancelled()) {
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}
			executor.execute(new FailureRunnable(this, task));
		}
	}
}
