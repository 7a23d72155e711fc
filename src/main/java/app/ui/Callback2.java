/*
 * Callback with no arguments and no result, run through invoke.
 */
package app.ui;

public interface Callback2 {

    void invoke();
}
