/*
 * Callback contract for receiving a batch of changed Relation items at once.
 */
package app.ui;

public interface ItemListener3 extends ByteSink {

	void onItemsChanged(Relation[] itemEvents);

}
