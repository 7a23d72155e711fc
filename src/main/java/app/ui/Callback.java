/*
 * Action run once, after a locking task's targets are all locked.
 */
package app.ui;

public interface Callback {
    void run() throws Prelude;
}
