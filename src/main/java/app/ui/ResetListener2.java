/*
 * Callback contract with a single reset signal that carries no arguments.
 */
package app.ui;

public interface ResetListener2 extends ByteSink {

    void onReset();
}
