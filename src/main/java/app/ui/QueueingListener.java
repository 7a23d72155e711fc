/*
 * Completion listener that adds its future to a queue when run; ExecutorHelper uses it so
 * awaitFirst sees futures in completion order.
 */
package app.ui;

import java.util.concurrent.BlockingQueue;

final class QueueingListener implements Runnable {
    QueueingListener(BlockingQueue queue, ListenableFuture future) {
        this.queue = queue;
        this.future = future;
    }

    @Override
    public void run() {
        queue.add(future);
    }

    final BlockingQueue queue;

    final ListenableFuture future;
}
