/*
 * ByteSink callback paired with a StopRecord by queueStop; stop takes no arguments.
 */
package app.ui;

public interface Stoppable extends ByteSink {
    void stop();
}
