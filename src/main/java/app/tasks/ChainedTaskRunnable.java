/*
 * Calls the continuation on the source task and hooks the returned task into the owner.
 */
package app.tasks;

final class ChainedTaskRunnable implements Runnable {

	final ChainedTask owner;

	final Task task;

	ChainedTaskRunnable(ChainedTask owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		Task chainedTask;
		try {
			// Unlike ContinuationRunnable, this passes a cancelled source task to the continuation
			// too.
			chainedTask = ((Task) ChainedTask.getContinuation(owner).then(task));
		} catch (ContinuationException continuationException) {
			// A ContinuationException is unwrapped when its cause is an Exception, so the
			// completion source gets the original failure.
			if (continuationException.getCause() instanceof Exception) {
				ChainedTask.getCompletionSource(owner).setException((Exception) continuationException.getCause());
			} else {
				ChainedTask.getCompletionSource(owner).setException(continuationException);
			}
			return;
		} catch (Exception exception) {
			ChainedTask.getCompletionSource(owner).setException(exception);
			return;
		}

		// A null task fails the chain with a NullPointerException.
		if (chainedTask == null) {
			owner.onFailure(new NullPointerException("Continuation returned null"));
		} else {
			// These listeners run on TaskExecutors.executor, not on the executor the owner was
			// built with.
			chainedTask.addOnSuccessListener(TaskExecutors.executor, owner);
			chainedTask.addOnCanceledListener(TaskExecutors.executor, owner);
			chainedTask.addOnFailureListener(TaskExecutors.executor, owner);
		}
	}
}
