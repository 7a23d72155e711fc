package app.ui;

/**
 * Callback that takes an accepted item.
 */
public interface ItemAcceptor extends Callback {
	void accept(KeyBlob item);
}
