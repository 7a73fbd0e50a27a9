/*
 * Chains a continuation that itself returns a Task. dispatch runs a ChainedTaskRunnable on the
 * executor. That runnable registers this object as success, cancel and failure listener on the
 * returned task. These callbacks copy the outcome into completionSource, so the chained result
 * finishes only when the inner task does.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ChainedTask<TResult, TContinuationResult> implements
	OnSuccessListener<TContinuationResult>,
	 OnCanceledListener,
	 OnFailureListener,
	 TaskDispatcher {

	private final Executor executor;

	private final Continuation<TResult, Task<TContinuationResult>> continuation;

	private final TaskCompletionSource<TContinuationResult> completionSource;

	public ChainedTask(
		Executor executor,
		Continuation<TResult, Task<TContinuationResult>> continuation,
		TaskCompletionSource<TContinuationResult> completionSource) {
		this.executor = executor;
		this.continuation = continuation;
		this.completionSource = completionSource;
	}

	static Continuation getContinuation(ChainedTask owner) {
		return owner.continuation;
	}

	static TaskCompletionSource getCompletionSource(ChainedTask owner) {
		return owner.completionSource;
	}

	@Override
	public final void dispatch(Task task) {
		executor.execute(new ChainedTaskRunnable(this, task));
	}

	@Override
	public final void onCanceled() {
		completionSource.setCanceled();
	}

	@Override
	public final void onFailure(Exception exception) {
		completionSource.setException(exception);
	}

	@Override
	public final void onSuccess(TContinuationResult result) {
		// The inner task's result becomes the chained result as it is.
		completionSource.setResult(result);
	}
}
