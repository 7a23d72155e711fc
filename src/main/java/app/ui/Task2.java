/*
 * Declares one callback, run, taking no arguments and returning nothing.
 */
package app.ui;

public interface Task2 {

	void run();
	
}
