/*
 * Single-method callback for anything that can be asked to refresh itself.
 */
package app.ui;

public interface Refreshable3 {

    public void refresh();
}
