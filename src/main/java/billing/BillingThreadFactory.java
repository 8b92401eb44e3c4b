/*
 * Creates threads with the platform default factory and renames each one, so successive threads
 * are named PlayBillingLibrary-1, PlayBillingLibrary-2 and so on, in creation order.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final AtomicInteger threadCount;

    public BillingThreadFactory(RequestTracker requestTracker) {
        this.delegate = Executors.defaultThreadFactory();
        // Starting at 1 makes the first name end in 1, and getAndIncrement keeps the suffixes
        // unique when threads are created concurrently.
        this.threadCount = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
        return newThread;
    }
}
