/*
 * Callback contract with a single readiness signal and no arguments.
 */
package app.ui;

public interface Notifiable extends ByteSink {

    void onReady();
}
