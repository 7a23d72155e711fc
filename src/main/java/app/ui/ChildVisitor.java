/*
 * Callback invoked once per child reference during a child traversal.
 */
package app.ui;

interface ChildVisitor {
	public void accept(final ChildRef entry);
}
