/*
 * Callback that receives one value of type T.
 */
package app.ui;

public interface ValueSink<T> {
	public void accept(T x);
}
