package app.ui;

import java.util.Collection;

/**
 * Told the current dumps whenever one is added or deleted.
 */
public interface DumpListener {
	void setDumps(Collection<Dump> dumps);
}
