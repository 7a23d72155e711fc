/*
 * Precondition failure whose localized message is formatted with the item's name.
 */
package app.ui;

public class ItemAliveException extends ItemPreconditionException {

  public ItemAliveException(FileName name, ElementKey id) {
    super(Messages.getString("Error.ItemAliveException", name), id);
  }
}
