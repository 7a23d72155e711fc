/*
 * Byte sink that also receives a batch of Subscription2 items.
 */
package app.ui;

public interface ItemBatchListener extends ByteSink {
	void onItems(Subscription2[] elements);
}
