/*
 * Declares a ByteSink that additionally takes single KeyBlob items through reject.
 */
package app.ui;

public interface ItemRejector extends ByteSink {
	void reject(KeyBlob item);
}
