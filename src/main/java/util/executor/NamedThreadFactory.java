/*
 * Creates threads from the platform default factory, gives every one the same fixed name, and
 * wraps each task in a PriorityRunnable so it starts at default priority.
 */
package util.executor;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String name) {
        // Rejects a null name at construction, before any thread is made.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        newThread.setName(this.threadName);
        return newThread;
    }
}
