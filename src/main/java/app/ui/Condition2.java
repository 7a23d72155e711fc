package app.ui;

/**
 * A condition that Clock.waitFor re-evaluates each time the lock it waits on is notified.
 */
public interface Condition2 {
	boolean evaluate();
}
