/*
 * A ByteSink that can also be triggered through a no-argument perform call.
 */
package app.ui;

public interface ActionCallback extends ByteSink {
	public void perform();
}
