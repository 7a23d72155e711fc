/*
 * Declares a ByteSink that additionally receives single KeyBlob items through accept.
 */
package app.ui;

public interface ItemAcceptor extends ByteSink {
	void accept(KeyBlob item);
}
