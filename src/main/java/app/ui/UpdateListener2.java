/*
 * Callback contract for being told about an update to one DiscountedItem.
 */
package app.ui;

public interface UpdateListener2 extends ByteSink {

    void onUpdate(DiscountedItem ref);
}
