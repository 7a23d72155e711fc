/*
 * Visitor with one method per listener kind, each paired with the key or access data it needs:
 * batch sinks, batch and item listeners, dimension listeners, void completions and array
 * listeners.
 */
package app.ui;

public interface PacketVisitor {
	void sendBatch(BatchSink sink, ElementKey key, ElementKey target,
			int type, byte index);

	void visitBatchListener(BatchListener2 listener, int type,
			AccessProvider key);

	void visitItemBatch(ItemBatchListener listener, AccessProvider key);

	void visitDimension(DimensionListener listener, Subscription2 file,
			AccessProvider key);

	void visitVoid(VoidCompletion vc, Subscription2 file, AccessProvider key);

	void visitArray(ArrayListener listener, ElementKey file, int[] offsets);
}
