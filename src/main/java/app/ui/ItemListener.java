package app.ui;

/**
 * Receiver of one requested element, handed over as the blob of its stored form.
 */
public interface ItemListener extends ByteSink {

	void onItem(ByteBlob item);
}
