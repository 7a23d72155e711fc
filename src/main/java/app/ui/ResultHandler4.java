/*
 * A ByteSink that receives a DeviceAccount result through handle.
 */
package app.ui;

public interface ResultHandler4 extends ByteSink {
	void handle(DeviceAccount result);
}
