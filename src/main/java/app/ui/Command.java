/*
 * Pairs a name with an action that execute() performs.
 */
package app.ui;

public interface Command {
	String getName();

	void execute();
}
