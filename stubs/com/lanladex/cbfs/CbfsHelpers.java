package com.lanladex.cbfs;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the driver services a callback object may call back into, part of the callback
 * file-system driver binding (a Windows host component not available here). Directory change
 * notices are queued for the driver, and the timeout of the running request can be extended.
 */
public class CbfsHelpers {
    private static final int MAX_PENDING = 1000;

    private final Deque<String> pendingChanges = new ArrayDeque<String>();
    private long requestDeadline;

    /**
     * @param type 1 added, 2 removed, 3 modified
     */
    public synchronized void notifyDirectoryChange(String path, int type) {
        if (pendingChanges.size() >= MAX_PENDING) {
            pendingChanges.removeFirst();
        }
        pendingChanges.addLast(type + ":" + path);
    }

    /**
     * Moves the deadline of the request being served to the given number of milliseconds from now.
     */
    public synchronized void resetTimeout(int timeoutMillis) {
        requestDeadline = System.currentTimeMillis() + timeoutMillis;
    }

    public synchronized long getRequestDeadline() {
        return requestDeadline;
    }

    public synchronized String pollDirectoryChange() {
        return pendingChanges.pollFirst();
    }
}
