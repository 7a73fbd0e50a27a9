/*
 * Resets the running thread to Android's default priority, then runs the wrapped task on that same
 * thread.
 */
package util.executor;

final class PriorityRunnable implements Runnable {
    private final Runnable task;

    public PriorityRunnable(Runnable runnable, int ignored) {
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        this.task.run();
    }
}
