/*
 * Precondition failure built only from the item key.
 */
package app.ui;

public class ItemException extends ItemPreconditionException {

  public ItemException(ElementKey key) {
    super(key);
  }

}
