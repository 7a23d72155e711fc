/*
 * Single-method interface that hands a SelectableNode to its caller.
 */
package app.ui;

public interface StorageProvider2 {
	SelectableNode getSelectableNode();
}
