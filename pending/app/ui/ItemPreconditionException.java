package app.ui;

/**
 * Indicates a problem within the preconditions of an item provided to
 * a transaction.
 */
public class ItemPreconditionException extends ServiceException {
	private Id item;

	/**
	 * The id is put into the message through string concatenation, so a null id shows as "null".
	 */
	public ItemPreconditionException(Id item) {
		this("Item " + item + " does not fulfill the preconditions of this transaction.", item);
	}

	/**
	 * Use this when the default message does not fit.
	 */
	public ItemPreconditionException(String description, Id item) {
		super(description);
		this.item=item;
	}

	public Id getItem() {
		return item;
	}
}
