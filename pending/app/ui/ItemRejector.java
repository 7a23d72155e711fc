package app.ui;

/**
 * Callback that takes a rejected item.
 */
public interface ItemRejector extends Callback {
	void reject(KeyBlob item);
}
