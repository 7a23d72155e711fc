package app.ui;

/**
 * Indicates a problem within the preconditions of an item provided to
 * a transaction.
 */
public class ItemPreconditionException extends ServiceException {
	private ElementKey item;

	/**
	 * The id is put into the message through string concatenation, so a null id shows as "null".
	 */
	public ItemPreconditionException(ElementKey item) {
		this("Item " + item + " does not fulfill the preconditions of this transaction.", item);
	}

	/**
	 * Use this when the default message does not fit.
	 */
	public ItemPreconditionException(String description, ElementKey item) {
		super(description);
		this.item=item;
	}

	public ElementKey getItem() {
		return item;
	}
}
