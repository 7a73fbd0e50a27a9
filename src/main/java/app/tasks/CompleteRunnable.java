/*
 * Runs on the listener's executor and passes the finished task to onComplete while holding the
 * owner's lock. It skips the call when the listener is null at that moment.
 */
package app.tasks;

final class CompleteRunnable implements Runnable {

	final CompleteListenerTask owner;

	final Task task;

	CompleteRunnable(CompleteListenerTask owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (CompleteListenerTask.getLock(owner)) {
			if (CompleteListenerTask.getListener(owner) != null) {
				CompleteListenerTask.getListener(owner).onComplete(task);
			}
		}
	}
}
