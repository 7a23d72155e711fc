/*
 * Read access to an operation's pending, removed and argument elements and to its lock keys.
 */
package app.ui;

public interface OperationContext2 {
	Element2[] getPendingItems();

	Element2[] getRemovedItems();

	Element2[] getArguments();

	ElementKey[] getLockIds();
}
