/*
 * Precondition failure with the fixed Error.NameExists message and the item's id.
 */
package app.ui;

public class NameExistsException extends ItemPreconditionException {

  public NameExistsException(ElementKey id) {
    super(Messages.getString("Error.NameExists"), id);
  }

}
