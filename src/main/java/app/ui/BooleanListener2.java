/*
 * Callback that receives the new value of a boolean state.
 */
package app.ui;

public interface BooleanListener2 {

    void onStateChanged(boolean newState);

}
