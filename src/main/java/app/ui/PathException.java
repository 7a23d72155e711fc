/*
 * Checked exception that DragSupport.getDragData catches when an item's OS path cannot be
 * produced.
 */
package app.ui;

public class PathException extends Exception {

}
