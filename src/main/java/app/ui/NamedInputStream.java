/*
 * Wraps a stream as an entry named Unnamed, sized by available() at construction.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class NamedInputStream extends StreamEntry {

	public NamedInputStream(InputStream stream) throws IOException {
		super(stream, "Unnamed", stream.available());
	}
}
