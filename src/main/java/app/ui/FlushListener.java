/*
 * A ByteSink whose flush callback is invoked by FlushCommand.process.
 */
package app.ui;

public interface FlushListener extends ByteSink {
	void flush();
}
