/*
 * Waits for a fixed number of tasks and completes one Void source once each task has succeeded,
 * failed or been cancelled. All three callbacks update their counts under one lock, then call
 * checkComplete.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

final class CountingTaskListener implements TaskCountingListener {

	private final int totalTasks;

	private final TaskCompletionSource<Void> completionSource;

	private int successes = 0;

	private int failures = 0;

	private int cancellations = 0;

	private boolean cancelled = false;

	private final Object lock = new Object();

	private Exception exception = null;

	public CountingTaskListener(
		int totalTasks,
		TaskCompletionSource<Void> completionSource) {
		this.totalTasks = totalTasks;
		this.completionSource = completionSource;
	}

	private final void checkComplete() {
		// Example: 3 tasks with one failure, one cancellation and one success give an
		// ExecutionException "1 out of 3 underlying tasks failed". A failure outranks a
		// cancellation, and plain success sets null.
		if (((successes + failures) + cancellations) == totalTasks) {
			if (exception != null) {
				completionSource.setException(new ExecutionException(failures + " out of " + totalTasks + " underlying tasks failed", exception));
			} else if (cancelled) {
				completionSource.setCanceled();
			} else {
				completionSource.setResult(null);
			}
		}
	}

	@Override
	public final void onCanceled() {
		synchronized (lock) {
			cancellations++;
			cancelled = true;
			checkComplete();
		}
	}

	@Override
	public final void onFailure(Exception exception) {
		synchronized (lock) {
			failures++;
			// Only the latest failure is kept as the cause.
			this.exception = exception;
			checkComplete();
		}
	}

	@Override
	public final void onSuccess(Object result) {
		synchronized (lock) {
			successes++;
			checkComplete();
		}
	}
}
