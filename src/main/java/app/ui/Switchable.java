/*
 * Single-method callback that receives a boolean flag when a toggle changes.
 */
package app.ui;

public interface Switchable {
    void onToggle(boolean do_not_ask);
}
