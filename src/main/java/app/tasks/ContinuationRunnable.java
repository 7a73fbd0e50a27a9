/*
 * Runs one continuation on a finished task and records its outcome in the owner's completion
 * source.
 */
package app.tasks;

final class ContinuationRunnable implements Runnable {

	final ContinuationTask owner;

	final Task task;

	ContinuationRunnable(ContinuationTask owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		// A cancelled source cancels the result without calling the continuation.
		if (task.isCancelled()) {
			ContinuationTask.getCompletionSource(owner).setCanceled();
		} else {
			Object result;
			try {
				result = ContinuationTask.getContinuation(owner).then(task);
			} catch (ContinuationException continuationException) {
				// A cause that is an Exception is unwrapped; any other cause keeps the wrapper.
				if (continuationException.getCause() instanceof Exception) {
					ContinuationTask.getCompletionSource(owner).setException((Exception) continuationException.getCause());
				} else {
					ContinuationTask.getCompletionSource(owner).setException(continuationException);
				}
				return;
			} catch (Exception exception) {
				ContinuationTask.getCompletionSource(owner).setException(exception);
				return;
			}

			// The returned value becomes the result, even when it is null.
			ContinuationTask.getCompletionSource(owner).setResult(result);
		}
	}
}
