/*
 * ByteSink callback used by queueLaunch. LaunchRecord implements it, and LaunchPayload.process
 * calls start.
 */
package app.ui;

public interface Launchable extends ByteSink {
    void start();
}
