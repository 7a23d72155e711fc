/*
 * Contract for a named command that can be executed.
 */
package app.ui;

public interface Command3 {
	public String getCommandName();

	public void execute();
}
