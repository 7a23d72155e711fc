/*
 * Factory that creates unbounded LinkedBlockingQueue instances with the element type inferred.
 */
package app.ui;

import java.util.concurrent.LinkedBlockingQueue;

public final class Queues {

    public static <E> LinkedBlockingQueue<E> newQueue() {
      return new LinkedBlockingQueue<E>();
    }

}
