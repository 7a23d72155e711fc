package app.ui;

/**
 * Latch that counts down on each result and collects the errors received.
 *
 */
public class CompletionLatch2 implements MembersListener {
    /**
     * The number of results still expected. Every onError call, including null for success, counts
     * down once.
     */
    private int pending;
    private UserException error;

    public CompletionLatch2(int num) {
        this.pending = num;
    }

    @Override
    public void onError(UserException fb) {
        synchronized (this) {
            // The first non-null error becomes the thrown one, and later errors are attached to it
            // as sub-exceptions.
            if (this.error == null) {
                this.error = fb;
            } else if (fb != null) {
                this.error.addSubException(fb);
            }
            countDown();
        }
    }

    /**
     * Decrements the pending count and wakes up waiting threads once it reaches zero.
     */
    private synchronized void countDown() {
        pending--;
        // Uses <= so that calls beyond the initial count, or a count of zero or less, never leave
        // waiters blocked.
        if (pending <= 0) {
            this.notifyAll();
        }
    }

    /**
     * Wait until countdown 0, then throw the collected error, if any.
     */
    public synchronized void await() throws InterruptedException, UserException {
        while (pending > 0) {
            this.wait();
        }
        if (error != null) {
            // The same exception instance is thrown on every call.
            throw error;
        }
    }

    /**
     * Throws the collected error, if any, without waiting.
     * @throws UserException if error received.
     */
    public synchronized void check() throws UserException {
        if (error != null) {
            throw error;
        }
    }
}
