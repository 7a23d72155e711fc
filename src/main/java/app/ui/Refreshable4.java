/*
 * Declares one method with no arguments, fireChanged, that implementers must provide.
 */
package app.ui;

public interface Refreshable4
{

  void fireChanged();

}
