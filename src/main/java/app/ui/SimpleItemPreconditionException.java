/*
 * Item precondition exception that uses the default message for the given item.
 */
package app.ui;

public class SimpleItemPreconditionException extends ItemPreconditionException {
	public SimpleItemPreconditionException(ElementKey item) {
		super(item);
	}
}
