/*
 * Runs on the listener's executor and hands the task's exception to onFailure while holding the
 * owner's lock.
 */
package app.tasks;

final class FailureRunnable implements Runnable {

	final FailureListenerTask owner;

	final Task task;

	FailureRunnable(FailureListenerTask owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (FailureListenerTask.getLock(owner)) {
			if (FailureListenerTask.getListener(owner) != null) {
				// checkNotNull throws a NullPointerException when a failed task carries no
				// exception.
				FailureListenerTask.getListener(owner).onFailure(com.google.android.gms.common.internal.Preconditions.checkNotNull(task.getException()));
			}
		}
	}
}
