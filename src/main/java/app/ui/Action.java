/*
 * Single-method contract for a unit of work run through execute, with no arguments or result.
 */
package app.ui;

public interface Action {

    void execute();
}
