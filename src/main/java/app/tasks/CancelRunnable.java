/*
 * Runs on the listener's executor and calls onCanceled while holding the owner's lock. It skips
 * the call if the listener is null at that moment.
 */
package app.tasks;

final class CancelRunnable implements Runnable {

	final CancelListenerTask owner;

	CancelRunnable(CancelListenerTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (CancelListenerTask.getLock(owner)) {
			if (CancelListenerTask.getListener(owner) != null) {
				CancelListenerTask.getListener(owner).onCanceled();
			}
		}
	}
}
