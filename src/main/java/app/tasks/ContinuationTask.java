/*
 * Holds a continuation that maps a finished task to a plain value. It also holds the executor to
 * run it on and the completion source that receives the value. dispatch posts a
 * ContinuationRunnable for every outcome, and that runnable decides between cancel, failure and
 * result.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationTask<TResult, TContinuationResult> implements TaskDispatcher<TResult> {

	private final Executor executor;

	private final Continuation<TResult, TContinuationResult> continuation;

	private final TaskCompletionSource<TContinuationResult> completionSource;

	public ContinuationTask(
		Executor executor,
		Continuation<TResult, TContinuationResult> continuation,
		TaskCompletionSource<TContinuationResult> completionSource) {
		this.executor = executor;
		this.continuation = continuation;
		this.completionSource = completionSource;
	}

	static Continuation getContinuation(ContinuationTask owner) {
		return owner.continuation;
	}

	static TaskCompletionSource getCompletionSource(ContinuationTask owner) {
		return owner.completionSource;
	}

	@Override
	public final void dispatch(Task<TResult> task) {
		executor.execute(new ContinuationRunnable(this, task));
	}
}
