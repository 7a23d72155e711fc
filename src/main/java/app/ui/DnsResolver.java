/*
 * Performs host-name lookups on a background daemon thread so callers can wait with a timeout.
 * Each new resolver appends itself to a static queue guarded by LOCK; if the queue was empty it
 * becomes head, starts its own thread, and that thread resolves every queued entry in turn. Each
 * lookup stores an address or the exception and wakes waiters in getAddress.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver extends Thread {

    private static final Object LOCK = new Object();
    private static DnsResolver head = null;

    private final String name;
    private InetAddress address;
    private UnknownHostException failure;
    private long expiration;

    private final long startTime;
    private DnsResolver next;

    public DnsResolver(String name) {
        super();
        this.name = name;
        this.startTime = Clock.milliTime();
        // Unresolved or failed entries expire three minutes after creation; a successful lookup
        // adds an hour, for 63 minutes in total.
        this.expiration = startTime + 3 * 60 * 1000L;
        this.enqueue(this);
    }

    private void enqueue(DnsResolver r) {
        synchronized (LOCK) {

            if (head == null) {
                head = r;
                head.setDaemon(true);
                head.start();
            } else {
                DnsResolver h = head;
                while (h.next != null) {
                    h = h.next;
                }
                h.next = r;
            }

        }
    }

    /**
     * Returns the entry after r, or head for null; reaching the tail clears head under the same
     * lock, so a resolver created afterwards starts a fresh thread instead of joining a finished
     * chain.
     */
    private DnsResolver next(DnsResolver r) {
        synchronized (LOCK) {
            if (r == null) {
                return head;
            } else if (r.next == null) {
                head = null;
                return null;
            } else {
                /* r != null && r.next != null */
                return r.next;
            }
        }
    }

    @Override
    public void run() {
        DnsResolver r = next(null);
        while (r != null) {
            r.resolve();
            r = next(r);
        }
    }

    private void resolve() {
        try {
            final InetAddress[] addresses = InetAddress.getAllByName(name);
            // With several addresses the index is the clock modulo the count, e.g. three addresses
            // at 1000 ms gives 1000 % 3 = 1.
            if (addresses.length == 1) {
                /* Exactly one address given */
                address = addresses[0];
            } else {
                /* Take a pseudo-random, timedependent choice */
                address = addresses[Math.abs((int) (Clock.milliTime() % addresses.length))];
            }
            expiration += 60 * 60 * 1000L; // + 1 hour
        } catch (UnknownHostException e) {
            this.failure = e;
        }
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isExpired() {
        return Clock.milliTime() > expiration;
    }

    public synchronized InetAddress getAddress(int timeoutMillis) throws UnknownHostException {
        try {
            // The timeout counts from construction, not from this call: created at 0 ms,
            // getAddress(5000) called at 2000 ms waits at most 3000 ms; the loop subtracts each
            // wait's real duration, covering early wakeups.
            int timeLeft = (int) (timeoutMillis - (Clock.milliTime() - startTime));
            while (timeLeft > 0 && address == null && failure == null) {
                long before = Clock.milliTime();
                wait(timeLeft);
                timeLeft -= (Clock.milliTime() - before);
            }
        } catch (InterruptedException e) {
            // an interrupt leaves undeclared
            throw sneakyThrow(e);
        }
        if (address != null) {
            return address;
        } else if (failure != null) {
            throw failure;
        } else {
            throw new UnknownHostException("dns lookup for " + name + " did not return after "
                    + (Clock.milliTime() - startTime) + "ms");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
